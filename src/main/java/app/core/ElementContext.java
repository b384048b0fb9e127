package app.core;

/** An indexed set of elements, each found by its key (Kotlin's CoroutineContext). */
public interface ElementContext {
    <R> R fold(R initial, CoroutineBlock operation);

    /**
     * Returns the element stored under key, or null when it is absent.
     */
    KeyHolder get(MarkerInterface key);

    ElementContext minusKey(MarkerInterface key);

    ElementContext plus(ElementContext context);
}
