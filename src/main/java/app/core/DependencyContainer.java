package app.core;

import java.util.Set;

/**
 * Hands out the components registered for a type: one, or all of them.
 */
public interface DependencyContainer {
    Object lookup(Class<?> type);

    /**
     * Every component registered for the type, where lookup gives one.
     */
    Set lookupAll(Class<?> type);
}
