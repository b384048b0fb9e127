package app.core;

/** Field property value: the field's tag number. */
public final class ArgInt {
    public final int value;

    public ArgInt(int value) {
        // Stored as given, with no range check.
        this.value = value;
    }
}
