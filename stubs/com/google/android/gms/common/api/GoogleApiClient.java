/*
 * Stand-in for Google Play services' com.google.android.gms.common.api.GoogleApiClient (part of the Google
 * sign-in stand-in): only the listener interface the SDK implements.
 */
package com.google.android.gms.common.api;

import com.google.android.gms.common.ConnectionResult;

public abstract class GoogleApiClient {

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }
}
