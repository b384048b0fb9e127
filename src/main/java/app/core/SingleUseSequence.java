package app.core;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

/** A sequence that may be iterated only once; a second iterator() throws. */
public final class SingleUseSequence implements ItemSource {
    private final AtomicReference source;

    public SingleUseSequence(ItemSource source) {
        this.source = new AtomicReference(source);
    }

    @Override
    public final Iterator iterator() {
        // getAndSet hands the source to exactly one caller, even across threads; every later call
        // sees null.
        ItemSource sequence = (ItemSource) this.source.getAndSet(null);
        if (sequence == null) {
            throw new IllegalStateException("This sequence can be consumed only once.");
        }
        return sequence.iterator();
    }
}
