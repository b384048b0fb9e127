package app.core;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** The thread the chat requests run on. */
public final class TaskExecutors {
    /**
     * There is one thread, so chat requests run one at a time, in submission order.
     */
    public static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();
}
