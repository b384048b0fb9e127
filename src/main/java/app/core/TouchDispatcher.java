package app.core;

import android.view.MotionEvent;
import android.view.View;

import click.nivla.driver.earningsoptimizer.VisualCalibrationActivity;

/**
 * Touch listener shared by two screens: kind 0 is a spinner of a rules-editor row (touching it ends the typing in
 * the row's threshold field, which keeps what was typed); kind 3 is the calibration canvas.
 */
public final class TouchDispatcher implements View.OnTouchListener {
    public final Object target;
    public final byte kind;

    public TouchDispatcher(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Returning false lets the spinner still handle the touch and open. Clearing focus first
        // ends typing in the threshold field.
        if (this.kind == 0) {
            ((DecisionRuleViewHolder) this.target).thresholdEdit.clearFocus();
            return false;
        }
        // Any kind other than 0 is treated as the canvas, and the activity's handler decides
        // whether the touch is consumed.
        return VisualCalibrationActivity.onCanvasTouch((VisualCalibrationActivity) this.target, view, event);
    }
}
