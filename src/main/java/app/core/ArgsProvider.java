package app.core;

/** Field property value: the field's tag number. */
public final class ArgsProvider {
    public final int value;

    public ArgsProvider(int value) {
        // Stored as given, with no range check.
        this.value = value;
    }
}
