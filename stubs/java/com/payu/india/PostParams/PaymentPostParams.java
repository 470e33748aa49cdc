/*
 * Stand-in for the PayU India SDK (com.payu.india; billing, not served by Maven Central).
 * Checks the parameters of a payment for its mode ("CC" card, "NB" net banking) and form-encodes
 * them as the body that the payment page is posted. Nothing is sent from here.
 */
package com.payu.india.PostParams;

import com.payu.india.Model.PaymentParams;
import com.payu.india.Model.PostData;
import com.payu.india.Payu.PayuUtils;

import java.util.Calendar;

public class PaymentPostParams {

    private final PaymentParams mParams;
    private final String mMode;

    public PaymentPostParams(PaymentParams params, String mode) {
        mParams = params;
        mMode = mode;
    }

    public PostData getPaymentPostParams() {
        PaymentParams p = mParams;
        String[][] required = {
                {"key", p.getKey()}, {"txnid", p.getTxnId()}, {"amount", p.getAmount()},
                {"productinfo", p.getProductInfo()}, {"firstname", p.getFirstName()}, {"email", p.getEmail()},
                {"surl", p.getSurl()}, {"furl", p.getFurl()}, {"hash", p.getHash()}};
        for (String[] field : required) {
            if (FormBuilder.isEmpty(field[1])) {
                return new PostData(PostData.ERROR, "Mandatory param " + field[0] + " is missing");
            }
        }
        try {
            if (Double.parseDouble(p.getAmount()) <= 0) {
                return new PostData(PostData.ERROR, "Amount should be greater than 0");
            }
        } catch (NumberFormatException e) {
            return new PostData(PostData.ERROR, "Invalid amount " + p.getAmount());
        }

        FormBuilder form = new FormBuilder()
                .add("key", p.getKey())
                .add("txnid", p.getTxnId())
                .add("amount", p.getAmount())
                .add("productinfo", p.getProductInfo())
                .add("firstname", p.getFirstName())
                .add("email", p.getEmail())
                .add("surl", p.getSurl())
                .add("furl", p.getFurl())
                .add("hash", p.getHash())
                .add("udf1", p.getUdf1())
                .add("udf2", p.getUdf2())
                .add("udf3", p.getUdf3())
                .add("udf4", p.getUdf4())
                .add("udf5", p.getUdf5())
                .add("user_credentials", p.getUserCredentials())
                .add("offer_key", p.getOfferKey());

        if ("CC".equals(mMode)) {
            form.add("pg", "CC").add("bankcode", "CC");
            if (!FormBuilder.isEmpty(p.getCardToken())) {
                if (FormBuilder.isEmpty(p.getCvv()) && FormBuilder.isEmpty(p.getCardCvvMerchant())) {
                    return new PostData(PostData.ERROR, "Invalid cvv");
                }
                form.add("store_card_token", p.getCardToken())
                        .add("ccvv", p.getCvv())
                        .add("card_merchant_param", p.getCardCvvMerchant())
                        .add("ccexpmon", p.getExpiryMonth())
                        .add("ccexpyr", p.getExpiryYear());
            } else {
                PayuUtils utils = new PayuUtils();
                if (!utils.validateCardNumber(p.getCardNumber())) {
                    return new PostData(PostData.ERROR, "Invalid card number");
                }
                if (!validExpiry(p.getExpiryMonth(), p.getExpiryYear())) {
                    return new PostData(PostData.ERROR, "Invalid expiry date");
                }
                if (!utils.validateCvv(p.getCardNumber(), p.getCvv())) {
                    return new PostData(PostData.ERROR, "Invalid cvv");
                }
                form.add("ccnum", p.getCardNumber())
                        .add("ccname", p.getNameOnCard())
                        .add("ccvv", p.getCvv())
                        .add("ccexpmon", p.getExpiryMonth())
                        .add("ccexpyr", p.getExpiryYear())
                        .add("store_card", p.getStoreCard())
                        .add("one_click_checkout", p.getEnableOneClickPayment());
            }
        } else if ("NB".equals(mMode)) {
            if (FormBuilder.isEmpty(p.getBankCode())) {
                return new PostData(PostData.ERROR, "Invalid bank code");
            }
            form.add("pg", "NB").add("bankcode", p.getBankCode());
        } else {
            // Only card ("CC") and net-banking ("NB") payments are handled in this stub; any other
            // mode gives this error, whereas the PayU SDK also accepts modes such as EMI, cash
            // cards and UPI.
            return new PostData(PostData.ERROR, "Invalid payment mode " + mMode);
        }
        return new PostData(PostData.SUCCESS, form.build());
    }

    /** Month 1-12 and a year (two or four digits) whose month has not ended yet. */
    private static boolean validExpiry(String month, String year) {
        try {
            int m = Integer.parseInt(month.trim());
            int y = Integer.parseInt(year.trim());
            if (y < 100) {
                y += 2000;
            }
            if (m < 1 || m > 12) {
                return false;
            }
            Calendar now = Calendar.getInstance();
            int thisYear = now.get(Calendar.YEAR);
            int thisMonth = now.get(Calendar.MONTH) + 1;
            return y > thisYear || (y == thisYear && m >= thisMonth);
        } catch (RuntimeException e) {
            return false;
        }
    }
}
