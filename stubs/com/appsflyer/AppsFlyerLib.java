/*
 * Stand-in for the AppsFlyer SDK (AppsFlyer's servers are not here). Events are logged. With no
 * attribution server, start() answers what an install with no referrer gets: af_status "Organic",
 * and is_first_launch true on the app's first start only (kept in the app's preferences).
 */
package com.appsflyer;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib sInstance = new AppsFlyerLib();
    private AppsFlyerConversionListener mListener;

    public static AppsFlyerLib getInstance() {
        return sInstance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        Log.i(TAG, "init " + devKey);
        mListener = listener;
        return this;
    }

    public void start(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("appsflyer", Context.MODE_PRIVATE);
        boolean firstLaunch = !prefs.getBoolean("launched", false);
        prefs.edit().putBoolean("launched", true).apply();
        Map<String, Object> conversionData = new HashMap<>();
        conversionData.put("af_status", "Organic");
        conversionData.put("is_first_launch", firstLaunch);
        Log.i(TAG, "start: " + conversionData);
        if (mListener != null) {
            mListener.onConversionDataSuccess(conversionData);
        }
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.i(TAG, eventName + " " + eventValues);
    }
}
