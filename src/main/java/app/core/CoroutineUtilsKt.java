package app.core;

/** Kotlin's Intrinsics checks under the name the callers use. */
public final class CoroutineUtilsKt {
    private CoroutineUtilsKt() {
    }

    public static boolean areEqual(Object a, Object b) {
        // Null-safe: two nulls are equal, and null never equals a non-null value.
        return a == null ? b == null : a.equals(b);
    }

    public static void throwUninitialized(String propertyName) {
        throw new IllegalStateException("lateinit property " + propertyName + " has not been initialized");
    }

    /** Resumes the continuation with value (no dispatcher is installed, so it runs here). */
    public static void resumeWithDispatch(Object value, Continuation continuation) {
        // Runs inline on the calling thread.
        continuation.resumeWith(value);
    }
}
