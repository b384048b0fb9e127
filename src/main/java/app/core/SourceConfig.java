package app.core;

/**
 * Where a logged event comes from.
 */
public final class SourceConfig {
    public final String sourceId;

    public SourceConfig(String sourceId) {
        // The id is stored as given and is not checked for null.
        this.sourceId = sourceId;
    }
}
