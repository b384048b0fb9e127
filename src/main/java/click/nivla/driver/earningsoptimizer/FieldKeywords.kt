package click.nivla.driver.earningsoptimizer

/**
 * Keywords per field for parsing
 */
data class FieldKeywords(
    val totalTripTime: List<String> = emptyList(),
    val pickupTime: List<String> = emptyList(),
    val totalDistance: List<String> = emptyList(),
    val pickupDistance: List<String> = emptyList(),
    val fare: List<String> = emptyList(),
    val hourlyRate: List<String> = emptyList(),
    val rating: List<String> = emptyList(),
    val tripCount: List<String> = emptyList()
)
