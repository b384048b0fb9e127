/*
 * Immutable pair holding a Runnable command together with an Executor; it runs nothing itself.
 */
package app.core;

import java.util.concurrent.Executor;

public final class ExecutorTask {
    public final Executor executor;
    public final Runnable command;

    public ExecutorTask(Runnable runnable, Executor executor2) {
        executor = executor2;
        command = runnable;
    }
}
