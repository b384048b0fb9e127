package app.core;

import java.util.Iterator;

/** The items of source for which predicate gives keep (true keeps matches, false keeps the rest). */
public final class FilteredIterable implements ItemSource {
    public final ItemSource source;
    public final boolean keep;
    public final Invoker predicate;

    public FilteredIterable(ItemSource source, boolean keep, Invoker predicate) {
        this.source = source;
        this.keep = keep;
        this.predicate = predicate;
    }

    @Override
    public final Iterator iterator() {
        // Each call returns a new BlockingIterator, so two iterators never share a position.
        return new BlockingIterator(this);
    }
}
