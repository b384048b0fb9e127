package app.core;

/** Field property value: the field's tag number. */
public final class TypeSeed {
    /**
     * Tag number kept as given; no range check is made here.
     */
    public final int value;

    public TypeSeed(int value) {
        this.value = value;
    }
}
