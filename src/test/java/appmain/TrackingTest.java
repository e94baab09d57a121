/*
 * Checks that tracking calls from Lua are routed by reportType to one analytics library each, by
 * reading the log lines those libraries write under their own tags. logs collects the messages for
 * a tag. has looks for a message that begins with a given start and contains every given part, in
 * any order. Other tests cover the purchase value rules, the conversion data sent at each start,
 * and the advertising id.
 */
package appmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.cocos2dx.lua.NativeLuaBridge;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

public class TrackingTest extends LuaTestBase {
    static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /**
     * With no parts, only the start is matched, because allMatch on an empty stream is true.
     */
    static boolean has(List<String> logs, String start, String... parts) {
        return logs.stream().anyMatch(m -> m.startsWith(start) && Arrays.stream(parts).allMatch(m::contains));
    }

    @Test
    public void eventsGoToTheChosenService() {
        // reportType 1 routes to the AppsFlyerLib tag, 2 to AppEventsLogger and 3 to
        // FirebaseHelper, as the three blocks below show.
        call("trackEventLogin", "{\"reportType\":\"1\",\"eLoginType\":\"guest\",\"userID\":\"u1\"}");
        call("trackEventRegister", "{\"reportType\":\"1\",\"eRegisterType\":\"mail\",\"userID\":\"u1\"}");
        call("trackEventOther", "{\"reportType\":\"1\",\"szMain\":\"level_up\",\"szKey\":\"level\",\"szValue\":\"7\",\"userID\":\"u1\"}");
        call("trackEventBuy", "{\"reportType\":\"1\",\"currency\":\"USD\",\"revenue\":\"499\",\"goodID\":\"coin_600\",\"orderID\":\"o1\","
                + "\"receiptID\":\"r1\",\"payType\":\"google\",\"goodname\":\"coins\",\"num\":\"2\"}");
        // Each check needs the event name plus the listed key=value pairs, which may appear
        // anywhere in the logged map.
        List<String> appsFlyer = logs("AppsFlyerLib");
        assertTrue(has(appsFlyer, "af_login {", "eLoginType=guest", "userID=u1"));
        assertTrue(has(appsFlyer, "af_complete_registration {", "af_registration_method=mail", "userID=u1"));
        assertTrue(has(appsFlyer, "level_up {", "level=7", "userID=u1"));
        // The purchase maps revenue, num and currency to af_revenue, af_quantity and af_currency.
        assertTrue(has(appsFlyer, "af_purchase {", "af_revenue=499", "af_quantity=2", "af_currency=USD"));

        call("trackEventLogin", "{\"reportType\":\"2\",\"eLoginType\":\"guest\",\"userID\":\"u1\"}");
        call("trackEventRegister", "{\"reportType\":\"2\",\"eRegisterType\":\"mail\",\"userID\":\"u1\"}");
        call("trackEventOther", "{\"reportType\":\"2\",\"szMain\":\"level_up\",\"szKey\":\"level\",\"szValue\":\"7\",\"userID\":\"u1\"}");
        call("trackEventBuy", "{\"reportType\":\"2\",\"currency\":\"USD\",\"revenue\":\"499\",\"goodID\":\"coin_600\",\"orderID\":\"o1\","
                + "\"receiptID\":\"r1\",\"payType\":\"google\",\"goodname\":\"coins\",\"num\":\"2\"}");
        List<String> facebook = logs("AppEventsLogger");
        // The first AppEventsLogger line is the activation logged at start, so the four tracked
        // events sit at indexes 1 to 4.
        assertEquals("fb_mobile_activate_app", facebook.get(0));
        assertTrue(facebook.get(1).startsWith("user_login Bundle[{"));
        assertTrue(facebook.get(2).startsWith("fb_mobile_complete_registration Bundle[{"));
        assertTrue(facebook.get(3).startsWith("level_up Bundle[{") && facebook.get(3).contains("level=7"));
        // The purchase line puts revenue and currency before the bundle.
        assertTrue(facebook.get(4).startsWith("purchase 499 USD Bundle[{"));

        call("trackEventLogin", "{\"reportType\":\"3\",\"eLoginType\":\"guest\",\"userID\":\"u1\"}");
        call("trackEventBuy", "{\"reportType\":\"3\",\"currency\":\"USD\",\"revenue\":\"4.99\",\"num\":\"1\"}");
        assertEquals(Arrays.asList("trackEventLogin：u1,eLoginType:guest", "trackEventBuy"), logs("FirebaseHelper").subList(0, 2));
        // Besides the four tracked events there are two more AppsFlyerLib lines, and the
        // AppEventsLogger count is unchanged. reportType 3 therefore reached neither of those
        // tags.
        assertEquals(4, logs("AppsFlyerLib").size() - 2);
        assertEquals(5, logs("AppEventsLogger").size());
    }

    @Test
    public void buyRules() {
        // Facebook takes whole revenue only; num is read only for a known service.
        assertEquals("-1", call("trackEventBuy", "{\"reportType\":\"2\",\"currency\":\"USD\",\"revenue\":\"4.99\",\"num\":\"1\"}"));
        assertEquals("-1", call("trackEventBuy", "{\"reportType\":\"1\",\"currency\":\"USD\",\"revenue\":\"1\",\"num\":\"x\"}"));
        assertEquals("true", call("trackEventBuy", "{\"reportType\":\"4\",\"num\":\"x\"}"));
    }

    @Test
    public void conversionDataReachesLuaAtEachStart() {
        // Conversion data is sent once per start as a -4988 data event and can also be read
        // through getAffInfo.
        assertEquals(Arrays.asList("converData###true##Organic#####"), data(-4988));
        assertEquals("converData###true##Organic#####", call("getAffInfo", "{}"));
        // A second activity in the same process; its start adds the second -4988 event, and the
        // true field turns false.
        Robolectric.buildActivity(AppActivity.class).setup();
        idle();
        assertEquals("converData###false##Organic#####", call("getAffInfo", "{}"));
        assertEquals(2, data(-4988).size());
    }

    @Test
    public void advertisingIdReachesLua() throws Exception {
        // The advertising id arrives off the main thread, hence waitFor. Its 36 characters match
        // the length of a UUID string.
        waitFor(() -> data(-4987).size() == 1);
        String id = data(-4987).get(0);
        assertEquals(36, id.length());
        // getOAID returns the same id directly, and getGAID sends it again as a second -4987
        // event.
        assertEquals(id, NativeLuaBridge.getOAID(null));
        NativeLuaBridge.getGAID(null);
        waitFor(() -> data(-4987).size() == 2);
        assertEquals(id, data(-4987).get(1));
    }
}
