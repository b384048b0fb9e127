package app.core;

import java.lang.ref.PhantomReference;
import java.lang.ref.ReferenceQueue;
import java.util.Set;

/**
 * Reference kept in owners until its referent is collected.
 */
public final class TrackedReference extends PhantomReference {
    public final Set owners;

    public TrackedReference(Object referent, ReferenceQueue queue, Set owners) {
        super(referent, queue);
        this.owners = owners;
        // Adding itself to owners keeps this reference reachable until the queue hands it back.
        owners.add(this);
    }
}
