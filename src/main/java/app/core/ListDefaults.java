package app.core;

/**
 * Shared empty values of the list helpers.
 */
public final class ListDefaults {
    /**
     * One shared instance, created once when the class loads.
     */
    public static final Holder EMPTY_HOLDER = new Holder((byte) 12);

    private ListDefaults() {
    }
}
