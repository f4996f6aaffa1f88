/*
 * Keeps only the product details list, of which launchBillingFlow reads just the first entry's id;
 * the offer token and personalization flag are ignored.
 */
package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Play Billing's BillingFlowParams (see BillingClient). */
public class BillingFlowParams {
    final List<ProductDetailsParams> productDetailsParamsList;

    private BillingFlowParams(List<ProductDetailsParams> productDetailsParamsList) {
        this.productDetailsParamsList = productDetailsParamsList;
    }

    public static Builder a() {
        return new Builder();
    }

    public static class Builder {
        private List<ProductDetailsParams> productDetailsParamsList;

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> productDetailsParamsList) {
            this.productDetailsParamsList = productDetailsParamsList;
            return this;
        }

        /** Marks the offer as personalized, which the stand-in's purchase screen doesn't show. */
        public Builder b(boolean isOfferPersonalized) {
            return this;
        }

        public BillingFlowParams a() {
            return new BillingFlowParams(productDetailsParamsList);
        }
    }

    public static class ProductDetailsParams {
        final ProductDetails productDetails;

        private ProductDetailsParams(ProductDetails productDetails) {
            this.productDetails = productDetails;
        }

        public static Builder a() {
            return new Builder();
        }

        public static class Builder {
            private ProductDetails productDetails;

            public Builder setProductDetails(ProductDetails productDetails) {
                this.productDetails = productDetails;
                return this;
            }

            /** The store has one offer a product, so the token picks nothing. */
            public Builder setOfferToken(String offerToken) {
                return this;
            }

            public ProductDetailsParams a() {
                return new ProductDetailsParams(productDetails);
            }
        }
    }
}
