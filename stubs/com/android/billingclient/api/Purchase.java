package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

/** Stand-in for Play Billing's Purchase (see BillingClient): the store makes only paid ones. */
public class Purchase {
    private final String orderId;
    private final String packageName;
    private final String productId;
    private final String purchaseToken;

    Purchase(String orderId, String packageName, String productId, String purchaseToken) {
        this.orderId = orderId;
        this.packageName = packageName;
        this.productId = productId;
        this.purchaseToken = purchaseToken;
    }

    /** The order id. */
    public String a() {
        return orderId;
    }

    /** The package name. */
    public String c() {
        return packageName;
    }

    /** The product ids. */
    public List<String> d() {
        return Collections.singletonList(productId);
    }

    /** The purchase state: 1 is PURCHASED. */
    public int e() {
        return 1;
    }

    /** The purchase token. */
    public String f() {
        return purchaseToken;
    }
}
