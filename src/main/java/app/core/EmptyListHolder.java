package app.core;

/** Holds the shared empty read-only list. */
public final class EmptyListHolder {
    /**
     * A zero-length array with count 0, shared instead of allocated for each use.
     */
    public static final RegularImmutableList EMPTY = new RegularImmutableList(new Object[0], 0);

    private EmptyListHolder() {
    }
}
