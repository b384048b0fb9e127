package app.core;

/** The list of nodes an incomplete state notifies; declares nothing. */
public interface Notifier {
}
