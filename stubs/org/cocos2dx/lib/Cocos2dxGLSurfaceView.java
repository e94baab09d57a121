/*
 * Stand-in for the Cocos2d-x engine's GL view. There is no renderer here: the main looper plays
 * the GL thread, and queued events run there in order.
 */
package org.cocos2dx.lib;

import android.os.Handler;
import android.os.Looper;

public class Cocos2dxGLSurfaceView {
    private static final Cocos2dxGLSurfaceView sInstance = new Cocos2dxGLSurfaceView();
    private final Handler mGLThread = new Handler(Looper.getMainLooper());

    public static Cocos2dxGLSurfaceView getInstance() {
        return sInstance;
    }

    public void queueEvent(final Runnable runnable) {
        mGLThread.post(runnable);
    }
}
