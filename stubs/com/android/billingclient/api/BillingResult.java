package com.android.billingclient.api;

/** Stand-in for Play Billing's BillingResult (see BillingClient). */
public class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    /** The response code: 0 OK, 1 USER_CANCELED, 8 ITEM_NOT_OWNED. */
    public int b() {
        return responseCode;
    }

    /** The debug message. */
    public String a() {
        return debugMessage;
    }
}
