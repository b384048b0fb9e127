package click.nivla.driver.earningsoptimizer

import java.io.Serializable

/**
 * Patterns for field extraction
 */
data class FieldPatterns(
    val pickupPattern: String = "",
    val tripPattern: String = "",
    val farePattern: String = "",
    val hourlyPattern: String = "",
    val ratingPattern: String = "",
    val tripCountPattern: String = ""
) : Serializable
