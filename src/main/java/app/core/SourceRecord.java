package app.core;

import java.util.List;

/** A record with four values and a list of items, as TripParser.convert reads it. */
public final class SourceRecord {
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;
    public final Object quaternary;
    public final List items;

    /**
     * All five values are stored as given, and the list is kept rather than copied.
     */
    public SourceRecord(Object primary, Object secondary, Object tertiary, Object quaternary, List items) {
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.quaternary = quaternary;
        this.items = items;
    }
}
