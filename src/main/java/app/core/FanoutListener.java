package app.core;

import android.util.Log;

/**
 * Takes the finished log events of a component. No event leaves this device: each one is logged
 * and dropped.
 */
public final class FanoutListener {
    public void log(Holder event) {
        Log.d("FanoutListener", "Dropped log event " + event.logEvent);
    }
}
