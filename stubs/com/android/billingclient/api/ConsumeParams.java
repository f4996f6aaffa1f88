/*
 * Holds just the token that consumeAsync compares with owned purchases.
 */
package com.android.billingclient.api;

/** Stand-in for Play Billing's ConsumeParams (see BillingClient). */
public class ConsumeParams {
    final String purchaseToken;

    private ConsumeParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder b() {
        return new Builder();
    }

    public static class Builder {
        private String purchaseToken;

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public ConsumeParams a() {
            return new ConsumeParams(purchaseToken);
        }
    }
}
