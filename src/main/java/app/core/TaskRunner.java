package app.core;

/**
 * Runs the steps of an upload in order.
 */
public interface TaskRunner {
}
