/*
 * Holds five optional limits on pickup distance, pickup and trip time, and rates, each defaulting
 * to null.
 */
package click.nivla.driver.earningsoptimizer

import java.io.Serializable

/**
 * As a Serializable data class, it compares by field values and supports Java serialization.
 */
data class Thresholds(
    val maxPickupDistanceKm: Double? = null,
    val maxPickupTimeMin: Int? = null,
    val maxTripTimeMin: Int? = null,
    val minHourlyRate: Double? = null,
    val minPerKmRate: Double? = null
) : Serializable
