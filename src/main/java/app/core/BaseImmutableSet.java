package app.core;

import java.util.AbstractCollection;
import java.util.Set;

/** Base of the read-only sets; cachedList is the list view of the elements, built on first use. */
public abstract class BaseImmutableSet extends AbstractCollection implements Set {
    /**
     * transient: it is not serialized and is built again on first use.
     */
    public transient BaseImmutableList cachedList;

    public BaseImmutableSet(byte kind) {
    }

    /** Copies the elements into target from index 0 and returns how many were written. */
    public int copyIntoArray(Object[] target) {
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
        // Sum of the element hashes, with null as 0, so it matches any equal Set; {1, 2} gives 3.
        int hash = 0;
        for (Object element : this) {
            hash += element == null ? 0 : element.hashCode();
        }
        return hash;
    }
}
