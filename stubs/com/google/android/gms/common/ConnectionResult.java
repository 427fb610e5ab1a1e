/*
 * Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (part of the Google sign-in
 * stand-in): the outcome of reaching Play services.
 */
package com.google.android.gms.common;

public final class ConnectionResult {
    public static final int SUCCESS = 0;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
