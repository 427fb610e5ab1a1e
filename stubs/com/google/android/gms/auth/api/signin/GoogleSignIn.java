/*
 * Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignIn (part of the Google
 * sign-in stand-in, no Google behind it): makes the client and reads the sign-in screen's answer. It keeps the
 * signed-in account in memory until signOut.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    static volatile GoogleSignInAccount signedIn;

    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return signedIn;
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(GoogleSignInActivity.EXTRA_ID);
        if (id == null) {
            return Task.forException(new ApiException(12501, "sign-in cancelled"));
        }
        signedIn = new GoogleSignInAccount(id, data.getStringExtra(GoogleSignInActivity.EXTRA_SERVER_AUTH_CODE));
        return Task.forResult(signedIn);
    }
}
