/*
 * Reports exceptions through a list of dispatchers built once when the class loads, then through
 * the current thread's uncaught-exception handler. The list holds one UncaughtExceptionDispatcher.
 * handleCoroutineException gives the exception to each dispatcher, then tags it with a
 * CoroutineFrame for the given ElementContext and hands it to the thread's handler.
 */
package app.core;

import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.ServiceConfigurationError;

public abstract class CoroutineExceptionHandlers {
    public static final List handlers;

    static {
        Iterator it;
        try {
            // Any failure while creating the dispatcher becomes a ServiceConfigurationError, which
            // makes class initialization fail.
            it = Arrays.asList(new UncaughtExceptionDispatcher[]{new UncaughtExceptionDispatcher()}).iterator();
        } catch (Throwable th) {
            throw new ServiceConfigurationError(th.getMessage(), th);
        }
        it.getClass();
        // The list is materialized once, so later calls reuse the same dispatcher instances.
        handlers = FlowUtils.toList(new SingleUseSequence(new IterableWrapper(it, (byte) 2)));
    }

    public static final void handleCoroutineException(ElementContext elementContext, Throwable th) {
        Throwable runtimeException;
        Iterator it = handlers.iterator();
        while (it.hasNext()) {
            try {
                ((UncaughtExceptionDispatcher) it.next()).dispatchUncaught(th);
            } catch (Throwable th2) {
                // A dispatcher that throws does not stop the loop; its failure goes straight to
                // the thread's handler, then the next dispatcher runs.
                Thread currentThread = Thread.currentThread();
                Thread.UncaughtExceptionHandler uncaughtExceptionHandler = currentThread.getUncaughtExceptionHandler();
                // If the dispatcher rethrew the very same exception it is passed on as is.
                // Otherwise the new failure is wrapped, with the original attached as suppressed
                // so both stay visible.
                if (th == th2) {
                    runtimeException = th;
                } else {
                    runtimeException = new RuntimeException("Exception while trying to handle coroutine exception", th2);
                    runtimeException.addSuppressed(th);
                }
                uncaughtExceptionHandler.uncaughtException(currentThread, runtimeException);
            }
        }
        Thread currentThread2 = Thread.currentThread();
        try {
            // A failure to attach the frame is ignored so that the final report below still
            // happens.
            th.addSuppressed(new CoroutineFrame(elementContext));
        } catch (Throwable ignored) {
        }
        // The thread's handler is called last, after every dispatcher has run.
        currentThread2.getUncaughtExceptionHandler().uncaughtException(currentThread2, th);
    }
}
