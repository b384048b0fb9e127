package app.core;

import java.util.Iterator;

/** Base of the read-only iterators: remove throws UnsupportedOperationException. */
public abstract class IteratorBase implements Iterator {
    public IteratorBase(byte kind) {
    }

    @Override
    public final void remove() {
        // Final, so no subclass can allow removal.
        throw new UnsupportedOperationException();
    }
}
