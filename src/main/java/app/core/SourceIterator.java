package app.core;

import java.util.Iterator;

/** Walks the items of a LazyIterable whose source is itself a sequence, unchanged. */
public final class SourceIterator implements Iterator, ReadOnlyMarker {
    public final Iterator iterator;

    public SourceIterator(LazyIterable sequence) {
        // The source must be an ItemSource, or the cast fails here in the constructor.
        this.iterator = ((ItemSource) sequence.source).iterator();
    }

    @Override
    public final boolean hasNext() {
        return this.iterator.hasNext();
    }

    @Override
    public final Object next() {
        return this.iterator.next();
    }
}
