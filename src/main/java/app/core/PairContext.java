package app.core;

/** A context of two or more elements: the left part plus one more element (Kotlin's CombinedContext). */
public final class PairContext implements ElementContext {
    public final ElementContext left;
    public final KeyHolder element;

    public PairContext(ElementContext left, KeyHolder element) {
        this.left = left;
        this.element = element;
    }

    @Override
    public final <R> R fold(R initial, CoroutineBlock operation) {
        // The left part is folded first, then this element, so elements fold in the order they
        // were added.
        return (R) operation.invoke(this.left.fold(initial, operation), this.element);
    }

    @Override
    public final KeyHolder get(MarkerInterface key) {
        PairContext current = this;
        while (true) {
            // Walks from the newest element towards the oldest, in a loop rather than by
            // recursion.
            KeyHolder found = current.element.get(key);
            if (found != null) {
                return found;
            }
            ElementContext next = current.left;
            if (next instanceof PairContext) {
                current = (PairContext) next;
            } else {
                return next.get(key);
            }
        }
    }

    @Override
    public final ElementContext minusKey(MarkerInterface key) {
        // When the key is in this element, the rest is returned unchanged.
        if (this.element.get(key) != null) {
            return this.left;
        }
        ElementContext newLeft = this.left.minusKey(key);
        // An unchanged left means the key is absent, so this context is reused.
        if (newLeft == this.left) {
            return this;
        }
        if (newLeft == EmptyContext.INSTANCE) {
            // When only this element remains, it is returned on its own, not wrapped in a pair.
            return this.element;
        }
        return new PairContext(newLeft, this.element);
    }

    @Override
    public final ElementContext plus(ElementContext context) {
        return ContextKt.plus(this, context);
    }

    private int size() {
        // Starts at 2: this element plus the innermost left, which is a single element.
        int size = 2;
        PairContext current = this;
        while (current.left instanceof PairContext) {
            current = (PairContext) current.left;
            size++;
        }
        return size;
    }

    private boolean containsAll(PairContext other) {
        ElementContext current = other;
        while (current instanceof PairContext) {
            KeyHolder element = ((PairContext) current).element;
            if (!element.equals(get(element.getKey()))) {
                return false;
            }
            current = ((PairContext) current).left;
        }
        // Ends on the innermost left, which is a single element rather than a pair.
        KeyHolder last = (KeyHolder) current;
        return last.equals(get(last.getKey()));
    }

    @Override
    public final boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof PairContext)) {
            return false;
        }
        PairContext that = (PairContext) other;
        // Same size and every element of this found in that, so the order of elements does not
        // matter.
        return that.size() == size() && that.containsAll(this);
    }

    @Override
    public final int hashCode() {
        // Adds up to the sum of the element hashes, so the hash does not depend on order, as
        // equals needs.
        return this.left.hashCode() + this.element.hashCode();
    }

    @Override
    public final String toString() {
        String joined = this.fold("", (acc, element) -> {
            String text = (String) acc;
            // Example: elements a then b print as [a, b].
            return text.isEmpty() ? String.valueOf(element) : text + ", " + element;
        });
        return "[" + joined + "]";
    }
}
