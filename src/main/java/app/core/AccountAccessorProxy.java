package app.core;

import android.os.IBinder;

/**
 * Client side of a remote IAccountAccessor.
 */
public final class AccountAccessorProxy extends BinderProxy implements ConnectionOptions {
    public AccountAccessorProxy(IBinder remote, String descriptor, byte kind) {
        // Adds nothing to BinderProxy; all three arguments are passed through unchanged.
        super(remote, descriptor, kind);
    }
}
