/*
 * Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInClient (part of the
 * Google sign-in stand-in): opens the stand-in's sign-in screen and signs out.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public class GoogleSignInClient {
    private final Context context;
    private final GoogleSignInOptions options;

    GoogleSignInClient(Context context, GoogleSignInOptions options) {
        this.context = context;
        this.options = options;
    }

    public Intent getSignInIntent() {
        return new Intent(context, GoogleSignInActivity.class)
                .putExtra(GoogleSignInActivity.EXTRA_SERVER_CLIENT_ID, options.serverClientId);
    }

    public Task<Void> signOut() {
        GoogleSignIn.signedIn = null;
        return Task.forResult(null);
    }
}
