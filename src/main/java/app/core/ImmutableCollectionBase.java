package app.core;

import java.util.AbstractCollection;

/**
 * Base of the read-only collections: adding and removing throw UnsupportedOperationException. An
 * array-backed one exposes its array and the range of it that it uses.
 */
public abstract class ImmutableCollectionBase extends AbstractCollection {
    public ImmutableCollectionBase(byte kind) {
    }

    /** Copies the elements into target from index 0 and returns how many were written. */
    public int copyToArray(Object[] target) {
        // target must hold at least size() elements; the count equals size() when it does.
        int count = 0;
        for (Object element : this) {
            target[count++] = element;
        }
        return count;
    }

    /** The backing array, or null when the elements are not kept in one. */
    public Object[] backingArray() {
        return null;
    }

    /**
     * Only meaningful when backingArray is non-null; this default throws.
     */
    public int backingStart() {
        throw new UnsupportedOperationException();
    }

    public int backingEnd() {
        throw new UnsupportedOperationException();
    }
}
