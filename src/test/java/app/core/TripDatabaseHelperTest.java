package app.core;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import click.nivla.driver.earningsoptimizer.TripRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TripDatabaseHelperTest {
    /** A trip written with toContentValues reads back whole through getTripById. */
    @Test public void tripReadsBackWhole() {
        TripDatabaseHelper db = TripDatabaseHelper.Companion.getInstance(RuntimeEnvironment.getApplication());
        // Every field has a distinct value, one of them null, so a column dropped on write or read
        // breaks the equality below.
        TripRecord trip = new TripRecord(7L, "uber", 1700000000000L, 350.0, "Calle 1", "Calle 2", 5, 15, 1.8, 6.2, 4.92, 1534,
                "ACCESSIBILITY", "n1|n2", "RD$ 350", "h1", 18.47, -69.9, 18.5, -69.95, 18.48, -69.91, "{}", 25.0, "RD$", null,
                1050.0, 40.0, 310.0, "ACCEPT", "tarifa ok", "ACCEPT", 1700000005000L, "overlay", true);
        // Inserted with an explicit id of 7 so getTripById(7L) finds it.
        db.getWritableDatabase().insert("trip_history", null, TripDatabaseHelper.toContentValues(trip));
        assertEquals(trip, db.getTripById(7L));
    }
}
