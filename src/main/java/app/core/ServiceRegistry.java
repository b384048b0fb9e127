package app.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Recognizer services in use, by key.
 */
public final class ServiceRegistry {
    /**
     * This map is shared across threads, and a null key or value throws.
     */
    public static final Map registry = new ConcurrentHashMap();

    private ServiceRegistry() {
    }
}
