package appmain;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import org.cocos2dx.lua.NativeLuaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void viewIntentQueryBecomesUriData() {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tlokiy://open?a=1&b=x"));
        AppActivity activity = Robolectric.buildActivity(AppActivity.class, intent).setup().get();
        assertEquals("1001", NativeLuaBridge.CallNativeFunction("GetOperatorsID", "{}"));
        assertEquals("{\"a\":\"1\",\"b\":\"x\"}", NativeLuaBridge.CallNativeFunction("getUriData", "{}"));
    }
}
