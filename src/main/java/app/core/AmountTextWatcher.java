package app.core;

import android.text.Editable;
import android.text.TextWatcher;

/** The threshold field of a rules-editor row: a number sets the rule's threshold; anything else is ignored. */
public final class AmountTextWatcher implements TextWatcher {
    public final DecisionRuleViewHolder holder;

    public AmountTextWatcher(DecisionRuleViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        // While bound is set, edits do not reach the rule.
        if (this.holder.bound) {
            return;
        }
        // The comma is swapped so that "12,5" parses as 12.5.
        Double value = NumberParser.parseDoubleOrNull(s.toString().trim().replace(',', '.'));
        if (value != null) {
            DecisionRuleViewHolder.updateRule(this.holder, null, null, null, value, null, false, 55);
        }
    }
}
