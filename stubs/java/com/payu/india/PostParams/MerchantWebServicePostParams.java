/*
 * Stand-in for the PayU India SDK (com.payu.india; billing, not served by Maven Central).
 * Checks a merchant web service request (key, command and hash are required) and form-encodes it.
 */
package com.payu.india.PostParams;

import com.payu.india.Model.MerchantWebService;
import com.payu.india.Model.PostData;

public class MerchantWebServicePostParams {

    private final MerchantWebService mService;

    public MerchantWebServicePostParams(MerchantWebService service) {
        mService = service;
    }

    public PostData getMerchantWebServicePostParams() {
        if (FormBuilder.isEmpty(mService.getKey())) {
            return new PostData(PostData.ERROR, "Mandatory param key is missing");
        }
        if (FormBuilder.isEmpty(mService.getCommand())) {
            return new PostData(PostData.ERROR, "Mandatory param command is missing");
        }
        if (FormBuilder.isEmpty(mService.getHash())) {
            return new PostData(PostData.ERROR, "Mandatory param hash is missing");
        }
        String body = new FormBuilder()
                .add("key", mService.getKey())
                .add("command", mService.getCommand())
                .add("hash", mService.getHash())
                .add("var1", mService.getVar1())
                .add("var2", mService.getVar2())
                .add("var3", mService.getVar3())
                .add("var4", mService.getVar4())
                .add("var5", mService.getVar5())
                .add("var6", mService.getVar6())
                .add("var7", mService.getVar7())
                .add("var8", mService.getVar8())
                .build();
        return new PostData(PostData.SUCCESS, body);
    }
}
