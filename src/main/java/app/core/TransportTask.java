package app.core;

import android.util.Log;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Ejecuta un Runnable según el modo: capturando errores, encolado por hilo
 * o reiniciando la cola del hilo antes de ejecutarlo.
 */
public final class TransportTask implements Runnable {
    public final byte mode;
    public final Runnable task;
    public TransportTask(Runnable runnable, byte b) {
        mode = b;
        task = runnable;
    }
    @Override
    public final void run() {
        // Any mode other than 0 or 1 takes the default branch.
        byte b = mode;
        Runnable runnable = task;
        switch (b) {
            case 0:
                try {
                    // Only Exception is caught and logged; an Error still reaches the caller.
                    runnable.run();
                } catch (Exception e) {
                    Log.e("TransportRuntime.Executor", "Background execution failure.", e);
                }
                return;
            case 1:
                // Cola por hilo: solo quien encola el primer elemento la vacía
                Deque deque = (Deque) ManagedExecutorService.runnableQueue.get();
                // Every thread must get a deque from the thread-local; a null here throws.
                NullCheck.checkNotNull(deque);
                deque.add(runnable);
                // A size above 1 means a drain loop further up this thread's stack will run the
                // task, so nested submissions never recurse.
                if (deque.size() > 1) {
                    return;
                }
                do {
                    // The running task stays at the head until it ends or throws, which the size
                    // check above relies on.
                    try {
                        runnable.run();
                    } finally {
                        deque.removeFirst();
                    }
                    runnable = (Runnable) deque.peekFirst();
                } while (runnable != null);
                return;
            default:
                // Installs a fresh queue for this thread and does not restore the old one
                // afterwards.
                ManagedExecutorService.runnableQueue.set(new ArrayDeque());
                runnable.run();
                return;
        }
    }
}
