package app.core;

import java.util.AbstractCollection;
import java.util.Set;

/** Base of the read-only sets: adding and removing throw UnsupportedOperationException. */
public abstract class AbstractImmutableSet extends AbstractCollection implements Set {
    public AbstractImmutableSet(byte kind) {
    }

    /** Copies the elements into target from index 0 and returns how many were written. */
    public int copyToArray(Object[] target) {
        // target needs at least size() slots, or ArrayIndexOutOfBoundsException is thrown.
        int count = 0;
        for (Object element : this) {
            target[count++] = element;
        }
        return count;
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof Set)) {
            return false;
        }
        Set set = (Set) other;
        // containsAll can throw on null or foreign element types; that counts as not equal.
        try {
            return size() == set.size() && containsAll(set);
        } catch (NullPointerException | ClassCastException e) {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Sum of the element hashes, with null as 0, as the Set contract needs; {1, 2} gives 3.
        int hash = 0;
        for (Object element : this) {
            hash += element == null ? 0 : element.hashCode();
        }
        return hash;
    }
}
