package app.core;

import java.util.concurrent.Executor;

/** Runs task listeners on the main thread. */
public final class MainExecutor {
    /**
     * One shared executor for all listeners, created when the class loads.
     */
    public static final Executor INSTANCE = new ExecutorAdapter();

    private MainExecutor() {
    }
}
