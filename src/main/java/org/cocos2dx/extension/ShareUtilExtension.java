/*
 * Every share builds an ACTION_SEND intent through sendIntent, adds its extras and starts it from
 * the activity stored by init, so init must run before any share. The pck argument limits the
 * intent to that package.
 */
package org.cocos2dx.extension;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;

/**
 * Sends text, an image or a web page to the app named by its package (and activity class, where
 * given) through a send intent.
 */
public class ShareUtilExtension {
    private static Activity s_activity;

    /**
     * The icon argument is not stored.
     */
    public static void init(Activity activity, int icon) {
        s_activity = activity;
    }

    public static void shareText(String pck, String cls, String text) {
        Intent intent = sendIntent(pck, cls, "text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        s_activity.startActivity(intent);
    }

    public static void shareImage(String pck, String cls, String text, String imagePath) {
        Intent intent = sendIntent(pck, cls, "image/*");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // The image goes out as a FileProvider content Uri under the app's authority, so imagePath
        // must lie in a directory that provider shares; the read grant below lets the receiving
        // app open it.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(s_activity,
                s_activity.getPackageName() + ".provider", new File(imagePath)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        s_activity.startActivity(intent);
    }

    public static void shareWebpage(String pck, String cls, String url, String title, String desc) {
        Intent intent = sendIntent(pck, cls, "text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, desc + "\n" + url);
        s_activity.startActivity(intent);
    }

    private static Intent sendIntent(String pck, String cls, String type) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(type);
        intent.setPackage(pck);
        // With a null or empty class only the package is set and the target activity is resolved
        // in that package; with a class, setClassName fixes the component.
        if (!TextUtils.isEmpty(cls)) {
            intent.setClassName(pck, cls);
        }
        return intent;
    }
}
