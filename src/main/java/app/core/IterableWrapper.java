/*
 * Turns one of four kinds of source into an Iterator, picked by kind. Kind 0 returns an Iterable's
 * own iterator, kind 1 a generator driven by a coroutine block, and kind 2 the stored Iterator
 * itself. Any other kind returns a LineIterator over a CharSequence.
 */
package app.core;

import java.util.Iterator;

public final class IterableWrapper implements ItemSource {
    public final byte kind;
    public final Object source;

    public IterableWrapper(Object source, byte kind) {
        this.kind = kind;
        this.source = source;
    }

    @Override
    public final Iterator iterator() {
        byte kind = this.kind;
        Object source = this.source;
        switch (kind) {
            case 0:
                Iterable iterable = (Iterable)source;
                return iterable.iterator();
            case 1:
                CoroutineBlock block = (CoroutineBlock)source;
                GeneratorIterator generator = new GeneratorIterator();
                // The block is created unintercepted with the generator as receiver and
                // completion, and stored as the generator's first step.
                generator.nextStep = CoroutineIntrinsics.createUnintercepted(generator, generator, block);
                return generator;
            case 2:
                // Every call returns the same iterator object, so all callers share its position.
                return (Iterator)source;
            default:
                CharSequence text = (CharSequence)source;
                return new LineIterator(text);
        }
    }
}
