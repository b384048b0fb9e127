package app.core;

import java.io.Serializable;

/**
 * Null-safe value pair. Equality and hash both cover first and second.
 */
public final class Pair<A, B> implements Serializable {
    public final A first;
    public final B second;

    public Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Pair)) {
            return false;
        }
        Pair pair = (Pair) obj;
        return Checks.areEqual(this.first, pair.first) && Checks.areEqual(this.second, pair.second);
    }

    @Override
    public final int hashCode() {
        Object first = this.first;
        // A null element counts as 0. For hashes 2 and 3, the result is 65.
        int hash = (first == null ? 0 : first.hashCode()) * 31;
        Object second = this.second;
        return hash + (second != null ? second.hashCode() : 0);
    }

    @Override
    public final String toString() {
        return "(" + this.first + ", " + this.second + ")";
    }
}
