package app.core;

/** Joining of contexts. */
public final class ContextKt {
    private ContextKt() {
    }

    /**
     * The elements of both contexts; an element of context replaces one of left with the same
     * key.
     */
    public static ElementContext plus(ElementContext left, ElementContext context) {
        // Adding the empty context changes nothing, so left is returned as it is.
        if (context == EmptyContext.INSTANCE) {
            return left;
        }
        return context.fold(left, (acc, element) -> {
            KeyHolder added = (KeyHolder) element;
            ElementContext rest = ((ElementContext) acc).minusKey(added.getKey());
            // Dropping an empty remainder keeps the empty context from ever being wrapped in a
            // pair.
            return rest == EmptyContext.INSTANCE ? added : new PairContext(rest, added);
        });
    }
}
