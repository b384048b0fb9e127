package app.core;

/**
 * Told when the user signs out of a connected client.
 */
public interface EventListener {
}
