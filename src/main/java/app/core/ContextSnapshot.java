package app.core;

/** A context and the thread state saved for it, to be restored later. */
public final class ContextSnapshot {
    public final Object context;
    public final Object state;

    /**
     * Immutable pair; neither part is checked for null.
     */
    public ContextSnapshot(Object context, Object state) {
        this.context = context;
        this.state = state;
    }
}
