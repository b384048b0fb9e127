package app.core;

/** The state of a job that has no listeners yet; active or new. */
public final class EmptyState implements ProgressSource {
    public final boolean isActive;

    public EmptyState(boolean isActive) {
        this.isActive = isActive;
    }

    @Override
    public final boolean isReady() {
        // Ready only when active; a new job is not ready.
        return this.isActive;
    }

    @Override
    public final Notifier getState() {
        // There are no listeners yet, so there is no notifier to return.
        return null;
    }

    @Override
    public final String toString() {
        return "Empty{" + (this.isActive ? "Active" : "New") + '}';
    }
}
