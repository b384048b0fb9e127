/*
 * Reads pasted trip-history text, pulls out each trip's time, price and date, and reconciles those
 * trips with the locally stored ones by rewriting their action and real earnings. importTrips
 * walks the lines once and carries the last seen date header forward. It uses parseTime,
 * parsePrice and hasPrice to build a deduplicated list of parsed trips. It then pairs each stored
 * trip with at most one parsed trip in two greedy passes that share one set of claimed indices.
 * Dates on both sides are shifted back four hours, so a trip between midnight and 4 AM counts
 * toward the previous day. Unpaired stored trips may be flipped between ACCEPT and CANCELLED, and
 * the counts go to the callback after the database writes.
 */
package app.core

import click.nivla.driver.earningsoptimizer.TripHistoryActivity
import click.nivla.driver.earningsoptimizer.TripRecord
import java.util.Locale
import kotlin.Pair
import java.util.regex.Pattern

object TripImporter {

    /**
     * Returns minutes since midnight for the first h:mm in the string, or null when there is none.
     * A pm suffix adds 12 hours below 12, and an am suffix turns 12 into 0. For example, "1:05 PM"
     * gives 13*60+5 = 785 and "12:15 a. m." gives 15. Without a suffix the hour is taken as
     * written, with no range check.
     */
    fun parseTime(s: String): Int? {
        val timePattern = Pattern.compile("(\\d{1,2}):(\\d{2})\\s*([aApP]\\.?\\s*m\\.?)?", Pattern.CASE_INSENSITIVE)
        val m = timePattern.matcher(s)
        if (m.find()) {
            var hour = m.group(1)?.toIntOrNull() ?: return null
            val minute = m.group(2)?.toIntOrNull() ?: return null
            // Optional AM/PM suffix, normalised to "am" / "pm"
            val amPmStr = m.group(3)?.lowercase(Locale.getDefault())?.replace(".", "")?.replace(" ", "")
            // Dots and spaces are removed first, so "p. m.", "P.M." and "pm" all compare equal to
            // "pm".
            val isPm = amPmStr == "pm"
            val isAm = amPmStr == "am"

            if (isPm && hour < 12) hour += 12
            if (isAm && hour == 12) hour = 0

            return hour * 60 + minute
        }
        return null
    }

    /**
     * Turns a price text into a Double and returns 0.0 when nothing parses, so callers never get
     * null. "DOP" and every character except digits, dot, comma and minus are stripped first,
     * which also removes "$" and "RD".
     */
    fun parsePrice(s: String): Double {
        val cleaned = s.replace("DOP", "", ignoreCase = true).replace(Regex("[^0-9.,\\-]"), "").trim()

        // When both separators appear, the one that comes first is treated as the thousands
        // separator: "1,234.50" becomes 1234.50 and "1.234,50" becomes "1234.50".
        val fixed = if (cleaned.contains(",") && cleaned.contains(".")) {
            if (cleaned.indexOf(",") < cleaned.indexOf(".")) {
                cleaned.replace(",", "")
            } else {
                cleaned.replace(".", "").replace(",", ".")
            }
        } else if (cleaned.contains(",")) {
            val p = cleaned.split(",")
            // A lone comma followed by exactly two digits is read as a decimal point ("150,50"
            // gives 150.5). Any other comma is dropped as a grouping mark ("1,500" gives 1500).
            if (p.size > 1 && p[1].length == 2) cleaned.replace(",", ".")
            else cleaned.replace(",", "")
        } else cleaned

        return fixed.toDoubleOrNull() ?: 0.0
    }

    /**
     * Cheap check used before scanning a neighbouring line for a price. It matches on "$", "DOP"
     * or "RD" anywhere in the line, case-insensitive, or on a number ending in a separator and two
     * digits.
     */
    fun hasPrice(s: String): Boolean {
        if (s.contains("$") || s.contains("DOP", ignoreCase = true) || s.contains("RD", ignoreCase = true)) return true
        if (Pattern.compile("\\b[\\d.,]+[.,]\\d{2}\\b").matcher(s).find()) return true
        return false
    }

