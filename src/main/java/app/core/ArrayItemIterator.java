package app.core;

import java.util.List;
import java.util.ListIterator;
import java.util.NoSuchElementException;

/** A read-only list iterator over an ArrayBackedListBase, starting at a given position. */
public final class ArrayItemIterator implements ListIterator {
    public final List list;
    public final int size;
    public int position;

    public ArrayItemIterator(ArrayBackedListBase list, int position) {
        int size = list.size();
        // position may equal size, leaving the iterator at the end, but must not exceed it.
        Checks.checkPositionIndex(position, size);
        this.list = list;
        // Size is read once; hasNext compares against this stored value.
        this.size = size;
        this.position = position;
    }

    @Override
    public final boolean hasNext() {
        return this.position < this.size;
    }

    @Override
    public final boolean hasPrevious() {
        return this.position > 0;
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // Returns the element at position, then moves forward. From position 2, next returns
        // get(2) and leaves 3.
        return this.list.get(this.position++);
    }

    @Override
    public final Object previous() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        // Steps back first, so next followed by previous returns the same element twice.
        return this.list.get(--this.position);
    }

    @Override
    public final int nextIndex() {
        return this.position;
    }

    @Override
    public final int previousIndex() {
        return this.position - 1;
    }

    @Override
    public final void remove() {
        // The iterator is read-only; every mutator throws.
        throw new UnsupportedOperationException();
    }

    @Override
    public final void set(Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final void add(Object element) {
        throw new UnsupportedOperationException();
    }
}
