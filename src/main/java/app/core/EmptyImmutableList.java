package app.core;

/** The shared empty ImmutableList. */
public final class EmptyImmutableList extends ImmutableList {
    /**
     * One shared instance; size is always 0, so no index is valid.
     */
    public static final EmptyImmutableList EMPTY = new EmptyImmutableList();

    private EmptyImmutableList() {
    }

    @Override
    public final Object get(int index) {
        Checks.checkElementIndex(index, 0);
        return null;
    }

    @Override
    public final int size() {
        return 0;
    }
}
