/*
 * Click listener that runs a stored Action when its view is clicked. Kind 0 passes the action and
 * the clicked view to ConfigActivity.invokeClickAction. Any other kind calls action.invoke()
 * directly and ignores the view.
 */
package app.core;

import android.view.View;

import click.nivla.driver.earningsoptimizer.ConfigActivity;
import click.nivla.driver.earningsoptimizer.SettingsActivity;

public final class SettingsClickListener implements View.OnClickListener {
    public final byte kind;
    public final Action action;

    public SettingsClickListener(Action action, byte kind) {
        this.kind = kind;
        this.action = action;
    }

    @Override
    public final void onClick(View view) {
        byte kind = this.kind;
        Action action = this.action;
        switch (kind) {
            case 0:
                ConfigActivity.invokeClickAction(action, view);
                break;
            default:
                action.invoke();
                break;
        }

    }
}
