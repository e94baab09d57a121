/*
 * Stand-in for Facebook's share dialog (the Facebook app is not here). show() starts the Facebook
 * app's share screen for result: OK answers onSuccess, anything else onCancel. canShow is true
 * while the Facebook app is installed.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {
    private static final String FACEBOOK_PACKAGE = "com.facebook.katana";
    private static final int REQUEST_CODE = 7002;
    static Activity sActivity;

    public ShareDialog(Activity activity) {
        sActivity = activity;
    }

    /**
     * In this stub canShow ignores the content type and only checks that the Facebook app is
     * installed, whereas the real SDK also weighs the content type and a web fallback.
     */
    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return isInstalled(FACEBOOK_PACKAGE);
    }

    static boolean isInstalled(String packageName) {
        try {
            sActivity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    static Intent shareIntent(String packageName, ShareContent content) {
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(packageName);
        content.putInto(intent);
        Log.i("ShareDialog", "share to " + packageName + ": " + intent.getExtras());
        return intent;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerHandler(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                // Every non-OK result becomes onCancel here, so onError is never called, unlike
                // the real SDK, which reports failed shares through onError.
                if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(new Sharer.Result());
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public void show(ShareContent content) {
        sActivity.startActivityForResult(shareIntent(FACEBOOK_PACKAGE, content), REQUEST_CODE);
    }
}
