package app.core;

/** Field property value: the field's tag number. */
public final class FieldMarkerValue {
    /**
     * The tag number as given; the constructor accepts any int, with no range check.
     */
    public final int value;

    public FieldMarkerValue(int value) {
        this.value = value;
    }
}
