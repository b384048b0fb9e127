/*
 * Subclass of MapValueIterator that only passes the iterator to its superclass constructor.
 */
package app.core;

import java.util.Iterator;

public final class IteratorWrapper extends MapValueIterator {
    public IteratorWrapper(Iterator iterator) {
        super(iterator);

    }
}
