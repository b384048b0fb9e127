package app.core;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;

import click.nivla.driver.earningsoptimizer.VisualCalibrationActivity;

/**
 * Callback bridge picked by kind; kind 13 is the calibration screen's image picker result, kind 12
 * hands a task's result to an Invoker.
 */
public final class ListenerBridge implements ActivityResultCallback<ActivityResult>, Acceptor {
    public final Object target;
    public final byte kind;

    public ListenerBridge(Object target, byte kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        // Only kind 13 handles activity results. Every other kind ignores them.
        switch (this.kind) {
            case 13:
                VisualCalibrationActivity.onImagePicked((VisualCalibrationActivity) this.target, result);
                return;
            default:
                return;
        }
    }

    /**
     * Ignores kind. target must be an Invoker, and the value is passed through unchanged.
     */
    @Override
    public final void accept(Object value) {
        ((Invoker) this.target).invoke(value);
    }
}
