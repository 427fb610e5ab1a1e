/*
 * Stand-in for the Facebook SDK's com.facebook.CallbackManager (part of the Facebook sign-in stand-in): hands
 * an activity result to the callback registered for its request code.
 */
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    interface ResultCallback {
        void onActivityResult(int resultCode, Intent data);
    }

    class Factory {
        public static CallbackManager create() {
            return new Registry();
        }
    }

    class Registry implements CallbackManager {
        private final Map<Integer, ResultCallback> callbacks = new HashMap<>();

        public void register(int requestCode, ResultCallback callback) {
            callbacks.put(requestCode, callback);
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            ResultCallback callback = callbacks.get(requestCode);
            if (callback == null) {
                return false;
            }
            callback.onActivityResult(resultCode, data);
            return true;
        }
    }
}
