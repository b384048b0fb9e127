package app.core;

import java.io.Serializable;
import java.util.AbstractCollection;

/** Base of the read-only collections: adding and removing throw UnsupportedOperationException. */
public abstract class ImmutableCollection extends AbstractCollection implements Serializable {
    /** Copies the elements into target from index 0 and returns how many were written. */
    public int copyToArray(Object[] target) {
        // target must hold at least size() elements, or ArrayIndexOutOfBoundsException is thrown.
        int count = 0;
        for (Object element : this) {
            target[count++] = element;
        }
        return count;
    }
}
