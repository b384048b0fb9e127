/*
 * Handles long presses on the floating overlay. It marks the service as in a long press, then runs
 * the floating action read through safeGetString under action_floating_click_long, with a fixed
 * fallback label. Other gestures keep the defaults of SimpleOnGestureListener.
 */
package app.core;

import android.view.GestureDetector;
import android.view.MotionEvent;

import click.nivla.driver.earningsoptimizer.OverlayService;

public final class OverlayGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final OverlayService service;

    public OverlayGestureListener(OverlayService overlayService) {
        super();
        this.service = overlayService;
    }

    @Override
    public final void onLongPress(MotionEvent motionEvent) {
        motionEvent.getClass();
        OverlayService service = this.service;
        // The flag is set before the action runs, so code reached from executeFloatingAction
        // already sees the long press.
        service.isLongPressActive = true;
        service.executeFloatingAction(service.safeGetString("action_floating_click_long", "Abrir App EarningsOptimizer"));
    }
}
