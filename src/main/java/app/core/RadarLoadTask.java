package app.core;

import click.nivla.driver.earningsoptimizer.FlashService;

/**
 * Runnable that carries several unrelated deferred actions; the kind byte picks the action and the
 * type that target must have.
 */
public final class RadarLoadTask implements Runnable {
    public final byte kind;
    public final Object target;

    public RadarLoadTask(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.kind) {
            case 1:
                // App start: opens the trip database once, off the main thread, so its tables exist
                // before the first screen or scan needs them.
                TripDatabaseHelper.Companion.getInstance((android.content.Context) this.target).getWritableDatabase();
                return;
            case 5:
                // The flash has been on screen for its duration: stop the service, which removes it.
                FlashService.stopFlashFromCompanion((FlashService) this.target);
                return;
            default:
                return;
        }
    }
}
