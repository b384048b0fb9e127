/*
 * Stateless singleton ItemSource whose iterator method always returns the shared EmptyIterator
 * instance.
 */
package app.core;

import java.util.Iterator;

public final class EmptyIterable implements ItemSource {
    public static final EmptyIterable INSTANCE = new EmptyIterable();

    @Override
    public final Iterator iterator() {
        return EmptyIterator.INSTANCE;
    }
}
