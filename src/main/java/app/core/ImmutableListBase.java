/*
 * A read-only, random-access List base built entirely on the subclass's size() and get(i). Unlike
 * the array-backed base, it uses EmptyListHolder.EMPTY and SubListView, compares elements
 * null-tolerantly in equals, and delegates index checks to Checks. Every mutator throws
 * UnsupportedOperationException, and empty lists share one iterator.
 */
package app.core;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public abstract class ImmutableListBase extends ImmutableCollectionBase implements List, RandomAccess {
    /**
     * One iterator is reused for every empty list, since 0 is then the only legal start position.
     */
    public static final ListItemIterator emptyIterator = new ListItemIterator(EmptyListHolder.EMPTY, 0);

    @Override
    public int copyToArray(Object[] objArr) {
        // Writes get(0) through get(size-1) into the caller's array, which must hold size() slots,
        // and returns the count.
        int size = size();
        for (int i = 0; i < size; i++) {
            objArr[i] = get(i);
        }
        return size;
    }

    @Override
    public final boolean contains(Object obj) {
        return indexOf(obj) >= 0;
    }

    @Override
    public ImmutableListBase subList(int fromIndex, int toIndex) {
        Checks.checkPositionIndexes(fromIndex, toIndex, size());
        // Range length; for example, fromIndex 1 and toIndex 4 give 3.
        int i = toIndex - fromIndex;
        // A range covering the whole list returns this list unchanged; an empty range returns the
        // shared empty list.
        if (i == size()) {
            return this;
        }
        if (i == 0) {
            return EmptyListHolder.EMPTY;
        }
        // The view reads through to this list from fromIndex for i elements.
        return new SubListView(this, fromIndex, i);
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof List)) {
            return false;
        }
        List list = (List) obj;
        int size = size();
        if (size != list.size()) {
            return false;
        }
        int i;
        if (list instanceof RandomAccess) {
            for (i = 0; i < size; i++) {
                Object obj2 = get(i);
                Object obj3 = list.get(i);
                // Two elements match when they are the same reference, or when the first is
                // non-null and equals the second; so paired nulls compare equal.
                if (obj2 != obj3 && (obj2 == null || !obj2.equals(obj3))) {
                    return false;
                }
            }
            return true;
        }
        ListItemIterator listIterator = listIterator(0);
        Iterator it = list.iterator();
        Object obj2;
        Object obj3;
        // Walks both lists in step. Running out on one side only, or meeting a mismatched pair,
        // ends in false.
        do {
            if (!listIterator.hasNext()) {
                return !it.hasNext();
            }
            if (!it.hasNext()) {
                return false;
            }
            obj2 = listIterator.next();
            obj3 = it.next();
        } while (obj2 == obj3 || obj2 != null && obj2.equals(obj3));
        return false;
    }

    @Override
    public final ListItemIterator listIterator(int i) {
        // Accepts 0 through size() inclusive.
        Checks.checkPositionIndex(i, size());
        if (isEmpty()) {
            return emptyIterator;
        }
        return new ListItemIterator(this, i);
    }

    @Override
    public final int hashCode() {
        int size = size();
        int i = 1;
        for (int i2 = 0; i2 < size; i2++) {
            // Starts at 1 and folds each element as 31 * h + hash, matching List.hashCode; [x]
            // gives 31 + x.hashCode().
            i = (i * 31) + get(i2).hashCode();
        }
        return i;
    }

    @Override
    public final int indexOf(Object obj) {
        // Null queries return -1 without scanning, so contains(null) and lastIndexOf(null) find
        // nothing.
        if (obj == null) {
            return -1;
        }
        int size = size();
        for (int i = 0; i < size; i++) {
            if (obj.equals(get(i))) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public final Iterator iterator() {
        return listIterator(0);
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (obj == null) {
            return -1;
        }
        // Scans from the end, so the highest matching index wins.
        for (int size = size() - 1; size >= 0; size--) {
            if (obj.equals(get(size))) {
                return size;
            }
        }
        return -1;
    }

    @Override
    public final ListIterator listIterator() {
        return listIterator(0);
    }

    @Override
    public final void add(int i, Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean addAll(int i, Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object remove(int i) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object set(int i, Object obj) {
        throw new UnsupportedOperationException();
    }

    public ImmutableListBase(byte b) {
        super(b);
    }
}