    /**
     * Runs on the calling thread, reading and writing the database directly. The callback fires
     * exactly once, either early when no trip parses or after all updates.
     */
    fun importTrips(activity: TripHistoryActivity, text: String, callback: (MatchingResult) -> Unit) {
        val db = TripDatabaseHelper.Companion.getInstance(activity)
        val localTrips = db.getAllTrips()
        
        val allLines = text.lines().map { it.trim() }.filter { it.isNotEmpty() }
        
        val parsedTrips = mutableListOf<UberTrip>()
        // Only the first time on a line is used, so each line yields at most one parsed trip.
        val timePattern = Pattern.compile("\\b(\\d{1,2}:\\d{2}\\s*(?:[aApP]\\.?\\s*m\\.?)?)\\b", Pattern.CASE_INSENSITIVE)
        
        // Pattern 1: English (e.g., "Sun Feb 1, 2026", "Sun Feb 1") - Group 2 is month, Group 3 is day, Group 4 is year
        val enPattern = Pattern.compile("([A-Z][a-z]{2}\\s+([A-Z][a-z]{2,})\\s+(\\d{1,2})(?:,?\\s*(\\d{4}))?)", Pattern.CASE_INSENSITIVE)
        
        // Pattern 2: Spanish (e.g., "1 de feb", "1 ene") - Group 1 is day, Group 2 is month
        val esPattern = Pattern.compile("(\\d{1,2})\\s*(?:de\\s*)?([A-Za-z\u00e1\u00e9\u00ed\u00f3\u00fa\u00f1]+)", Pattern.CASE_INSENSITIVE)
        
        // Date of the most recent header line, inherited by every following trip line. It starts
        // empty, so trips that come before any header stay undated and later match any day.
        var currentDateStr = ""
        for (i in allLines.indices) {
            val line = allLines[i]
            
            // Detect Date / Header in line
            var lineDateStr: String? = null
            val enMatcher = enPattern.matcher(line)
            if (enMatcher.find()) {
                val monthStr = enMatcher.group(2)?.lowercase(Locale.getDefault()) ?: ""
                val day = enMatcher.group(3)?.toIntOrNull() ?: 0
                // Without a year in the text, the current calendar year is used.
                val year = enMatcher.group(4) ?: java.util.Calendar.getInstance().get(java.util.Calendar.YEAR).toString()
                
                val months = mapOf("jan" to 1, "feb" to 2, "mar" to 3, "apr" to 4, "may" to 5, "jun" to 6,
                    "jul" to 7, "aug" to 8, "sep" to 9, "oct" to 10, "nov" to 11, "dec" to 12)
                // Only the first three letters of the month are looked up, so "Feb" and "February"
                // both map to 2. An unknown month gives 0 and no date. For example, "Sun Feb 1,
                // 2026" becomes "2026-02-01".
                val mNum = months[monthStr.take(3)] ?: 0
                if (mNum > 0 && day > 0) {
                    lineDateStr = "$year-${String.format("%02d", mNum)}-${String.format("%02d", day)}"
                }
            }
            
            // The Spanish form is tried only when the English one produced no date. For example,
            // "1 de feb" becomes "<current year>-02-01" unless a 20xx year appears on the same
            // line.
            if (lineDateStr == null) {
                val esMatcher = esPattern.matcher(line)
                if (esMatcher.find()) {
                    val day = esMatcher.group(1)?.toIntOrNull() ?: 0
                    val monthStr = esMatcher.group(2)?.lowercase(Locale.getDefault()) ?: ""
                    val months = mapOf("ene" to 1, "feb" to 2, "mar" to 3, "abr" to 4, "may" to 5, "jun" to 6,
                        "jul" to 7, "ago" to 8, "sep" to 9, "oct" to 10, "nov" to 11, "dic" to 12)
                    val mNum = months[monthStr.take(3)] ?: 0
                    if (mNum > 0 && day > 0) {
                        // Take a 4-digit year (e.g., 2026) from the same line, else the current year
                        val yearPattern = Pattern.compile("\\b(20\\d{2})\\b")
                        val yearMatcher = yearPattern.matcher(line)
                        val year = if (yearMatcher.find()) yearMatcher.group(1) else java.util.Calendar.getInstance().get(java.util.Calendar.YEAR).toString()
                        lineDateStr = "$year-${String.format("%02d", mNum)}-${String.format("%02d", day)}"
                    }
                }
            }
            
            // Without an explicit date, check simple "Hoy" / "Ayer" state since line might be exactly that
            if (lineDateStr != null) {
                currentDateStr = lineDateStr
            } else if (line.equals("Hoy", ignoreCase = true)) {
                // The date is formatted in the default time zone at the moment of import.
                currentDateStr = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault()).format(java.util.Date())
            } else if (line.equals("Ayer", ignoreCase = true)) {
                // Exactly 24 hours before now.
                val yesterday = java.util.Date(System.currentTimeMillis() - 86400000L)
                currentDateStr = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault()).format(yesterday)
            }
            
