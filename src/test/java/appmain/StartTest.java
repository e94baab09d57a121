/*
 * Starts the game with a view intent whose Uri carries a query and whose extras hold an app-link
 * bundle. The tests check how the activity turns these into Lua data, how CallNativeFunction
 * dispatches by name, and how events reach the bound Lua listener, including those relayed by the
 * module manager. startIntent overrides the base class hook, so every test here starts from that
 * intent.
 */
package appmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.torvovio.GeneralModuleManager;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lua.NativeLuaBridge;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class StartTest extends LuaTestBase {
    @Override
    Intent startIntent() {
        // The query a=1&b=x is what getUriData must return as JSON.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tlokiy://open?a=1&b=x"));
        Bundle appLinkData = new Bundle();
        // The userid value in target_url becomes the invite data.
        appLinkData.putString("target_url", "https://example.com/invite?userid=42");
        return intent.putExtra("al_applink_data", appLinkData);
    }

    @Test
    public void startReadsTheViewIntentAndTheAppLinkOnce() {
        assertEquals("{\"a\":\"1\",\"b\":\"x\"}", call("getUriData", "{}"));
        assertEquals("42", NativeLuaBridge.getInviteFriendData());
        // The invite data is handed out once; a second read gives the empty string.
        assertEquals("", NativeLuaBridge.getInviteFriendData());
    }

    @Test
    public void appLinkWithoutUseridGivesNoInviteData() {
        Bundle appLinkData = new Bundle();
        appLinkData.putString("target_url", "https://example.com/invite");
        // A fresh start whose link lacks userid leaves the invite data empty, although the
        // activity built from startIntent carried userid 42.
        Robolectric.buildActivity(AppActivity.class, new Intent().putExtra("al_applink_data", appLinkData))
                .setup().pause().stop().destroy();
        assertEquals("", NativeLuaBridge.getInviteFriendData());
    }

    @Test
    public void newIntentReplacesTheUriData() {
        // newIntent replaces the stored Uri data rather than merging it, so only c remains.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("tlokiy://open?c=3")));
        assertEquals("{\"c\":\"3\"}", AppActivity.getUriData());
    }

    @Test
    public void urlTojsonRules() {
        // null gives the empty string, while an empty query gives an empty object.
        assertEquals("", activity.urlTojson(null));
        assertEquals("{}", activity.urlTojson(""));
        // A pair with no '=' is skipped.
        assertEquals("{\"a\":\"1\",\"c\":\"3\"}", activity.urlTojson("a=1&b&c=3"));
        // A value keeps everything after the first '=', and its quotes are escaped. A repeated key
        // is written twice rather than merged, and a trailing '=' gives an empty value.
        assertEquals("{\"q\":\"x=\\\"y\\\"\",\"q\":\"\"}", activity.urlTojson("q=x=\"y\"&q="));
    }

    @Test
    public void callNativeFunctionRunsAMethodByNameWithItsJson() {
        assertEquals("com.lucrn.tlokiy", call("GetAppPakName", "{}"));
        assertEquals("true", call("ShowToast", "{\"strMsg\":\"hi\"}"));
        // An unknown name answers -1, as does JSON that does not parse on the next line.
        assertEquals("-1", call("noSuchFunction", "{}"));
        assertEquals("-1", call("GetAppPakName", "{not json"));
        // A void method answers null.
        assertEquals(null, call("luaprint", "{\"log\":\"x\"}"));
        // Numbers must come as strings: a JSON number reaches the callee as a Double.
        assertEquals("-1", call("setRequestedOrientation", "{\"screen_orientation\":1}"));
        assertEquals("true", call("setRequestedOrientation", "{\"screen_orientation\":\"1\"}"));
    }

    @Test
    public void eventsReachTheBoundLuaListenerAsJson() {
        // openPhotoResult goes out as event 4 with picName, and the shake event as event 10 with
        // an empty map. Each is logged as one JSON string under the bridge tag.
        NativeLuaBridge.openPhotoResult("a.png");
        NativeLuaBridge.CallShakePhoneEventListener();
        List<Map<String, Object>> photo = events(4);
        assertEquals(Arrays.asList(Map.of("picName", "a.png")), photo);
        assertEquals(Arrays.asList(Map.of()), events(10));
        assertTrue(lua(LUA_EVENTS).contains("{\"mapParam\":{\"picName\":\"a.png\"},\"nEventID\":4}"));
    }

    @Test
    public void unboundListenerDropsEvents() {
        // With -1 bound there is no listener, so the photo event never appears in the bridge log.
        NativeLuaBridge.BindNativeEventListener(-1);
        NativeLuaBridge.openPhotoResult("a.png");
        assertTrue(lua(-1).isEmpty());
        assertTrue(events(4).isEmpty());
    }

    @Test
    public void modulesAreAbsentAndModuleEventsReachLua() {
        String call = "{\"strModuleName\":\"wechat\",\"strFuncName\":\"login\"}";
        // Module calls fail or answer false, yet the manager still gives out an operator id and
        // relays toasts and callbacks.
        assertEquals("-1", call("callModuleFunc", call));
        assertEquals("false", call("isOpenModule", call));
        assertEquals("-1", call("getIsWeChatInstall", "{}"));
        assertEquals("1001", GeneralModuleManager.GetOperatorsID());
        GeneralModuleManager.showToast("from a module");
        idle();
        assertEquals("from a module", ShadowToast.getTextOfLatestToast());
        HashMap<String, Object> param = new HashMap<>(Map.of("code", "ok"));
        // Of the three module callbacks, events 6 and 7 each receive exactly one copy of param.
        GeneralModuleManager.getInstance().CallCBEventListener("wechat", param);
        GeneralModuleManager.getInstance().CallCBEventListener("openinstall", param);
        GeneralModuleManager.getInstance().CallCBEventListener("facebook", param);
        GeneralModuleManager.getInstance().CallNativeLuaFunc("onShare", param);
        assertEquals(Arrays.asList(param), events(6));
        assertEquals(Arrays.asList(param), events(7));
        // CallNativeLuaFunc sends its name as nFuncID to the bound Lua function.
        assertEquals(Arrays.asList("{\"mapParam\":{\"code\":\"ok\"},\"nFuncID\":\"onShare\"}"), lua(LUA_FUNCS));
    }
}
