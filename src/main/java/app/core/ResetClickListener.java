package app.core;

import android.view.View;

import click.nivla.driver.earningsoptimizer.TripRecord;

/**
 * Click listener shared by several screens; kind picks the action and fixes the types of first
 * and second.
 */
public final class ResetClickListener implements View.OnClickListener {
    public final byte kind;
    public final Object first;
    public final Object second;

    public ResetClickListener(Object first, Object second, byte kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final void onClick(View view) {
        // kind must match the types stored in first and second, or the casts throw at click time.
        // Unlisted kinds do nothing.
        switch (this.kind) {
            case 2:
                // The delete button of a rules-editor row.
                ((click.nivla.driver.earningsoptimizer.DecisionRuleAdapter) this.first).removeRule(((DecisionRuleViewHolder) this.second).getAdapterPosition());
                return;
            case 5:
                // A trip history row: hands its trip to the row click callback.
                ((TripClickListener) this.first).invoke((TripRecord) this.second);
                return;
            case 6:
                // The ROI toggle of the calibration screen.
                click.nivla.driver.earningsoptimizer.VisualCalibrationActivity.onRoiToggleClick((click.nivla.driver.earningsoptimizer.VisualCalibrationActivity) this.first, (com.google.android.material.button.MaterialButton) this.second, view);
                return;
            default:
                return;
        }
    }
}
