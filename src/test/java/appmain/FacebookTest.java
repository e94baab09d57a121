/*
 * Exercises login, logout and sharing through the Lua bridge under Robolectric. An app counts as
 * present once its package info is installed in the shadowed package manager. Started activities
 * are read from the shadowed activity, and their results are fed back through answer. answer also
 * runs the looper, so the toasts and Lua calls posted by the result handling happen before the
 * asserts. Native graphics mode gives real bitmaps, so a PNG can be written and decoded.
 */
package appmain;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;

import com.facebook.AccessToken;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.cocos2dx.lua.NativeLuaBridge;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FacebookTest extends LuaTestBase {
    void install(String packageName) {
        PackageInfo app = new PackageInfo();
        app.packageName = packageName;
        // Only the package name is set, which is all the installed-app checks of the share calls
        // look at.
        shadowOf(activity.getPackageManager()).installPackage(app);
    }

    void answer(IntentForResult started, int resultCode, Intent data) {
        shadowOf(activity).receiveResult(started.intent, resultCode, data);
        // Result handling posts its toasts and Lua calls, so the looper runs before the test reads
        // them.
        idle();
    }

    @Test
    public void loginAnswersLuaWithTheToken() {
        call("loginFaceBook", "{\"nCallBackID\":\"61\"}");
        IntentForResult login = shadowOf(activity).getNextStartedActivityForResult();
        answer(login, Activity.RESULT_OK, new Intent().putExtra("app_id", "app1").putExtra("user_id", "u42").putExtra("access_token", "tok"));
        // Lua is called with callback id 61 and text4 holding the app id, user id and token joined
        // by #.
        assertEquals(Arrays.asList("{\"mapParam\":{\"text4\":\"app1#u42#tok\"},\"nFuncID\":\"61\"}"), lua(LUA_FUNCS));
        // A second login logs the live session out first.
        call("loginFaceBook", "{\"nCallBackID\":\"62\"}");
        // The earlier token is gone as soon as the second login starts, before it is answered.
        assertNull(AccessToken.getCurrentAccessToken());
        answer(shadowOf(activity).getNextStartedActivityForResult(), Activity.RESULT_CANCELED, null);
        // A cancelled login shows the failure toast.
        assertEquals("facebook login failure", ShadowToast.getTextOfLatestToast());
        // This call passes its map to the bridge directly; an OK result carrying an error extra
        // shows the error toast.
        NativeLuaBridge.loginFaceBook(new java.util.HashMap<>(java.util.Map.of("nCallBackID", "63")));
        answer(shadowOf(activity).getNextStartedActivityForResult(), Activity.RESULT_OK, new Intent().putExtra("error", "network"));
        assertEquals("facebook login error", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutClearsTheToken() {
        // The token's expiry is Long.MAX_VALUE, so logout has a live session to clear.
        AccessToken.setCurrentAccessToken(new AccessToken("tok", "app1", "u42", new java.util.Date(Long.MAX_VALUE)));
        NativeLuaBridge.logoutFaceBook();
        assertNull(AccessToken.getCurrentAccessToken());
    }

    @Test
    public void shareToFacebookNeedsTheFacebookApp() {
        call("shareToFacebook", "{\"httpUrl\":\"https://example.com/game\"}");
        // Without com.facebook.katana installed, the call only shows a toast.
        assertEquals("Please install FaceBook before sharing", ShadowToast.getTextOfLatestToast());
        install("com.facebook.katana");
        call("shareToFacebook", "{\"httpUrl\":\"https://example.com/game\"}");
        // With the package present, the share intent is started for result and aimed at that
        // package, and its OK answer shows the success toast.
        IntentForResult share = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.facebook.katana", share.intent.getPackage());
        assertEquals("https://example.com/game", share.intent.getStringExtra(Intent.EXTRA_TEXT));
        answer(share, Activity.RESULT_OK, new Intent());
        assertEquals("facebook share success", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareToMessageNeedsMessenger() {
        call("shareToMessage", "{\"httpUrl\":\"https://example.com/game\"}");
        // Without com.facebook.orca installed, the call only shows a toast.
        assertEquals("Please install Messenger before sharing", ShadowToast.getTextOfLatestToast());
        install("com.facebook.orca");
        call("shareToMessage", "{\"httpUrl\":\"https://example.com/game\"}");
        // This share is started plainly, not for result.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.facebook.orca", share.getPackage());
        assertEquals("https://example.com/game", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void screenshotIsSharedToFacebook() throws Exception {
        install("com.facebook.katana");
        File shot = new File(activity.getFilesDir(), "shot.png");
        // A 320 by 200 PNG is written; the photos extra must hold a bitmap 320 wide, so the file
        // is decoded, not just referenced.
        Bitmap bitmap = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
        try (FileOutputStream out = new FileOutputStream(shot)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // imageTb is a JSON array of paths inside a JSON string, and a path to a missing file
        // shows the failure toast.
        call("captureScreenToFacebook", "{\"imageTb\":\"[\\\"" + new File(activity.getFilesDir(), "missing.png") + "\\\"]\"}");
        assertEquals("Screenshot failed == image file does not exist", ShadowToast.getTextOfLatestToast());
        call("captureScreenToFacebook", "{\"imageTb\":\"[\\\"" + shot + "\\\"]\"}");
        ArrayList<Bitmap> photos = shadowOf(activity).getNextStartedActivityForResult().intent.getParcelableArrayListExtra("photos");
        assertEquals(320, photos.get(0).getWidth());
    }

    @Test
    public void sendIntentsGoToTheNamedApp() throws Exception {
        call("shareText", "{\"pck\":\"com.whatsapp\",\"text\":\"join me\"}");
        Intent text = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, text.getAction());
        assertEquals("com.whatsapp", text.getPackage());
        // With no cls only the package is set, so the component stays null.
        assertNull(text.getComponent());
        assertEquals("join me", text.getStringExtra(Intent.EXTRA_TEXT));

        File image = new File(activity.getFilesDir(), "card.png");
        image.createNewFile();
        call("shareImage", "{\"pck\":\"com.whatsapp\",\"cls\":\"com.whatsapp.ContactPicker\",\"text\":\"look\",\"str\":\"" + image + "\"}");
        Intent picture = shadowOf(activity).getNextStartedActivity();
        // With cls set, the intent's component names that activity class.
        assertEquals("com.whatsapp.ContactPicker", picture.getComponent().getClassName());
        // The image is sent as the app provider's content Uri for the file under /files/.
        assertEquals(Uri.parse("content://com.lucrn.tlokiy.provider/files/card.png"), picture.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("look", picture.getStringExtra(Intent.EXTRA_TEXT));

        call("shareWebpage", "{\"pck\":\"com.whatsapp\",\"url\":\"https://example.com\",\"title\":\"Play\",\"desc\":\"Come\"}");
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals("Play", page.getStringExtra(Intent.EXTRA_SUBJECT));
        // The description and the URL are joined with a newline.
        assertEquals("Come\nhttps://example.com", page.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void whatsAppTextNeedsWhatsApp() {
        call("shareTextToWhatsApp", "{\"msg\":\"hi\"}");
        // Without the com.whatsapp package installed, the call only shows a toast; once it is
        // installed the text is sent to that package.
        assertEquals("Need to install WhatsApp", ShadowToast.getTextOfLatestToast());
        install("com.whatsapp");
        call("shareTextToWhatsApp", "{\"msg\":\"hi\"}");
        Intent send = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.whatsapp", send.getPackage());
        assertEquals("hi", send.getStringExtra(Intent.EXTRA_TEXT));
    }
}
