/*
 * Stand-in for the Facebook SDK's com.facebook.FacebookCallback (part of the Facebook sign-in stand-in).
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
