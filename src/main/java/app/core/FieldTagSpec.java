package app.core;

/** Field property value: the field's tag number. */
public final class FieldTagSpec {
    /**
     * Stored as given; no range or sign check is made here.
     */
    public final int value;

    public FieldTagSpec(int value) {
        this.value = value;
    }
}
