package app.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Process-wide container of the recognition components, by type.
 */
public final class AppContainer {
    private static final AppContainer instance = new AppContainer();
    public final Map components = new ConcurrentHashMap();

    public static AppContainer getInstance() {
        return instance;
    }

    public Object get(Class<?> type) {
        return this.components.get(type);
    }
}
