/*
 * Holds the shared default config and dispatcher constants, which are assigned once when the class
 * is initialized.
 */
package app.core;

public abstract class ServiceDefaults {
    public static final Config2 DEFAULT_CONFIG = Config2.DEFAULT;
    public static final DefaultDispatcher DEFAULT_DISPATCHER;

    static {
        int version = Version.value;
        DEFAULT_DISPATCHER = DefaultDispatcher.DEFAULT;
    }
}
