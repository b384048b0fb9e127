package app.core;

import click.nivla.driver.earningsoptimizer.DecisionRuleAdapter;

/**
 * A spinner of a rules-editor row picked a position: kind 0 sets the metric, 1 the comparator, 2 the metric
 * compared against ("Valor fijo" compares against the threshold, which is then editable again), 3 the decision.
 */
public final class DecisionRuleListener implements Invoker {
    public final DecisionRuleViewHolder holder;
    public final DecisionRuleAdapter adapter;
    public final byte kind;

    public DecisionRuleListener(DecisionRuleViewHolder holder, DecisionRuleAdapter adapter, byte kind) {
        this.holder = holder;
        this.adapter = adapter;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object arg) {
        DecisionRuleViewHolder holder = this.holder;
        // Selections fired while the row is being bound are ignored, so binding never rewrites the
        // rule.
        if (holder.bound) {
            return UnitObject.INSTANCE;
        }
        int position = (Integer) arg;
        switch (this.kind) {
            case 0:
                // Mask 62 keeps every field but the metric (bit 1).
                DecisionRuleViewHolder.updateRule(holder, (String) adapter.metricOptions.get(position).second, null, null, null, null, false, 62);
                break;
            case 1:
                // Mask 61 keeps every field but the comparator (bit 2).
                DecisionRuleViewHolder.updateRule(holder, null, (String) adapter.comparatorOptions.get(position).second, null, null, null, false, 61);
                break;
            case 2:
                String key = (String) adapter.compareToOptions.get(position).second;
                // Mask 47 replaces only the compared metric (bit 16); an empty key is stored as
                // null, meaning a fixed threshold.
                DecisionRuleViewHolder.updateRule(holder, null, null, null, null, key.isEmpty() ? null : key, false, 47);
                holder.thresholdEdit.setEnabled(key.isEmpty());
                holder.thresholdEdit.setHint(key.isEmpty() ? "Valor" : "Comparando");
                break;
            default:
                // Mask 59 replaces only the decision (bit 4).
                DecisionRuleViewHolder.updateRule(holder, null, null, (String) adapter.decisionOptions.get(position).second, null, null, false, 59);
                break;
        }
        return UnitObject.INSTANCE;
    }
}
