/*
 * Stand-in for Facebook's access token (Facebook's sign-in service is not here): the token that
 * the login screen answered, and the current one.
 */
package com.facebook;

import android.util.Log;

import java.util.Date;

public class AccessToken {
    private static AccessToken sCurrent;
    private final String mToken;
    private final String mApplicationId;
    private final String mUserId;
    private final Date mExpires;

    public AccessToken(String token, String applicationId, String userId, Date expires) {
        mToken = token;
        mApplicationId = applicationId;
        mUserId = userId;
        mExpires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        Log.i("AccessToken", "current token: " + (token == null ? null : token.mUserId));
        sCurrent = token;
    }

    public boolean isExpired() {
        return new Date().after(mExpires);
    }

    public String getApplicationId() {
        return mApplicationId;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getToken() {
        return mToken;
    }
}
