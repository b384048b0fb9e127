package click.nivla.driver.earningsoptimizer

import java.io.Serializable

/**
 * Rule that compares a metric and yields a decision
 */
data class DecisionRule(
    val metric: String,
    val comparator: String,
    val decision: String = "accept",
    val threshold: Double,
    val compareToMetric: String? = null,  // If comparing two metrics
    val priority: Int = 0,
    val isMandatory: Boolean = true
) : Serializable
