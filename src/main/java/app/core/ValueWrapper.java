package app.core;

/**
 * Wraps one value of an event section.
 */
public final class ValueWrapper {
    public final Object value;

    /**
     * Keeps the value exactly as passed, null included.
     */
    public ValueWrapper(Object value) {
        this.value = value;
    }
}
