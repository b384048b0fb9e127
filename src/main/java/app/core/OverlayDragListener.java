package app.core;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import click.nivla.driver.earningsoptimizer.OverlayService;

/**
 * Touches on the floating button: a drag moves it, a tap is counted, and 400 ms after the last tap
 * SaveRulesTask kind 4 runs the action for one, two or three taps. The gesture detector sees every
 * event for the long press (OverlayGestureListener); the touch that ends a long press is no tap.
 */
public final class OverlayDragListener implements View.OnTouchListener {
    public int tapCount;
    public final OverlayService service;
    public final WindowManager.LayoutParams params;
    public final GestureDetector gestureDetector;
    public int startX;
    public int startY;
    public float touchStartRawX;
    public float touchStartRawY;
    public boolean dragging;
    private final SaveRulesTask tapTask;

    public OverlayDragListener(OverlayService service, WindowManager.LayoutParams params, GestureDetector gestureDetector) {
        this.service = service;
        this.params = params;
        this.gestureDetector = gestureDetector;
        this.tapTask = new SaveRulesTask(this, service, (byte) 4);
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // The detector sees every event first, even events this method then consumes, so a long
        // press still fires.
        gestureDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            // Returning true on DOWN is what makes the MOVE and UP events that follow arrive here.
            case MotionEvent.ACTION_DOWN:
                // Moves are measured from this origin, not from the previous move.
                startX = params.x;
                startY = params.y;
                touchStartRawX = event.getRawX();
                touchStartRawY = event.getRawY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE: {
                int dx = (int) (event.getRawX() - touchStartRawX);
                int dy = (int) (event.getRawY() - touchStartRawY);
                // A 15 px dead zone keeps a shaky tap a tap.
                if (!dragging && Math.abs(dx) <= 15 && Math.abs(dy) <= 15) {
                    return true;
                }
                dragging = true;
                // Clamped at 0 so the button stays within the left and top edges; the right and
                // bottom are not limited here.
                params.x = Math.max(0, startX + dx);
                params.y = Math.max(0, startY + dy);
                service.windowManager.updateViewLayout(view, params);
                return true;
            }
            case MotionEvent.ACTION_UP:
                // The lift that ends a long press is consumed and not counted as a tap.
                if (service.isLongPressActive) {
                    service.isLongPressActive = false;
                    return true;
                }
                if (dragging) {
                    return true;
                }
                tapCount++;
                // Each tap restarts the 400 ms wait, so three taps less than 400 ms apart give
                // tapCount 3 and a single run.
                service.handler.removeCallbacks(tapTask);
                service.handler.postDelayed(tapTask, 400L);
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancel clears the long press without counting a tap.
                service.isLongPressActive = false;
                return true;
            default:
                return false;
        }
    }
}
