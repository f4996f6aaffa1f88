package com.android.billingclient.api;

/** Stand-in for Play Billing's QueryPurchasesParams (see BillingClient). */
public class QueryPurchasesParams {
    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        /** The store sells one-time products alone, so the type picks nothing. */
        public Builder setProductType(String productType) {
            return this;
        }

        public QueryPurchasesParams a() {
            return new QueryPurchasesParams();
        }
    }
}
