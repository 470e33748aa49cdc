/*
 * Stand-in for the PayU India SDK (com.payu.india; billing, not served by Maven Central).
 * Card checks done on the device: the issuer from the leading digits, the card number (length for
 * the issuer and the Luhn check digit) and the CVV length.
 */
package com.payu.india.Payu;

public class PayuUtils {

    /** SBI Maestro card prefixes. */
    private static final String[] SBI_MAESTRO = {"504435", "504645", "504775", "504809", "504993", "600206", "603845", "622018"};

    public PayuUtils() {
    }

    /**
     * The issuer of a card number given as digits: "VISA", "MAST", "AMEX", "DINR", "JCB",
     * "DISCOVER", "RUPAY", "LASER", "SMAE" (SBI Maestro) or "MAES" (Maestro); null if unknown.
     */
    public String getIssuer(String cardNumber) {
        if (cardNumber == null || !cardNumber.matches("\\d+")) {
            return null;
        }
        for (String prefix : SBI_MAESTRO) {
            if (cardNumber.startsWith(prefix)) {
                return "SMAE";
            }
        }
        if (cardNumber.startsWith("4")) {
            return "VISA";
        }
        if (cardNumber.startsWith("34") || cardNumber.startsWith("37")) {
            return "AMEX";
        }
        if (cardNumber.matches("^(30[0-5]|36|38|39).*")) {
            return "DINR";
        }
        if (cardNumber.matches("^35(2[89]|[3-8]\\d).*")) {
            return "JCB";
        }
        if (cardNumber.matches("^(6304|6706|6709|6771).*")) {
            return "LASER";
        }
        if (cardNumber.matches("^(508[5-9]|6069|607|608|6521|6522|81|82).*")) {
            return "RUPAY";
        }
        if (cardNumber.matches("^(6011|64[4-9]|65).*")) {
            return "DISCOVER";
        }
        if (cardNumber.matches("^(5[1-5]|222[1-9]|22[3-9]\\d|2[3-6]\\d\\d|27[01]\\d|2720).*")) {
            return "MAST";
        }
        if (cardNumber.matches("^(50|5[6-8]|6).*")) {
            return "MAES";
        }
        return null;
    }

    /** True when the digits have a length that the issuer uses and pass the Luhn check. */
    public boolean validateCardNumber(String cardNumber) {
        if (cardNumber == null || !cardNumber.matches("\\d+")) {
            return false;
        }
        String issuer = getIssuer(cardNumber);
        int length = cardNumber.length();
        boolean lengthOk;
        if ("AMEX".equals(issuer)) {
            lengthOk = length == 15;
        } else if ("DINR".equals(issuer)) {
            lengthOk = length == 14;
        } else if ("VISA".equals(issuer)) {
            lengthOk = length == 13 || length == 16 || length == 19;
        } else if ("MAST".equals(issuer) || "JCB".equals(issuer) || "DISCOVER".equals(issuer) || "RUPAY".equals(issuer)) {
            lengthOk = length == 16;
        } else {
            lengthOk = length >= 12 && length <= 19;
        }
        return lengthOk && luhn(cardNumber);
    }

    /** True for 4 digits on an AMEX card, any digits or none on SBI Maestro, and 3 digits otherwise. */
    public boolean validateCvv(String cardNumber, String cvv) {
        if (cvv == null) {
            return false;
        }
        String issuer = getIssuer(cardNumber);
        if ("SMAE".equals(issuer)) {
            return cvv.matches("\\d*");
        }
        if ("AMEX".equals(issuer)) {
            return cvv.matches("\\d{4}");
        }
        return cvv.matches("\\d{3}");
    }

    private static boolean luhn(String digits) {
        int sum = 0;
        boolean doubleIt = false;
        for (int i = digits.length() - 1; i >= 0; i--) {
            int d = digits.charAt(i) - '0';
            if (doubleIt) {
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
            doubleIt = !doubleIt;
        }
        return sum % 10 == 0;
    }
}
