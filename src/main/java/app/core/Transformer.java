package app.core;

/** A function from F to T. */
public interface Transformer<F, T> {
    /**
     * One input gives one output; the interface sets no rule about nulls or exceptions.
     */
    T apply(F input);
}
