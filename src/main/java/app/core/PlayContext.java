package app.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

/**
 * Logging session of the text recognizer: collected detection samples by event type, and the id
 * every summary is sent under.
 */
public final class PlayContext {
    /**
     * Static, so all instances share this one lock.
     */
    public static final Object instanceLock = new Object();
    public final HashMap handlers = new HashMap();
    public final Context context;
    public final Options options;
    public final EventDispatcher dispatcher;
    public final String name;
    /**
     * A fresh random UUID for each instance, which never changes afterwards.
     */
    private final String sessionId = UUID.randomUUID().toString();

    public PlayContext(Context context, Options options, EventDispatcher dispatcher, String name) {
        this.context = context;
        this.options = options;
        this.dispatcher = dispatcher;
        this.name = name;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    /**
     * The value at the given percentile of sorted Long samples: 0 is the first, 100 the last.
     */
    public static long percentile(ArrayList sorted, double percent) {
        // The list must not be empty: last is then -1, the index clamps to 0, and get(0) throws.
        int last = sorted.size() - 1;
        // Rounded to the nearest rank. With 5 samples, 50 gives index 2 and 90 gives round(3.6) =
        // 4, the last.
        int index = (int) Math.round(last * percent / 100.0);
        // Percents below 0 or above 100 are clamped to the first or last sample.
        return (Long) sorted.get(Math.max(0, Math.min(last, index)));
    }
}
