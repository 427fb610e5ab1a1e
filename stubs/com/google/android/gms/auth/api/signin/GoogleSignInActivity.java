/*
 * The Google sign-in stand-in's account screen (in place of Play services' own sign-in screen): the user
 * cancels, unless a test has set an account with setAccount; then it returns that account, once, with a
 * fresh one-time server auth code when the options asked for one.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class GoogleSignInActivity extends Activity {
    static final String EXTRA_ID = "googleSignInAccountId";
    static final String EXTRA_SERVER_AUTH_CODE = "googleSignInServerAuthCode";
    static final String EXTRA_SERVER_CLIENT_ID = "googleSignInServerClientId";

    private static volatile String accountId;

    /** For tests only: the account the user picks on the next sign-in screen. */
    public static void setAccount(String id) {
        accountId = id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String id = accountId;
        accountId = null;
        if (id == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent().putExtra(EXTRA_ID, id);
            if (getIntent().getStringExtra(EXTRA_SERVER_CLIENT_ID) != null) {
                data.putExtra(EXTRA_SERVER_AUTH_CODE, "4/" + UUID.randomUUID());
            }
            setResult(RESULT_OK, data);
        }
        finish();
    }
}
