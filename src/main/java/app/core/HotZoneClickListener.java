package app.core;

import click.nivla.driver.earningsoptimizer.HotZonesActivity;

/** Callbacks of a hot zone row: kind 0 centers the web radar on the zone, 1 opens the zone in the maps app. */
public final class HotZoneClickListener implements ClickListener {
    public final HotZonesActivity activity;
    public final byte kind;

    public HotZoneClickListener(HotZonesActivity activity, byte kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object arg) {
        // Throws ClassCastException if the argument is not a HotZone.
        HotZone zone = (HotZone) arg;
        // Any kind other than 0 opens the maps app, not only kind 1.
        if (this.kind == 0) {
            this.activity.openWebRadar(zone);
        } else {
            // A new listener per click is built just to reuse its maps-opening action; no view is
            // passed.
            new GeoIntentClickListener(zone.centerLat, zone.centerLon, null, this.activity).onClick(null, 0);
        }
        return UnitObject.INSTANCE;
    }
}
