/*
 * Builds debug strings for objects from their identity hash codes, with a fallback for steps whose
 * toString throws.
 */
package app.core;

public abstract class ReflectionHelper {

    public static final GestureDispatcher defaultInstance = new GestureDispatcher((byte) 3);

    public static final String identityHash(Object obj) {
        return Integer.toHexString(System.identityHashCode(obj));
    }

    // Falls back to class name and identity hash when toString() fails.
    public static final String describe(ResumableStep step) {
        // A DispatchedStep's own toString is returned as is, with no hash suffix and no exception
        // handling.
        if (step instanceof DispatchedStep) {
            return step.toString();
        }
        Object obj;
        try {
            obj = step + "@" + identityHash(step);
        } catch (Throwable th) {
            obj = new FailureResult(th);
        }
        // Any Throwable from toString leads here, giving the class name, @ and the hex hash; for
        // example, a hash of 255 appears as ff.
        if (Outcomes.exceptionOf(obj) != null) {
            return new StringBuilder(step.getClass().getName()).append('@').append(identityHash(step)).toString();
        }
        return (String) obj;
    }
}
