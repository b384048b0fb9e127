package app.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Loaded recognizer resources, by key.
 */
public final class ResourceCache {
    /**
     * Concurrent because several threads may load and read resources; it takes no null keys or
     * values.
     */
    public static final Map registry = new ConcurrentHashMap();

    private ResourceCache() {
    }
}
