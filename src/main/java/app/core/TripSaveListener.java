/*
 * Dialog button handler that reads the current selection of two spinners and maps each position to
 * its label from the matching array. It hands both labels and the trip to a TripBackgroundTask on
 * the activity's background executor. Each array must line up with its spinner's items, position
 * for position.
 */
package app.core;

import android.content.DialogInterface;
import android.widget.Spinner;

import click.nivla.driver.earningsoptimizer.TripDetailActivity;
import click.nivla.driver.earningsoptimizer.TripRecord;

public final class TripSaveListener implements DialogInterface.OnClickListener {
    public final String[] firstLabels;
    public final Spinner firstSpinner;
    public final String[] secondLabels;
    public final Spinner secondSpinner;
    public final TripDetailActivity activity;
    public final TripRecord trip;

    public TripSaveListener(String[] firstLabels, Spinner firstSpinner, String[] secondLabels, Spinner secondSpinner, TripDetailActivity activity, TripRecord trip) {
        this.firstLabels = firstLabels;
        this.firstSpinner = firstSpinner;
        this.secondLabels = secondLabels;
        this.secondSpinner = secondSpinner;
        this.activity = activity;
        this.trip = trip;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // A spinner with no selection returns -1, which makes the array lookup throw
        // ArrayIndexOutOfBoundsException.
        int firstPosition = this.firstSpinner.getSelectedItemPosition();
        String first = this.firstLabels[firstPosition];
        int secondPosition = this.secondSpinner.getSelectedItemPosition();
        String second = this.secondLabels[secondPosition];
        TripDetailActivity activity = this.activity;
        activity.backgroundExecutor.execute(new TripBackgroundTask(activity, this.trip, first, second));
    }
}
