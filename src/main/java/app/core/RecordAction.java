package app.core;

/** The per-item action of TripParser.convert; the kind picks it, and none does more than visit. */
public final class RecordAction implements Invoker {
    public final byte kind;

    public RecordAction(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object item) {
        // Ignores both item and kind; every kind returns the unit value.
        return UnitObject.INSTANCE;
    }
}
