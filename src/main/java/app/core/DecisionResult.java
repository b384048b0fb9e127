package app.core;

import java.util.List;
import java.util.Locale;

import click.nivla.driver.earningsoptimizer.DecisionRule;

/** The verdict on a trip: accept, reject or none, the rule that decided it, and every rule's result. */
public final class DecisionResult {
    public final FilterResult type;
    public final DecisionRule triggerRule;
    public final List ruleResults;

    public DecisionResult(FilterResult type, DecisionRule triggerRule, List ruleResults) {
        this.type = type;
        this.triggerRule = triggerRule;
        this.ruleResults = ruleResults;
    }

    /** The spoken decision. */
    public final String summary() {
        switch (this.type) {
            case ACCEPT:
                return "Aceptar";
            case REJECT:
                return "Rechazar";
            default:
                return "Sin decisión";
        }
    }

    /** The decision as the trip history labels it. */
    public final String displayLabel() {
        return summary();
    }

    /** The decision line of the result screen, naming the rule that decided it. */
    public final String displayText() {
        // Locale.ROOT keeps the uppercasing the same whatever the device locale, giving for
        // example "DECISIÓN: ACEPTAR".
        String text = "DECISIÓN: " + summary().toUpperCase(Locale.ROOT);
        DecisionRule rule = this.triggerRule;
        // With no trigger rule the text ends after the verdict; otherwise the deciding metric's
        // label follows in parentheses.
        return rule != null ? text + " (" + DecisionEvaluator.metricLabel(rule.getMetric()) + ")" : text;
    }
}
