/*
 * The Facebook sign-in stand-in's login screen (in place of Facebook's own login dialog): the user cancels,
 * unless a test has set an account with setAccount; then it returns that user, once, with a fresh access
 * token valid for 60 days.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.UUID;

public class FacebookLoginActivity extends Activity {
    static final String EXTRA_USER_ID = "facebookUserId";
    static final String EXTRA_TOKEN = "facebookToken";
    static final String EXTRA_EXPIRES = "facebookExpires";

    private static volatile String userId;

    /** For tests only: the Facebook user who logs in on the next login screen. */
    public static void setAccount(String id) {
        userId = id;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String id = userId;
        userId = null;
        if (id == null) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_USER_ID, id).putExtra(EXTRA_TOKEN, "EAA" + UUID.randomUUID())
                    .putExtra(EXTRA_EXPIRES, System.currentTimeMillis() + 60L * 24 * 3600 * 1000));
        }
        finish();
    }
}
