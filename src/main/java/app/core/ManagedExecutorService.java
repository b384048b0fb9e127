/*
 * Thread-pool ExecutorService whose execute can run work inline on the calling thread. When that
 * thread holds a Deque in runnableQueue, execute runs the command at once, and commands posted
 * during that run wait in the deque and run in turn after it. Otherwise the command goes to the
 * pool wrapped in TransportTask. Every other ExecutorService method delegates straight to the
 * pool, and close shuts the pool down and blocks until it terminates.
 */
package app.core;

import java.util.Collection;
import java.util.Deque;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ForkJoinPool;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public final class ManagedExecutorService implements ExecutorService, AutoCloseable {

    /**
     * Holds a per-thread Deque that enables the inline path of execute; threads with no value
     * always use the pool.
     */
    public static final ThreadLocal runnableQueue = new ThreadLocal();

    public final ThreadPoolExecutor executor;

    public ManagedExecutorService() {
        super();
        ThreadFactory defaultFactory = Executors.defaultThreadFactory();
        int processors = Runtime.getRuntime().availableProcessors();
        LinkedBlockingQueue queue = new LinkedBlockingQueue();
        WrappedThreadFactory factory = new WrappedThreadFactory(defaultFactory);
        // Core and maximum size both equal the processor count, e.g. 8 on an 8-core device; with
        // an unbounded queue, extra work waits instead of adding threads.
        this.executor = new ThreadPoolExecutor(
                processors, processors,
                60L, TimeUnit.SECONDS,
                queue, factory);
        // Lets idle core threads exit after 60 s, so an unused pool holds no threads.
        this.executor.allowCoreThreadTimeOut(true);
    }

    @Override
    public void execute( Runnable command) {
        final Deque deque = (Deque) runnableQueue.get();
        // Runs inline only while the deque holds zero or one command, so at most one command waits
        // behind the running one; a further call goes to the pool.
        if (deque != null && deque.size() <= 1) {
            deque.add(command);
            // A size above one means this thread is already running the deque head, and that loop
            // will run this command next, so returning avoids nested runs. For example, A calls
            // execute(B), giving [A, B]; after A finishes, B runs.
            if (deque.size() > 1) {
                return;
            }
            do {
                // The head is removed only after run returns or throws.
                try {
                    command.run();
                } finally {
                    deque.removeFirst();
                }
                // Peeking rather than polling keeps the running command at the head, so calls made
                // during its run see a nonzero size and queue behind it.
                command =  (Runnable) deque.peekFirst();
            } while (command != null);
        } else {
            executor.execute(new TransportTask(command, (byte) 1));
        }
    }


    @Override
    public boolean isShutdown() {
        return this.executor.isShutdown();
    }


    @Override
    public boolean isTerminated() {
        return this.executor.isTerminated();
    }

    @Override
    public void shutdown() {
        this.executor.shutdown();
    }


    @Override
    public List<Runnable> shutdownNow() {
        return this.executor.shutdownNow();
    }


    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return this.executor.awaitTermination(timeout, unit);
    }


    @Override
    public Future<?> submit(Runnable task) {
        return this.executor.submit(task);
    }


    @Override
    public<T> Future<T> submit(Runnable task, T result) {
        return this.executor.submit(task, result);
    }


    @Override
    public<T> Future<T> submit(Callable<T> task) {
        return this.executor.submit(task);
    }


    @Override
    public List invokeAll(Collection tasks) throws InterruptedException {
        return this.executor.invokeAll(tasks);
    }


    @Override
    public List invokeAll(Collection tasks, long timeout, TimeUnit unit) throws InterruptedException {
        return this.executor.invokeAll(tasks, timeout, unit);
    }


    @Override
    public Object invokeAny(Collection tasks) throws InterruptedException, ExecutionException {
        return this.executor.invokeAny(tasks);
    }


    @Override
    public Object invokeAny(Collection tasks, long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
        return this.executor.invokeAny(tasks, timeout, unit);
    }


    @Override
    public String toString() {
        return this.executor.toString();
    }


    @Override
    public void close() {
        if ((Object) this != ForkJoinPool.commonPool()) {
            ThreadPoolExecutor pool = this.executor;
            boolean terminated = pool.isTerminated();
            if (!terminated) {
                this.shutdown();

                int interrupted = 0;
                // Waits in one-day slices until termination. Only the first interrupt triggers
                // shutdownNow, and the interrupt status is restored afterwards so callers still
                // see it.
                while (!terminated) {
                    try {
                        terminated = pool.awaitTermination(1L, TimeUnit.DAYS);
                    } catch (InterruptedException e) {
                        if (interrupted == 0) {
                            this.shutdownNow();
                            interrupted = 1;
                        }
                    }
                }

                if (interrupted != 0) {
                    Thread.currentThread().interrupt();
                }
            }
        }

    }
}
