package app.core;

import android.view.MotionEvent;
import android.view.View;

import click.nivla.driver.earningsoptimizer.DecisionRuleAdapter;

/** Touching a row's drag handle hands the row to the adapter's drag starter. */
public final class DecisionRuleDragListener implements View.OnTouchListener {
    public final DecisionRuleAdapter adapter;
    public final DecisionRuleViewHolder holder;

    public DecisionRuleDragListener(DecisionRuleAdapter adapter, DecisionRuleViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        // Only the press starts a drag, so dragging begins as soon as the handle is touched.
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            this.adapter.onStartDrag.invoke(this.holder);
        }
        // Returning false leaves the event unconsumed for the view's other touch handling.
        return false;
    }
}
