package app.core;

import click.nivla.driver.earningsoptimizer.DecisionRule;

/** One rule's outcome on a trip: the metric's value, the threshold it was compared with, and whether it held. */
public final class RuleResult {
    public final DecisionRule rule;
    /**
     * actual and threshold are kept so both can be shown. isMet is stored as given, not worked out
     * from them.
     */
    public final double actual;
    public final double threshold;
    public final boolean isMet;

    public RuleResult(DecisionRule rule, double actual, double threshold, boolean isMet) {
        this.rule = rule;
        this.actual = actual;
        this.threshold = threshold;
        this.isMet = isMet;
    }
}
