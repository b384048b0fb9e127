package app.core;

import java.util.AbstractMap;

/** Base of the read-only maps; entryCount is the number of entries. */
public abstract class ImmutableMap extends AbstractMap {
    /**
     * Transient, so a serializable subclass leaves it out of Java serialization.
     */
    public final transient int entryCount;

    public ImmutableMap(int entryCount) {
        this.entryCount = entryCount;
    }
}
