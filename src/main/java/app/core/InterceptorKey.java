package app.core;

/** The key under which a context holds its dispatcher. */
public final class InterceptorKey implements MarkerInterface {
    /**
     * The only instance; the private constructor prevents others.
     */
    public static final InterceptorKey INSTANCE = new InterceptorKey();

    private InterceptorKey() {
    }
}
