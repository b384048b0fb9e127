package app.core;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

/** A row of the rules editor (DecisionRuleAdapter). */
public final class DecisionRuleViewHolder extends RecyclerView.ViewHolder {
    public EditText thresholdEdit;

    public DecisionRuleViewHolder(View itemView) {
        super(itemView);
    }
}
