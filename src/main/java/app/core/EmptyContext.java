package app.core;

import java.io.Serializable;

/** The context with no elements. */
public final class EmptyContext implements ElementContext, Serializable {
    public static final EmptyContext INSTANCE = new EmptyContext();

    private EmptyContext() {
    }

    @Override
    public final <R> R fold(R initial, CoroutineBlock operation) {
        // With no elements the operation never runs, so initial comes back unchanged.
        return initial;
    }

    @Override
    public final KeyHolder get(MarkerInterface key) {
        return null;
    }

    @Override
    public final ElementContext minusKey(MarkerInterface key) {
        return this;
    }

    @Override
    public final ElementContext plus(ElementContext context) {
        // Adding anything to the empty context yields that context itself.
        return context;
    }

    @Override
    public final int hashCode() {
        return 0;
    }

    @Override
    public final String toString() {
        return "EmptyCoroutineContext";
    }
}
