package app.core;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.List;
import java.util.RandomAccess;

/** The shared empty read-only list (Kotlin's emptyList()). */
public final class EmptyListImpl extends AbstractList implements RandomAccess, Serializable {
    public static final EmptyListImpl INSTANCE = new EmptyListImpl();

    private EmptyListImpl() {
    }

    @Override
    public Object get(int index) {
        throw new IndexOutOfBoundsException("Empty list doesn't contain element at index " + index + ".");
    }

    @Override
    public int size() {
        return 0;
    }

    @Override
    public boolean equals(Object other) {
        // Equal to any empty List, whatever its class.
        return other instanceof List && ((List) other).isEmpty();
    }

    @Override
    public int hashCode() {
        // 1 is what List.hashCode gives for no elements, so equal lists keep equal hashes.
        return 1;
    }

    @Override
    public String toString() {
        return "[]";
    }
}
