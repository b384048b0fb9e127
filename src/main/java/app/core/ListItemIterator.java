/*
 * Read-only bidirectional iterator over an ImmutableListBase, starting at a given index. The size
 * is captured at construction, so the cursor moves between 0 and that size. add and set always
 * throw UnsupportedOperationException.
 */
package app.core;

import java.util.ListIterator;
import java.util.NoSuchElementException;

public final class ListItemIterator extends IteratorBase implements ListIterator {
    public final int size;
    public int cursor;
    public final ImmutableListBase list;

    public ListItemIterator(ImmutableListBase immutableListBase, int n) {
        super((byte) 1);
        this.list = immutableListBase;
        int size = immutableListBase.size();
        // The starting index is validated against the list size before it is stored.
        Checks.checkPositionIndex(n, size);
        this.size = size;
        this.cursor = n;
    }

    public final Object get(int n) {
        return list.get(n);
    }

    @Override
    public final void add(Object element) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final boolean hasNext() {
        return cursor < size;
    }

    @Override
    public final boolean hasPrevious() {
        return cursor > 0;
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        // Reads the element at the cursor, then advances. previous decrements before reading, so
        // next followed by previous returns the same element.
        return get(cursor++);
    }

    @Override
    public final int nextIndex() {
        return cursor;
    }

    @Override
    public final Object previous() {
        if (!hasPrevious()) {
            throw new NoSuchElementException();
        }
        return get(--cursor);
    }

    @Override
    public final int previousIndex() {
        // Equals -1 when the cursor is at the start.
        return cursor - 1;
    }

    @Override
    public final void set(Object element) {
        throw new UnsupportedOperationException();
    }
}
