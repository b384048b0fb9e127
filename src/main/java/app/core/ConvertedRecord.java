package app.core;

/** The four values of a SourceRecord after conversion. */
public final class ConvertedRecord {
    public final Object primary;
    public final Object secondary;
    public final Object tertiary;
    public final Object quaternary;

    /**
     * Values are stored in the order given, nulls included.
     */
    public ConvertedRecord(Object primary, Object secondary, Object tertiary, Object quaternary) {
        this.primary = primary;
        this.secondary = secondary;
        this.tertiary = tertiary;
        this.quaternary = quaternary;
    }
}
