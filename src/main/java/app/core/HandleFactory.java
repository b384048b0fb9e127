package app.core;

import android.content.Context;

/**
 * Picks between the local and the remote version of a module from the two version reads.
 */
public interface HandleFactory {
    /**
     * Returns the handle picked for key; reader supplies the version reads.
     */
    Counters createHandle(Context ctx, String key, MetadataReader reader);
}
