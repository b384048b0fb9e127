package app.core;

/**
 * A one-argument function over untyped values.
 */
public interface ObjectFunction {
    /**
     * Argument and result are untyped; implementations cast and may return null.
     */
    Object apply(Object obj);
}
