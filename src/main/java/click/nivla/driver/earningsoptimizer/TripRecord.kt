package click.nivla.driver.earningsoptimizer

/**
 * Data class representing a single trip record.
 */
data class TripRecord(
    val id: Long = 0,
    val app: String,
    val timestamp: Long,
    val precio: Double,                     // Trip price
    val pickup: String,                     // Pickup location
    val dropoff: String,                    // Dropoff location
    val tiempoAlCliente: Int,               // Time to customer
    val tiempoConCliente: Int,              // Time with customer
    val distanciaAlCliente: Double,         // Distance to customer
    val distanciaConCliente: Double,        // Distance with customer
    val calificacion: Double,               // Rating
    val cantidadViajes: Int,               // Number of trips
    val analysisMode: String,
    val visibleNodeIds: String,
    val visibleTexts: String,
    val structureHash: String,
    val latitude: Double = 0.0,
    val longitude: Double = 0.0,
    val destLatitude: Double = 0.0,
    val destLongitude: Double = 0.0,
    val pickupLatitude: Double = 0.0,
    val pickupLongitude: Double = 0.0,
    val allDataJson: String = "",
    val bonusAmount: Double = 0.0,
    val bonusCurrency: String? = null,
    val passengerName: String? = null,
    val gananciaPorHora: Double = 0.0,        // Earnings per hour
    val gastoCombustible: Double = 0.0,       // Fuel cost
    val gananciaReal: Double = 0.0,           // Net earnings
    val decision: String = "NONE",
    val decisionDetails: String = "",
    val userAction: String = "NONE",
    val userActionTimestamp: Long = 0,
    val userActionSource: String = "",
    val synced: Boolean = false
)
