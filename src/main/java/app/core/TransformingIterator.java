package app.core;

import java.util.Iterator;

/** Walks the items of a LazyIterable's source, each passed through its transformer. */
public final class TransformingIterator implements Iterator, ReadOnlyMarker {
    public final LazyIterable sequence;
    public final Iterator iterator;

    public TransformingIterator(LazyIterable sequence) {
        this.sequence = sequence;
        // The source iterator is taken once, here, so each TransformingIterator walks the source a
        // single time.
        this.iterator = ((ItemSource) sequence.source).iterator();
    }

    @Override
    public final boolean hasNext() {
        return this.iterator.hasNext();
    }

    @Override
    public final Object next() {
        // The transformer runs on each next call, never ahead of it.
        return ((Invoker) this.sequence.transformer).invoke(this.iterator.next());
    }
}
