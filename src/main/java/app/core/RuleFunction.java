package app.core;

import click.nivla.driver.earningsoptimizer.AppConfig;
import click.nivla.driver.earningsoptimizer.DecisionRule;

/**
 * One-argument functions chosen by kind: 0 describes a DecisionRule (the AI coach's context), 14 gives an AppConfig's display name (the automation
 * apps summary).
 */
public final class RuleFunction implements Invoker {
    public final byte kind;

    public RuleFunction(byte kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object arg) {
        switch (this.kind) {
            case 0: {
                // A rule as one line of the AI coach's context, e.g. "reject si pickupDistanceKm gt 5.0 (obligatoria)".
                DecisionRule rule = (DecisionRule) arg;
                return rule.getDecision() + " si " + rule.getMetric() + " " + rule.getComparator() + " " + rule.getThreshold()
                        + (rule.isMandatory() ? " (obligatoria)" : "");
            }
            case 13:
                // mapNotNull's filter: true for a null item
                return Boolean.valueOf(arg == null);
            case 14:
                return ((AppConfig) arg).getDisplayName();
            default:
                throw new IllegalArgumentException("RuleFunction kind " + this.kind);
        }
    }
}
