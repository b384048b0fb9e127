/*
 * Routes a text field's keyboard action to one of two receivers chosen by kind: 0 sends a chat
 * message on the Send action, and any other kind treats the target as a decision-rule row whose
 * threshold field is closed on Done.
 */
package app.core;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import click.nivla.driver.earningsoptimizer.AiChatActivity;

public final class EditorActionHandler implements TextView.OnEditorActionListener {

    /**
     * 0 needs an AiChatActivity target; any other value needs a DecisionRuleViewHolder, or the
     * cast in onEditorAction fails.
     */
    public final byte kind;
    public final Object target;

    public EditorActionHandler(Object obj, byte kind) {
        this.kind = kind;
        this.target = obj;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        byte b = this.kind;
        Object obj = this.target;
        boolean _new;
        switch (b) {
            case 0:
                // Returning true consumes the action, so the keyboard's default handling is
                // skipped.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    ((AiChatActivity) obj).sendMessage();
                    return true;
                } else {
                    return false;
                }
            default:
                // Done: the threshold field loses focus and the keyboard is hidden. Other
                // actions go to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    ((DecisionRuleViewHolder) obj).thresholdEdit.clearFocus();
                    // The instanceof guard means a null or unexpected service just skips hiding;
                    // the window token comes from the view that fired the action.
                    Object systemService = v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    InputMethodManager imm = systemService instanceof InputMethodManager
                            ? (InputMethodManager) systemService : null;
                    if (imm != null) {
                        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    }
                    _new = true;
                } else {
                    _new = false;
                }
                return _new;
        }
    }
}
