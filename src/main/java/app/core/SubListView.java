/*
 * View of a range of another ImmutableListBase that uses the delegate's backing array rather than
 * a copy. get(i) checks i against length and reads delegate index i + offset. subList checks its
 * bounds, shifts both ends by offset and asks the delegate. Backing bounds add offset to the
 * delegate's start: start 2, offset 3 and length 4 give 5 and 9.
 */
package app.core;

public final class SubListView extends ImmutableListBase {

    public final ImmutableListBase delegate;
    public final transient int offset;
    public final transient int length;

    public SubListView(ImmutableListBase immutableListBase, int offset, int length) {
        super((byte) 0);
        this.delegate = immutableListBase;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final int backingEnd() {
        return this.delegate.backingStart() + this.offset + this.length;
    }

    @Override
    public final int backingStart() {
        return this.delegate.backingStart() + this.offset;
    }

    @Override
    public final Object[] backingArray() {
        return this.delegate.backingArray();
    }

    @Override
    public final ImmutableListBase subList(int i, int i2) {
        // Bounds are checked against this view's length, so a range still inside the delegate but
        // past this view fails.
        Checks.checkPositionIndexes(i, i2, this.length);
        ImmutableListBase immutableListBase = this.delegate;
        int i3 = this.offset;
        return immutableListBase.subList(i + i3, i2 + i3);
    }

    @Override
    public final Object get(int i) {
        Checks.checkElementIndex(i, this.length);
        return this.delegate.get(i + this.offset);
    }

    @Override
    public final int size() {
        return this.length;
    }
}
