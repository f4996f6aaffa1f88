package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Play Billing client. No Play Store runs here, so this class plays the store:
 * its catalog is catalog.json beside this file, it holds each purchase as owned until it is
 * consumed, and its purchase screen's user doesn't pay unless a test sets userPays. Every answer
 * comes on the main thread after the call returns, as the store's do.
 */
public class BillingClient {
    /** Set by tests alone: the purchase screen's user pays. */
    public static boolean userPays = false;
    private static final List<Purchase> owned = new ArrayList<>();
    private final Context context;
    private final PurchasesUpdatedListener purchasesUpdatedListener;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready = false;

    private BillingClient(Context context, PurchasesUpdatedListener purchasesUpdatedListener) {
        this.context = context;
        this.purchasesUpdatedListener = purchasesUpdatedListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /** Whether the client is connected to the store. */
    public boolean b() {
        return ready;
    }

    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        mainHandler.post(() -> listener.onBillingSetupFinished(new BillingResult(0, "")));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        String productId = params.productDetailsParamsList.get(0).productDetails.b();
        mainHandler.post(() -> {
            if (!userPays) {
                purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(1, "User canceled"), null);
                return;
            }
            Purchase purchase = new Purchase("GPA." + UUID.randomUUID(), context.getPackageName(),
                    productId, UUID.randomUUID().toString());
            owned.add(purchase);
            purchasesUpdatedListener.onPurchasesUpdated(new BillingResult(0, ""),
                    Collections.singletonList(purchase));
        });
        return new BillingResult(0, "");
    }

    /** Ids that the catalog lacks are left out of the answer. */
    public void queryProductDetailsAsync(QueryProductDetailsParams params,
                                         ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        try (InputStream in = BillingClient.class.getResourceAsStream("catalog.json")) {
            JSONObject catalog = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            for (QueryProductDetailsParams.Product product : params.productList) {
                JSONObject item = catalog.optJSONObject(product.productId);
                if (item != null) {
                    found.add(new ProductDetails(product.productId, item.getLong("priceMicros"),
                            item.getString("currency")));
                }
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("unreadable catalog", e);
        }
        mainHandler.post(() -> listener.onProductDetailsResponse(new BillingResult(0, ""), found));
    }

    /** Answers the purchases owned and not yet consumed. */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> purchases = new ArrayList<>(owned);
        mainHandler.post(() -> listener.onQueryPurchasesResponse(new BillingResult(0, ""), purchases));
    }

    /** A token that isn't owned gets ITEM_NOT_OWNED (8). */
    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        boolean consumed = owned.removeIf(purchase -> purchase.f().equals(params.purchaseToken));
        BillingResult result = consumed ? new BillingResult(0, "") : new BillingResult(8, "Item not owned");
        mainHandler.post(() -> listener.onConsumeResponse(result, params.purchaseToken));
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        /** Enables pending purchases, which this store never makes. */
        public Builder b() {
            return this;
        }

        public BillingClient a() {
            return new BillingClient(context, listener);
        }
    }
}