            val timeMatcher = timePattern.matcher(line)
            if (timeMatcher.find()) {
                // The raw time text is stored as is. It is parsed into minutes again later, both
                // for the date shift and for matching.
                val t = timeMatcher.group(1)?.trim() ?: continue
                
                var price: Double? = null
                // The whole match, including any currency prefix, goes to parsePrice, which strips
                // the prefix.
                val priceMatcher = Pattern.compile("(?:\\$|RD\\$|DOP)\\s*([\\d.,]+(?:[.,]\\d{1,2})?)|\\b([\\d.,]+[.,]\\d{2})\\b", Pattern.CASE_INSENSITIVE).matcher(line)
                if (priceMatcher.find()) {
                    price = parsePrice(priceMatcher.group())
                }
                
                // If the time line has no price, the line just before it is checked next. There, a
                // number followed by DOP or a number with one or two decimals is accepted.
                if (price == null && i > 0) {
                    val prevLine = allLines[i - 1]
                    if (hasPrice(prevLine)) {
                        val lookbackPricePattern = Pattern.compile("([\\d.,]+(?:[.,]\\d{1,2})?)\\s*DOP|\\b([\\d.,]+[.,]\\d{1,2})\\b", Pattern.CASE_INSENSITIVE)
                        val lookbackMatcher = lookbackPricePattern.matcher(prevLine)
                        if (lookbackMatcher.find()) {
                            price = parsePrice(lookbackMatcher.group())
                        }
                    }
                }
                
                // As a last resort, up to three following lines are checked in order, and the
                // first one with a price wins.
                if (price == null) {
                    for (step in 1..3) {
                        val futureIdx = i + step
                        if (futureIdx < allLines.size) {
                            val nextLine = allLines[futureIdx]
                            if (hasPrice(nextLine)) {
                                val lookaheadPricePattern = Pattern.compile("(?:\\$|RD\\$|DOP)\\s*([\\d.,]+(?:[.,]\\d{1,2})?)|\\b([\\d.,]+[.,]\\d{2})\\b", Pattern.CASE_INSENSITIVE)
                                val lookaheadMatcher = lookaheadPricePattern.matcher(nextLine)
                                if (lookaheadMatcher.find()) {
                                    price = parsePrice(lookaheadMatcher.group())
                                    break
                                }
                            }
                        }
                    }
                }
                
                // A time line becomes a trip only when some price was found. parsePrice never
                // returns null, so price is non-null here even when it parsed to 0.0.
                if (price != null) {
                    var adjustedDateStr = currentDateStr
                    // Ensure ALL imported trips are shifted to local "driver day" by subtracting 4 hours
                    // This MUST happen for every trip even if date was inherited from a previous trip block.
                    if (adjustedDateStr.isNotEmpty()) {
                        try {
                            val sdf = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault())
                            val dateObj = sdf.parse(adjustedDateStr)
                            if (dateObj != null) {
                                val cal = java.util.Calendar.getInstance()
                                cal.time = dateObj
                                // Add the trip's time of day (minutes) to the date.
                                val tMin = parseTime(t) ?: 0
                                // The trip's minutes are added to the date's midnight, and the 4
                                // hours are then taken off. For example, "2026-02-01" with "2:30
                                // AM" gives 150 minutes; 02:30 minus 4h is Jan 31 22:30, so the
                                // trip is stored as "2026-01-31". A 5:00 PM trip keeps its date.
                                cal.add(java.util.Calendar.MINUTE, tMin)
                                
                                // Now ensure 'adjustedDateStr' matches the DRIVER'S calendar day
                                // If it's before 4 AM, it belongs to the previous day in driver's world
                                cal.add(java.util.Calendar.HOUR_OF_DAY, -4)
                                adjustedDateStr = sdf.format(cal.time)
                            }
                        } catch (e: Exception) {}
                    }
                    
                    parsedTrips.add(UberTrip(t, adjustedDateStr, price!!))
                }
            }
        }
        
        // Deduplicate parsedTrips based on date string, time, and price
        val uniqueParsedTrips = mutableListOf<UberTrip>()
        // The first trip for each date/time/price key is kept, and later trips whose key the set
        // already holds are skipped. This collapses a trip whose price was picked up by both
        // lookback and lookahead.
        val seenParsedKeys = mutableSetOf<TripKey>()
        for (trip in parsedTrips) {
            val key = TripKey(trip.dateStr, trip.time, trip.price)
            if (seenParsedKeys.add(key)) {
                uniqueParsedTrips.add(trip)
            }
        }
        
        if (uniqueParsedTrips.isEmpty()) {
            android.util.Log.d("EODebug", "[Matcher-Error] No trips parsed from text.")
            // With nothing parsed, the database is left untouched and every local trip is reported
            // as unchanged.
            callback(MatchingResult(0, 0, localTrips.size))
            return
        }
        
        android.util.Log.d("EODebug", "[Matcher] Parsed ${parsedTrips.size} trips (unique: ${uniqueParsedTrips.size}) from Uber text.")
        for (t in uniqueParsedTrips) {
            android.util.Log.d("EODebug", "[Matcher-UberTrip] Date: ${t.dateStr}, Time: ${t.time}, Price: ${t.price}")
        }
        
        val matchesMap = mutableMapOf<Long, Pair<String, Double>>()
        // Indices into uniqueParsedTrips that are already claimed. The set is shared by both
        // phases, so one parsed trip never pairs with two local trips.
        val usedUberTrips = mutableSetOf<Int>()
        
        val sdfDate = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault())
        // Newest local trips are matched first, so they get first pick of the parsed trips.
        val localTripsSorted = localTrips.sortedByDescending { it.timestamp }
        
        // PHASE 1: score candidates by time and price closeness
        for (local in localTripsSorted) {
            val localDateStr = java.text.SimpleDateFormat("HH:mm", java.util.Locale.getDefault()).format(java.util.Date(local.timestamp))
            // The same 4-hour shift applied to parsed dates, so both sides compare on the driver
            // day.
            val uberDateObj = java.util.Date(local.timestamp - 4 * 3600000L) // 4-hour shift to the driver day
            val localUberDateStr = sdfDate.format(uberDateObj)
            
            // The local start time is converted to minutes in the default time zone, so both start
            // times use the same scale.
            val lStartMin = parseTime(localDateStr) ?: continue
            var bestUberIdx = -1
            var bestScore = 9999.0
            
            for (i in uniqueParsedTrips.indices) {
                if (i in usedUberTrips) continue
                val u = uniqueParsedTrips[i]
                
                // Undated trips match any day
                if (u.dateStr.isNotEmpty() && u.dateStr != localUberDateStr) continue
                
                val uStartMin = parseTime(u.time) ?: continue
                
                // 1. Time Score: closest of start-to-start and local end-to-start
                var timeDiff = kotlin.math.abs(lStartMin - uStartMin)
                // Distances are measured around the 1440-minute clock. For example, 23:58 and
                // 00:01 are 1437 apart, which becomes 3.
                if (timeDiff > 720) timeDiff = 1440 - timeDiff
                // The local end is the start plus the two duration fields, treated as minutes
                // here, wrapped past midnight. The smaller of the start and end distances is kept.
                val lEndMins = (local.tiempoConCliente + local.tiempoAlCliente + lStartMin) % 1440
                var endDiff = kotlin.math.abs(lEndMins - uStartMin)
                if (endDiff > 720) endDiff = 1440 - endDiff
                timeDiff = kotlin.math.min(timeDiff, endDiff)
                
                // 2. Price Score
                val priceDiffPct = if (local.precio > 0) kotlin.math.abs(u.price - local.precio) / local.precio * 100 else 0.0
                
                // STRICT PRIORITY: time within 2 minutes and price within 2% (or no local price)
                if (timeDiff <= 2 && (priceDiffPct <= 2.0 || local.precio <= 0)) { 
                    bestScore = -100.0
                    bestUberIdx = i
                    break // Nothing can score better, stop searching
                }

                // Tiers run from 0 to 6, with lower being better. Each tier is set by how close
                // the time is and how well the price agrees, and timeDiff*0.01 breaks ties within
                // a tier. For example, local 14:00 at 300 against a parsed trip at 14:04 for 320
                // gives diff 4 and about 6.7%, so the score is 2.04.
                val score = when {
                    timeDiff <= 1 && priceDiffPct <= 30.0 -> 0.0 + (timeDiff * 0.01)
                    timeDiff <= 1 -> 1.0 + (timeDiff * 0.01)
                    timeDiff <= 5 && priceDiffPct <= 30.0 -> 2.0 + (timeDiff * 0.01)
                    timeDiff <= 5 -> 3.0 + (timeDiff * 0.01)
                    timeDiff <= 15 && priceDiffPct <= 30.0 -> 4.0 + (timeDiff * 0.01)
                    timeDiff <= 45 && priceDiffPct <= 5.0 -> 5.0 + (timeDiff * 0.01)
                    timeDiff <= 60 && priceDiffPct <= 1.0 -> 6.0 + (timeDiff * 0.01)
                    else -> {
                        // Inside Match/Order Check: uStart is inside [lStart, lEnd]
                        val isTrulyInside = if (lEndMins >= lStartMin) (lStartMin < uStartMin && uStartMin <= lEndMins) else (lStartMin < uStartMin || uStartMin <= lEndMins)
                         
                        if (isTrulyInside && priceDiffPct <= 30.0) {
                            val itineraryTime = if (lEndMins >= lStartMin) lEndMins - lStartMin else (1440 - lStartMin) + lEndMins
                            val matchTime = if (lEndMins >= lStartMin || uStartMin >= lStartMin) uStartMin - lStartMin else (uStartMin + (1440 - lStartMin))
                            // The score grows with how far into the itinerary the parsed start
                            // falls. For example, 14:00–15:00 with a parsed start at 14:30 gives
                            // progress 0.5, so the score is 12.0.
                            val progress = if (itineraryTime > 0) matchTime.toDouble() / itineraryTime else 0.0
                            
                            // INSIDE score is 7.0 + progress * 10.0 -> keeps it between 7 and 17
                            // This is worse than 6.0 (nearby) but better than 9999
                            7.0 + (progress * 10.0) 
                        } else {
                            9999.0 // No match
                        }
                    }
                }

                // The strict less-than means that among equal scores the earlier parsed trip wins.
                // A score of 9999 never beats the initial value, so such candidates are never
                // chosen.
                if (score < bestScore) {
                    bestScore = score
                    bestUberIdx = i
                }
            }
            
            if (bestUberIdx != -1) {
                usedUberTrips.add(bestUberIdx)
                val u = uniqueParsedTrips[bestUberIdx]
                
                // AUTO-CANCEL DETECTION: If a massive disparity in price between "Local" vs "Uber".
                // If Uber paid <= 40% of Local price AND Uber is <= 150 pesos, flag auto-cancel.
                var newAction = "ACCEPT"
                // The threshold is 40% of the local price, capped at 150. For example, local 500
                // gives a cap of 150, so a paid 120 counts as CANCELLED. Local 200 gives 80, so a
                // paid 90 stays ACCEPT. A zero paid amount is not flagged.
                if (local.precio > 0 && u.price <= (local.precio * 0.4).coerceAtMost(150.0) && u.price > 0) {
                    newAction = "CANCELLED"
                }
                
                matchesMap[local.id] = Pair(newAction, u.price)
            }
        }

        // PHASE 2: Recovery Pool (ONLY for locals that Phase 1 missed)
        val recoveryPool = localTripsSorted.filter { it.id !in matchesMap }
        for (local in recoveryPool) {
            val localDateStr = java.text.SimpleDateFormat("HH:mm", java.util.Locale.getDefault()).format(java.util.Date(local.timestamp))
            val uberDateObj = java.util.Date(local.timestamp - 4 * 3600000L)
            val localUberDateStr = sdfDate.format(uberDateObj)
            
            val lStartMin = parseTime(localDateStr) ?: continue
            var bestUberIdx = -1
            var bestScore = 9999.0
            
            for (i in uniqueParsedTrips.indices) {
                if (i in usedUberTrips) continue
                val u = uniqueParsedTrips[i]
                if (u.dateStr.isNotEmpty() && u.dateStr != localUberDateStr) continue
                val uStartMin = parseTime(u.time) ?: continue
                var timeDiff = kotlin.math.abs(lStartMin - uStartMin)
                if (timeDiff > 720) timeDiff = 1440 - timeDiff
                
                val priceDiffPct = if (local.precio > 0) kotlin.math.abs(u.price - local.precio) / local.precio * 100 else 0.0
                
                // Recovery logic: wider window, but must have decent confidence
                if (timeDiff <= (if (local.precio <= 0.0) 30 else 90) && (priceDiffPct <= 15.0 || local.precio <= 0)) {
                    val score = 50.0 + (timeDiff * 0.01) + (priceDiffPct * 1.0)
                    if (score < bestScore) {
                        bestScore = score
                        bestUberIdx = i
                    }
                }
            }
            
            if (bestUberIdx != -1) {
                usedUberTrips.add(bestUberIdx)
                val u = uniqueParsedTrips[bestUberIdx]
                // This uses the same auto-cancel rule as phase 1.
                val newAction = if (local.precio > 0 && u.price <= (local.precio * 0.4).coerceAtMost(150.0) && u.price > 0) "CANCELLED" else "ACCEPT"
                matchesMap[local.id] = Pair(newAction, u.price)
            }
        }
        
        for ((id, match) in matchesMap) {
            android.util.Log.d("EODebug", "[Matcher-MatchFound] Local ID: $id -> NewAction: ${match.first}, NewPrice: ${match.second}")
        }
        
        // 6. Update Database & Calculate Result
        var updatedCount = 0
        var revertedCount = 0
        var noChangeCount = 0
        
        val sdfDateKey = java.text.SimpleDateFormat("yyyy-MM-dd", java.util.Locale.getDefault())
        val sdfTimeList = java.text.SimpleDateFormat("HH:mm", java.util.Locale.getDefault())
        // The distinct driver days present in the import. They bound the auto-cancel and revert
        // rules below, and undated trips add nothing.
        val uberTripSignaturesList = uniqueParsedTrips.map { it.dateStr }.filter { it.isNotEmpty() }.toSet()

        // The days are yyyy-MM-dd strings, so string order is date order and minOrNull gives the
        // earliest day. It is null when every parsed trip is undated.
        val importDateScopeRaw = uberTripSignaturesList.minOrNull()
        
        android.util.Log.d("EODebug", "[Matcher] Imported date scope: $uberTripSignaturesList (Min: $importDateScopeRaw)")
        
        for (local in localTrips) {
            val localTripDateKey = sdfDateKey.format(java.util.Date(local.timestamp - 4 * 3600000L))
            val match = matchesMap[local.id]
            
            if (match != null) {
                val (newAction, newPrice) = match
                // Prices are compared with exact Double equality against the matched parsed price.
                if (local.userAction == newAction && local.gananciaReal == newPrice) {
                    noChangeCount++
                } else {
                    // ONLY update the action/price. NEVER touch tiempoAlCliente or tiempoConCliente here.
                    db.updateTrip(local.copy(userAction = newAction, gananciaReal = newPrice))
                    // Writes that set CANCELLED are counted in updatedCount, and writes that set
                    // ACCEPT are counted in revertedCount.
                    if (newAction == "CANCELLED") updatedCount++ else revertedCount++
                }
            } else {
                // IMPORTANT: If we just imported Uber text, and this local trip is NOT in the text,
                // we assume it was gracefully cancelled ("se borró de su lista") shortly after.
                // ONLY apply this to the date range we explicitly just imported.
                val isInImportedRange = uberTripSignaturesList.contains(localTripDateKey)
                // Age of the local trip, measured from its timestamp to now.
                val timePassed = System.currentTimeMillis() - local.timestamp
                
                // An accepted local trip missing from the text is marked CANCELLED with zero
                // earnings only when its driver day is one of the imported days and it is more
                // than 15 minutes old.
                if (local.userAction.equals("ACCEPT", ignoreCase = true) && isInImportedRange && timePassed > 15 * 60 * 1000L) {
                    // Start Threshold: Only if imported and older than 15 mins
                    db.updateTrip(local.copy(userAction = "CANCELLED", gananciaReal = 0.0))
                    updatedCount++
                } else if (local.userAction.equals("CANCELLED", ignoreCase = true) && local.gananciaReal == 0.0
                    && importDateScopeRaw != null && localTripDateKey < importDateScopeRaw) {
                    // Unearned cancellations from before the imported range go back to ACCEPT.
                    db.updateTrip(local.copy(userAction = "ACCEPT", gananciaReal = 0.0))
                    // Revert case: a zero-earning cancellation whose driver day falls before the
                    // earliest imported day goes back to ACCEPT.
                    revertedCount++
                } else {
                    noChangeCount++
                }
            }
        }
        
        // Argument order is reverted, updated, then unchanged, matching the early return above.
        callback(MatchingResult(revertedCount, updatedCount, noChangeCount))
    }
}
