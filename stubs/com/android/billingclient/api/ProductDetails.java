/*
 * Makes one offer from catalog micros. Where Play supplies the price text and offer token, this
 * formats micros / 1e6 in the default locale (990000 to $0.99 under US) and names the token
 * offer.<id>.
 */
package com.android.billingclient.api;

import java.text.NumberFormat;
import java.util.Currency;

/** Stand-in for Play Billing's ProductDetails (see BillingClient). */
public class ProductDetails {
    private final String productId;
    private final OneTimePurchaseOfferDetails offerDetails;

    /** The price is formatted for the device's locale. */
    ProductDetails(String productId, long priceMicros, String currencyCode) {
        this.productId = productId;
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(Currency.getInstance(currencyCode));
        offerDetails = new OneTimePurchaseOfferDetails(format.format(priceMicros / 1e6), priceMicros,
                currencyCode, "offer." + productId);
    }

    /** The product id. */
    public String b() {
        return productId;
    }

    /** The one-time purchase offer. */
    public OneTimePurchaseOfferDetails a() {
        return offerDetails;
    }

    public static class OneTimePurchaseOfferDetails {
        private final String formattedPrice;
        private final long priceAmountMicros;
        private final String priceCurrencyCode;
        private final String offerToken;

        OneTimePurchaseOfferDetails(String formattedPrice, long priceAmountMicros,
                                    String priceCurrencyCode, String offerToken) {
            this.formattedPrice = formattedPrice;
            this.priceAmountMicros = priceAmountMicros;
            this.priceCurrencyCode = priceCurrencyCode;
            this.offerToken = offerToken;
        }

        /** The formatted price. */
        public String a() {
            return formattedPrice;
        }

        /** The price in micros. */
        public long b() {
            return priceAmountMicros;
        }

        /** The currency code. */
        public String c() {
            return priceCurrencyCode;
        }

        /** The offer token. */
        public String d() {
            return offerToken;
        }
    }
}
