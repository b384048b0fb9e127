/*
 * Holds a shared sign-in client key, and builds profile and email Scope objects at class load.
 */
package app.core;

import com.google.android.gms.common.api.Scope;

public abstract class SignInScopes {
    public static final SignInClientKey NO_SCOPE = new SignInClientKey((byte) 0);

    static {
        new Scope("profile");
        new Scope("email");
    }
}
