package app.core;

/** A node of a doubly linked list of job listeners; a lone node links to itself. */
public class JobSupportBase {
    public JobSupportBase next = this;
    public JobSupportBase prev = this;

    /** Inserts node right after this one. */
    public final synchronized void addNext(JobSupportBase node) {
        // node must not already be in a list, or its old neighbours keep stale links to it.
        node.prev = this;
        node.next = this.next;
        this.next.prev = node;
        this.next = node;
    }

    /** Takes this node out of its list; false when it was not in one. */
    public final synchronized boolean unlink() {
        // A self-linked node is alone, so unlinking twice returns false the second time.
        if (this.next == this) {
            return false;
        }
        this.prev.next = this.next;
        this.next.prev = this.prev;
        // Self-links again so a later unlink sees the node as detached.
        this.next = this;
        this.prev = this;
        return true;
    }
}
