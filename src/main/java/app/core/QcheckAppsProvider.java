package app.core;

/** Callback after the QCHECK apps dialog saves: nothing more to refresh. */
public final class QcheckAppsProvider implements Action {
    @Override
    public final Object invoke() {
        // Returns the unit value only because invoke must return something.
        return UnitObject.INSTANCE;
    }
}
