package app.core;

import com.google.android.gms.common.internal.LibraryVersion;

import java.util.concurrent.Callable;

/**
 * kind chooses which object target is cast to. Kind 0 and any other value read a config.
 */
public final class CallableAdapter implements Callable {
    public final byte kind;

    public final Object target;

    public CallableAdapter(Object obj, byte b) {
        this.kind = b;
        this.target = obj;
    }

    @Override
    public final Object call() {
        byte b = this.kind;
        Object obj = this.target;
        switch (b) {
            case 0:
                return LibraryVersion.getInstance().getVersion(((ComponentImpl) obj).config);
            case 1:
                // Kind 1 resolves by name rather than by config.
                return LibraryVersion.getInstance().getVersion(((ModuleInitializer) obj).name);
            default:
                return LibraryVersion.getInstance().getVersion(((RecognizerLogger) obj).name);
        }
    }
}
