/*
 * Turns the text read from a ride-offer screen into a ParsedTripData record. parseTrip trims the
 * text and splits it into lines. For each field it tries the regex patterns from AppConfig first
 * and falls back to the keyword lists in its fields section, using the static line and number
 * helpers below. It then derives totals, net fare, hourly rate, rating, trip count, addresses,
 * bonus and ride type, and records in a sources map where each value came from. The class also
 * builds components in create, converts records, supplies a scheduler configuration in get, and
 * wraps service bind and unbind; these members share no state with the parsing path, and the
 * variant byte fixed at construction only selects the branch create takes.
 */
package app.core;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import click.nivla.driver.earningsoptimizer.AppConfig;
import click.nivla.driver.earningsoptimizer.FieldPatterns;
import click.nivla.driver.earningsoptimizer.ParsedTripData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.regex.Pattern;

/**
 * Extrae los datos de una oferta de viaje del texto de pantalla; la misma clase sirve además
 * como fábrica de componentes, proveedor de la configuración del planificador y enlace de servicios.
 */
public final class TripParser implements ModuleFactory, Converter, RecordConverter {
    public static volatile TripParser instance;
    public static final Object LOCK = new Object();
    /**
     * Built with variant 2, so create on this shared instance always takes its default branch.
     */
    public static final TripParser SHARED = new TripParser((byte) 2);
    /**
     * Read only by create: the value 6 builds a SharedComponent after touching the registry cache,
     * and any other value builds a DependentComponent.
     */
    public final byte variant;

    public TripParser(byte variant) {
        this.variant = variant;
    }

    /**
     * Sets variant to 1, which is not 6, so instances from this constructor also take the default
     * branch of create.
     */
    public TripParser() {
        variant = 1;
        new ConcurrentHashMap<>();
    }

