package appmain;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.cocos2dx.lua.NativeLuaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts the game as Android does, with the Lua side bound, and reads what reaches Lua. */
@RunWith(RobolectricTestRunner.class)
public abstract class LuaTestBase {
    static final int LUA_EVENTS = 1;
    static final int LUA_FUNCS = 2;
    ActivityController<AppActivity> controller;
    AppActivity activity;

    Intent startIntent() {
        return null;
    }

    @Before
    public void startGame() throws Exception {
        // FileProvider keeps its roots from an earlier test's data folder.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        NativeLuaBridge.BindNativeEventListener(LUA_EVENTS);
        NativeLuaBridge.BindCallNativeLuaFunc(LUA_FUNCS);
        controller = Robolectric.buildActivity(AppActivity.class, startIntent()).setup();
        activity = controller.get();
        idle();
    }

    @After
    public void endGame() {
        controller.pause().stop().destroy();
    }

    static String call(String name, String json) {
        String result = NativeLuaBridge.CallNativeFunction(name, json);
        idle();
        return result;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for work on other threads, running the main looper meanwhile. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(done.getAsBoolean());
    }

    /** The strings that reached Lua function luaFunction, oldest first. */
    static List<String> lua(int luaFunction) {
        idle();
        List<String> strings = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
            if (item.msg.startsWith(luaFunction + " ")) {
                strings.add(item.msg.substring(item.msg.indexOf(' ') + 1));
            }
        }
        return strings;
    }

    /** The parameters of the events with this id that reached the Lua listener. */
    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> events(int nEventID) {
        List<Map<String, Object>> found = new ArrayList<>();
        for (String json : lua(LUA_EVENTS)) {
            Map<String, Object> event = new Gson().fromJson(json, Map.class);
            if (((Number) event.get("nEventID")).intValue() == nEventID) {
                found.add((Map<String, Object>) event.get("mapParam"));
            }
        }
        return found;
    }

    /** The dataStr of each event that went out under MUST_FIRE_EVENTID with this event id. */
    static List<String> data(int eventID) {
        List<String> found = new ArrayList<>();
        for (Map<String, Object> event : events(0)) {
            if (((Number) event.get("nEventID")).intValue() == eventID) {
                found.add((String) event.get("dataStr"));
            }
        }
        return found;
    }
}
