package app.core;

/**
 * Wraps the removed item; toString prints it as Removed[item].
 */
public final class RemovalResult {
    public final JobSupportBase item;

    public RemovalResult(JobSupportBase item) {
        this.item = item;
    }

    @Override
    public final String toString() {
        return "Removed[" + this.item + "]";
    }
}
