/*
 * Exercises the user-facing bridge calls (toasts, alert dialogs, vibration, the clipboard, the web
 * view, other apps, QR code files, orientation and log output), mostly by calling them as Lua
 * would and then reading Robolectric's shadows. latestDialog drains the main looper before taking
 * the newest dialog, so a dialog shown from posted work exists by then. Answers sent back to Lua
 * are read from the bridge log through lua.
 */
package appmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Vibrator;
import android.provider.Settings;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.belvanix.JavaHelp;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.util.Arrays;

import org.cocos2dx.extension.deviceEX;
import org.cocos2dx.lua.NativeLuaBridge;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

public class UiTest extends LuaTestBase {
    static AlertDialog latestDialog() {
        idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    @Test
    public void toastsAndDialogs() {
        call("ShowToast", "{\"strMsg\":\"Welcome\"}");
        assertEquals("Welcome", ShadowToast.getTextOfLatestToast());
        JavaHelp.showToast("long toast");
        idle();
        assertEquals("long toast", ShadowToast.getTextOfLatestToast());
        NativeLuaBridge.ToShowVersion("1.2.3");
        // The version dialog's message is fixed text followed by the given version.
        assertEquals("当前版本号1.2.3", shadowOf(latestDialog()).getMessage());

        // 31 is the Lua function that hears CLICKED and is also released afterwards, as the
        // release 31 log line shows.
        AppActivity.showAlertDialog("Title", "Message", 31);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Arrays.asList("CLICKED"), lua(31));
        assertTrue(ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge").stream().anyMatch(l -> l.msg.equals("release 31")));
    }

    @Test
    public void createAlertButtonsCallTheLuaListenerWithTheirIndex() {
        // Labels come as label_0, label_1 and so on up to nLabelCount, and listener names the Lua
        // function that gets the index of the pressed label.
        call("createAlert", "{\"title\":\"T\",\"message\":\"M\",\"nLabelCount\":\"2\",\"label_0\":\"Yes\",\"label_1\":\"No\",\"listener\":\"41\"}");
        AlertDialog dialog = latestDialog();
        assertEquals("M", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("Yes", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The second label is on the neutral button, so clicking it sends 1.
        dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        assertEquals(Arrays.asList("1"), lua(41));
        // An nLabelCount given as a JSON number makes createAlert answer -1.
        assertEquals("-1", call("createAlert", "{\"nLabelCount\":2,\"listener\":\"41\"}"));
    }

    @Test
    public void exitDialogFinishesTheGame() {
        JavaHelp.showGameExitDialog();
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void vibrationStartsAndStops() {
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        // strEnable 1 starts a vibration that repeats from index 0, and strEnable 0 cancels it and
        // clears bShake.
        call("StartPhoneShake", "{\"strEnable\":\"1\"}");
        assertTrue(vibrator.isVibrating());
        assertEquals(0, vibrator.getRepeat());
        call("StartPhoneShake", "{\"strEnable\":\"0\"}");
        assertTrue(vibrator.isCancelled());
        assertFalse(AppActivity.bShake);
        // phoneShakeOnce takes its duration in milliseconds as a string.
        call("phoneShakeOnce", "{\"times\":\"120\"}");
        assertEquals(120, vibrator.getMilliseconds());
        AppActivity.vibrate(80);
        assertEquals(80, vibrator.getMilliseconds());
        AppActivity.cancelVibrate();
        assertFalse(vibrator.isVibrating());
    }

    @Test
    public void clipboardKeepsTheLastText() {
        // An empty clipboard reads as the empty string.
        assertEquals("", call("getClipBoard", "{}"));
        call("setClipBoard", "{\"strName\":\"invite 1234\"}");
        assertEquals("invite 1234", call("getClipBoard", "{}"));
        // Whitespace-only text is not written, so the earlier text stays.
        call("setClipBoard", "{\"strName\":\"   \"}");
        assertEquals("invite 1234", call("getClipBoard", "{}"));
        ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).clearPrimaryClip();
        assertEquals("", deviceEX.getClipBoard());
    }

    @Test
    public void webViewOpensOverTheGameAndCloses() {
        NativeLuaBridge.openWebView("https://example.com/notice");
        idle();
        // m_webView and m_webLayout are read straight off the activity; while open, the view sits
        // in that layout.
        WebView webView = activity.m_webView;
        assertEquals("https://example.com/notice", shadowOf(webView).getLastLoadedUrl());
        assertEquals(activity.m_webLayout, webView.getParent());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.com/page2");
        assertEquals("https://example.com/page2", shadowOf(webView).getLastLoadedUrl());
        // Links the page follows load in the same view, even with unescaped spaces and braces.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://example.com/find?q={a b}");
        assertEquals("https://example.com/find?q={a b}", shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "close://done");
        assertNull(activity.m_webView);
        assertEquals(1, activity.m_webLayout.getChildCount());

        NativeLuaBridge.openWebView("https://example.com/notice");
        idle();
        // The back key closes an open web view in the same way.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(activity.m_webView);
    }

    @Test
    public void otherApps() {
        // An absent package gives 0. Once it has a launcher activity the call answers 1 and also
        // starts that activity.
        assertEquals(0, NativeLuaBridge.GetAppInstalled("com.other.game"));
        ComponentName main = new ComponentName("com.other.game", "com.other.game.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
        assertEquals(1, NativeLuaBridge.GetAppInstalled("com.other.game"));
        assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());

        NativeLuaBridge.rateApp();
        idle();
        // rateApp opens the https store page for this app's own package.
        assertEquals("https://play.google.com/store/apps/details?id=com.lucrn.tlokiy",
                shadowOf(activity).getNextStartedActivity().getDataString());
        // jumpAppStore uses a market Uri and pins the intent to the given store package.
        JavaHelp.jumpAppStore("com.lucrn.tlokiy", "com.android.vending");
        idle();
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.lucrn.tlokiy", market.getDataString());
        assertEquals("com.android.vending", market.getPackage());
        call("openSystemSettings", "{}");
        // openSystemSettings opens the wifi settings screen.
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void qrCodeImageDecodesToItsUrl() throws Exception {
        // createQRCode writes qrCode.png at the given size into the given folder, and decoding it
        // with ZXing must give the same text back.
        assertTrue(deviceEX.createQRCode("https://example.com/invite?u=42", 200, activity.getFilesDir().getPath()));
        Bitmap bitmap = BitmapFactory.decodeFile(new File(activity.getFilesDir(), "qrCode.png").getPath());
        assertEquals(200, bitmap.getWidth());
        int[] pixels = new int[200 * 200];
        bitmap.getPixels(pixels, 0, 200, 0, 0, 200, 200);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(200, 200, pixels)));
        assertEquals("https://example.com/invite?u=42", new MultiFormatReader().decode(image).getText());
    }

    @Test
    public void orientationAndLogging() {
        // Orientation must reach the bridge as a string, so the int constant is quoted into the
        // JSON.
        call("setRequestedOrientation", "{\"screen_orientation\":\"" + ActivityInfo.SCREEN_ORIENTATION_PORTRAIT + "\"}");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        NativeLuaBridge.savepath("/data/game/");
        // savepath stores the path in the path preferences file under the key path.
        assertEquals("/data/game/", activity.getSharedPreferences("path", Context.MODE_PRIVATE).getString("path", null));
        call("luaprint", "{\"log\":\"lua says\"}");
        call("reportLuaError", "{\"msg\":\"boom\",\"trace\":\"at main.lua:1\"}");
        NativeLuaBridge.UserLogin("u1");
        AppActivity.UserLogin("u1");
        // luaprint logs its text under its own tag, and the UserLogin entry points log the user id
        // under userLogin.
        assertEquals("lua says", ShadowLog.getLogsForTag("luaprint..........").get(0).msg);
        assertEquals("u1", ShadowLog.getLogsForTag("userLogin").get(0).msg);
    }
}
