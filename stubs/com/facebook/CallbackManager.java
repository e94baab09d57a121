/*
 * Stand-in for Facebook's callback manager: it hands an activity result to the Facebook callback
 * that was registered for its request code.
 */
package com.facebook;

import android.content.Intent;
import android.util.Log;
import android.util.SparseArray;

public class CallbackManager {
    public interface ResultHandler {
        void onActivityResult(int resultCode, Intent data);
    }

    private final SparseArray<ResultHandler> mHandlers = new SparseArray<>();

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    public void registerHandler(int requestCode, ResultHandler handler) {
        mHandlers.put(requestCode, handler);
    }

    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        ResultHandler handler = mHandlers.get(requestCode);
        if (handler == null) {
            return false;
        }
        Log.i("CallbackManager", "result " + resultCode + " for request " + requestCode);
        handler.onActivityResult(resultCode, data);
        return true;
    }
}
