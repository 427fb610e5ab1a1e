/*
 * Stand-in for the Facebook SDK's com.facebook.FacebookSdk (a sign-in service, not rebuilt here): only the
 * members the SDK calls. It keeps the application context once initialized; there is no Facebook behind it.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static volatile Context applicationContext;

    private FacebookSdk() {
    }

    public static synchronized void sdkInitialize(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("context");
        }
        applicationContext = context.getApplicationContext();
    }

    public static boolean isInitialized() {
        return applicationContext != null;
    }
}
