package app.core;

/** Empty marker interface for task queues. */
public interface QueueMarker {
}
