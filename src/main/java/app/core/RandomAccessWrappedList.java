package app.core;

import java.util.List;
import java.util.RandomAccess;

/** A WrappedCollection over a random-access list of values. */
public final class RandomAccessWrappedList extends WrappedCollection implements RandomAccess {
    /**
     * Adds only the RandomAccess marker, so index-based algorithms may treat it as a list with
     * fast get.
     */
    public RandomAccessWrappedList(BackingMultimap multimap, Object key, List delegate, WrappedCollection ancestor) {
        super(multimap, key, delegate, ancestor);
    }
}
