/*
 * View of a range of another ArrayBackedListBase that reads through the delegate's backing array
 * instead of holding its own. Element i maps to delegate index i + offset once i passes the check
 * against length. subList shifts both checked ends by offset and delegates. For example, delegate
 * start 1, offset 2 and length 3 give backing bounds 3 and 6.
 */
package app.core;

public final class SubListViewB extends ArrayBackedListBase {

    public final ArrayBackedListBase delegate;
    public final transient int offset;
    public final transient int length;

    public SubListViewB(ArrayBackedListBase immutableListBase, int offset, int length) {
        super((byte) 1);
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
    public final ArrayBackedListBase subList(int i, int i2) {
        // The view's own length bounds the range, so a range still valid in the delegate but past
        // this view fails.
        Checks.checkPositionIndexes(i, i2, this.length);
        ArrayBackedListBase immutableListBase = this.delegate;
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
