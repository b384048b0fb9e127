package app.core;

import java.util.concurrent.ConcurrentLinkedQueue;

/** A thread-safe first-in first-out queue of tasks. */
public final class TaskQueue {
    private final ConcurrentLinkedQueue queue = new ConcurrentLinkedQueue();

    public final boolean addLast(Object element) {
        return this.queue.add(element);
    }

    public final Object removeFirstOrNull() {
        // This returns null when the queue is empty.
        return this.queue.poll();
    }

    public final int getSize() {
        // The count walks the queue, and under concurrent use it may already be stale.
        return this.queue.size();
    }
}
