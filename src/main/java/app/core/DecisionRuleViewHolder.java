package app.core;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.checkbox.MaterialCheckBox;

import click.nivla.driver.earningsoptimizer.DecisionRule;
import click.nivla.driver.earningsoptimizer.DecisionRuleAdapter;
import click.nivla.driver.earningsoptimizer.R;

/** A row of the rules editor (DecisionRuleAdapter, layout item_decision_rule). */
public final class DecisionRuleViewHolder extends RecyclerView.ViewHolder {
    public final DecisionRuleAdapter adapter;
    public final Spinner metricSpinner;
    public final Spinner comparatorSpinner;
    public final Spinner compareToSpinner;
    public final Spinner decisionSpinner;
    public EditText thresholdEdit;
    public final MaterialCheckBox mandatoryCheck;
    public final View deleteButton;
    public final View dragHandle;
    /** Set while the row is being bound, so the listeners ignore the values the binding sets. */
    public boolean bound;
    public AmountTextWatcher boundListener;

    public DecisionRuleViewHolder(DecisionRuleAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        this.metricSpinner = itemView.findViewById(R.id.spinner_rule_metric);
        this.comparatorSpinner = itemView.findViewById(R.id.spinner_rule_comparator);
        this.compareToSpinner = itemView.findViewById(R.id.spinner_rule_compare_to);
        this.decisionSpinner = itemView.findViewById(R.id.spinner_rule_decision);
        this.thresholdEdit = itemView.findViewById(R.id.edit_rule_threshold);
        this.mandatoryCheck = itemView.findViewById(R.id.check_rule_mandatory);
        this.deleteButton = itemView.findViewById(R.id.btn_rule_delete);
        this.dragHandle = itemView.findViewById(R.id.handle_rule_drag);
    }

    /**
     * Replaces the row's rule with a copy that takes the given values. Each bit of mask keeps the rule's
     * current value instead: 1 metric, 2 comparator, 4 decision, 8 threshold, 16 compared metric, 32 mandatory.
     */
    public static void updateRule(DecisionRuleViewHolder holder, String metric, String comparator, String decision,
                                  Double threshold, String compareToMetric, boolean mandatory, int mask) {
        // NO_POSITION means the row is no longer tied to an item, for instance during removal; the
        // change is then dropped.
        int position = holder.getAdapterPosition();
        // A position past the end of the rules list is dropped too, so a stale row cannot write
        // out of range.
        if (position == RecyclerView.NO_POSITION || position >= holder.adapter.rules.size()) {
            return;
        }
        DecisionRule rule = holder.adapter.rules.get(position);
        // The rule is replaced, not edited in place, and priority always carries over whatever the
        // mask. Mask 63 copies the rule unchanged; mask 0 takes every argument, nulls included.
        holder.adapter.rules.set(position, new DecisionRule(
                (mask & 1) != 0 ? rule.getMetric() : metric,
                (mask & 2) != 0 ? rule.getComparator() : comparator,
                (mask & 4) != 0 ? rule.getDecision() : decision,
                (mask & 8) != 0 ? rule.getThreshold() : threshold,
                (mask & 16) != 0 ? rule.getCompareToMetric() : compareToMetric,
                rule.getPriority(),
                (mask & 32) != 0 ? rule.isMandatory() : mandatory));
    }
}
