/*
 * Turns three kinds of target into a java.util.concurrent.Executor. kind 0 wraps each task in a
 * TransportTask and passes it to an inner Executor, kind 1 posts the task to a Handler, and any
 * other kind posts it to a MainHandler. The target must match the kind or execute throws
 * ClassCastException.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

public final class ExecutorAdapter implements Executor {
    public final byte kind;
    public final Object target;

    public ExecutorAdapter(Object obj, byte b) {
        this.kind = b;
        this.target = obj;
    }

    @Override // java.util.concurrent.Executor
    public final void execute(Runnable runnable) {
        byte b = this.kind;
        Object obj = this.target;
        switch (b) {
            case 0:
                ((Executor) obj).execute(new TransportTask(runnable, (byte) 0));
                break;
            case 1:
                ((Handler) obj).post(runnable);
                break;
            default:
                ((MainHandler) obj).post(runnable);
                break;
        }
    }

    /**
     * The no-argument form always builds kind 2 around a MainHandler on the main looper, so tasks
     * run on the main thread.
     */
    public ExecutorAdapter() {
        this.kind = (byte) 2;
        MainHandler mainHandler = new MainHandler(Looper.getMainLooper());
        Looper.getMainLooper();
        this.target = mainHandler;
    }
}
