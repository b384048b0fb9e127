package app.core;

import android.content.Intent;

import click.nivla.driver.earningsoptimizer.TripDetailActivity;
import click.nivla.driver.earningsoptimizer.TripHistoryActivity;
import click.nivla.driver.earningsoptimizer.TripRecord;

/** A tapped trip history row: opens the trip's detail screen. */
public final class TripClickListener implements Invoker {
    public final TripHistoryActivity activity;

    public TripClickListener(TripHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object arg) {
        TripRecord trip = (TripRecord) arg;
        Intent intent = new Intent(this.activity, TripDetailActivity.class);
        // Only the id is passed, under extra_trip_id, and the detail screen must read that same
        // key.
        intent.putExtra("extra_trip_id", trip.getId());
        this.activity.startActivity(intent);
        // Invoker needs a result, so the unit value is returned.
        return UnitObject.INSTANCE;
    }
}
