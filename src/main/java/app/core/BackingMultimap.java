package app.core;

import java.util.Map;

/** A map from each key to the collection of its values. */
public class BackingMultimap {
    public final Map map;
    /** The key-set view, made on first use. */
    public MapKeySetView keySetView;

    public BackingMultimap(Map map) {
        // The map is held, not copied; changes made to it show through.
        this.map = map;
    }
}
