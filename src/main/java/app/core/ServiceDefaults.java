package app.core;

/**
 * Holds shared static defaults; abstract, with no instance members.
 */
public abstract class ServiceDefaults {
    public static final Config2 DEFAULT_CONFIG = Config2.DEFAULT;
    public static final Status2 STATUS_DEFAULT;

    static {
        int version = Version.value;
        STATUS_DEFAULT = Status2.DEFAULT;
    }
}
