package app.core;

/** Field property value: the field's tag number. */
public final class FieldTagValue {
    /**
     * Fixed once built; the constructor takes any int, negatives included.
     */
    public final int value;

    public FieldTagValue(int value) {
        this.value = value;
    }
}
