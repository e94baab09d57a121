/*
 * Stand-in for the Cocos2d-x engine's activity. The engine (GL view, renderer, Lua VM) is not
 * here: this keeps only what the project calls and starts no native code.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public class Cocos2dxActivity extends Activity {
    private static final String TAG = "Cocos2dxActivity";
    private static Context sContext = null;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sContext = this;
        try {
            onLoadNativeLibraries();
        } catch (UnsatisfiedLinkError e) {
            // There is no native engine in this build.
            Log.w(TAG, "native library not loaded: " + e.getMessage());
        }
    }

    protected void onLoadNativeLibraries() {
    }

    public void runOnGLThread(final Runnable runnable) {
        Cocos2dxGLSurfaceView.getInstance().queueEvent(runnable);
    }
}
