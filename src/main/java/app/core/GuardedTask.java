package app.core;

import java.util.concurrent.atomic.AtomicReference;

/**
 * A task one thread at a time may run; runningThread holds that thread.
 */
public class GuardedTask {
    public final AtomicReference runningThread = new AtomicReference();

    /**
     * Does nothing here; subclasses override it to react when the task finishes.
     */
    public void onFinished() {
    }
}
