package app.core;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Walks a generated sequence: the first item comes from the LazyIterable's source (a
 * SupplierAdapter), each next one from its transformer applied to the previous; null ends it.
 */
public final class StepIterator implements Iterator, ReadOnlyMarker {
    public final LazyIterable sequence;
    public Object nextItem;
    /** -2 before the first item, -1 not looked ahead, 0 ended, 1 nextItem is ready. */
    public int nextState = -2;

    public StepIterator(LazyIterable sequence) {
        this.sequence = sequence;
    }

    private void calcNext() {
        if (this.nextState == -2) {
            // The first item comes from the source, so the source must be a kind 2
            // SupplierAdapter.
            this.nextItem = ((SupplierAdapter) this.sequence.source).invoke();
        } else {
            this.nextItem = ((Invoker) this.sequence.transformer).invoke(this.nextItem);
        }
        // A null item ends the sequence, and the transformer is not called again.
        this.nextState = this.nextItem == null ? 0 : 1;
    }

    @Override
    public final boolean hasNext() {
        if (this.nextState < 0) {
            calcNext();
        }
        return this.nextState == 1;
    }

    @Override
    public final Object next() {
        if (this.nextState < 0) {
            calcNext();
        }
        if (this.nextState == 0) {
            throw new NoSuchElementException();
        }
        // Setting -1 makes the next hasNext or next compute the following item from this one.
        this.nextState = -1;
        return this.nextItem;
    }
}
