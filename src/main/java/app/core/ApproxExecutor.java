package app.core;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Shared background executor for network look-ups (geocoding). */
public final class ApproxExecutor {
    /**
     * Cached pool: threads are made as needed and idle ones reused, so look-ups do not wait for
     * each other.
     */
    public static final Executor EXECUTOR = Executors.newCachedThreadPool();

    private ApproxExecutor() {
    }
}
