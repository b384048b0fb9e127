package app.core;

import android.os.Handler;
import android.os.Looper;

/**
 * Handler on a given looper, used to post work to the main thread.
 */
public final class MainHandler extends Handler {
    public MainHandler(Looper looper) {
        // Posted work runs on the thread of the looper passed in.
        super(looper);
    }
}
