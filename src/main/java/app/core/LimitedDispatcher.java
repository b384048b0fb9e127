package app.core;

/**
 * Runs queued blocks on the underlying dispatcher with at most parallelism workers at once. The
 * dispatcher itself is the Runnable each worker executes.
 */
public final class LimitedDispatcher extends BaseDispatcher implements Runnable, Marker {
    /**
     * Changed only under lock. The volatile read in dispatch is a lock-free pre-check.
     */
    private volatile int runningWorkers;
    public final BaseDispatcher dispatcher;
    public final int parallelism;
    public final TaskQueue queue;
    public final Object lock;

    public LimitedDispatcher(BaseDispatcher dispatcher, int parallelism) {
        this.dispatcher = dispatcher;
        this.parallelism = parallelism;
        // reads the default delay holder so that it gets initialized
        if ((dispatcher instanceof Marker ? (Marker) dispatcher : null) == null) {
            int value = DefaultDelayHolder.value;
        }
        this.queue = new TaskQueue();
        this.lock = new Object();
    }

    public final boolean tryAcquireWorker() {
        synchronized (this.lock) {
            if (this.runningWorkers < this.parallelism) {
                this.runningWorkers++;
                return true;
            }
            return false;
        }
    }

    @Override
    public final void dispatch(ElementContext element, Runnable block) {
        this.queue.addLast(block);
        // The unlocked check skips the lock when workers are already full. tryAcquireWorker
        // re-checks under the lock.
        if (this.runningWorkers >= this.parallelism || !tryAcquireWorker()) {
            return;
        }
        this.dispatcher.dispatch(this, this);
    }

    @Override
    public final void dispatchYield(ElementContext element, Runnable block) {
        this.queue.addLast(block);
        if (this.runningWorkers >= this.parallelism || !tryAcquireWorker()) {
            return;
        }
        this.dispatcher.dispatchYield(this, this);
    }

    @Override
    public final BaseDispatcher limitedParallelism(int parallelism) {
        ParallelismChecks.requirePositive(parallelism);
        // Asking for as many or more workers than this limit returns this dispatcher unchanged.
        return parallelism >= this.parallelism ? this : super.limitedParallelism(parallelism);
    }

    @Override
    public final void run() {
        while (true) {
            int i = 0;
            while (true) {
                Runnable runnable = (Runnable) this.queue.removeFirstOrNull();
                if (runnable == null) {
                    break;
                }
                try {
                    runnable.run();
                } catch (Throwable th) {
                    // A failing block is reported and the worker moves on to the next one.
                    CoroutineExceptionHandlers.handleCoroutineException(EmptyContext.INSTANCE, th);
                }
                // after 16 tasks, hand the worker back if the underlying dispatcher wants it
                if (++i >= 16 && this.dispatcher.isDispatchNeeded(this)) {
                    // The worker slot is not released here; the re-dispatched run keeps it.
                    this.dispatcher.dispatch(this, this);
                    return;
                }
            }
            synchronized (this.lock) {
                this.runningWorkers--;
                // Blocks added after the drain but before this check keep the worker alive, so no
                // block is left without a worker.
                if (this.queue.getSize() == 0) {
                    return;
                }
                this.runningWorkers++;
            }
        }
    }
}
