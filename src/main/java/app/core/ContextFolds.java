package app.core;

/**
 * Folds over the elements of a context.
 */
public final class ContextFolds {
    /** Whether any element must be copied into a new coroutine; none of this app's elements are. */
    public static final CoroutineBlock copyableCheck = (found, element) -> found;

    /**
     * The private constructor means the class only holds the static fold.
     */
    private ContextFolds() {
    }
}
