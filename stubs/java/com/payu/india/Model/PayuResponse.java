/*
 * Stand-in for the PayU India SDK (com.payu.india; billing, not served by Maven Central).
 * A reply of the (stand-in) PayU server to one task.
 */
package com.payu.india.Model;

import java.util.ArrayList;
import java.util.HashMap;

public class PayuResponse {

    private final PostData mResponseStatus;
    private final ArrayList<PaymentDetails> mNetBanks;
    private final HashMap<String, Integer> mNetBankingDownStatus;
    private final ArrayList<StoredCard> mStoredCards;
    private final boolean mCreditCardAvailable;
    private final boolean mDebitCardAvailable;
    private final PayuOffer mPayuOffer;

    public PayuResponse(PostData responseStatus, ArrayList<PaymentDetails> netBanks,
                        HashMap<String, Integer> netBankingDownStatus, ArrayList<StoredCard> storedCards,
                        boolean creditCardAvailable, boolean debitCardAvailable, PayuOffer payuOffer) {
        mResponseStatus = responseStatus;
        mNetBanks = netBanks;
        mNetBankingDownStatus = netBankingDownStatus;
        mStoredCards = storedCards;
        mCreditCardAvailable = creditCardAvailable;
        mDebitCardAvailable = debitCardAvailable;
        mPayuOffer = payuOffer;
    }

    public boolean isResponseAvailable() {
        return mResponseStatus != null;
    }

    public PostData getResponseStatus() {
        return mResponseStatus;
    }

    /** Net banking options, or null when the reply has none. */
    public ArrayList<PaymentDetails> getNetBanks() {
        return mNetBanks;
    }

    /** Bank code to status (1 up, 0 down), or null when the reply has none. */
    public HashMap<String, Integer> getNetBankingDownStatus() {
        return mNetBankingDownStatus;
    }

    public boolean isStoredCardsAvailable() {
        return mStoredCards != null && !mStoredCards.isEmpty();
    }

    public ArrayList<StoredCard> getStoredCards() {
        return mStoredCards;
    }

    public boolean isCreditCardAvailable() {
        return mCreditCardAvailable;
    }

    public boolean isDebitCardAvailable() {
        return mDebitCardAvailable;
    }

    public PayuOffer getPayuOffer() {
        return mPayuOffer;
    }
}
