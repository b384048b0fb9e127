package app.core;

/**
 * A task whose result or failure is set once by whoever runs it.
 */
public final class OcrTask {
    public final Object lock = new Object();
    public boolean complete;
    public Object result;
    public Exception exception;

    /**
     * The result; a failed task throws its exception wrapped in a RuntimeException.
     */
    public Object getResult() {
        synchronized (this.lock) {
            if (!this.complete) {
                throw new IllegalStateException("Task is not yet complete");
            }
            if (this.exception != null) {
                throw new RuntimeException(this.exception);
            }
            return this.result;
        }
    }

    public void setResult(Object value) {
        synchronized (this.lock) {
            if (this.complete) {
                throw new IllegalStateException("Task is already complete");
            }
            this.complete = true;
            this.result = value;
        }
    }

    public void setException(Exception e) {
        synchronized (this.lock) {
            if (this.complete) {
                throw new IllegalStateException("Task is already complete");
            }
            this.complete = true;
            this.exception = e;
        }
    }
}
