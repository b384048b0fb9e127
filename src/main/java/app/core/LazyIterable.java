package app.core;

import java.util.Iterator;

/**
 * Chooses an iterator strategy by kind. Every iterator() call returns a fresh iterator over the
 * same source.
 */
public final class LazyIterable implements ItemSource {
    public final byte kind;
    public final Object source;
    public final Marker3 transformer;

    public LazyIterable(Object obj, Marker3 marker3, byte b) {
        this.kind = b;
        this.source = obj;
        this.transformer = marker3;
    }

    public LazyIterable(ItemSource source, Invoker transformer) {
        this.kind = (byte) 2;
        // Fails with NullPointerException at construction if transformer is null.
        transformer.getClass();
        this.source = source;
        this.transformer = transformer;
    }

    @Override // app.core.ItemSource
    public final Iterator iterator() {
        switch (this.kind) {
            case 0:
                return new SourceIterator(this);
            case 1:
                return new StepIterator(this);
            // Kind 2 and any other value use the transforming iterator.
            default:
                return new TransformingIterator(this);
        }
    }
}
