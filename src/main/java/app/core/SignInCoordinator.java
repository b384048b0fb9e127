package app.core;

import android.os.Handler;

import java.util.Set;

/**
 * Binder callback of a sign-in: answers arrive on the handler and go to the forwarder.
 */
public class SignInCoordinator extends AbstractRemoteStub {
    public final Handler handler;
    public final ViewEventForwarder forwarder;
    public final Set scopes;
    public final ConnectionHandler completion;

    public SignInCoordinator(Handler handler, ViewEventForwarder forwarder, Set scopes, ConnectionHandler completion) {
        // The interface name is the binder descriptor; it must match the one the remote side calls
        // with.
        super("com.google.android.gms.signin.internal.ISignInCallbacks", (byte) 0);
        this.handler = handler;
        this.forwarder = forwarder;
        this.scopes = scopes;
        this.completion = completion;
    }
}
