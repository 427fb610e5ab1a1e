/*
 * Stand-in for the Facebook SDK's com.facebook.login.LoginManager (part of the Facebook sign-in stand-in, no
 * Facebook behind it): opens the stand-in's login screen for a result and turns its answer into the current
 * AccessToken and the registered callback's onSuccess, onCancel or onError. Only the members the SDK calls.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.util.Collection;

public class LoginManager {
    static final int REQUEST_CODE = 0xface;
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        if (!FacebookSdk.isInitialized()) {
            throw new IllegalStateException("The SDK has not been initialized, call FacebookSdk.sdkInitialize() first.");
        }
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManager.Registry) callbackManager).register(REQUEST_CODE, new CallbackManager.ResultCallback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode == Activity.RESULT_CANCELED) {
                    callback.onCancel();
                } else if (data == null || data.getStringExtra(FacebookLoginActivity.EXTRA_TOKEN) == null) {
                    callback.onError(new FacebookException("Facebook login failed"));
                } else {
                    AccessToken token = new AccessToken(data.getStringExtra(FacebookLoginActivity.EXTRA_TOKEN),
                            data.getStringExtra(FacebookLoginActivity.EXTRA_USER_ID),
                            data.getLongExtra(FacebookLoginActivity.EXTRA_EXPIRES, 0));
                    AccessToken.setCurrentAccessToken(token);
                    callback.onSuccess(new LoginResult(token));
                }
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent(activity, FacebookLoginActivity.class), REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
