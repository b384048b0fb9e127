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
        // An unknown kind throws instead of returning null.
        switch (this.kind) {
            case 0: {
                // A rule as one line of the AI coach's context, e.g. "reject si pickupDistanceKm gt 5.0 (obligatoria)".
                DecisionRule rule = (DecisionRule) arg;
                // The threshold prints as a double, so 5 shows as "5.0".
                return rule.getDecision() + " si " + rule.getMetric() + " " + rule.getComparator() + " " + rule.getThreshold()
                        + (rule.isMandatory() ? " (obligatoria)" : "");
            }
            case 14:
                return ((AppConfig) arg).getDisplayName();
            case 15:
                // A "Text=..." match of a stored screen text: the captured text, trimmed.
                return StringUtils.trim((String) ((MatchResultImpl) arg).groupValues().get(1)).toString();
            case 16:
                // Keeps the texts that are not blank.
                return !StringUtils.isBlank((String) arg);
            case 17:
                // An "ID=..." match of a stored screen text: the id.
                return ((MatchResultImpl) arg).groupValues().get(1);
            default:
                throw new IllegalArgumentException("RuleFunction kind " + this.kind);
        }
    }
}
