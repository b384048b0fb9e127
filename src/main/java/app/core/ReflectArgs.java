package app.core;

/** Field property value: the field's tag number. */
public final class ReflectArgs {
    /**
     * Final, so a field's tag number cannot change once set.
     */
    public final int value;

    public ReflectArgs(int value) {
        this.value = value;
    }
}
