package app.core;

import java.util.concurrent.ThreadFactory;

/**
 * Threads from the wrapped factory that each start with a fresh run queue of their own.
 */
public final class WrappedThreadFactory implements ThreadFactory {
    public final ThreadFactory delegate;

    public WrappedThreadFactory(ThreadFactory delegate) {
        this.delegate = delegate;
    }

    @Override
    public Thread newThread(Runnable r) {
        // Each runnable is wrapped as TransportTask kind 2 before the delegate sees it.
        return this.delegate.newThread(new TransportTask(r, (byte) 2));
    }
}
