package app.core;

/**
 * Key of the sign-in API client; kind tells the keys apart.
 */
public final class SignInClientKey {
    public final byte kind;

    public SignInClientKey(byte kind) {
        // Keys differ only by kind. No equals is defined, so keys compare by identity.
        this.kind = kind;
    }
}
