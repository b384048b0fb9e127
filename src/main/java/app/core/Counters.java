package app.core;

/**
 * Result of a module version choice: the two version reads and the side picked (-1 local, 1 remote,
 * 0 none).
 */
public final class Counters {
    /**
     * Plain mutable ints, each 0 until set.
     */
    public int pendingCount;
    public int successCount;
    public int failureCount;
}
