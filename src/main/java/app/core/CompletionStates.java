/*
 * Shared marker objects for completion states, plus two preallocated EmptyState instances, one
 * built with false and one with true. Every value is created once in the static initializer.
 */
package app.core;

/**
 * Marcadores de estado con nombre para el ciclo de completación.
 */
public abstract class CompletionStates {
    static { // Marcadores de estado de completación.
        // Each marker is a separate Sentinel instance built from its name and mode byte 6. Markers
        // therefore differ by identity even though they share one type and mode.
        Sentinel sentinel = new Sentinel("COMPLETING_ALREADY", (byte) 6);
        COMPLETING_ALREADY = sentinel;
        Sentinel sentinel2 = new Sentinel("COMPLETING_WAITING_CHILDREN", (byte) 6);
        COMPLETING_WAITING_CHILDREN = sentinel2;
        Sentinel sentinel3 = new Sentinel("COMPLETING_RETRY", (byte) 6);
        COMPLETING_RETRY = sentinel3;
        Sentinel sentinel4 = new Sentinel("TOO_LATE_TO_CANCEL", (byte) 6);
        TOO_LATE_TO_CANCEL = sentinel4;
        Sentinel sentinel5 = new Sentinel("SEALED", (byte) 6);
        SEALED = sentinel5;
        // FALSE_STATE wraps false and TRUE_STATE wraps true. Reusing these two avoids building a
        // new EmptyState for each use.
        EmptyState empty = new EmptyState(false);
        FALSE_STATE = empty;
        EmptyState empty2 = new EmptyState(true);
        TRUE_STATE = empty2;
    }
    public static final Sentinel COMPLETING_ALREADY;
    public static final Sentinel COMPLETING_WAITING_CHILDREN;
    public static final Sentinel COMPLETING_RETRY;
    public static final Sentinel TOO_LATE_TO_CANCEL;
    public static final Sentinel SEALED;
    // Singletons booleanos pre-asignados.
    public static final EmptyState FALSE_STATE;
    public static final EmptyState TRUE_STATE;
}
