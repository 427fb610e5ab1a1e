/*
 * Stand-in for Google Play services' com.google.android.gms.auth.api.signin.GoogleSignInOptions (part of the
 * Google sign-in stand-in): what a sign-in asks of the account. Only the members the SDK calls.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(new ArrayList<Scope>(), null);

    final List<Scope> scopes;
    final String serverClientId;

    private GoogleSignInOptions(List<Scope> scopes, String serverClientId) {
        this.scopes = scopes;
        this.serverClientId = serverClientId;
    }

    public static final class Builder {
        private final List<Scope> scopes;
        private String serverClientId;

        public Builder(GoogleSignInOptions options) {
            scopes = new ArrayList<>(options.scopes);
            serverClientId = options.serverClientId;
        }

        public Builder requestScopes(Scope scope, Scope... more) {
            scopes.add(scope);
            scopes.addAll(Arrays.asList(more));
            return this;
        }

        public Builder requestServerAuthCode(String serverClientId) {
            this.serverClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            return requestScopes(new Scope("email"));
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(scopes, serverClientId);
        }
    }
}
