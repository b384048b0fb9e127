package app.core;

/** A window of length elements of list, starting at offset; nothing is copied. */
public final class OffsetView extends ImmutableList {
    public final ImmutableList list;
    public final transient int offset;
    public final transient int length;

    /**
     * offset and length are not checked against the size of list here.
     */
    public OffsetView(ImmutableList list, int offset, int length) {
        this.list = list;
        this.offset = offset;
        this.length = length;
    }

    @Override
    public final Object get(int index) {
        Checks.checkElementIndex(index, this.length);
        // index is checked against length first, so it cannot reach elements outside the window.
        return this.list.get(index + this.offset);
    }

    @Override
    public final int size() {
        return this.length;
    }

    @Override
    public final ImmutableList subList(int fromIndex, int toIndex) {
        Checks.checkPositionIndexes(fromIndex, toIndex, this.length);
        // The sublist is taken from the underlying list, shifted by offset, so a window at 5 with
        // subList(1, 3) reads elements 6 and 7 of list.
        return this.list.subList(fromIndex + this.offset, toIndex + this.offset);
    }
}
