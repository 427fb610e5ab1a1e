/*
 * Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInAccount (part of the
 * Google sign-in stand-in): the account the sign-in screen returns, with the one-time code for the game's server.
 */
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    private final String id;
    private final String serverAuthCode;

    GoogleSignInAccount(String id, String serverAuthCode) {
        this.id = id;
        this.serverAuthCode = serverAuthCode;
    }

    public String getId() {
        return id;
    }

    public String getServerAuthCode() {
        return serverAuthCode;
    }
}
