package app.core;

import java.util.ListIterator;

/** Walks a DecoratedList: each element of the backing iterator is passed through the list's mapper. */
public final class MappedListIterator implements ListIterator {
    public final DecoratedList list;
    public final ListIterator backing;

    public MappedListIterator(DecoratedList list, ListIterator backing, byte kind) {
        this.list = list;
        this.backing = backing;
    }

    private Object map(Object element) {
        // The mapper runs on every next and previous call. Nothing is cached, so walking back over
        // an element maps it again.
        return this.list.mapper.apply(element);
    }

    @Override
    public final boolean hasNext() {
        return this.backing.hasNext();
    }

    @Override
    public final Object next() {
        return map(this.backing.next());
    }

    @Override
    public final boolean hasPrevious() {
        return this.backing.hasPrevious();
    }

    @Override
    public final Object previous() {
        return map(this.backing.previous());
    }

    @Override
    public final int nextIndex() {
        return this.backing.nextIndex();
    }

    @Override
    public final int previousIndex() {
        return this.backing.previousIndex();
    }

    @Override
    public final void remove() {
        // Removes the unmapped element from the backing list.
        this.backing.remove();
    }

    @Override
    public final void set(Object element) {
        // set and add always throw. Removal is the only change that passes through.
        throw new UnsupportedOperationException();
    }

    @Override
    public final void add(Object element) {
        throw new UnsupportedOperationException();
    }
}
