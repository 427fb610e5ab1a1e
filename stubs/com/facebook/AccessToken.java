/*
 * Stand-in for the Facebook SDK's com.facebook.AccessToken (part of the Facebook sign-in stand-in, no Facebook
 * behind it): the token of the signed-in Facebook user, kept in memory as the current one until logOut.
 */
package com.facebook;

public final class AccessToken {
    private static volatile AccessToken current;

    private final String token;
    private final String userId;
    private final long expiresAt;

    public AccessToken(String token, String userId, long expiresAt) {
        this.token = token;
        this.userId = userId;
        this.expiresAt = expiresAt;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAt;
    }
}
