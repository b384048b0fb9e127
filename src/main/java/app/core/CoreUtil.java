package app.core;

/** Static helpers. */
public final class CoreUtil {
    /** Runs the task on a background thread; kind names the queue and is not otherwise used. */
    public static void post(int kind, Runnable task) {
        Sentinel.submit(task);
    }
}
