package app.core;

import java.util.Iterator;
import java.util.Map;

/**
 * Adapter iterator that converts each element of the wrapped iterator; by default it yields the value of a map entry.
 */
public abstract class MapValueIterator implements Iterator {

    public final Iterator delegate;

    public MapValueIterator(Iterator delegate) {
        this.delegate = delegate;
    }

    /**
     * Subclasses override this to convert differently. The default requires Map.Entry elements and
     * otherwise fails with ClassCastException.
     */
    public Object entryToValue(Object entry) {
        return ((Map.Entry) entry).getValue();
    }

    @Override
    public final boolean hasNext() {
        return this.delegate.hasNext();
    }

    @Override
    public final Object next() {
        return entryToValue(this.delegate.next());
    }

    /**
     * Removal support and its rules come entirely from the wrapped iterator.
     */
    @Override
    public final void remove() {
        this.delegate.remove();
    }
}
