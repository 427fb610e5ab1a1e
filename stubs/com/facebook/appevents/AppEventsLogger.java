/*
 * Stand-in for the Facebook SDK's com.facebook.appevents.AppEventsLogger: only activateApp, which the SDK
 * calls at start. There is no Facebook behind it: like the real one it needs FacebookSdk initialized first.
 */
package com.facebook.appevents;

import android.app.Activity;

import com.facebook.FacebookSdk;

public final class AppEventsLogger {

    private AppEventsLogger() {
    }

    public static void activateApp(Activity activity) {
        if (!FacebookSdk.isInitialized()) {
            throw new IllegalStateException("The SDK has not been initialized, call FacebookSdk.sdkInitialize() first.");
        }
    }
}
