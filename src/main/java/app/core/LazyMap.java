package app.core;

import java.util.HashMap;

/** The shared component map, made on first use. */
public final class LazyMap extends HashMap {
    /**
     * Tells instances apart. The map itself behaves as a plain HashMap.
     */
    public final byte kind;

    public LazyMap(byte kind) {
        this.kind = kind;
    }
}
