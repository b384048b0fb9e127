package app.core;

/**
 * Marker type under which library-version components are registered.
 */
public interface Wrapper {
}
