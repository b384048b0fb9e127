package app.core;

import android.content.Context;

/**
 * Reads the local and the remote version number of a module.
 */
public interface MetadataReader {
    int getMetadataInt(Context ctx, String key);

    /**
     * Unlike getMetadataInt, this one takes a default path and a force flag.
     */
    int getMetadataIntOrDefault(Context ctx, String key, boolean force);
}
