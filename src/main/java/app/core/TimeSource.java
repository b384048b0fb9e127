package app.core;

/**
 * A clock read in milliseconds.
 */
public interface TimeSource {
    /**
     * The current reading of this clock, in milliseconds.
     */
    long getTimestamp();
}
