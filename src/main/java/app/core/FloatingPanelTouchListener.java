/*
 * Makes the floating result window either draggable or dismissable by a tap. A down event records
 * the window position and raw touch point, and removes anything pending on the root view's
 * handler. A move past 15 pixels on either axis drags the window, never below 0. An up event after
 * a drag saves the position and schedules a FloatingResultTask in 6 seconds; an up without a drag
 * dismisses the service. The saved fields carry state from the down event to the later move and up
 * events.
 */
package app.core;

import android.content.SharedPreferences;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewManager;
import android.view.WindowManager;
import android.widget.FrameLayout;

import click.nivla.driver.earningsoptimizer.FloatingResultService;

public final class FloatingPanelTouchListener implements View.OnTouchListener {
    /**
     * Window x and y captured at the last down event; each move adds its offset to these rather
     * than to the current position.
     */
    public int savedX;
    public int savedY;
    public float touchStartRawX;
    public float touchStartRawY;
    /**
     * Set only once a move crosses the 15-pixel threshold. It decides whether the next up event
     * saves the position or dismisses.
     */
    public boolean dragging;
    public final WindowManager.LayoutParams layoutParams;
    public final FrameLayout rootView;
    public final FloatingResultService service;
    public final SharedPreferences prefs;

    public FloatingPanelTouchListener(WindowManager.LayoutParams layoutParams, FrameLayout rootView, FloatingResultService service, SharedPreferences sharedPreferences) {
        this.layoutParams = layoutParams;
        this.rootView = rootView;
        this.service = service;
        this.prefs = sharedPreferences;
    }

    @Override // android.view.View.OnTouchListener
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        // A null event fails here with a NullPointerException.
        motionEvent.getClass();
        int action = motionEvent.getAction();
        View root = this.rootView;
        WindowManager.LayoutParams params = this.layoutParams;
        // Action codes 0, 1 and 2 are MotionEvent.ACTION_DOWN, ACTION_UP and ACTION_MOVE.
        if (action != 0) {
            FloatingResultService service = this.service;
            if (action != 1) {
                if (action != 2) {
                    // Any other action, such as a cancel, is left unhandled and the saved state
                    // stays as it was.
                    return false;
                }
                int rawX = (int) (motionEvent.getRawX() - this.touchStartRawX);
                int rawY = (int) (motionEvent.getRawY() - this.touchStartRawY);
                // Small jitter still counts as a tap. From raw (100, 200) to (110, 212) the
                // offsets 10 and 12 are both within 15, so nothing moves. At (120, 200) the x
                // offset of 20 starts a drag.
                if (Math.abs(rawX) <= 15 && Math.abs(rawY) <= 15) {
                    return true;
                }
                this.dragging = true;
                int calcCoercedMin = this.savedX + rawX;
                // Clamped only from below. With savedX 10 and an offset of -30 the sum -20 becomes
                // 0; there is no upper bound.
                if (calcCoercedMin < 0) {
                    calcCoercedMin = 0;
                }
                params.x = calcCoercedMin;
                int calcCoercedMin2 = this.savedY + rawY;
                if (calcCoercedMin2 < 0) {
                    calcCoercedMin2 = 0;
                }
                params.y = calcCoercedMin2;
                ViewManager windowManager = service.windowManager;
                if (windowManager == null) {
                    // The window manager must be set on the service before any drag, or this
                    // throws.
                    CoroutineUtilsKt.throwUninitialized("windowManager");
                    throw null;
                }
                windowManager.updateViewLayout(service.floatingView, params);
            } else {
                if (this.dragging) {
                    // Keys floating_result_x and floating_result_y hold the last dragged position;
                    // apply writes them asynchronously.
                    this.prefs.edit().putInt("floating_result_x", params.x).putInt("floating_result_y", params.y).apply();
                    // The delayed task is removed by the next down event, so a new touch within 6
                    // seconds cancels it.
                    root.getHandler().postDelayed(new FloatingResultTask(service, (byte) 1), 6000L);
                } else {
                    // A touch that never crossed the threshold dismisses the panel and stops the
                    // service.
                    service.dismissAndStop();
                }
            }
        } else {
            this.savedX = params.x;
            this.savedY = params.y;
            this.touchStartRawX = motionEvent.getRawX();
            this.touchStartRawY = motionEvent.getRawY();
            this.dragging = false;
            // Removes every pending callback and message on the view's handler, including a
            // delayed task from a previous drag.
            root.getHandler().removeCallbacksAndMessages(null);
        }
        return true;
    }
}
