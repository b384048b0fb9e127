/*
 * Coroutine-context style element keyed by a MarkerInterface. get returns this element and
 * minusKey returns the empty context only when the key matches. fold passes this element to the
 * operation, and plus leaves merging to ContextKt.
 */
package app.core;

public abstract class KeyedElement implements KeyHolder {
    private final MarkerInterface key;

    public KeyedElement(MarkerInterface key) {
        this.key = key;
    }

    @Override
    public <R> R fold(R initial, CoroutineBlock operation) {
        operation.getClass();
        return (R) operation.invoke(initial, this);
    }

    @Override
    public KeyHolder get(MarkerInterface key) {
        // Dereferencing key makes a null argument fail at once with a NullPointerException.
        key.getClass();

        if (CoroutineUtilsKt.areEqual(getKey(), key)) {
            return this;
        }
        return null;
    }

    @Override
    public MarkerInterface getKey() {
        return this.key;
    }

    @Override
    public ElementContext minusKey(MarkerInterface key) {
        key.getClass();

        if (CoroutineUtilsKt.areEqual(getKey(), key)) {
            return EmptyContext.INSTANCE;
        }
        return this;
    }

    @Override
    public ElementContext plus(ElementContext context) {
        context.getClass();
        return ContextKt.plus(this, context);
    }
}
