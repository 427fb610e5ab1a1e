/*
 * Stand-in for Google Play services' com.google.android.gms.common.api.Scope (part of the Google sign-in
 * stand-in): a named permission asked of the Google account.
 */
package com.google.android.gms.common.api;

public final class Scope {

    public Scope(String uri) {
    }
}
