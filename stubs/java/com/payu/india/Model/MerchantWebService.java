/*
 * Stand-in for the PayU India SDK (com.payu.india; billing, not served by Maven Central).
 * One merchant web service request: key, command, hash and up to eight command arguments.
 */
package com.payu.india.Model;

public class MerchantWebService {

    private String mKey;
    private String mCommand;
    private String mHash;
    private String mVar1;
    private String mVar2;
    private String mVar3;
    private String mVar4;
    private String mVar5;
    private String mVar6;
    private String mVar7;
    private String mVar8;

    public MerchantWebService() {
    }

    public String getKey() {
        return mKey;
    }

    public void setKey(String key) {
        mKey = key;
    }

    public String getCommand() {
        return mCommand;
    }

    public void setCommand(String command) {
        mCommand = command;
    }

    public String getHash() {
        return mHash;
    }

    public void setHash(String hash) {
        mHash = hash;
    }

    public String getVar1() {
        return mVar1;
    }

    public void setVar1(String var1) {
        mVar1 = var1;
    }

    public String getVar2() {
        return mVar2;
    }

    public void setVar2(String var2) {
        mVar2 = var2;
    }

    public String getVar3() {
        return mVar3;
    }

    public void setVar3(String var3) {
        mVar3 = var3;
    }

    public String getVar4() {
        return mVar4;
    }

    public void setVar4(String var4) {
        mVar4 = var4;
    }

    public String getVar5() {
        return mVar5;
    }

    public void setVar5(String var5) {
        mVar5 = var5;
    }

    public String getVar6() {
        return mVar6;
    }

    public void setVar6(String var6) {
        mVar6 = var6;
    }

    public String getVar7() {
        return mVar7;
    }

    public void setVar7(String var7) {
        mVar7 = var7;
    }

    public String getVar8() {
        return mVar8;
    }

    public void setVar8(String var8) {
        mVar8 = var8;
    }
}
