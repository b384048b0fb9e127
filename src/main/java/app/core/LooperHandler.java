package app.core;

import android.os.Handler;
import android.os.Looper;

/**
 * Base of the handlers bound to a looper; kind tells the subclasses apart.
 */
public class LooperHandler extends Handler {
    public final byte kind;

    public LooperHandler(Looper looper, byte kind) {
        // Messages are handled on the given looper's thread, not the creator's.
        super(looper);
        this.kind = kind;
    }
}
