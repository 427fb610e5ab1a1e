/*
 * Stand-in for Google Play services' com.google.android.gms.common.GoogleApiAvailability (part of the Google
 * sign-in stand-in): Play services is this stand-in, which is always there.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
