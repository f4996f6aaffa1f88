/*
 * Runs GooglePayManager against BillingClient's catalog and purchases: querying prices, paying or
 * not, and how purchases move between the cache files GP_Purchase_Token and GP_Consume_Token.
 * query launches the app and asks for three ids, of which the catalog knows two. idle then runs
 * the store's answers, which arrive on the main thread.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.android.billingclient.api.BillingClient;

import java.util.Arrays;
import java.util.Collections;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

public class PayTest extends AppTestBase {
    private final CacheData cache = CacheData.getInstance();

    @After
    public void userStopsPaying() {
        // userPays is static, so it is reset after each test to keep one test's paying user out of
        // the next.
        BillingClient.userPays = false;
    }

    private void query() {
        launch();
        GooglePayManager.QueryAllShopList("gems_small,no_ads,nope");
        idle();
    }

    @Test
    public void queryAllShopListSendsCatalogPrices() {
        query();
        // nope is missing from the catalog and so from the prices, while each known id maps to its
        // formatted price.
        assertEquals(Arrays.asList("sdk.setGpLocalShopPrice({\"gems_small\":\"$0.99\",\"no_ads\":\"€2.49\"})"),
                scripts());
    }

    @Test
    public void unpaidOrUnqueriedPurchaseSendsNothing() {
        query();
        // gems_small isn't paid for and gems_large was never queried, so only query's price script
        // is there and no purchase token is cached.
        GooglePayManager.ReadyPay("gems_small");
        GooglePayManager.ReadyPay("gems_large");
        idle();
        assertEquals(1, scripts().size());
        assertNull(cache.readDataFromFile("GP_Purchase_Token"));
    }

    @Test
    public void paidPurchaseIsConsumedSentAndConfirmed() throws Exception {
        BillingClient.userPays = true;
        query();
        GooglePayManager.ReadyPay("gems_small");
        idle();

        // Index 1, because query's price script is at index 0.
        JSONObject purchase = argument(scripts().get(1), "sdk.checkPaySuccess");
        assertEquals("gems_small", purchase.getString("productId"));
        assertEquals("$0.99", purchase.getString("price"));
        assertEquals("USD", purchase.getString("currency"));
        assertEquals("org.cocos2dx.javascript", purchase.getString("packageId"));
        assertFalse(purchase.getString("orderId").isEmpty());
        String token = purchase.getString("token");
        // After consumption the token has left GP_Purchase_Token, and the purchase waits in
        // GP_Consume_Token as one newline-led line until the script confirms it.
        assertFalse(cache.readDataFromFile("GP_Purchase_Token").contains(token));
        assertEquals("\n" + purchase, cache.readDataFromFile("GP_Consume_Token"));

        // An unknown token leaves the file as it was; the matching one then empties it, and it
        // reads back as an empty string.
        GooglePayManager.ConfirmPurchaseSuccess("unknown");
        assertEquals("\n" + purchase, cache.readDataFromFile("GP_Consume_Token"));
        GooglePayManager.ConfirmPurchaseSuccess(token);
        assertEquals("", cache.readDataFromFile("GP_Consume_Token"));
    }

    @Test
    public void checkBufferPurchaseConsumesAndReplaysAnEarlierRunsPurchase() throws Exception {
        launch();
        JSONObject earlier = new JSONObject("{\"productId\":\"gems_large\",\"token\":\"earlier-run\"}");
        // Plants a purchase as an earlier run would have cached it.
        cache.addData2File("\n" + earlier, "GP_Purchase_Token");
        GooglePayManager.CheckBufferPurchase();
        idle();
        // The cached JSON is replayed as stored and the buffer file ends empty, though the token
        // was never owned by BillingClient.
        assertEquals(Collections.singletonList("sdk.checkPaySuccess(" + earlier + ")"), scripts());
        assertEquals("", cache.readDataFromFile("GP_Purchase_Token"));
    }
}
