/*
 * Stand-in for Facebook's login (Facebook's app and sign-in servers are not here). It starts the
 * Facebook login screen for result; the screen answers OK with "app_id", "user_id", "access_token"
 * (and "expires", ms, where the token expires), OK with "error", or cancelled.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

public class LoginManager {
    private static final String ACTION_LOGIN = "com.facebook.katana.LOGIN";
    private static final int REQUEST_CODE = 7001;
    private static final String TAG = "LoginManager";
    private static final LoginManager sInstance = new LoginManager();

    public static LoginManager getInstance() {
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerHandler(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK || data == null) {
                    callback.onCancel();
                } else if (data.hasExtra("error")) {
                    callback.onError(new FacebookException(data.getStringExtra("error")));
                } else {
                    AccessToken token = new AccessToken(data.getStringExtra("access_token"), data.getStringExtra("app_id"),
                            data.getStringExtra("user_id"), new Date(data.getLongExtra("expires", Long.MAX_VALUE)));
                    AccessToken.setCurrentAccessToken(token);
                    callback.onSuccess(new LoginResult(token));
                }
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Log.i(TAG, "logInWithReadPermissions " + permissions);
        Intent intent = new Intent(ACTION_LOGIN);
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Clears only the current token, unlike the Facebook SDK, which also clears the current
     * Profile.
     */
    public void logOut() {
        Log.i(TAG, "logOut");
        AccessToken.setCurrentAccessToken(null);
    }
}
