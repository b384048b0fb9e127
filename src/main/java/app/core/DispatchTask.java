package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import click.nivla.driver.earningsoptimizer.VisualCalibrationActivity;

/**
 * Runnable picked by kind; kind 4 is the end action of the calibration click indicator, which
 * removes the indicator and its label from their container.
 */
public final class DispatchTask implements Runnable {
    public final Object first;
    public final Object second;
    public final Object third;
    public final byte kind;

    /**
     * For kind 4, first must be the container ViewGroup, second the indicator View and third its
     * TextView label, or the casts fail.
     */
    public DispatchTask(Object first, Object second, Object third, byte kind) {
        this.first = first;
        this.second = second;
        this.third = third;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 4:
                VisualCalibrationActivity.removeIndicatorViews((ViewGroup) this.first, (View) this.second, (TextView) this.third);
                return;
            // Every other kind does nothing.
            default:
                return;
        }
    }
}
