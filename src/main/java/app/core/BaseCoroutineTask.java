package app.core;

/** Builds an object from an input; each subclass decides what it builds. */
public abstract class BaseCoroutineTask {
    /**
     * Whether input may be null is up to each subclass.
     */
    public abstract Object create(Object input);
}
