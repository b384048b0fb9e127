package app.core;

/** A no-argument function picked by kind; kind 2 always gives the captured value. */
public final class SupplierAdapter implements Marker3 {
    public final Object value;
    public final byte kind;

    public SupplierAdapter(Object value, byte kind) {
        this.value = value;
        this.kind = kind;
    }

    public final Object invoke() {
        switch (this.kind) {
            case 2:
                return this.value;
            default:
                // Any other kind throws, so a sequence source read by StepIterator must be kind 2.
                throw new IllegalArgumentException("SupplierAdapter kind " + this.kind);
        }
    }
}
