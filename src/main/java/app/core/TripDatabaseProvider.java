package app.core;

import android.content.Context;

/**
 * Hands out the one TripDatabaseHelper of the process; reached as TripDatabaseHelper.Companion
 * and .PROVIDER.
 */
public final class TripDatabaseProvider {
    private TripDatabaseHelper instance;

    public final synchronized TripDatabaseHelper getInstance(Context context) {
        if (this.instance == null) {
            // Application context, so the helper kept for the whole process never holds on to an
            // activity.
            this.instance = new TripDatabaseHelper(context.getApplicationContext());
        }
        return this.instance;
    }
}
