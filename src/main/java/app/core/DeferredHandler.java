package app.core;

/**
 * Told once a deferred value becomes available.
 */
public interface DeferredHandler {
}
