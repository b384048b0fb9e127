package app.core;

/**
 * A section of work that yields a result, run once per call.
 */
public interface Supplier2 {
    /**
     * Each call runs the section again; nothing caches the result.
     */
    Object convert();
}
