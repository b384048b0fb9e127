/*
 * Presents a List<F> as a sequential List<T> backed by the delegate. Size and emptiness come
 * straight from it, and iterators wrap the delegate's iterator at the same index. Only the
 * delegate is null-checked; the mapper may be null.
 */
package app.core;

import java.io.Serializable;
import java.util.AbstractSequentialList;
import java.util.List;
import java.util.ListIterator;
import java.util.Objects;

public final class DecoratedList<F, T> extends AbstractSequentialList<T> implements Serializable {
    public final List<F> delegate;
    public final Transformer<? super F, ? extends T> mapper;

    public DecoratedList(List<F> delegate, Transformer<? super F, ? extends T> mapper) {
        this.delegate = Objects.requireNonNull(delegate);
        this.mapper = mapper;
    }

    @Override
    public int size() {
        return delegate.size();
    }

    @Override
    public boolean isEmpty() {
        return delegate.isEmpty();
    }

    @Override
    public ListIterator<T> listIterator(int index) {
        return new MappedListIterator(this, delegate.listIterator(index), (byte) 1);
    }

    @Override
    public void removeRange(int fromIndex, int toIndex) {
        // Clearing the delegate's sublist changes the delegate itself. For example, removeRange(1,
        // 3) removes delegate elements 1 and 2, and AbstractList.clear() reaches this with (0,
        // size()).
        delegate.subList(fromIndex, toIndex).clear();
    }
}
