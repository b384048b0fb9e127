package app.core;

import java.util.List;

/** The raw result of one text recognition: the full text and the parcels of its blocks. */
public final class TagGroupData {
    public final String name;
    public final List values;

    /**
     * Both values are stored as given, and the list is not copied.
     */
    public TagGroupData(String name, List values) {
        this.name = name;
        this.values = values;
    }
}
