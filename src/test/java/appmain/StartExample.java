package appmain;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.cocos2dx.lua.NativeLuaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: launches AppActivity as Android would, then plays the Lua side from the calls file
 * named by -Dcalls (lines "FunctionName {json}"; # starts a comment) and prints the log, what each
 * call returns and every string that reached Lua. It asserts nothing, and the default test run leaves
 * it out: mvn -q test -Dtest=StartExample -Dcalls=example.calls
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    @Test
    public void start() throws Exception {
        ShadowLog.stream = System.out;
        NativeLuaBridge.BindNativeEventListener(1);
        NativeLuaBridge.BindCallNativeLuaFunc(2);
        Robolectric.buildActivity(AppActivity.class).setup();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank() || line.startsWith("#")) {
                continue;
            }
            String[] call = line.trim().split("\\s+", 2);
            String result = NativeLuaBridge.CallNativeFunction(call[0], call.length > 1 ? call[1] : "{}");
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println(call[0] + " -> " + result);
        }
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Strings that reached Lua:");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
            System.out.println("  " + item.msg);
        }
    }
}
