/*
 * Forwards an uncaught exception to Thread's pre-handler on Android versions below P. The
 * reflective getter is looked up once and the result is cached in _preHandler.
 */
package app.core;

import android.os.Build;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public final class UncaughtExceptionDispatcher extends KeyedElement implements KeyHolder {

    // Holds "this" until the pre-handler lookup ran, then the found Method or null.
    private volatile Object _preHandler = this;

    public UncaughtExceptionDispatcher() {
        super(MobileVisionComponent.textInstance);
    }

    public final void dispatchUncaught(Throwable exception) throws IllegalAccessException, InvocationTargetException {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) return;

        Object local = this._preHandler;
        Method method;
        
        if (local != this) {
            method = (Method) local;
        } else {
            try {
                method = Thread.class.getDeclaredMethod("getUncaughtExceptionPreHandler");
                // Only a public static method is kept, because it is invoked with a null receiver
                // below; anything else is cached as null.
                if (!Modifier.isPublic(method.getModifiers()) || !Modifier.isStatic(method.getModifiers())) {
                    method = null;
                }
            } catch (Throwable ignored) {
                method = null;
            }
            // Caching null as well means a failed lookup is never retried. Threads that race here
            // each look up the same method and store the same result.
            this._preHandler = method;
        }

        Object handler = method != null ? method.invoke(null) : null;
        // Dispatch is skipped when the getter returns nothing or an object that is not an
        // UncaughtExceptionHandler.
        Thread.UncaughtExceptionHandler preHandler = (handler instanceof Thread.UncaughtExceptionHandler) 
                ? (Thread.UncaughtExceptionHandler) handler 
                : null;
                
        if (preHandler != null) {
            preHandler.uncaughtException(Thread.currentThread(), exception);
        }
    }
}
