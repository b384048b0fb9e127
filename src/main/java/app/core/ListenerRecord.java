package app.core;

/**
 * A registered listener with its key.
 */
public class ListenerRecord {
}
