package app.core;

/**
 * A value provided later: supplier starts as the null placeholder and is replaced once; handler
 * waits for that moment.
 */
public final class DeferredSupplier {
    /**
     * Starts as the shared null placeholder, not as null.
     */
    public ValueSupplier supplier = NullableSetSupplier.nullSupplier;
    public DeferredHandler handler;
}
