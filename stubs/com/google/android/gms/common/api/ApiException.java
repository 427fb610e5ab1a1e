/*
 * Stand-in for Google Play services' com.google.android.gms.common.api.ApiException (part of the Google sign-in
 * stand-in): the failure of a Google call, with its status code in the message.
 */
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    public ApiException(int statusCode, String message) {
        super(statusCode + ": " + message);
    }
}
