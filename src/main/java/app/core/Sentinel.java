package app.core;

import android.content.Context;

/**
 * A value picked by kind: kind 6 is a named marker object compared by identity (its toString is
 * "<NAME>"), kind 4 a client bound to a context. target holds the name or the context.
 */
public final class Sentinel {
    public final byte kind;
    public final Object target;

    /**
     * Kind 6 uses this constructor, and target holds the name.
     */
    public Sentinel(String name, byte kind) {
        this.kind = kind;
        this.target = name;
    }

    public Sentinel(Context context, byte kind) {
        this.kind = kind;
        this.target = context;
    }

    @Override
    public final String toString() {
        // Only kind 6 prints the name; other kinds keep Object's toString.
        switch (this.kind) {
            case 6:
                return "<" + this.target + ">";
            default:
                return super.toString();
        }
    }

    /** The background executor that ML Kit start-up work runs on. */
    public static java.util.concurrent.ExecutorService getInstance() {
        // The executor is built on first use, when the holder class loads.
        return BackgroundTasks.EXECUTOR;
    }

    public static void submit(java.util.concurrent.Callable task) {
        getInstance().submit(task);
    }

    public static void submit(Runnable task) {
        getInstance().execute(task);
    }

    private static final class BackgroundTasks {
        /**
         * There is one thread, so submitted tasks run one at a time in submission order.
         */
        static final java.util.concurrent.ExecutorService EXECUTOR = java.util.concurrent.Executors.newSingleThreadExecutor();
    }
}
