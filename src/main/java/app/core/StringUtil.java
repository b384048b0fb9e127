package app.core;

/**
 * String helper constants.
 */
public final class StringUtil {
    /**
     * The value is always 0, and nothing here changes it.
     */
    public static final int marker = 0;

    private StringUtil() {
    }
}
