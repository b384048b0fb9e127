package app.core;

/**
 * The default configuration of the coroutine services.
 */
public final class Config2 {
    public static final Config2 DEFAULT = new Config2();

    /**
     * The private constructor keeps DEFAULT as the only instance.
     */
    private Config2() {
    }
}
