package app.core;

import java.util.Collections;
import java.util.Map;

/**
 * Defaults of optional settings maps.
 */
public final class MetadataDefaults {
    /**
     * One shared immutable empty map, so putting into it throws UnsupportedOperationException.
     */
    public static final Map EMPTY = Collections.emptyMap();

    private MetadataDefaults() {
    }
}
