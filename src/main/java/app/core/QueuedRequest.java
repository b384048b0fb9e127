package app.core;

/** A request waiting in a queue until it can be sent. */
public interface QueuedRequest {
}
