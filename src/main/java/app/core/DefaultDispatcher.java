package app.core;

import java.util.concurrent.ForkJoinPool;

/**
 * The default dispatcher: runs blocks on the shared background pool.
 */
public final class DefaultDispatcher extends BaseDispatcher {
    public static final DefaultDispatcher DEFAULT = new DefaultDispatcher();

    private DefaultDispatcher() {
    }

    @Override
    public void dispatch(ElementContext context, Runnable block) {
        // The context is ignored; every block goes to the process-wide ForkJoin common pool.
        ForkJoinPool.commonPool().execute(block);
    }

    @Override
    public String toString() {
        return "Dispatchers.Default";
    }
}
