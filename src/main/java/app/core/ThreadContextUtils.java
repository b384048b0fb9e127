package app.core;

/**
 * Installs and restores the thread-local parts of a context. The contexts here carry no
 * thread-local elements, so there is never anything to install or restore.
 */
public final class ThreadContextUtils {
    /** Returned by updateThreadContext when nothing was installed. */
    public static final Sentinel NO_THREAD_ELEMENTS = new Sentinel("NO_THREAD_ELEMENTS", (byte) 6);

    private ThreadContextUtils() {
    }

    /**
     * Both arguments are ignored. Callers pass the returned sentinel back to restoreThreadContext,
     * which then returns at once.
     */
    public static Object updateThreadContext(ElementContext context, Object countOrElement) {
        return NO_THREAD_ELEMENTS;
    }

    public static void restoreThreadContext(ElementContext context, Object oldState) {
        if (oldState == NO_THREAD_ELEMENTS) {
            return;
        }
    }
}
