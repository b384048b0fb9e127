package app.core;

/**
 * The encoding assumed for stored payloads that name none.
 */
public final class EncodingDefaults {
    /**
     * Equal to Destination's "proto" entry, since EncodingName compares by name.
     */
    public static final EncodingName DEFAULT = new EncodingName("proto");

    private EncodingDefaults() {
    }
}
