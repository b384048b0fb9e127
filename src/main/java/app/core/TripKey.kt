package app.core

/**
 * Identity of an Uber trip parsed from earnings text (date, time as written, price); TripImporter
 * keeps these in a Set to drop repeated entries.
 */
data class TripKey(val dateStr: String, val time: String, val price: Double)
