package app.core;

import java.util.concurrent.ForkJoinPool;

/**
 * The default dispatcher: runs blocks on the shared background pool.
 */
public final class Status2 extends BaseDispatcher {
    public static final Status2 DEFAULT = new Status2();

    private Status2() {
    }

    @Override
    public void dispatch(ElementContext context, Runnable block) {
        ForkJoinPool.commonPool().execute(block);
    }

    @Override
    public String toString() {
        return "Dispatchers.Default";
    }
}
