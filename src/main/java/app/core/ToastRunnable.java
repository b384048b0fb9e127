package app.core;

import android.content.Context;
import android.widget.Toast;

/** A toast posted to the main thread; kind picks how long it stays. */
public final class ToastRunnable implements Runnable {
    public final Context context;
    public final String message;
    public final byte kind;

    public ToastRunnable(Context context, String message, byte kind) {
        this.context = context;
        this.message = message;
        this.kind = kind;
    }

    /**
     * Post this to the main thread, because Toast.makeText needs a thread with a looper.
     */
    @Override
    public final void run() {
        // Only kind 2 stays long; every other kind, including unknown ones, gets the short toast.
        switch (this.kind) {
            case 2:
                // Export results: long enough to read the file name.
                Toast.makeText(this.context, this.message, Toast.LENGTH_LONG).show();
                return;
            default:
                Toast.makeText(this.context, this.message, Toast.LENGTH_SHORT).show();
                return;
        }
    }
}
