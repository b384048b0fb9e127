package app.core;

/**
 * Loading this class is all its ensureInitialized call is for.
 */
public final class NoSuchMethodHandleForSuperMethod {
    private NoSuchMethodHandleForSuperMethod() {
    }

    /**
     * Calling it only makes the class load and initialize; it does nothing else.
     */
    public static void ensureInitialized() {
    }
}
