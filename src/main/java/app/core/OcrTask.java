package app.core;

import java.util.ArrayList;
import java.util.concurrent.Executor;

/**
 * A task whose result or failure is set once by whoever runs it.
 */
public final class OcrTask {
    public final Object lock = new Object();
    public boolean complete;
    public Object result;
    public Exception exception;
    /** Listeners waiting for completion: executor and listener with its lock, then the TaskRunner2 kind (10 success, 8 failure). */
    private final ArrayList<Object[]> listeners = new ArrayList<>();

    /**
     * The result; a failed task throws its exception wrapped in a RuntimeException.
     */
    public Object getResult() {
        synchronized (this.lock) {
            if (!this.complete) {
                throw new IllegalStateException("Task is not yet complete");
            }
            if (this.exception != null) {
                // Checked and unchecked exceptions alike are wrapped, with the stored exception as
                // the cause.
                throw new RuntimeException(this.exception);
            }
            return this.result;
        }
    }

    public void setResult(Object value) {
        synchronized (this.lock) {
            // A second completion throws, so result and exception are each set at most once, and
            // never both.
            if (this.complete) {
                throw new IllegalStateException("Task is already complete");
            }
            this.complete = true;
            this.result = value;
        }
        // Listeners are notified outside the lock, so a listener may call back into this task.
        notifyListeners();
    }

    public void setException(Exception e) {
        synchronized (this.lock) {
            if (this.complete) {
                throw new IllegalStateException("Task is already complete");
            }
            this.complete = true;
            this.exception = e;
        }
        notifyListeners();
    }

    /** listener.accept(result) runs on executor once the task succeeds. */
    public OcrTask addOnSuccessListener(Executor executor, Acceptor listener) {
        return addListener(executor, listener, (byte) 10);
    }

    /** listener.onFailure(exception) runs on executor once the task fails. */
    public OcrTask addOnFailureListener(Executor executor, ResultListener listener) {
        return addListener(executor, listener, (byte) 8);
    }

    private OcrTask addListener(Executor executor, Object listener, byte kind) {
        synchronized (this.lock) {
            // Each entry holds the executor, the wrapped listener and its kind.
            this.listeners.add(new Object[]{executor, new ExecutorDispatcher(listener), kind});
        }
        // A listener added after completion is notified at once.
        notifyListeners();
        return this;
    }

    private void notifyListeners() {
        ArrayList<Object[]> ready = new ArrayList<>();
        synchronized (this.lock) {
            if (!this.complete) {
                return;
            }
            // Only listeners matching the outcome run; the others are dropped by the clear below.
            byte wanted = this.exception == null ? (byte) 10 : (byte) 8;
            for (Object[] entry : this.listeners) {
                if ((Byte) entry[2] == wanted) {
                    ready.add(entry);
                }
            }
            // The list is cleared under the lock, so each listener is handed out at most once,
            // even with concurrent calls.
            this.listeners.clear();
        }
        // The executors run outside the lock, and a direct executor runs the listener on this
        // thread.
        for (Object[] entry : ready) {
            ((Executor) entry[0]).execute(new TaskRunner2(this, entry[1], (Byte) entry[2]));
        }
    }
}
