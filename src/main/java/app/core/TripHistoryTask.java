/*
 * Wraps one of three static TripHistoryActivity operations on a captured activity as a Runnable,
 * with the kind byte set at construction picking which one runs.
 */
package app.core;

import click.nivla.driver.earningsoptimizer.TripHistoryActivity;

public final class TripHistoryTask implements Runnable {
    public final byte kind;
    public final TripHistoryActivity activity;

    public TripHistoryTask(TripHistoryActivity tripHistoryActivity, byte b) {
        this.kind = b;
        this.activity = tripHistoryActivity;
    }

    @Override
    public final void run() {
        byte b = this.kind;
        TripHistoryActivity tripHistoryActivity = this.activity;
        switch (b) {
            case 0:
                TripHistoryActivity.updateHistoryView(tripHistoryActivity);
                return;
            case 1:
                TripHistoryActivity.loadHistoryInBackground(tripHistoryActivity);
                return;
            // Every kind other than 0 and 1 clears the trip history, so a wrong byte clears data
            // instead of failing.
            default:
                TripHistoryActivity.clearTripHistory(tripHistoryActivity);
                return;
        }
    }
}
