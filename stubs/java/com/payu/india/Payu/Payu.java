/*
 * Stand-in for the PayU India SDK (com.payu.india; billing, not served by Maven Central).
 * There is no PayU server here. The stand-in server (reply) answers every request with a failure
 * reply, unless a test has called setTestAccount: then it serves that account's net banking
 * options and stored cards, reports its banks as up, and deletes its cards on request. Offers are
 * never granted. The SDK itself makes no payment; the app's PaymentsActivity posts the payment
 * page, and the stand-in server hosting that page asks pay() for PayU's verdict: a failure unless
 * a test has called setTestAccount.
 */
package com.payu.india.Payu;

import android.content.Context;

import com.payu.india.Model.PaymentDetails;
import com.payu.india.Model.PayuOffer;
import com.payu.india.Model.PayuResponse;
import com.payu.india.Model.PostData;
import com.payu.india.Model.StoredCard;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Payu {

    private static ArrayList<PaymentDetails> sNetBanks;
    private static ArrayList<StoredCard> sStoredCards;

    private Payu() {
    }

    /** Registers the application context; the stand-in needs nothing from it. */
    public static void setInstance(Context context) {
    }

    /** Test hook: the merchant account the stand-in server serves from now on. */
    public static synchronized void setTestAccount(List<PaymentDetails> netBanks, List<StoredCard> storedCards) {
        sNetBanks = new ArrayList<>(netBanks);
        sStoredCards = new ArrayList<>(storedCards);
    }

    /** Test hook: removes the account, so every request gets a failure reply again. */
    public static synchronized void clearTestAccount() {
        sNetBanks = null;
        sStoredCards = null;
    }

    /** The stand-in server's reply to a form-encoded merchant web service request. */
    public static synchronized PayuResponse reply(String requestData) {
        Map<String, String> form = parseForm(requestData);
        String command = form.get("command");
        if (sNetBanks == null) {
            return failure("No PayU merchant account is available");
        }
        if ("payment_related_details_for_mobile_sdk".equals(command)) {
            return new PayuResponse(new PostData(PostData.SUCCESS, "Payment details fetched"),
                    new ArrayList<>(sNetBanks), null, new ArrayList<>(sStoredCards), true, true, new PayuOffer(null));
        }
        if ("vas_for_mobile_sdk".equals(command)) {
            HashMap<String, Integer> status = new HashMap<>();
            for (PaymentDetails bank : sNetBanks) {
                status.put(bank.getBankCode(), 1);
            }
            return new PayuResponse(new PostData(PostData.SUCCESS, "Service status fetched"),
                    null, status, new ArrayList<StoredCard>(), false, false, new PayuOffer(null));
        }
        if ("delete_user_card".equals(command)) {
            String token = form.get("var2");
            for (Iterator<StoredCard> it = sStoredCards.iterator(); it.hasNext(); ) {
                if (it.next().getCardToken().equals(token)) {
                    it.remove();
                    return new PayuResponse(new PostData(PostData.SUCCESS, "Card deleted successfully"),
                            null, null, new ArrayList<StoredCard>(), false, false, new PayuOffer(null));
                }
            }
            return failure("Card not found");
        }
        if ("check_offer_status".equals(command)) {
            return failure("Invalid offer");
        }
        return failure("Unknown command");
    }

    /**
     * The stand-in PayU server's verdict on a posted payment page (the form that PaymentPostParams
     * built): the transaction fields PayU hands back to the merchant's success or failure page.
     * Without a test account every payment fails; with one a card payment succeeds, as does a net
     * banking payment through one of its banks or a payment with one of its stored cards.
     */
    public static synchronized Map<String, String> pay(String requestData) {
        Map<String, String> form = parseForm(requestData);
        Map<String, String> result = new HashMap<>();
        for (String key : new String[]{"txnid", "amount", "productinfo", "firstname", "email", "udf1", "udf2", "udf3", "udf4", "udf5"}) {
            result.put(key, form.containsKey(key) ? form.get(key) : "");
        }
        String mode = "NB".equals(form.get("pg")) ? "NB" : "CC";
        result.put("mode", mode);
        String error = null;
        if (sNetBanks == null) {
            error = "No PayU merchant account is available";
        } else if ("NB".equals(mode)) {
            error = "Bank not available";
            for (PaymentDetails bank : sNetBanks) {
                if (bank.getBankCode().equals(form.get("bankcode"))) {
                    error = null;
                }
            }
        } else if (form.get("store_card_token") != null) {
            error = "Card not found";
            for (StoredCard card : sStoredCards) {
                if (card.getCardToken().equals(form.get("store_card_token"))) {
                    error = null;
                }
            }
        } else if (!new PayuUtils().validateCardNumber(form.get("ccnum"))) {
            error = "Invalid card number";
        }
        result.put("status", error == null ? "success" : "failure");
        result.put("error_Message", error == null ? "No Error" : error);
        result.put("mihpayid", error == null ? "403993715" + Math.abs((long) form.get("txnid").hashCode()) : "");
        return result;
    }

    private static PayuResponse failure(String message) {
        return new PayuResponse(new PostData(PostData.ERROR, message), null, null,
                new ArrayList<StoredCard>(), false, false, new PayuOffer(null));
    }

    private static Map<String, String> parseForm(String data) {
        Map<String, String> form = new HashMap<>();
        if (data == null) {
            return form;
        }
        for (String pair : data.split("&")) {
            int eq = pair.indexOf('=');
            if (eq <= 0) {
                continue;
            }
            try {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            } catch (UnsupportedEncodingException e) {
                throw new IllegalStateException(e);
            }
        }
        return form;
    }
}
