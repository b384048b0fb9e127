package app.core;

/** Heat level of a hot zone, coolest first (HotZoneAdapter maps the ordinals to VERDE, AMARILLA, ROJA). */
public enum Zone {
    /**
     * HotZoneAdapter maps ordinals 0 to 2 to these names; keep this order.
     */
    VERDE,
    AMARILLA,
    ROJA
}
