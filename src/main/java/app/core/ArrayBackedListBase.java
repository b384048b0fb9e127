/*
 * A read-only, random-access List whose queries all run on the subclass's size() and get(i).
 * Lookups, equality and hashing follow the List contract, and every structural mutator throws
 * UnsupportedOperationException. subList and ofArray return the shared ArrayBackedList.EMPTY for
 * zero length, so empty results never allocate. listIterator hands back one shared iterator for
 * any empty list.
 */
package app.core;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public abstract class ArrayBackedListBase extends ImmutableCollectionBase implements List, RandomAccess {
    /**
     * Shared across all empty lists; reuse works because an empty list's only valid start index is
     * 0.
     */
    public static final ArrayItemIterator emptyIterator = new ArrayItemIterator(ArrayBackedList.EMPTY, 0);

    /**
     * i is the element count; zero skips the array entirely and yields the shared empty list.
     */
    public static ArrayBackedList ofArray(Object[] objArr, int i) {
        if (i == 0) {
            return ArrayBackedList.EMPTY;
        }
        return new ArrayBackedList(objArr, i);
    }

    @Override
    public int copyToArray(Object[] objArr) {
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
    public ArrayBackedListBase subList(int fromIndex, int toIndex) {
        Checks.checkPositionIndexes(fromIndex, toIndex, size());
        // Length of the requested range; fromIndex 2 and toIndex 5 give 3.
        int i = toIndex - fromIndex;
        // The full range returns this list itself instead of a view.
        if (i == size()) {
            return this;
        }
        if (i == 0) {
            return ArrayBackedList.EMPTY;
        }
        // The view shares this list's elements, starting at fromIndex for i items.
        return new SubListViewB(this, fromIndex, i);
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
        // With random access, both lists are compared by index; otherwise iterators advance in
        // step.
        if (list instanceof RandomAccess) {
            for (i = 0; i < size; i++) {
                if (!Equality.equal(get(i), list.get(i))) {
                    return false;
                }
            }
            return true;
        }
        ArrayItemIterator listIterator = listIterator(0);
        Iterator it = list.iterator();
        while (listIterator.hasNext()) {
            if (!(it.hasNext() && Equality.equal(listIterator.next(), it.next()))) {
                return false;
            }
        }
        // Equal only if the other list has no elements left either.
        return !it.hasNext();
    }

    @Override
    public final ArrayItemIterator listIterator(int i) {
        int size = size();
        // size itself is a valid start, which positions the iterator after the last element.
        if (i < 0 || i > size) {
            throw new IndexOutOfBoundsException(Checks.outOfBoundsMessage(i, size, "index"));
        } else if (isEmpty()) {
            return emptyIterator;
        } else {
            return new ArrayItemIterator(this, i);
        }
    }

    @Override
    public final int hashCode() {
        int size = size();
        int i = 1;
        for (int i2 = 0; i2 < size; i2++) {
            // Same fold as List.hashCode: for [a, b] the result is 31 * (31 + a.hashCode()) +
            // b.hashCode().
            i = (i * 31) + get(i2).hashCode();
        }
        return i;
    }

    @Override
    public final int indexOf(Object obj) {
        // A null query is never found, so contains(null) is false.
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

    public ArrayBackedListBase(byte b) {
        super(b);
    }
}
