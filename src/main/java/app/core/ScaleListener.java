package app.core;

import android.view.ScaleGestureDetector;

import click.nivla.driver.earningsoptimizer.VisualCalibrationActivity;

/**
 * Pinch on the calibration canvas: in detection mode it resizes the detection square.
 */
public final class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
    public final VisualCalibrationActivity activity;

    public ScaleListener(VisualCalibrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onScale(ScaleGestureDetector detector) {
        VisualCalibrationActivity activity = this.activity;
        // Outside detection mode, returning false leaves the gesture unhandled, so the detector
        // keeps accumulating the scale.
        if (!activity.isDetectionMode) {
            return false;
        }
        // Clamped to 20..1000. For example, 900 * 1.5 = 1350 becomes 1000.
        activity.detectionSquareSize = Math.max(20.0F, Math.min(activity.detectionSquareSize * detector.getScaleFactor(), 1000.0F));
        activity.drawPointsOnBitmap();
        return true;
    }
}
