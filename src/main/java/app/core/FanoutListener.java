package app.core;

import android.content.Context;
import android.util.Log;

/**
 * Takes the finished log events of a component. No event leaves this device: each one is logged
 * and dropped.
 */
public final class FanoutListener {
    public final Context context;
    public final RequestInfo request;

    public FanoutListener(Context context, RequestInfo request) {
        this.context = context;
        this.request = request;
    }

    /**
     * Only logs at debug level; nothing is stored or sent, and context goes unused here.
     */
    public void log(Holder event) {
        Log.d("FanoutListener", "Dropped log event " + event.logEvent);
    }
}
