/*
 * Context element that acts as its own key, so lookups and removals match only when the key passed
 * equals this singleton. fold applies the operation once, to the initial value and this element,
 * and plus hands the combining to ContextKt.
 */
package app.core;

/**
 * Elemento de contexto que actúa como su propia clave.
 */
public final class GlobalContextElement implements KeyHolder, MarkerInterface {
    @Override
    public final Object fold(Object initial, CoroutineBlock operation) {
        return operation.invoke(initial, this);
    }

    public static final GlobalContextElement INSTANCE = new GlobalContextElement();

    @Override
    public final KeyHolder get(MarkerInterface key) {
        // A matching key returns this element and any other key returns null.
        if (CoroutineUtilsKt.areEqual(this, key)) {
            return (KeyHolder) this;
        }
        return null;
    }

    @Override
    public final ElementContext minusKey(MarkerInterface key) {
        // Removing its own key leaves the empty context; any other key leaves this element in
        // place.
        return CoroutineUtilsKt.areEqual(this, key) ? (ElementContext) EmptyContext.INSTANCE : (ElementContext) this;
    }

    @Override
    public final ElementContext plus(ElementContext context) {
        return ContextKt.plus(this, context);
    }

    @Override
    public final MarkerInterface getKey() {
        return (MarkerInterface) this;
    }
}
