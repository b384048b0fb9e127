package app.core;

/** A read-only list of the first size elements of an array. */
public final class RegularImmutableList extends ImmutableListBase {
    public final transient Object[] array;
    public final transient int size;

    public RegularImmutableList(Object[] array, int size) {
        super((byte) 0);
        this.array = array;
        this.size = size;
    }

    @Override
    public final Object get(int index) {
        // Checked against size, not array.length, so slots of a longer array past size stay out of
        // reach.
        Checks.checkElementIndex(index, this.size);
        return this.array[index];
    }

    @Override
    public final int size() {
        return this.size;
    }

    @Override
    public final Object[] backingArray() {
        return this.array;
    }

    @Override
    public final int backingStart() {
        return 0;
    }

    @Override
    public final int backingEnd() {
        return this.size;
    }

    @Override
    public final int copyToArray(Object[] target) {
        // target must hold at least size elements; only the first size slots are written.
        System.arraycopy(this.array, 0, target, 0, this.size);
        return this.size;
    }
}
