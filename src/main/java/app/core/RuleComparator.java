package app.core;

import java.util.Comparator;

import click.nivla.driver.earningsoptimizer.DecisionRule;

/** Orders decision rules; kind 1 by priority, lowest number first. */
public final class RuleComparator implements Comparator<Object> {
    public final byte kind;

    public RuleComparator(byte kind) {
        this.kind = kind;
    }

    @Override
    public final int compare(Object first, Object second) {
        // Every kind sorts by priority. Integer.compare avoids the overflow of subtracting, and
        // equal priorities keep their order in a stable sort.
        switch (kind) {
            default:
                return Integer.compare(((DecisionRule) first).getPriority(), ((DecisionRule) second).getPriority());
        }
    }
}
