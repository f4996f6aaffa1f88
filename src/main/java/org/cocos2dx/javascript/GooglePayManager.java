/*
 * Runs Google Play in-app purchases: it loads product details and prices, launches purchases, and
 * consumes owned items, telling JavaScript about prices and completed orders. Each static entry
 * point connects the BillingClient if needed and then dispatches through doFunType. Purchase
 * records are newline-separated JSON kept in memory and in two cache files: PURCHASE_TOKEN holds
 * purchases not yet consumed, and CONSUME_TOKEN holds consumed ones that the game has not yet
 * confirmed. queryPurchases merges Google's owned purchases with the file, and once both sources
 * are ready consumePurchase consumes each one. After all responses arrive, records move to the
 * consume file and each is reported to sdk.checkPaySuccess until ConfirmPurchaseSuccess removes
 * it.
 */
package org.cocos2dx.javascript;

import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchasesParams;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class GooglePayManager {
    private final static String PURCHASE_TOKEN = "GP_Purchase_Token";
    private final static String CONSUME_TOKEN = "GP_Consume_Token";
    /**
     * queryPurchases resets both flags and each loader sets its own. consumePurchase proceeds only
     * once both are true, so whichever loader finishes second starts the consume round.
     */
    private boolean isGoogleTokenReady = false;
    private boolean isFileTokenReady = false;
    /**
     * Counts the consume callbacks in the current round; the round completes when this equals
     * purchaseToken.size().
     */
    private int responseCount = 0;
    private BillingClient mBillingclient;
    private static GooglePayManager mInstance;
    private static AppActivity mainActive;
    /**
     * Filled by queryProductDetail. pay and getDataByPurchase look products up here, so a
     * successful product query has to come first.
     */
    private List<ProductDetails> mProductDetailsList;
    private static final String TAG = "UM.GooglePayManager";
    /**
     * Pending purchases merged from Google and the file, deduplicated by their "token" value.
     */
    private List<JSONObject> purchaseToken = new ArrayList<>();
    private List<JSONObject> consumeToken = new ArrayList<>();

    /**
     * productIds is comma-separated, so "gem_1,gem_2" queries two products.
     */
    public static void QueryAllShopList(String productIds) {
        getInstance().connectBillingClient(BillingRequestType.queryProduct, productIds);
    }

    public static void CheckBufferPurchase() {
        getInstance().connectBillingClient(BillingRequestType.queryPurchases, "");
    }

    public static void ReadyPay(String id) {
        getInstance().connectBillingClient(BillingRequestType.pay, id);
    }

    /**
     * Only records in consumeToken can be found here, meaning those from the latest consume round
     * in this process. Any other token leaves its consume-file line in place.
     */
    public static void ConfirmPurchaseSuccess(String token) {
        List<JSONObject> jsonObjectList = new ArrayList<>();
        JSONObject jsonObject = getInstance().getProductInConsume(token);
        if (jsonObject != null) {
            jsonObjectList.add(jsonObject);
        }

        if (jsonObjectList.size() > 0) {
            getInstance().RemoveToken(jsonObjectList, CONSUME_TOKEN);
        }
    }

    /**
     * Appends each record as "\n"+json, so two records give "\n{...}\n{...}".
     * CacheData.removeDataFromFile relies on that leading newline when it deletes a record.
     */
    private void RecordToken(List<JSONObject> data, String fileName) {
        String token = "";
        for (JSONObject jsonObject : data) {
            token = token.concat("\n" + jsonObject);
        }
        CacheData.getInstance().addData2File(token, fileName);
    }

    private void RemoveToken(List<JSONObject> data, String fileName) {
        CacheData.getInstance().removeDataFromFile(data, fileName);
    }

    /**
     * Compares the "token" values as strings. A record without "token" throws JSONException, which
     * is caught and ends the check as "not a repeat".
     */
    private boolean checkTokenRepeat(List<JSONObject> tokenData, JSONObject data) {
        try {
            for (JSONObject token : tokenData) {
                if (token.get("token").toString().equals(data.get("token").toString())) {
                    return true;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    private void doFunType(BillingRequestType type, String info) {
        if (type == BillingRequestType.queryProduct) {
            queryProductDetail(info.split(","));
        } else if (type == BillingRequestType.pay) {
            pay(info);
        } else if (type == BillingRequestType.queryPurchases) {
            queryPurchases();
        }
    }

    /**
     * Returns the raw JSON lines of the consume file, deduplicated by exact text. The leading
     * newline makes split produce an empty first element, which is filtered out here.
     */
    private List<String> getConsumeTokenFromFile() {
        List<String> tokens = new ArrayList<>();
        String info = CacheData.getInstance().readDataFromFile(CONSUME_TOKEN);
        if (info != null) {
            String[] tokenLists = info.split("\n");
            for (String token : tokenLists) {
                if (!token.equals("\n") && !token.equals("")) {
                    if (!tokens.contains(token)) {
                        tokens.add(token);
                    }
                }
            }
        }
        return tokens;
    }

    /**
     * Expects getProductDetail to find the purchase's product, because productDetails is
     * dereferenced without a null check. The currency and price fields come from its a() value.
     */
    private JSONObject getDataByPurchase(Purchase purchase) {
        try {
            JSONObject dataObject = new JSONObject();
            String productId = (String) purchase.d().get(0);
            ProductDetails productDetails = getProductDetail(productId);
            dataObject.put("productId", productId);
            dataObject.put("currency", productDetails.a().c());
            dataObject.put("price", productDetails.a().a());
            dataObject.put("token", purchase.f());
            dataObject.put("orderId", purchase.a());
            dataObject.put("packageId", purchase.c());
            dataObject.put("usPrice", productDetails.a().b());
            // The default time zone's offset in milliseconds at this instant, so UTC+8 gives
            // 28800000.
            dataObject.put("zoneOffset", TimeZone.getDefault().getOffset(System.currentTimeMillis()));
            dataObject.put("clientTime", System.currentTimeMillis());
            dataObject.put("skuType", 0);

            return dataObject;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static GooglePayManager getInstance() {
        if (mInstance == null) {
            mInstance = new GooglePayManager();
        }
        return mInstance;
    }

    private ProductDetails getProductDetail(String productId) {
        if (mProductDetailsList != null) {
            for (ProductDetails productDetail : mProductDetailsList) {
                if (productDetail.b().equals(productId)) {
                    return productDetail;
                }
            }
        }
        return null;
    }

    private JSONObject getProductInConsume(String token) {
        try {
            for (JSONObject object : consumeToken) {
                if (object.get("token").toString().equals(token)) {
                    return object;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    private JSONObject getProductInPurchase(String token) {
        try {
            for (JSONObject object : purchaseToken) {
                if (object.get("token").toString().equals(token)) {
                    return object;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Parses each non-empty line of the purchase file as JSON, skips lines that fail to parse, and
     * adds a record only if its token is new. It then marks the file source ready and tries to
     * consume.
     */
    private void getPurchaseTokenFromFile() {
        String info = CacheData.getInstance().readDataFromFile(PURCHASE_TOKEN);

        if (info != null) {
            String[] tokenLists = info.split("\n");
            for (String token : tokenLists) {
                if (!token.equals("\n") && !token.equals("")) {
                    try {
                        JSONObject tokenObject = new JSONObject(token);
                        if (!checkTokenRepeat(purchaseToken, tokenObject)) {
                            purchaseToken.add(tokenObject);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        isFileTokenReady = true;
        consumePurchase();
    }

    private void getPurchaseTokenFromGoogle() {
        PurchasesResponseListener purchasesResponseListener = new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> list) {
                // Records are added only when b() is 0 and the list is non-null. The ready flag is
                // set either way, so a failed query lets the round go ahead with the file records
                // alone.
                if (billingResult.b() == 0 && list != null) {
                    for (Purchase purchase : list) {
                        // Only purchases whose e() is 1 are turned into records.
                        if (purchase != null && purchase.e() == 1) {
                            JSONObject dataObject = getDataByPurchase(purchase);
                            if (!getInstance().checkTokenRepeat(getInstance().purchaseToken, dataObject)) {
                                getInstance().purchaseToken.add(dataObject);
                            }
                        }
                    }
                }
                isGoogleTokenReady = true;
                consumePurchase();
            }
        };
        mBillingclient.queryPurchasesAsync(QueryPurchasesParams.a()
                .setProductType("inapp")
                .a(), purchasesResponseListener);
    }

    private void pay(String id) {
        ProductDetails productDetails = getProductDetail(id);
        // An id that is not among the loaded product details does nothing and gives no notice.
        if (productDetails != null) {
            String offerToken = productDetails.a().d();

            List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
            productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.a()
                    .setProductDetails(productDetails)
                    .setOfferToken(offerToken)
                    .a());

            BillingFlowParams billingFlowParams = BillingFlowParams.a()
                    .setProductDetailsParamsList(productDetailsParamsList)
                    .b(true)
                    .a();

            // The outcome comes back through purchasesUpdatedListener, not through this call.
            mBillingclient.launchBillingFlow(mainActive, billingFlowParams);
        }
    }

    private void queryProductDetail(String[] ids) {
        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        for (String id : ids) {
            QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.a()
                    .b(id)
                    .c("inapp")
                    .a();
            productList.add(product);
        }
        QueryProductDetailsParams queryProductDetailsParams =
                QueryProductDetailsParams.a()
                        .setProductList(productList)
                        .a();

        mBillingclient.queryProductDetailsAsync(queryProductDetailsParams,
                new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                        // On b() == 0 the product list is replaced wholesale, and JavaScript
                        // receives an object mapping each b() id to its a().a() value. That is the
                        // same value stored as "price" in purchase records.
                        if (billingResult.b() == 0) {
                            mProductDetailsList = productDetailsList;
                            JSONObject jsonObject = new JSONObject();
                            try {
                                for (ProductDetails details : mProductDetailsList) {
                                    jsonObject.put(details.b(), details.a().a());
                                }
                                mainActive.InfoToJs("sdk.setGpLocalShopPrice(" + jsonObject + ")");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
        );
    }


    /**
     * Called after each successful consume response and once when nothing is pending. When the
     * count matches, it removes the records from the purchase file, appends the consumed ones to
     * the consume file, and clears memory. It then reports every consume-file line to JavaScript,
     * including lines left over from earlier rounds.
     */
    public void checkAllPurchaseResponse() {
        if (responseCount == purchaseToken.size()) {
            RemoveToken(purchaseToken, PURCHASE_TOKEN);
            RecordToken(consumeToken, CONSUME_TOKEN);
            purchaseToken.clear();

            List<String> result = getConsumeTokenFromFile();
            for (String item : result) {
                mainActive.InfoToJs("sdk.checkPaySuccess(" + item + ")");
            }
        }
    }

    public void connectBillingClient(BillingRequestType type, String info) {
        // Connects when there is no ready client. The request runs only when the setup result's
        // b() is 0; otherwise it is dropped without notice.
        if (mBillingclient == null || !mBillingclient.b()) {
            mBillingclient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.b() == 0) {
                        doFunType(type, info);
                    }
                }

                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        } else {
            doFunType(type, info);
        }
    }

    /**
     * Starts one consume round per queryPurchases, gated by both ready flags so the loader that
     * finishes second triggers it.
     */
    void consumePurchase() {
        if (mBillingclient == null) {
            return;
        }
        if (!isGoogleTokenReady || !isFileTokenReady) {
            return;
        }

        // Resets the per-round results before any consume request is issued.
        consumeToken.clear();
        this.responseCount = 0;
        if (purchaseToken.size() > 0) {
            for (JSONObject purchase : purchaseToken) {
                try {
                    ConsumeParams consumeParams =
                            ConsumeParams.b()
                                    .setPurchaseToken(purchase.get("token").toString())
                                    .a();

                    ConsumeResponseListener listener = new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {

                            getInstance().responseCount++;
                            // Responses whose b() is 0 or 8 count as consumed; any other value
                            // only increments the count. The callback's purchaseToken parameter
                            // shadows the field, so the lookup uses the returned token string.
                            if (billingResult.b() == 0 || billingResult.b() == 8) {
                                JSONObject jsonObject = getInstance().getProductInPurchase(purchaseToken);
                                getInstance().consumeToken.add(jsonObject);
                                getInstance().checkAllPurchaseResponse();
                            }
                        }
                    };

                    mBillingclient.consumeAsync(consumeParams, listener);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        } else {
            // With nothing pending, the round finishes at once and still reports consume-file
            // lines left from earlier rounds.
            getInstance().checkAllPurchaseResponse();
        }
    }

    public void init(AppActivity activity) {
        Log.d(TAG, "init");
        mainActive = activity;

        // Field initializers run before init, so purchasesUpdatedListener is already set here.
        // init must precede every entry point, because connectBillingClient uses mBillingclient.
        mBillingclient = BillingClient.newBuilder(mainActive)
                .setListener(purchasesUpdatedListener)
                .b()
                .a();
    }

    private PurchasesUpdatedListener purchasesUpdatedListener = new PurchasesUpdatedListener() {
        @Override
        public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            billingResult.a();
            // Each purchase in the update whose e() is 1 is written to the purchase file before a
            // query round starts, so it is on disk before consumption. An update with b() of 7 and
            // no purchases also starts a round.
            if (purchases != null && purchases.size() > 0) {
                if (billingResult.b() == 0) {
                    for (Purchase purchase : purchases) {
                        if (purchase != null && purchase.e() == 1) {
                            JSONObject dataObject = getDataByPurchase(purchase);

                            List<JSONObject> purchaseTokenList = new ArrayList<>();
                            purchaseTokenList.add(dataObject);
                            getInstance().RecordToken(purchaseTokenList, PURCHASE_TOKEN);

                            // This runs once for every qualifying purchase in the list.
                            getInstance().queryPurchases();
                        }
                    }
                }
            } else if (billingResult.b() == 7) {
                queryPurchases();
            }
        }
    };

    /**
     * Clearing before both loaders run means each round starts from only what Google and the file
     * report. The Google query is asynchronous while the file read happens inline.
     */
    public void queryPurchases() {
        isGoogleTokenReady = false;
        isFileTokenReady = false;
        purchaseToken.clear();
        getPurchaseTokenFromGoogle();
        getPurchaseTokenFromFile();
    }


    /**
     * The request kinds that doFunType dispatches; queryPurchases carries an empty info string.
     */
    enum BillingRequestType {
        queryProduct,
        pay,
        queryPurchases,
    }

}
