package app.core;

import java.util.ArrayDeque;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * The iterator of a sequence built by a block: on first use nextStep runs the block, which hands
 * its items to yieldValue; they are then given out in order.
 */
public final class GeneratorIterator implements Iterator, Resumable {
    public Continuation nextStep;
    private final ArrayDeque items = new ArrayDeque();
    private boolean started;

    public final void yieldValue(Object value) {
        // ArrayDeque rejects null, so yielding null throws NullPointerException.
        this.items.add(value);
    }

    @Override
    public final boolean hasNext() {
        // The block runs once, on the first hasNext or next; later calls only read the buffer.
        if (!this.started) {
            this.started = true;
            Continuation step = this.nextStep;
            // Cleared before resuming so the step is never resumed a second time.
            this.nextStep = null;
            if (step != null) {
                step.resumeWith(UnitObject.INSTANCE);
            }
        }
        // All items are buffered by now, so an empty buffer means the sequence is done.
        return !this.items.isEmpty();
    }

    @Override
    public final Object next() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return this.items.poll();
    }

    @Override
    public final ElementContext getContext() {
        return EmptyContext.INSTANCE;
    }

    /** The block finished; a failure is rethrown to the reader. */
    @Override
    public final void resumeWith(Object result) {
        Throwable failure = Outcomes.exceptionOf(result);
        if (failure != null) {
            // Unchecked failures pass through as they are; checked ones are wrapped in
            // RuntimeException.
            if (failure instanceof RuntimeException) {
                throw (RuntimeException) failure;
            }
            throw new RuntimeException(failure);
        }
    }
}
