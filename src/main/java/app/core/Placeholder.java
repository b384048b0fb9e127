package app.core;

/** Stands in a queue slot claimed by a producer that has not written it yet; index is its counter. */
public final class Placeholder {
    /**
     * Final, so a claimed slot keeps the counter value it was claimed with.
     */
    public final int index;

    public Placeholder(int index) {
        this.index = index;
    }
}
