package click.nivla.driver.earningsoptimizer

import java.io.Serializable
import java.util.HashMap

/**
 * Modelo de salida del parser. Agrupa los campos extraídos de un viaje; todos son nullables
 * porque un campo puede no haberse detectado.
 *
 * [fieldSources] registra, por campo, el método con el que se obtuvo.
 */
data class ParsedTripData(
    val totalTripTimeMin: Int? = null,
    val pickupTimeMin: Int? = null,
    val totalDistanceKm: Double? = null,
    val pickupDistanceKm: Double? = null,
    val tripTimeMin: Int? = null,
    val tripDistanceKm: Double? = null,
    val fareAmount: Double? = null,
    val fareCurrency: String? = null,
    val bonusAmount: Double? = null,
    val hourlyRate: Double? = null,
    val hourlyCurrency: String? = null,
    val rating: Double? = null,
    val tripCount: Int? = null,
    val pickupAddress: String? = null,
    val dropoffAddress: String? = null,
    val passengerName: String? = null,
    val rideType: String? = null,
    val fieldSources: HashMap<String, String> = HashMap(),
) : Serializable
