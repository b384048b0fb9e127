/*
 * Forwards one check-change callback to a single action chosen by kind, casting target to the type
 * that action needs. A mismatched target therefore throws ClassCastException when the callback
 * fires.
 */
package app.core;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import click.nivla.driver.earningsoptimizer.ConfigActivity;
import click.nivla.driver.earningsoptimizer.VisualCalibrationActivity;

import com.google.android.material.chip.Chip;

public final class CheckedChangeDispatcher implements CompoundButton.OnCheckedChangeListener {
    /**
     * 0 mirrors the state onto a Chip, 1 saves a preference, 2 updates a rule row, and any other
     * value goes to the calibration screen.
     */
    public final byte kind;
    public final Object target;

    public CheckedChangeDispatcher(Object target, byte kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        Object target = this.target;
        switch (this.kind) {
            case (byte) 0:
                // The chip's own check listener: keeps the chip's checked state in step.
                ((Chip) target).setChecked(isChecked);
                return;
            case (byte) 1:
                // Hands the preferences, the button and the new state to ConfigActivity to store.
                ConfigActivity.saveClickEffectPref((SharedPreferences) target, compoundButton, isChecked);
                return;
            case (byte) 2:
                DecisionRuleViewHolder holder = (DecisionRuleViewHolder) target;
                // Throws NullPointerException on a null button before the holder is touched.
                compoundButton.getClass();
                // The rule is updated only while holder.bound is false; when it is true, the
                // change is dropped.
                if (!holder.bound) {
                    // Only the checked flag is supplied; the other fields go as null, and 31 is
                    // forwarded as given.
                    DecisionRuleViewHolder.updateRule(holder, null, null, null, null, null, isChecked, 31);
                    return;
                }
                return;
            default:
                VisualCalibrationActivity.onModeChanged((VisualCalibrationActivity) target, compoundButton, isChecked);
                return;
        }
    }
}
