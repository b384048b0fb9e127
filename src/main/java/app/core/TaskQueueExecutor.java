/*
 * Holds an Executor together with a mutable ArrayDeque that starts out empty.
 */
package app.core;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.concurrent.Executor;

public final class TaskQueueExecutor implements QueueMarker, Marker4 {

    public final Executor executor;
    public ArrayDeque queue;

    public TaskQueueExecutor(Executor executor) {
        new HashMap();
        this.queue = new ArrayDeque();
        this.executor = executor;
    }
}
