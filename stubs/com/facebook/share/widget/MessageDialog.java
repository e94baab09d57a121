/*
 * Stand-in for Facebook's Messenger dialog (Messenger is not here): show() starts Messenger's
 * share screen; canShow is true while Messenger is installed.
 */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.share.model.ShareContent;

public class MessageDialog {
    private static final String MESSENGER_PACKAGE = "com.facebook.orca";

    public static boolean canShow(Class<? extends ShareContent> contentType) {
        return ShareDialog.isInstalled(MESSENGER_PACKAGE);
    }

    public static void show(Activity activity, ShareContent content) {
        activity.startActivity(ShareDialog.shareIntent(MESSENGER_PACKAGE, content));
    }
}
