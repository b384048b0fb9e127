/*
 * Routes an activity result to one of two TripHistoryActivity handlers. The handler is chosen by
 * the kind byte fixed at construction, so one callback class serves two result paths.
 */
package app.core;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import click.nivla.driver.earningsoptimizer.TripHistoryActivity;

public final class ActivityResultHandler implements ActivityResultCallback {

    public final byte kind;
    public final TripHistoryActivity activity;

    public ActivityResultHandler(TripHistoryActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onActivityResult(Object obj) {
        byte kind = this.kind;
        TripHistoryActivity activity = this.activity;
        ActivityResult result = (ActivityResult) obj;
        // Kind 0 goes to onKmlPicked; every other value, not only 1, falls through to
        // onImagesPicked.
        switch (kind) {
            case 0:
                TripHistoryActivity.onKmlPicked(activity, result);
                return;
            default:
                TripHistoryActivity.onImagesPicked(activity, result);
                return;
        }
    }
}
