package app.core;

import java.util.AbstractList;
import java.util.RandomAccess;

/** Base of the read-only random-access lists: every mutator throws UnsupportedOperationException. */
public abstract class BaseImmutableList extends AbstractList implements RandomAccess {
    /** Copies the elements into target from index 0 and returns how many were written. */
    public int copyIntoArray(Object[] target) {
        // Size is read once; target needs at least that many slots, or
        // ArrayIndexOutOfBoundsException is thrown.
        int size = size();
        for (int i = 0; i < size; i++) {
            target[i] = get(i);
        }
        return size;
    }
}
