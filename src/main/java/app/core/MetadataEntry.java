package app.core;

/**
 * One name/value row of event_metadata.
 */
public final class MetadataEntry {
    public final String name;
    public final String value;

    /**
     * Both are stored as given; null is not rejected here.
     */
    public MetadataEntry(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
