package app.core;

/** One element of an ElementContext; it is itself a context holding only itself. */
public interface KeyHolder extends ElementContext {
    /**
     * The key that identifies this element within a context.
     */
    MarkerInterface getKey();
}
