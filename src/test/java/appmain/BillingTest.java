/*
 * Drives GooglePayUtils through Lua bridge calls and direct onPurchasesUpdated calls. It checks
 * the messages that reach Lua (read through pay()), the log lines of the billing client and the
 * toasts. GooglePayUtils.destroy ends the connection. After that a product query sends nothing,
 * and a payment call connects again instead of launching a flow.
 */
package appmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.google.inapp.GooglePayUtils;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

public class BillingTest extends LuaTestBase {
    static final String PAID = "{\"orderId\":\"GPA.1\",\"productIds\":[\"coin_100\"],\"purchaseState\":0,\"purchaseToken\":\"tok1\"}";
    static final String PENDING = "{\"orderId\":\"GPA.2\",\"productIds\":[\"coin_600\"],\"purchaseState\":4,\"purchaseToken\":\"tok2\"}";

    static List<String> pay() {
        return data(-4989);
    }

    static boolean logged(String tag, String message) {
        // The whole message must match, not just a prefix.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(message));
    }

    static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    @Test
    public void productInfoOfCatalogueIds() {
        // Three ids are asked for, but the answer lists only coin_100 and coin_600; gem_1 is not
        // in the catalogue.
        call("queryProductInfo", "{\"jsonStr\":\"[\\\"coin_100\\\",\\\"coin_600\\\",\\\"gem_1\\\"]\"}");
        call("queryProductInfo", "{\"jsonStr\":\"coin_100\"}");
        // The second call passes a bare id instead of a JSON array, and the single entry shows
        // that it added nothing.
        assertEquals(Arrays.asList("product#[{\"price\":\"$0.99\",\"currency\":\"USD\",\"productId\":\"coin_100\"},"
                + "{\"price\":\"$4.99\",\"currency\":\"USD\",\"productId\":\"coin_600\"}]"), pay());
        // Once the connection is ended, nothing is asked.
        GooglePayUtils.destroy();
        call("queryProductInfo", "{\"jsonStr\":\"[\\\"coin_100\\\"]\"}");
        // The query after destroy sends nothing, so the list still holds one entry.
        assertEquals(1, pay().size());
    }

    @Test
    public void payOneGoodLaunchesTheFlowOfACatalogueId() {
        call("payOneGood", "{\"skuStr\":\"coin_100\",\"userID\":\"u1\",\"orderNumber\":\"o1\"}");
        assertTrue(logged("BillingClient", "launchBillingFlow coin_100 for u1 / o1"));
        assertTrue(logged("GooglePayUtils", "调起支付界面 成功"));
        // The store reports the unpaid flow as cancelled: nothing reaches Lua.
        assertTrue(pay().isEmpty());
        call("payOneGood", "{\"skuStr\":\"gem_1\",\"userID\":\"u1\",\"orderNumber\":\"o2\"}");
        // gem_1 launches no flow, so only the coin_100 launch is logged.
        assertEquals(1, ShadowLog.getLogsForTag("BillingClient").stream().filter(i -> i.msg.startsWith("launchBillingFlow")).count());
        // Not connected: it connects again instead of paying.
        GooglePayUtils.destroy();
        call("payOneGood", "{\"skuStr\":\"coin_100\",\"userID\":\"u1\",\"orderNumber\":\"o3\"}");
        call("payOneGood", "{\"skuStr\":\"coin_100\",\"userID\":\"u1\",\"orderNumber\":\"o4\"}");
        assertTrue(logged("BillingClient", "launchBillingFlow coin_100 for u1 / o4"));
        // o3 only reconnects; o4, sent after it, launches the flow.
        assertTrue(!logged("BillingClient", "launchBillingFlow coin_100 for u1 / o3"));
    }

    @Test
    public void paidPurchaseIsSentForVerification() throws Exception {
        GooglePayUtils store = new GooglePayUtils(activity);
        store.onPurchasesUpdated(result(BillingClient.BillingResponseCode.OK),
                Arrays.asList(new Purchase(PAID, "sig1"), new Purchase(PENDING, "sig2")));
        // An OK update sends the paid purchase for verification with its signature. It then sends
        // a payResp with code 0 for each purchase, the pending one included.
        assertEquals(Arrays.asList("verify#" + PAID + "#sig1", "payResp#[coin_100]#0", "payResp#[coin_600]#0"), pay());
        // With a null BillingResult the purchase is reported with 6.
        store.onPurchasesUpdated(null, Arrays.asList(new Purchase(PENDING, "sig2")));
        assertEquals("payResp#[coin_600]#6", pay().get(3));
        // ITEM_ALREADY_OWNED reports the purchase with that constant's value, 7, and shows a
        // toast.
        store.onPurchasesUpdated(result(BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED), Arrays.asList(new Purchase(PAID, "sig1")));
        // The toast is posted, so the looper has to run before it can be read.
        idle();
        assertEquals("You have already purchased this product.", ShadowToast.getTextOfLatestToast());
        assertEquals("payResp#[coin_100]#7", pay().get(4));
        // Five entries in all, so none of the updates sent anything more.
        assertEquals(5, pay().size());
    }

    @Test
    public void consumeAndMakeupFindNothingOwned() {
        call("consumeOneGood", "{\"purchaseToken\":\"tok1\"}");
        call("makeupPurchases", "{}");
        // Consuming tok1 fails because it isn't owned. There is no consume success log and no
        // message to Lua, and makeupPurchases finds nothing to send either.
        assertTrue(logged("BillingClient", "8 not owned: tok1"));
        assertTrue(!logged("GooglePayUtils", "消耗商品订单OK"));
        assertTrue(pay().isEmpty());
    }
}
