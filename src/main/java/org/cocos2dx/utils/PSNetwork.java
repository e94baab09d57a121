package org.cocos2dx.utils;

import android.app.Activity;

/**
 * The network helper's start: it keeps the activity that it was started with.
 */
public class PSNetwork {
    private static Activity s_activity;

    public static void init(Activity activity) {
        s_activity = activity;
    }
}
