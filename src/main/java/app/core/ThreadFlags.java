package app.core;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Both flags start false, and DEFAULT_MODE is fixed at zero.
 */
public abstract class ThreadFlags {
    public static final int DEFAULT_MODE;
    public static final AtomicBoolean started;
    public static final AtomicBoolean stopped;

    static {
        DEFAULT_MODE = 0;
        started = new AtomicBoolean();
        stopped = new AtomicBoolean();
    }
}
