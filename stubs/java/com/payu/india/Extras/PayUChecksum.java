/*
 * Stand-in for the PayU India SDK (com.payu.india; billing, not served by Maven Central).
 * The app only declares a field of this type and never calls it.
 */
package com.payu.india.Extras;

public class PayUChecksum {
}
