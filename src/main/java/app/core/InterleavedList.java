/*
 * Exposes a read-only list over an array that stores values in pairs side by side. Element i is
 * read from slot 2i, or from slot 2i+1 when the second constructor argument is nonzero. This lets
 * one backing array serve either its even or its odd slots, with length giving the number of pairs
 * in use.
 */
package app.core;

import java.util.Objects;

public final class InterleavedList extends ImmutableListBase {
    public final transient Object[] items;
    public final transient int length;
    public final transient boolean interleaved;

    public InterleavedList(Object[] objArr, int i, int i2) {
        super((byte) 0);
        this.items = objArr;
        this.interleaved = i != 0;
        this.length = i2;
    }

    @Override // java.util.List
    public final Object get(int i) {
        Checks.checkElementIndex(i, this.length);
        // For example, i = 3 in the odd view reads items[7]. i is first passed with length to
        // checkElementIndex, and a null slot throws NullPointerException.
        int i2 = i + i;
        int i3 = i2 + (this.interleaved ? 1 : 0);
        Object obj = this.items[i3];
        Objects.requireNonNull(obj);
        return obj;
    }

    @Override // java.util.Collection, java.util.List
    public final int size() {
        return this.length;
    }
}
