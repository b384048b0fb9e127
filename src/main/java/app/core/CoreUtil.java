package app.core;

import java.util.AbstractMap;
import java.util.Map;

/** Static helpers. */
public final class CoreUtil {
    public static Map.Entry<Object, Integer> wrapWithLevel(Object inner, int level) {
        return new AbstractMap.SimpleImmutableEntry<>(inner, level);
    }

    /** Runs the task on a background thread; kind names the queue and is not otherwise used. */
    public static void post(int kind, Runnable task) {
        Sentinel.submit(task);
    }
}
