package app.core;

/**
 * The job element of a context.
 */
public interface JobHandle {
    boolean isActive();
}