    /**
     * Every field is nullable in the result: a pattern match wins, a keyword line is the fallback,
     * and derived values are only computed when their inputs exist. Each field that gets a value
     * also gets a sources entry, "ACCESSIBILITY" when read from the text and "CALCULATED" or
     * "CALCULATED_MIN" when derived. No state is kept between calls, so the method can be called
     * for each new screen without setup.
     */
    @NonNull
    public ParsedTripData parseTrip(
        @NonNull String ocrText,
        @NonNull AppConfig appConfig,
        boolean isDebugMode
    ) {
        String text = StringExt.trim(ocrText).toString();
        String appId = appConfig.getAppId();
        // The regex paths below work on the whole trimmed text, while the keyword and address
        // paths work on the per-line list built from these lines.
        List<String> lines = StringExt.lines(text);
        
        List<String> linesTrimmed = new ArrayList<>(CollectionUtils.sizeOrDefault(lines));
        for (String l : lines) {
            linesTrimmed.add(StringExt.trim(l).toString());
        }
        
        // Blank lines are dropped here, so the address lookup's "next line" means the next
        // non-blank line and never an empty one.
        ArrayList<String> nonEmptyLines = new ArrayList<>();
        for (String l : linesTrimmed) {
            if (!StringExt.isBlank(l)) nonEmptyLines.add(l);
        }

        // Evitar aplicar el mismo patrón dos veces si es idéntico
        boolean shouldReuse = !StringExt.isBlank(appConfig.getPatterns().getPickupPattern()) && 
                              CoroutineUtilsKt.areEqual(appConfig.getPatterns().getPickupPattern(), appConfig.getPatterns().getTripPattern());
        
        // Starts as an empty list so that getOrNull yields null for both pairs when the shared
        // pattern is invalid or has no match.
        List pickupTripPairs = EmptyListImpl.INSTANCE;
        if (shouldReuse) {
            String pattern = appConfig.getPatterns().getPickupPattern();
            if (!StringExt.isBlank(pattern)) {
                try {
                    // One pass of the shared pattern over the text yields every match in order,
                    // and each element is read back as a FareAndMinutes: the first match stands
                    // for pickup and the second for the trip. With a single match the trip value
                    // stays null and falls back to keywords.
                    pickupTripPairs = FlowUtils.toList(new LazyIterable(Regex.findAll(new Regex(pattern, 0), text), new TripActionDispatcher(appId, (byte) 6)));
                } catch (Exception ignored) {
                    // patrón inválido: se queda la lista vacía
                }
            }
        }

        // When the two patterns differ, each is applied on its own and only its first match is
        // used, so a pickup pattern can never consume the trip's match.
        FareAndMinutes fromPattern = shouldReuse ? (FareAndMinutes) CollectionUtils.getOrNull(0, pickupTripPairs) : parseFareAndMinutes(appConfig.getPatterns().getPickupPattern(), text, appId);
        FareAndMinutes tripFromPattern = shouldReuse ? (FareAndMinutes) CollectionUtils.getOrNull(1, pickupTripPairs) : parseFareAndMinutes(appConfig.getPatterns().getTripPattern(), text, appId);
        
        // Both return null for a blank pattern, an invalid pattern or no match, which sends fare
        // and hourly rate to the keyword parser further down.
        MoneyMatch totalFromPattern = parseFareByPattern(this, appConfig.getPatterns().getFarePattern(), text, appId, isDebugMode);
        MoneyMatch hourlyFromPattern = parseFareByPattern(this, appConfig.getPatterns().getHourlyPattern(), text, appId, isDebugMode);
        
        String ratingPattern = appConfig.getPatterns().getRatingPattern();
        // Matches a star marker followed by one digit with up to two decimals and an optional
        // count in parentheses; for "★ 4.92 (310)" group 1 is "4.92" and group 2 is "310".
        Pattern starPattern = Pattern.compile("[★⭐*]\\s*(\\d(?:\\.\\d{1,2})?)(?:\\s*\\((\\d+)\\))?");
        
        Rating forcedRating = null;
        for (String line : StringExt.lines(text)) {
            String t = StringExt.trim(line).toString();
            // Lines with currency markers are skipped so that a fare such as "RD$ 4.50" is never
            // taken as a rating.
            if (!StringExt.contains(t, "$", false) && !StringExt.contains(t, "DOP", true) && !StringExt.contains(t, "RD$", true)) {
                MatchResultImpl match = RegexSupport.findNext(starPattern.matcher(t), 0, t);
                if (match != null) {
                    String vStr = (String) CollectionUtils.getOrNull(1, match.groupValues());
                    Double valDouble = vStr != null ? NumberParser.parseDoubleOrNull(vStr) : null;
                    String cStr = (String) CollectionUtils.getOrNull(2, match.groupValues());
                    Integer countInt = cStr != null ? IntegerParser.parseInt(cStr) : null;
                    if (valDouble != null) {
                        double v = valDouble.doubleValue();
                        // Only the first line with a value in 1.0 to 5.0 is kept; a line giving 7
                        // is passed over and the scan goes on to the next line.
                        if (v >= 1.0 && v <= 5.0) {
                            forcedRating = new Rating(valDouble, countInt);
                            break;
                        }
                    }
                }
            }
        }

        // The configured pattern is only tried when no star rating was found, and it accepts a
        // narrower 3.0 to 5.0 range because there is no star marker to confirm the number is a
        // rating. Group 1 must be the value and group 2 the optional count.
        if (forcedRating == null && !StringExt.isBlank(ratingPattern)) {
            try {
                Pattern ratingRegex = Pattern.compile(ratingPattern, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
                for (String line : StringExt.lines(text)) {
                    String t = StringExt.trim(line).toString();
                    if (!StringExt.contains(t, "$", false) && !StringExt.contains(t, "DOP", true) && !StringExt.contains(t, "RD$", true)) {
                        MatchResultImpl matchResult = RegexSupport.findNext(ratingRegex.matcher(t), 0, t);
                        if (matchResult != null) {
                            String vStr = (String) CollectionUtils.getOrNull(1, matchResult.groupValues());
                            Double r = vStr != null ? NumberParser.parseDoubleOrNull(vStr) : null;
                            String cStr = (String) CollectionUtils.getOrNull(2, matchResult.groupValues());
                            Integer c = cStr != null ? IntegerParser.parseInt(cStr) : null;
                            if (r != null) {
                                double val = r.doubleValue();
                                if (val >= 3.0 && val <= 5.0) {
                                    forcedRating = new Rating(r, c);
                                    break;
                                }
                            }
                        }
                    }
                }
            } catch (Exception ignored) {
                // patrón de calificación inválido: sin calificación forzada
            }
        }

        // Maps each output field name to the origin of its value; ParsedTripData receives it as
        // the last argument.
        HashMap<String, String> sources = new HashMap<>();

        // A minute count from the pickup pattern takes priority; the keyword line is only searched
        // when the pattern gave nothing.
        Integer pickupTimeMin = fromPattern != null ? fromPattern.minutes : null;
        if (pickupTimeMin == null) { pickupTimeMin = parseMinutes(nonEmptyLines, appConfig.getFields().getPickupTime()); }
        if (pickupTimeMin != null) sources.put("pickupTimeMin", "ACCESSIBILITY");

        Double pickupDistanceKm = fromPattern != null ? fromPattern.distance : null;
        if (pickupDistanceKm == null) { pickupDistanceKm = parseDistanceKm(nonEmptyLines, appConfig.getFields().getPickupDistance(), appId); }
        if (pickupDistanceKm != null) sources.put("pickupDistanceKm", "ACCESSIBILITY");

        Integer tripTimeMin = tripFromPattern != null ? tripFromPattern.minutes : null;
        if (tripTimeMin == null) tripTimeMin = parseMinutes(nonEmptyLines, appConfig.getFields().getTotalTripTime());
        if (tripTimeMin != null) sources.put("tripTimeMin", "ACCESSIBILITY");

        Double tripDistanceKm = tripFromPattern != null ? tripFromPattern.distance : null;
        if (tripDistanceKm == null) tripDistanceKm = parseDistanceKm(nonEmptyLines, appConfig.getFields().getTotalDistance(), appId);
        if (tripDistanceKm != null) sources.put("tripDistanceKm", "ACCESSIBILITY");

        // Totals add whichever parts exist: 5 pickup minutes and 20 trip minutes give 25, while a
        // missing pickup time gives just the trip's 20. Both missing gives null. The same rule
        // applies to distance, and either total is labelled CALCULATED even when only one part was
        // found.
        Integer totalTimeMin = (pickupTimeMin == null && tripTimeMin == null) ? null : (pickupTimeMin == null ? tripTimeMin : (tripTimeMin == null ? pickupTimeMin : pickupTimeMin + tripTimeMin));
        Double totalDistanceKm = (pickupDistanceKm == null && tripDistanceKm == null) ? null : (pickupDistanceKm == null ? tripDistanceKm : (tripDistanceKm == null ? pickupDistanceKm : pickupDistanceKm + tripDistanceKm));
        
        if (totalTimeMin != null) sources.put("totalTripTimeMin", "CALCULATED");
        if (totalDistanceKm != null) sources.put("totalDistanceKm", "CALCULATED");
        
        // The pattern result wins; otherwise the keyword parser runs in fare mode, which rejects
        // bonus and per-hour lines.
        MoneyMatch fareFromKeywords = totalFromPattern != null ? totalFromPattern : parseFare(nonEmptyLines, appConfig.getFields().getFare(), appId, false, isDebugMode);
        if (fareFromKeywords != null && fareFromKeywords.amount != null) sources.put("fareAmount", "ACCESSIBILITY");

        // App ids that are null or not listed keep a commission of 0. One listed id deducts
        // 0.1149, so a gross fare of 1000 becomes a net fare of 885.10.
        double commission = 0.0;
        if (appId != null) {
            String lowerCase = appId.toLowerCase(java.util.Locale.ROOT);
            switch (lowerCase) {
                case "uber": commission = 0.0; break;
                case "didi": commission = 0.0; break;
                case "indrive": commission = 0.1149; break;
            }
        }
        
        Double netFareAmount = null;
        if ((fareFromKeywords != null ? fareFromKeywords.amount : null) != null) {
            netFareAmount = fareFromKeywords.amount * (1.0 - commission);
            if (isDebugMode && commission > 0) {
                String c = String.format("%.2f", new Object[]{commission * 100});
                String f = String.format("%.2f", new Object[]{fareFromKeywords.amount});
                String n = String.format("%.2f", new Object[]{netFareAmount});
                Logger.debug("EODebug", "[PARSER] Comisión app (" + c + "%): Tarifa Bruta " + f + " -> Tarifa Neta " + n);
            }
        }

        String currency = fareFromKeywords != null ? fareFromKeywords.currency : null;
        // Keeps the parsed currency but swaps in the net amount; if the amount was null the
        // original match passes through unchanged.
        MoneyMatch finalFare = (fareFromKeywords != null && netFareAmount != null) ? new MoneyMatch(netFareAmount, currency) : fareFromKeywords;

        // Hourly mode in parseFare only looks at lines containing "hr" or "/h".
        MoneyMatch hourlyFromKeywords = hourlyFromPattern != null ? hourlyFromPattern : parseFare(nonEmptyLines, appConfig.getFields().getHourlyRate(), appId, true, isDebugMode);
        if ((hourlyFromKeywords != null ? hourlyFromKeywords.amount : null) != null) sources.put("hourlyRate", "ACCESSIBILITY");
        
        Double fareSum = finalFare != null ? finalFare.amount : null;
        Double calculatedHourlyRate = null;
        // The rate comes from the net fare over the total hours, so 300 over 25 minutes gives 300
        // / (25 / 60) = 720. The check on totalTimeMin > 0 keeps a zero total from dividing by
        // zero.
        if (fareSum != null && totalTimeMin != null && totalTimeMin > 0) {
            calculatedHourlyRate = fareSum / (totalTimeMin / 60.0);
        }

        String finalCurrency = finalFare != null ? finalFare.currency : null;
        // When both a read and a calculated rate exist, the lower one is kept: a read 800 against
        // a calculated 720 gives 720. When only one exists, that one is used, and when neither
        // exists the result is null.
        Double finalHourlyRate = (hourlyFromKeywords != null ? hourlyFromKeywords.amount : null) != null && calculatedHourlyRate != null 
            ? Double.valueOf(Math.min(hourlyFromKeywords.amount, calculatedHourlyRate))
            : (hourlyFromKeywords != null ? (hourlyFromKeywords.amount != null ? hourlyFromKeywords.amount : calculatedHourlyRate) : calculatedHourlyRate);

        if ((hourlyFromKeywords != null ? hourlyFromKeywords.amount : null) != null && calculatedHourlyRate != null && finalHourlyRate < hourlyFromKeywords.amount) {
            if (isDebugMode) {
                Logger.debug("EODebug", "[PARSER] Ganancia/hr reducida a la calculada: " + String.format("%.2f", new Object[]{calculatedHourlyRate}) + " (Uber estimaba " + String.format("%.2f", new Object[]{hourlyFromKeywords.amount}) + ")");
            }
        }

        if ((hourlyFromKeywords != null ? hourlyFromKeywords.amount : null) == null && calculatedHourlyRate != null) sources.put("hourlyRate", "CALCULATED");
        // CALCULATED_MIN overrides the ACCESSIBILITY label when the minimum picked the calculated
        // value, including an exact tie between the two.
        if ((hourlyFromKeywords != null ? hourlyFromKeywords.amount : null) != null && calculatedHourlyRate != null && finalHourlyRate != null && finalHourlyRate.doubleValue() == calculatedHourlyRate.doubleValue()) sources.put("hourlyRate", "CALCULATED_MIN");

        Double rating = forcedRating != null ? forcedRating.rating : null;
        if (rating == null) {
            // This fallback only runs when neither the star scan nor the configured rating pattern
            // produced a value; only the first number on the first keyword line is examined.
            String ratingLine = findFirstMatchingLine(nonEmptyLines, appConfig.getFields().getRating());
            if (ratingLine != null) {
                String trimmed = StringExt.trim(ratingLine).toString();
                boolean hasStar = StringExt.contains(trimmed, "★", false) || StringExt.contains(trimmed, "⭐", false) || StringExt.contains(trimmed, "*", false);
                Pattern contextPattern = Pattern.compile("(?:[★⭐*]\\s*)?(\\d(?:\\.\\d{1,2})?)(?:\\s*\\((\\d+)\\))?");
                MatchResultImpl m = RegexSupport.findNext(contextPattern.matcher(ratingLine), 0, ratingLine);
                if (m != null) {
                    String vStr = (String) CollectionUtils.getOrNull(1, m.groupValues());
                    Double r = vStr != null ? NumberParser.parseDoubleOrNull(vStr) : null;
                    if (r != null) {
                        double val = r.doubleValue();
                        // With a star, any value from 1 to 5 is kept. Without one, only values
                        // from 4 to 5 are kept, and only on lines with no "$" and no "dop" or "rd"
                        // in lower case. So "4.85" alone is kept, while "3.9" with no star becomes
                        // null.
                        if (!(hasStar && 1.0 <= val && val <= 5.0)) {
                            // sin estrella solo se acepta 4-5 si la línea no parece un monto
                            if (4.0 <= val && val <= 5.0 && !StringExt.contains(trimmed, "$", false)) {
                                String lower = trimmed.toLowerCase(java.util.Locale.ROOT);
                                if (StringExt.contains(lower, "dop", false) || StringExt.contains(lower, "rd", false)) {
                                    r = null;
                                }
                            } else {
                                r = null;
                            }
                        }
                        rating = r;
                    } else {
                        rating = null;
                    }
                }
            }
        }
        if (rating != null) sources.put("rating", "ACCESSIBILITY");

        // A count found next to the forced rating is reused; if that rating had no count in
        // parentheses, the keyword line is searched instead.
        Integer tripCount = forcedRating != null ? forcedRating.count : null;
        if (tripCount == null) {
            String countLine = findFirstMatchingLine(nonEmptyLines, appConfig.getFields().getTripCount());
            if (countLine != null) {
                // First looks for a number directly followed by a parenthesised count, so "4.9
                // (120)" gives 120; the plain "(digits)" pattern below is the fallback for lines
                // without that number.
                Pattern starCountPattern = Pattern.compile("[★⭐*]?\\s*\\d+(?:\\.\\d{1,2})?\\s*\\((\\d+)\\)");
                MatchResultImpl mScc = RegexSupport.findNext(starCountPattern.matcher(countLine), 0, countLine);
                if (mScc != null) {
                    String cStr = (String) CollectionUtils.getOrNull(1, mScc.groupValues());
                    tripCount = cStr != null ? IntegerParser.parseInt(cStr) : null;
                } else {
                    Pattern plainCountPattern = Pattern.compile("\\((\\d+)\\)");
                    MatchResultImpl mp = RegexSupport.findNext(plainCountPattern.matcher(countLine), 0, countLine);
                    if (mp != null) {
                        String cStr = (String) CollectionUtils.getOrNull(1, mp.groupValues());
                        tripCount = cStr != null ? IntegerParser.parseInt(cStr) : null;
                    }
                }
            }
        }
        if (tripCount != null) sources.put("tripCount", "ACCESSIBILITY");

        FieldPatterns patterns = appConfig.getPatterns();
        String pPattern = patterns.getPickupPattern();
        // The same configured patterns are compiled again here, this time to locate address lines.
        // An invalid pattern leaves the regex null, and that address is then skipped without
        // failing the parse.
        Regex pickupRegex = null;
        if (!StringExt.isBlank(pPattern)) {
            try { pickupRegex = new Regex(pPattern, 0); } catch (Exception ignored) { }
        }

        String tPattern = patterns.getTripPattern();
        Regex tripRegex = null;
        if (!StringExt.isBlank(tPattern)) {
            try { tripRegex = new Regex(tPattern, 0); } catch (Exception ignored) { }
        }

        // la dirección es la línea que sigue a la que coincide con el patrón
        String pickupAddress = null;
        String tripAddress = null;
        
        int size = nonEmptyLines.size();
        // Pickup and drop-off are found in one pass over the lines, and each takes the line after
        // the first line its pattern finds.
        for (int idx = 0; idx < size; ++idx) {
            if (pickupAddress == null && pickupRegex != null) {
                if (pickupRegex.pattern.matcher(nonEmptyLines.get(idx)).find()) {
                    // A match on the last line gives null here, and the null check above lets a
                    // later matching line still supply the address.
                    pickupAddress = CollectionUtils.getOrNull(idx + 1, nonEmptyLines);
                }
            }
            
            if (tripAddress == null && tripRegex != null) {
                if (tripRegex.pattern.matcher(nonEmptyLines.get(idx)).find()) {
                    tripAddress = CollectionUtils.getOrNull(idx + 1, nonEmptyLines);
                }
            }
        }

        if (pickupAddress != null && !StringExt.isBlank(pickupAddress)) sources.put("pickupAddress", "ACCESSIBILITY");
        // The trip address is recorded under the dropoff key in sources.
        if (tripAddress != null && !StringExt.isBlank(tripAddress)) sources.put("dropoffAddress", "ACCESSIBILITY");

        // Matches a "+" followed by an optional currency marker and an amount; for "+ RD$ 50"
        // group 2 is "50", and parseMoney reads it in decimal mode.
        Regex bonusRegex = new Regex("\\+\\s*(DOP|RD\\$|USD|MXN|\\$)?\\s*([0-9,]+(?:\\.[0-9]+)?)", 0);
        double totalBonus = 0.0;
        boolean bonusDetected = false;
        for (String line : nonEmptyLines) {
            if (StringExt.contains(line, "+", false)) {
                java.util.Iterator matches = Regex.findAll(bonusRegex, line).iterator();
                while (matches.hasNext()) {
                    MatchResultImpl mBonus = (MatchResultImpl) matches.next();
                    Double amt = parseMoney((String) CollectionUtils.getOrNull(2, mBonus.groupValues()), appId, true);
                    if (amt != null && amt > 0.0) {
                        String appLower = appId != null ? appId.toLowerCase(java.util.Locale.ROOT) : null;
                        // Amounts above 150 are discarded for one app id, and amounts above 1000
                        // for every app. All remaining positive amounts are summed across all
                        // lines, so "+$25" and "+$30" give a bonus of 55.
                        if (!CoroutineUtilsKt.areEqual(appLower, "uber") || !(amt > 150.0)) {
                             if (!(amt > 1000.0)) {
                                 totalBonus += amt;
                                 bonusDetected = true;
                             }
                        }
                    }
                }
            }
        }
        Double bonusAmount = (bonusDetected && totalBonus > 0) ? totalBonus : null;
        if (bonusAmount != null) sources.put("bonusAmount", "ACCESSIBILITY");

        String rideType = null;
        // The whole first line containing one of the three markers is stored as the ride type, not
        // just the marker.
        for (String line : nonEmptyLines) {
            String u = line.toLowerCase(java.util.Locale.ROOT);
            if (StringExt.contains(u, "uberx", false) || StringExt.contains(u, "uberxl", false) || StringExt.contains(u, "comfort", false)) {
                rideType = line;
                break;
            }
        }

        if (rideType != null && !StringExt.isBlank(rideType)) sources.put("rideType", "ACCESSIBILITY");

        Double finalFareVal = finalFare != null ? finalFare.amount : null;
        String finalCurr = finalFare != null ? finalFare.currency : null;
        // The hourly currency falls back to the fare's currency when the hourly match had none.
        String finalHpCurr = (hourlyFromKeywords != null && hourlyFromKeywords.currency != null) ? hourlyFromKeywords.currency : finalCurrency;

        return new ParsedTripData(totalTimeMin, pickupTimeMin, totalDistanceKm, pickupDistanceKm, tripTimeMin, tripDistanceKm, finalFareVal, finalCurr, bonusAmount, finalHourlyRate, finalHpCurr, rating, tripCount, pickupAddress, tripAddress, null, rideType, sources);
    }

    /**
     * Lines are scanned in order and at most one amount is taken per line, from the first keyword
     * the line contains. Unless the list of candidates is empty, the first candidate is returned,
     * so the earliest qualifying line on the screen wins. A blank-free, non-empty keyword list is
     * expected; with no keywords the result is null at once.
     */
    @Nullable
    public static MoneyMatch parseFare(@NonNull ArrayList<String> linesList, @NonNull List<String> keywords, @Nullable String appId, boolean isHourlyContext, boolean isDebugMode) {
        if (keywords.isEmpty()) return null;

        List<MoneyMatch> matches = new ArrayList<>();
        List<String> keywordsLower = new ArrayList<>(CollectionUtils.sizeOrDefault(keywords));
        for(String k : keywords) keywordsLower.add(k.toLowerCase(java.util.Locale.ROOT));

        for (String line : linesList) {
            String lowerLine = line.toLowerCase(java.util.Locale.ROOT);

            // In hourly mode a line must carry "hr" or "/h" before any keyword is checked.
            if (isHourlyContext) {
                if (!StringExt.contains(lowerLine, "hr", false) && !StringExt.contains(lowerLine, "/h", false)) continue;
            }

            if (keywordsLower.isEmpty()) continue;

            for (String kw : keywordsLower) {
                if (StringExt.contains(lowerLine, kw, false)) {
                    // In fare mode, bonus, priority and per-hour or per-km lines are rejected. The
                    // break only leaves the keyword loop, so the scan moves on to the next line.
                    if (!isHourlyContext && (StringExt.contains(lowerLine, "+", false) || StringExt.contains(lowerLine, "/hr", false) || StringExt.contains(lowerLine, "/km", false) || StringExt.contains(lowerLine, "por hora", false) || StringExt.contains(lowerLine, "prioritario", false) || StringExt.contains(lowerLine, "bono", false))) {
                        break;
                    }
                    
                    String rawLine = StringExt.trim(line).toString();
                    String lineFilterLower = rawLine.toLowerCase(java.util.Locale.ROOT);
                    boolean isAd = StringExt.contains(lineFilterLower, "pase de", false) || 
                                   StringExt.contains(lineFilterLower, "activar un pase", false) ||
                                   StringExt.contains(lineFilterLower, "completa un viaje para", false) ||
                                   StringExt.contains(lineFilterLower, "pase por", false) ||
                                   StringExt.contains(lineFilterLower, "horas por rd$", false) ||
                                   StringExt.contains(lineFilterLower, "horas por dop", false) ||
                                   StringExt.contains(lineFilterLower, "promoción", false) ||
                                   StringExt.contains(lineFilterLower, "recompensa", false);
                    
                    if (isAd) {
                        if (isDebugMode) Logger.debug("EODebug", "[PARSER] Ignorando monto por pertenecer a anuncio/promoción: '" + rawLine + "'");
                        break;
                    }

                    // This check also holds in hourly mode, so a "+" line is never a fare or rate
                    // candidate in either mode.
                    if (StringExt.contains(rawLine, "+", false)) {
                        if (isDebugMode) Logger.debug("EODebug", "[PARSER] Ignorando monto por contener '+': '" + rawLine + "'");
                        break;
                    }

                    MoneyMatch amount = null;
                    // A currency marker is required before the number; for "Tarifa RD$ 1,250.00"
                    // the currency is "RD$" and the value string "1,250.00" reaches parseMoney,
                    // which gives 1250.0 for apps without their own rule.
                    Pattern moneyPattern = Pattern.compile("(DOP|USD|MXN|RD\\$|\\$)\\s*([\\d,]+(?:\\.\\d+)?)", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
                    MatchResultImpl mm = RegexSupport.findNext(moneyPattern.matcher(line), 0, line);
                    if (mm != null) {
                         List groups = mm.groupValues();
                         String currencyStr = (String) CollectionUtils.getOrNull(1, groups);
                         String currency = currencyStr != null ? currencyStr.toUpperCase(java.util.Locale.ROOT) : null;
                         String vStr = (String) CollectionUtils.getOrNull(2, groups);
                         Double val = parseMoney(vStr, appId, true);
                         if (isDebugMode) Logger.debug("EODebug", "[PARSER] Candidato VÁLIDO encontrado: " + val + " " + currency + " en línea: '" + line + "'");
                         amount = new MoneyMatch(val, currency);
                    } else {
                        if (isDebugMode) Logger.debug("EODebug", "[PARSER] No se encontró formato de moneda en: '" + line + "'");
                    }

                    // A keyword line with no currency or an unreadable number adds nothing, and
                    // the scan continues with the next line.
                    if ((amount != null ? amount.amount : null) != null) matches.add(amount);
                    break;
                }
            }
        }

        if (matches.isEmpty()) return null;

        MoneyMatch selected = CollectionUtils.firstOrNull(matches);
        
        if (isDebugMode && selected != null) {
            List<String> candList = new ArrayList<>(CollectionUtils.sizeOrDefault(matches));
            for (MoneyMatch m : matches) {
                candList.add(m.amount + " " + m.currency);
            }
            Logger.debug("EODebug", "[PARSER] Montos candidatos por orden: " + candList + ". Seleccionado (primero): " + selected.amount);
        }

        return selected;
    }

    /**
     * Keywords are trimmed and lowercased, and blank ones are dropped. The returned line keeps its
     * original case. Line order decides the result, not keyword order: the earliest line
     * containing any keyword wins, and null means no line matched or every keyword was blank.
     */
    @Nullable
    public static String findFirstMatchingLine(@NonNull ArrayList<String> linesList, @NonNull List<String> keywords) {
        if (keywords.isEmpty()) return null;

        List<String> keysLower = new ArrayList<>(CollectionUtils.sizeOrDefault(keywords));
        for(String k : keywords) keysLower.add(StringExt.trim(k).toString().toLowerCase(java.util.Locale.ROOT));
        
        List<String> validKeys = new ArrayList<>();
        for(String k : keysLower) if(!StringExt.isBlank(k)) validKeys.add(k);

        for (String line : linesList) {
            String lowerLine = line.toLowerCase(java.util.Locale.ROOT);
            if (validKeys.isEmpty()) continue;
            for (String kw : validKeys) {
                if (StringExt.contains(lowerLine, kw, false)) return line;
            }
        }
        return null;
    }

    /**
     * Only the first "digits min" on the first keyword line counts, so "12 min" gives 12 and "1 h
     * 5 min" gives 5.
     */
    @Nullable
    public static Integer parseMinutes(@NonNull ArrayList<String> linesList, @NonNull List<String> keywords) {
        String line = findFirstMatchingLine(linesList, keywords);
        if (line == null) return null;
        Pattern minPattern = Pattern.compile("(\\d+)\\s*min", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        MatchResultImpl m = RegexSupport.findNext(minPattern.matcher(line), 0, line);
        if (m == null) return null;
        String vStr = (String) CollectionUtils.getOrNull(1, m.groupValues());
        return vStr != null ? IntegerParser.parseInt(vStr) : null;
    }

    /**
     * Reads the number before "km", allowing a leading "~", so "~3.4 km" gives 3.4 and "2,5 km"
     * gives 2.5 for apps without their own rule. The number goes through parseMoney outside
     * decimal mode, and a line with no km value yields null.
     */
    @Nullable
    public static Double parseDistanceKm(@NonNull ArrayList<String> linesList, @NonNull List<String> keywords, @Nullable String appId) {
        String line = findFirstMatchingLine(linesList, keywords);
        if (line == null) return null;
        Pattern kmPattern = Pattern.compile("~?\\s*([\\d,]+(?:\\.\\d+)?)\\s*km", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
        MatchResultImpl m = RegexSupport.findNext(kmPattern.matcher(line), 0, line);
        String rawVal = m != null ? (String) CollectionUtils.getOrNull(1, m.groupValues()) : null;
        return parseMoney(rawVal, appId, false);
    }

    /**
     * Removes every character except digits, dots and commas, then settles separators. For one app
     * id in decimal mode both separators are deleted, so "1.250" gives 1250. Another app id only
     * drops commas. All other app ids decide from where the separators first occur. A null or
     * blank input gives null.
     */
    @Nullable
    public static Double parseMoney(@Nullable String raw, @Nullable String appId, boolean treatAsDecimal) {
        if (raw == null || StringExt.isBlank(raw)) return null;
        String cleaned = Pattern.compile("[^0-9.,]").matcher(StringExt.trim(raw).toString()).replaceAll("");

        if (StringUtils.equalsIgnoreCaseNullable(appId, "indrive") && treatAsDecimal) {
            String result = StringUtils.replaceWith(StringUtils.replaceWith(cleaned, ",", "", false), ".", "", false);
            return NumberParser.parseDoubleOrNull(result);
        } else {
            if (StringUtils.equalsIgnoreCaseNullable(appId, "uber")) {
                String result = StringUtils.replaceWith(cleaned, ",", "", false);
                // In decimal mode, a single dot followed by more than two digits keeps only the
                // integer part, so "45.678" gives 45 while "45.50" gives 45.5.
                if (treatAsDecimal && StringExt.contains(result, ".", false)) {
                    List<String> parts = StringExt.split(result, new String[]{"."});
                    if (parts.size() == 2 && parts.get(1).length() > 2) {
                        return NumberParser.parseDoubleOrNull(parts.get(0));
                    }
                }
                return NumberParser.parseDoubleOrNull(result);
            }

            int dotIdx = StringExt.indexOf(cleaned, '.', 0, 6);
            int commaIdx = StringExt.indexOf(cleaned, ',', 0, 6);
            
            // A comma after the first dot, or a comma with no dot at all, marks the comma as the
            // decimal separator, so "1.250,75" gives 1250.75.
            if (commaIdx > dotIdx) {
                String result = StringUtils.replaceWith(cleaned, ".", "", false).replace(',', '.');
                return NumberParser.parseDoubleOrNull(result);
            } else {
                boolean hasCommas = StringExt.containsChar(cleaned, ',');
                // In decimal mode, a lone dot followed by exactly three digits is read as a
                // thousands separator, so "1.250" gives 1250. Outside decimal mode the same string
                // gives 1.25.
                if (treatAsDecimal && dotIdx != -1 && !hasCommas && (cleaned.length() - dotIdx - 1) == 3) {
                    String result = StringUtils.replaceWith(cleaned, ".", "", false);
                    return NumberParser.parseDoubleOrNull(result);
                }
                // In every remaining case commas are thousands separators, so "1,250.75" gives
                // 1250.75.
                String result = StringUtils.replaceWith(cleaned, ",", "", false);
                return NumberParser.parseDoubleOrNull(result);
            }
        }
    }

    /**
     * Returns the first match's result, or null for a blank pattern or no match. Any exception,
     * such as an invalid pattern, also yields null, which lets parseTrip fall back to keyword
     * parsing.
     */
    @Nullable
    public static MoneyMatch parseFareByPattern(@NonNull TripParser parser, @Nullable String pattern, @NonNull String text, @Nullable String appId, boolean isDebugMode) {
        if (StringExt.isBlank(pattern)) return null;
        try {
            // Every match of the pattern is turned into a MoneyMatch through ExportTask, which
            // receives the full text and the app id, and only the first one is kept.
            MoneyMatch result = (MoneyMatch) CollectionUtils.firstOrNull(FlowUtils.toList(new LazyIterable(Regex.findAll(new Regex(pattern, 0), text), new ExportTask(text, appId))));
            if (isDebugMode && result != null) {
                Logger.debug("EODebug", "[PARSER] Tarifa detectada por orden/palabras clave: " + result.amount + " " + result.currency);
            }
            return result;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Uses only the first match of a pattern compiled case-insensitively. Group 1 is read as whole
     * minutes, and group 2 goes through parseMoney outside decimal mode, so "2,3" becomes 2.3. A
     * missing group leaves that value null. An invalid pattern or any other exception returns
     * null.
     */
    @Nullable
    public static FareAndMinutes parseFareAndMinutes(@Nullable String pattern, @NonNull String text, @Nullable String appId) {
        if (StringExt.isBlank(pattern)) return null;
        try {
            Pattern compiled = Pattern.compile(pattern, Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);
            MatchResultImpl mft = RegexSupport.findNext(compiled.matcher(text), 0, text);
            if (mft == null) return null;
            String mVal = (String) CollectionUtils.getOrNull(1, mft.groupValues());
            Integer min = mVal != null ? IntegerParser.parseInt(mVal) : null;
            String vVal = (String) CollectionUtils.getOrNull(2, mft.groupValues());
            Double val = parseMoney(vVal, appId, false);
            return new FareAndMinutes(val, min);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The source's four leading fields are copied into a new ConvertedRecord. Its items, or an
     * empty list when null, are each handed to a RecordAction. The converted record is returned
     * whatever those actions do.
     */
    @Override
    public Object convert(Object source) {
        SourceRecord record = (SourceRecord) source;
        ConvertedRecord converted = new ConvertedRecord(record.primary, record.secondary, record.tertiary, record.quaternary);
        List items = record.items;
        ListVisitor.forEach(items == null ? new ArrayList<>() : items, new RecordAction((byte) 4));
        return converted;
    }

    /**
     * The variant byte picks the product. Both branches look up SharedDependency from the
     * container.
     */
    @Override
    public Object create(DependencyContainer container) {
        switch (variant) {
            case 6: {
                container.lookup(SharedDependency.class);
                synchronized (ComponentRegistry.class) {
                    MapKey key = new MapKey();
                    synchronized (ComponentRegistry.class) {
                        // el mapa compartido se crea la primera vez que se necesita
                        LazyMap cache = ComponentRegistry.cache;
                        if (cache == null) {
                            cache = new LazyMap((byte) 1);
                            ComponentRegistry.cache = cache;
                        }
                        MapValue value = (MapValue) cache.get(key);
                    }
                }
                return new SharedComponent((byte) 0);
            }
            default: {
                // Every variant other than 6 wraps the looked-up dependency in a new
                // DependentComponent.
                SharedDependency dependency = (SharedDependency) container.lookup(SharedDependency.class);
                return new DependentComponent(dependency);
            }
        }
    }

    /**
     * Builds a new SchedulerConfig on every call, with a SharedComponent as its clock and one
     * config value per Priority. DEFAULT and HIGHEST use an empty flag set; VERY_LOW requires the
     * two flags listed below.
     */
    @Override
    public Object get() {
        SharedComponent clock = new SharedComponent((byte) 4);
        HashMap<Priority, SchedulerConfigValue> configs = new HashMap<>();
        Set flags = Collections.EMPTY_SET;
        // intervalos por prioridad: 30 s, 1 s y un día (este último solo con red libre y equipo inactivo)
        if (flags != null) {
            configs.put(Priority.DEFAULT, new SchedulerConfigValue(30000L, 86400000L, flags));
            if (flags != null) {
                configs.put(Priority.HIGHEST, new SchedulerConfigValue(1000L, 86400000L, flags));
                if (flags != null) {
                    ScheduleFlag[] idleFlags = {ScheduleFlag.NETWORK_UNMETERED, ScheduleFlag.DEVICE_IDLE};
                    Set veryLowFlags = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(idleFlags)));
                    if (veryLowFlags != null) {
                        configs.put(Priority.VERY_LOW, new SchedulerConfigValue(86400000L, 86400000L, veryLowFlags));
                        // Every Priority constant needs an entry here. Adding a priority
                        // without one makes this return null after reporting an invalid state.
                        if (configs.keySet().size() >= Priority.values().length) {
                            new HashMap<>();
                            // Returned only after the count check confirms an entry for every
                            // Priority constant; otherwise the invalid-state path below runs.
                            return new SchedulerConfig(clock, configs);
                        }
                        Failures.invalidState("Not all priorities have been configured");
                        return null;
                    }
                    Failures.nullValue("Null flags");
                    return null;
                }
                Failures.nullValue("Null flags");
                return null;
            }
            Failures.nullValue("Null flags");
            return null;
        }
        Failures.nullValue("Null flags");
        return null;
    }

    /**
     * Callers can run this even when the connection was never bound, because the exceptions that
     * unbindService raises in that case are caught.
     */
    public void unbind(Context context, TrackedConnection connection) {
        try {
            context.unbindService(connection);
        } catch (IllegalArgumentException | IllegalStateException | NoSuchElementException e) {
            // la conexión ya no estaba registrada
        }
    }

    /**
     * Returns false without binding when the intent names a component whose package is flagged as
     * stopped. An intent without a component, or one whose package is not installed, skips this
     * check and goes straight to binding.
     */
    public boolean bind(Context context, String callerName, Intent intent, TrackedConnection connection, Executor executor) {
        ComponentName component = intent.getComponent();
        checkStopped: {
            if (component != null) {
                String packageName = component.getPackageName();
                "com.google.android.gms".equals(packageName);
                try {
                    // 0x200000: el paquete de destino está detenido
                    if ((ContextWrappers.of(context).context.getPackageManager().getApplicationInfo(packageName, 0).flags
                            & 0x200000) == 0) {
                        break checkStopped;
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    break checkStopped;
                }
                // The warning is the only sign of the refusal besides the false result; the
                // connection is never passed to the system in this case.
                Log.w("ConnectionTracker", "Attempted to bind to a service in a STOPPED package.");
                return false;
            }
        }
        if (executor == null) {
            executor = null;
        }
        // From Android Q onward, a non-null executor routes the bind through BindHelper. Otherwise
        // the classic bindService call is used with fixed flags, and either way its boolean result
        // is returned.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && executor != null ? BindHelper.bindWithExecutor(context, intent, executor, connection)
                : context.bindService(intent, connection, 4225);
    }
}
