/*
 * Stand-in for the Facebook SDK's com.facebook.FacebookException (part of the Facebook sign-in stand-in).
 */
package com.facebook;

public class FacebookException extends RuntimeException {

    public FacebookException(String message) {
        super(message);
    }
}
