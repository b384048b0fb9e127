package app.core;

/** A one-argument function (Kotlin Function1): transforms, predicates and callbacks. */
public interface Invoker extends Marker3 {
    /**
     * Callbacks with no result return UnitObject.INSTANCE, as HotZoneClickListener does.
     */
    Object invoke(Object arg);
}
