/*
 * Builds JSON strings from stored trip records: an earnings summary, a per-day trip listing, and a
 * readable list of the active decision rules, and it checks and queues a new rule list for saving.
 * Both report builders load every trip from TripDatabaseHelper and keep those whose timestamp
 * falls inside an inclusive millisecond range. They also keep only trips whose app matches an
 * optional lower-cased filter, then classify each trip with resolveDecision so that only ACCEPT
 * trips feed the sums. getEffectiveEarnings supplies each trip's amount. getDynamiteClassLoader is
 * unrelated to trips and lazily fills the two public static fields under the class lock.
 */
package app.core;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import click.nivla.driver.earningsoptimizer.DecisionRule;
import click.nivla.driver.earningsoptimizer.TripRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class TripReports {
    /**
     * Holds the loader once a read returns non-null; while it stays null, every call to
     * getDynamiteClassLoader reads the thread's context class loader again.
     */
    public static ClassLoader cachedClassLoader = null;
    /**
     * Holds the thread found or started by getDynamiteClassLoader; it is written even when the
     * search yields null, so a later call searches again.
     */
    public static Thread loaderThread = null;

    /**
     * Uses synced real earnings only when they are strictly positive; zero or negative falls back
     * to the offered price, e.g. gananciaReal 0 and precio 12.5 give 12.5.
     */
    public static double getEffectiveEarnings(TripRecord trip) {
        if (trip.getGananciaReal() > 0.0d) {
            return trip.getGananciaReal();
        }
        return trip.getPrecio();
    }

    public static String buildEarningsReport(Context context, JSONObject args) throws JSONException {
        long parsedStart;
        long startMs;
        long timeInMillis;
        String rangeLabel;
        Map.Entry<String, List<TripRecord>> bestDay;
        // Both formats use the default locale and time zone, so the day keys and hours in the
        // output are local calendar values.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
        // The filter is lower-cased with Locale.ROOT and trimmed; a blank value or "todas" turns
        // app filtering off below.
        String appFilter = StringUtils.trim(args.optString("app", "").toLowerCase(Locale.ROOT)).toString();
        String dateFrom = args.optString("date_from", "");
        String dateTo = args.optString("date_to", "");
        // An explicit range is used only when both dates are non-blank; if either is missing, the
        // rolling "days" window applies instead.
        if (!StringUtils.isBlank(dateFrom) && !StringUtils.isBlank(dateTo)) {
            SimpleDateFormat rangeFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            try {
                Date parsedFrom = rangeFormat.parse(dateFrom);
                // A date_from that fails to parse sets the start to 0, so the range reaches back
                // to the epoch and every older trip qualifies.
                parsedStart = parsedFrom != null ? parsedFrom.getTime() : 0L;
            } catch (Exception e) {
                parsedStart = 0;
            }
            Calendar endCal = Calendar.getInstance();
            try {
                Date parsedTo = rangeFormat.parse(dateTo);
                if (parsedTo == null) {
                    parsedTo = new Date();
                }
                endCal.setTime(parsedTo);
                // The end moves to 23:59:59 of date_to and trips from that whole day fall inside the range.
                endCal.set(Calendar.HOUR_OF_DAY, 23);
                endCal.set(Calendar.MINUTE, 59);
                endCal.set(Calendar.SECOND, 59);
                timeInMillis = endCal.getTimeInMillis();
            } catch (Exception e2) {
                // If date_to cannot be parsed, the range ends at the current moment instead of at
                // the end of a day.
                timeInMillis = System.currentTimeMillis();
            }
            rangeLabel = dateFrom + " a " + dateTo;
            startMs = parsedStart;
        } else {
            // Days defaults to 30 and is clamped to 1..365; with 7 the start is now minus
            // 604,800,000 ms, and the long literal keeps 365 days from overflowing int.
            int days = MathUtils.clamp(args.optInt("days", 30), 1, 365);
            startMs = System.currentTimeMillis() - (days * 86400000L);
            timeInMillis = System.currentTimeMillis();
            rangeLabel = "últimos " + days + " días";
        }
        // Every stored trip is read and filtered in memory; both range bounds are inclusive.
        List<TripRecord> allTrips = TripDatabaseHelper.PROVIDER.getInstance(context).getAllTrips();
        List<TripRecord> trips = new ArrayList<>();
        for (TripRecord tripRecord : allTrips) {
            long ts = tripRecord.getTimestamp();
            if (startMs <= ts && ts <= timeInMillis) {
                trips.add(tripRecord);
            }
        }
        List<TripRecord> filtered = new ArrayList<>();
        for (TripRecord tripRecord2 : trips) {
            if (!StringUtils.isBlank(appFilter) && !appFilter.equals("todas")) {
                String app = tripRecord2.getApp();
                // The stored app name is lower-cased but not trimmed, and a trip with no app never
                // matches an active filter.
                if (!CoroutineUtilsKt.areEqual(app != null ? app.toLowerCase(Locale.ROOT) : null, appFilter)) {
                    continue;
                }
            }
            filtered.add(tripRecord2);
        }
        // With no matching trips, only the message and a zero count are returned; none of the
        // summary keys appear.
        if (filtered.isEmpty()) {
            JSONObject empty = new JSONObject();
            empty.put("mensaje", "No hay viajes registrados en " + rangeLabel + ".");
            empty.put("total_viajes", 0);
            return empty.toString();
        }
        // Each trip's decision is resolved once and paired with it, so the accepted and rejected
        // lists keep the order of the filtered list.
        List<Pair<TripRecord, String>> decoded = new ArrayList<>();
        for (TripRecord trip : filtered) {
            String actionStr = trip.getUserAction();
            String decision = resolveDecision(trip.getGananciaReal(), actionStr);
            decoded.add(new Pair<>(trip, decision));
        }
        // Trips resolved to NONE fall into neither list; they count only toward
        // total_viajes_detectados and still appear in the detailed trip list.
        List<Pair<TripRecord, String>> acceptedPairs = new ArrayList<>();
        for (Pair<TripRecord, String> pair : decoded) {
            if (CoroutineUtilsKt.areEqual(pair.second, "ACCEPT")) {
                acceptedPairs.add(pair);
            }
        }
        List<TripRecord> accepted = new ArrayList<>();
        for (Pair<TripRecord, String> acceptedPair : acceptedPairs) {
            TripRecord it = acceptedPair.first;
            accepted.add(it);
        }
        List<Pair<TripRecord, String>> rejectedPairs = new ArrayList<>();
        for (Pair<TripRecord, String> decodedPair : decoded) {
            if (CoroutineUtilsKt.areEqual(decodedPair.second, "REJECT")) {
                rejectedPairs.add(decodedPair);
            }
        }
        List<TripRecord> rejected = new ArrayList<>();
        for (Pair<TripRecord, String> rejectedPair : rejectedPairs) {
            TripRecord rejectedTrip = rejectedPair.first;
            rejected.add(rejectedTrip);
        }
        // LinkedHashMap keeps days in the order their first accepted trip appears in the order
        // getAllTrips returned, and that order decides which day wins a tie for mejor_dia.
        Map<String, List<TripRecord>> groupedByDay = new LinkedHashMap<>();
        for (TripRecord trip2 : accepted) {
            String dayKey = dateFormat.format(new Date(trip2.getTimestamp()));
            Map<String, List<TripRecord>> map = groupedByDay;
            List<TripRecord> list = groupedByDay.get(dayKey);
            if (list == null) {
                list = new ArrayList<>();
                map.put(dayKey, list);
            }
            list.add(trip2);
        }
        Map<String, List<TripRecord>> groupedByApp = new LinkedHashMap<>();
        for (TripRecord trip3 : accepted) {
            String appName = trip3.getApp();
            if (appName == null) {
                // Accepted trips with no app are summarised under "Desconocida", while the
                // per-trip list below labels them "Desconocido".
                appName = "Desconocida";
            }
            String appKey = appName;
            Map<String, List<TripRecord>> appMap = groupedByApp;
            List<TripRecord> appList = groupedByApp.get(appKey);
            if (appList == null) {
                appList = new ArrayList<>();
                appMap.put(appKey, appList);
            }
            appList.add(trip3);
        }
        // The totals cover accepted trips only; bonuses are summed on their own and added back
        // only in ganancia_total_real.
        double totalEarnings = 0.0d;
        for (TripRecord trip4 : accepted) {
            totalEarnings += getEffectiveEarnings(trip4);
        }
        double totalBonus = 0.0d;
        for (TripRecord trip5 : accepted) {
            totalBonus += trip5.getBonusAmount();
        }
        // The first day with the highest earnings wins ties.
        Iterator<Map.Entry<String, List<TripRecord>>> dayIterator = groupedByDay.entrySet().iterator();
        // An empty day map means no accepted trips, which leaves mejor_dia as JSON null.
        if (!dayIterator.hasNext()) {
            bestDay = null;
        } else {
            Map.Entry<String, List<TripRecord>> max = dayIterator.next();
            if (!dayIterator.hasNext()) {
                // A single day is returned directly without summing its trips.
                bestDay = max;
            } else {
                // The running maximum starts from the first day's sum and is replaced only by a
                // strictly larger sum; with days summing 30, 45 and 45, the second day is chosen.
                double maxSum = 0.0d;
                for (TripRecord trip6 : max.getValue()) {
                    maxSum += getEffectiveEarnings(trip6);
                }
                do {
                    Map.Entry<String, List<TripRecord>> candidate = dayIterator.next();
                    double entrySum = 0.0d;
                    Iterator<TripRecord> tripIterator = candidate.getValue().iterator();
                    while (tripIterator.hasNext()) {
                        entrySum += getEffectiveEarnings(tripIterator.next());
                    }
                    Map.Entry<String, List<TripRecord>> nextBest = max;
                    if (Double.compare(maxSum, entrySum) < 0) {
                        nextBest = candidate;
                        maxSum = entrySum;
                    }
                    max = nextBest;
                } while (dayIterator.hasNext());
                bestDay = max;
            }
        }
        JSONArray byApp = new JSONArray();
        for (Map.Entry<String, List<TripRecord>> entry : groupedByApp.entrySet()) {
            String appLabel = entry.getKey();
            List<TripRecord> appTrips = entry.getValue();
            JSONObject summary = new JSONObject();
            summary.put("app", appLabel);
            summary.put("viajes_aceptados", appTrips.size());
            double appEarnings = 0.0d;
            for (TripRecord trip7 : appTrips) {
                appEarnings += getEffectiveEarnings(trip7);
            }
            // Arrays.copyOf just wraps the value as the varargs array; without an explicit locale,
            // String.format uses the default one, so the decimal separator may be a comma.
            summary.put("ganancias", String.format("%.2f", Arrays.copyOf(new Object[]{Double.valueOf(appEarnings)}, 1)));
            double avg = 0.0d;
            // Each app list holds at least one trip, since it is created on that trip's insertion.
            // The average is the per-app sum over its count, e.g. 3 trips totalling 40 give
            // "13.33".
            if (!appTrips.isEmpty()) {
                double sumAppEarnings = 0.0d;
                for (TripRecord trip8 : appTrips) {
                    sumAppEarnings += getEffectiveEarnings(trip8);
                }
                avg = sumAppEarnings / appTrips.size();
            }
            summary.put("promedio_por_viaje", String.format("%.2f", Arrays.copyOf(new Object[]{Double.valueOf(avg)}, 1)));
            byApp.put(summary);
        }
        // dias_activos counts only days that have at least one accepted trip.
        Map<String, List<TripRecord>> activeDays = groupedByDay;
        JSONArray tripsList = new JSONArray();
        // The detailed list covers all filtered trips, whatever their decision, in the order
        // CollectionUtils.sortedWith produces with ByteComparator (byte) 2. Each decision is
        // resolved again for its entry.
        Iterable<TripRecord> sortedTrips = CollectionUtils.sortedWith(filtered, new ByteComparator((byte) 2));
        for (TripRecord tr : sortedTrips) {
            String effectiveDecision = resolveDecision(tr.getGananciaReal(), tr.getUserAction());
            JSONObject obj = new JSONObject();
            obj.put("id", tr.getId());
            obj.put("fecha", dateFormat.format(new Date(tr.getTimestamp())));
            obj.put("hora", timeFormat.format(new Date(tr.getTimestamp())));
            String appName3 = tr.getApp();
            obj.put("app", appName3 != null ? appName3 : "Desconocido");
            obj.put("tarifa_ofrecida", tr.getPrecio());
            // monto_real applies the same rule as getEffectiveEarnings, while gananciaReal is also
            // emitted raw, including zero.
            obj.put("monto_real", tr.getGananciaReal() > 0.0d ? tr.getGananciaReal() : tr.getPrecio());
            obj.put("bono", tr.getBonusAmount());
            obj.put("gananciaReal", tr.getGananciaReal());
            obj.put("distancia_km", String.format("%.1f", Arrays.copyOf(new Object[]{Double.valueOf(tr.getDistanciaConCliente())}, 1)));
            obj.put("tiempo_min", tr.getTiempoConCliente());
            obj.put("decision_efectiva", effectiveDecision);
            obj.put("accion_usuario", tr.getUserAction());
            String pickup = tr.getPickup();
            // Origin and destination keys are left out when the value is null or blank, so
            // consumers must treat them as optional.
            if (pickup != null && !StringUtils.isBlank(pickup)) {
                obj.put("origen", tr.getPickup());
            }
            String dropoff = tr.getDropoff();
            if (dropoff != null && !StringUtils.isBlank(dropoff)) {
                obj.put("destino", tr.getDropoff());
            }
            tripsList.put(obj);
        }
        JSONObject result = new JSONObject();
        result.put("periodo", rangeLabel);
        result.put("total_viajes_detectados", filtered.size());
        result.put("total_viajes_aceptados_reales", accepted.size());
        result.put("total_viajes_rechazados_reales", rejected.size());
        result.put("ganancias_reales_brutas", String.format("%.2f", Arrays.copyOf(new Object[]{Double.valueOf(totalEarnings)}, 1)));
        result.put("total_bonos", String.format("%.2f", Arrays.copyOf(new Object[]{Double.valueOf(totalBonus)}, 1)));
        result.put("ganancia_total_real", String.format("%.2f", Arrays.copyOf(new Object[]{Double.valueOf(totalEarnings + totalBonus)}, 1)));
        // The average excludes bonuses and guards against division by zero, though this path is
        // reached only with at least one filtered trip.
        result.put("promedio_por_viaje_aceptado", String.format("%.2f", Arrays.copyOf(new Object[]{Double.valueOf(accepted.isEmpty() ? 0.0d : totalEarnings / accepted.size())}, 1)));
        // The key is written as JSON null first so it is always present, then replaced when a best
        // day exists.
        result.put("mejor_dia", JSONObject.NULL);
        if (bestDay != null) {
            JSONObject bd = new JSONObject();
            bd.put("fecha", bestDay.getKey());
            bd.put("viajes", bestDay.getValue().size());
            double bestDayEarnings = 0.0d;
            for (TripRecord tr2 : bestDay.getValue()) {
                bestDayEarnings += getEffectiveEarnings(tr2);
            }
            bd.put("ganancias", String.format("%.2f", Arrays.copyOf(new Object[]{Double.valueOf(bestDayEarnings)}, 1)));
            result.put("mejor_dia", bd);
        }
        // The echoed filter is the trimmed lower-case value, or "todas" when filtering was off.
        result.put("filtro_app", StringUtils.isBlank(appFilter) || appFilter.equals("todas") ? "todas" : appFilter);
        result.put("dias_activos", activeDays.size());
        result.put("por_aplicacion", byApp);
        result.put("viajes", tripsList);
        // Distance is summed only over accepted trips, and earnings per km exclude bonuses, e.g.
        // 90 earned over 30 km gives "3.00", or "0.00" when no distance was recorded.
        double totalKm = 0.0d;
        for (TripRecord trip9 : accepted) {
            totalKm += trip9.getDistanciaConCliente();
        }
        result.put("distancia_total_km_recorrida", String.format("%.1f", Arrays.copyOf(new Object[]{Double.valueOf(totalKm)}, 1)));
        result.put("ganancia_promedio_por_km", String.format("%.2f", Arrays.copyOf(new Object[]{Double.valueOf(totalKm > 0.0d ? totalEarnings / totalKm : 0.0d)}, 1)));
        return result.toString();
    }

    public static String describeDecisionRules(Context context) throws JSONException {
        // The rules come from ConfigStore.loadActiveRules, and total_reglas counts this same list.
        List<DecisionRule> rules = ConfigStore.loadActiveRules(context);
        // Maps each metric key to a Spanish label; a key missing from this map is shown as the raw
        // key.
        Map<String, String> metricNames = MapUtils.mapOf(new Pair("pickupDistanceKm", "Distancia al cliente (km)"), new Pair("pickupTimeMin", "Tiempo hasta el cliente (min)"), new Pair("tripTimeMin", "Tiempo del viaje con cliente (min)"), new Pair("tripDistanceKm", "Distancia del viaje con cliente (km)"), new Pair("totalTripTimeMin", "Tiempo total (pickup + viaje) (min)"), new Pair("totalDistanceKm", "Distancia total (pickup + viaje) (km)"), new Pair("fareAmount", "Monto de la tarifa"), new Pair("hourlyRate", "Ganancia por hora estimada"), new Pair("rating", "Calificación del pasajero"), new Pair("tripCount", "Número de viajes del pasajero"), new Pair("perKmRate", "Ganancia por km"), new Pair("bonusAmount", "Bono adicional"));
        JSONArray arr = new JSONArray();
        // Rules are listed in the order CollectionUtils.sortedWith produces with ByteComparator
        // (byte) 3.
        for (DecisionRule rule : CollectionUtils.sortedWith(rules, new ByteComparator((byte) 3))) {
            JSONObject obj = new JSONObject();
            obj.put("metric", rule.getMetric());
            String metricLabel = metricNames.get(rule.getMetric());
            if (metricLabel == null) {
                metricLabel = rule.getMetric();
            }
            obj.put("metric_descripcion", metricLabel);
            obj.put("comparador", rule.getComparator());
            obj.put("decision", rule.getDecision());
            obj.put("umbral", rule.getThreshold());
            // The comparison metric key is added only when the rule has one; rules saved by
            // saveDecisionRules never do.
            if (rule.getCompareToMetric() != null) {
                obj.put("comparar_con_metrica", rule.getCompareToMetric());
            }
            obj.put("es_obligatoria", rule.isMandatory());
            obj.put("prioridad", rule.getPriority());
            String humanStr;
            // gt and gte both render as ">", and lt and lte as "<". The final else branch covers
            // reject with lt or lte and any other decision and comparator pair, all rendered as
            // "Rechazar si ... <".
            if (CoroutineUtilsKt.areEqual(rule.getDecision(), "accept") && ArrayUtils.listOf("gt", "gte").contains(rule.getComparator())) {
                String label = metricNames.get(rule.getMetric());
                if (label == null) {
                    label = rule.getMetric();
                }
                humanStr = "Aceptar si " + label + " > " + rule.getThreshold();
            } else if (CoroutineUtilsKt.areEqual(rule.getDecision(), "accept") && ArrayUtils.listOf("lt", "lte").contains(rule.getComparator())) {
                String label = metricNames.get(rule.getMetric());
                if (label == null) {
                    label = rule.getMetric();
                }
                humanStr = "Aceptar si " + label + " < " + rule.getThreshold();
            } else if (CoroutineUtilsKt.areEqual(rule.getDecision(), "reject") && ArrayUtils.listOf("gt", "gte").contains(rule.getComparator())) {
                String label = metricNames.get(rule.getMetric());
                if (label == null) {
                    label = rule.getMetric();
                }
                humanStr = "Rechazar si " + label + " > " + rule.getThreshold();
            } else {
                String label = metricNames.get(rule.getMetric());
                if (label == null) {
                    label = rule.getMetric();
                }
                humanStr = "Rechazar si " + label + " < " + rule.getThreshold();
            }
            obj.put("descripcion_legible", humanStr);
            arr.put(obj);
        }
        JSONObject result = new JSONObject();
        result.put("total_reglas", rules.size());
        result.put("reglas", arr);
        result.put("nota", "Para modificar, usa set_decision_rules con la lista completa de reglas deseadas.");
        return result.toString();
    }

    public static String saveDecisionRules(Context context, JSONObject args) throws JSONException {
        // A missing "rules" array, or a rule lacking metric, comparator or a numeric threshold,
        // throws JSONException to the caller.
        JSONArray rulesArr = args.getJSONArray("rules");
        List<DecisionRule> rules = new ArrayList<>();
        for (int i = 0; i < rulesArr.length(); i++) {
            JSONObject r = rulesArr.getJSONObject(i);
            String metric = StringUtils.trim(r.getString("metric")).toString();
            String comparator = StringUtils.trim(r.getString("comparator")).toString();
            // Decision defaults to accept and isMandatory to true. Priority defaults to the rule's
            // 1-based position, so a third rule without priority gets 3.
            String decision = StringUtils.trim(r.optString("decision", "accept")).toString();
            double threshold = r.getDouble("threshold");
            boolean isMandatory = r.optBoolean("isMandatory", true);
            int priority = r.optInt("priority", i + 1);
            Set<String> validMetrics = ArrayUtils.setOf("pickupDistanceKm", "pickupTimeMin", "tripTimeMin", "tripDistanceKm", "totalTripTimeMin", "totalDistanceKm", "fareAmount", "hourlyRate", "rating", "tripCount", "perKmRate", "bonusAmount");
            Set<String> validComparators = ArrayUtils.setOf("gt", "gte", "lt", "lte");
            Set<String> validDecisions = ArrayUtils.setOf("accept", "reject");
            // Values are matched case-sensitively after trimming, in the order metric, comparator,
            // decision. The first invalid rule returns an error and nothing is queued, including
            // rules already checked.
            if (!validMetrics.contains(metric)) {
                // JSONObject.quote escapes the message so that the hand-built error object is
                // well-formed JSON.
                return "{\"error\": " + JSONObject.quote("Métrica inválida: " + metric + ". Válidas: " + CollectionUtils.joinToString(validMetrics, null, null, 63)) + "}";
            }
            if (!validComparators.contains(comparator)) {
                return "{\"error\": " + JSONObject.quote("Comparador inválido: " + comparator + ". Válidos: gt, gte, lt, lte") + "}";
            }
            if (!validDecisions.contains(decision)) {
                return "{\"error\": " + JSONObject.quote("Decisión inválida: " + decision + ". Válidas: accept, reject") + "}";
            }
            // Rules built here never carry a comparison metric; that argument is always null.
            rules.add(new DecisionRule(metric, comparator, decision, threshold, null, priority, isMandatory));
        }
        // The save runs on BackgroundExecutor, and the reply is built without waiting for
        // SaveRulesTask to finish.
        BackgroundExecutor.executor.execute(new SaveRulesTask(context, rules, (byte) 7));
        JSONObject response = new JSONObject();
        response.put("resultado", "ok");
        response.put("mensaje", "Se guardaron " + rules.size() + " reglas correctamente. Los cambios se aplicarán en el próximo análisis de viaje.");
        // reglas_guardadas equals rules.size() here, because any invalid rule returned early.
        response.put("reglas_guardadas", rulesArr.length());
        String json = response.toString();
        return json;
    }

    public static String buildTripsReport(Context context, JSONObject args) throws JSONException {
        long startMs;
        long endMs;
        String dateFrom = args.optString("date_from", "");
        String dateTo = args.optString("date_to", "");
        // The limit defaults to 50 and is clamped to 1..200; it caps only the "viajes" list, not
        // the day summaries.
        int appliedLimit = MathUtils.clamp(args.optInt("limit", 50), 1, 200);
        String appFilter = StringUtils.trim(args.optString("app", "").toLowerCase(Locale.ROOT)).toString();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        Calendar endCal = Calendar.getInstance();
        // Unlike buildEarningsReport, there is no rolling window. A blank or unparseable date_from
        // makes parse throw, so the start falls back to 0.
        try {
            Date parsedFrom = sdf.parse(dateFrom);
            startMs = parsedFrom != null ? parsedFrom.getTime() : 0L;
        } catch (Exception e) {
            startMs = 0;
        }
        try {
            Date parsedTo = sdf.parse(dateTo);
            if (parsedTo == null) {
                parsedTo = new Date();
            }
            endCal.setTime(parsedTo);
            endCal.set(Calendar.HOUR_OF_DAY, 23);
            endCal.set(Calendar.MINUTE, 59);
            endCal.set(Calendar.SECOND, 59);
            endMs = endCal.getTimeInMillis();
        } catch (Exception e2) {
            // A blank or unparseable date_to makes the range end at the current moment.
            endMs = System.currentTimeMillis();
        }
        List<TripRecord> allTrips = TripDatabaseHelper.PROVIDER.getInstance(context).getAllTrips();
        List<TripRecord> trips = new ArrayList<>();
        for (TripRecord tripRecord : allTrips) {
            long ts = tripRecord.getTimestamp();
            if (startMs <= ts && ts <= endMs) {
                trips.add(tripRecord);
            }
        }
        List<TripRecord> filtered = new ArrayList<>();
        for (TripRecord tripRecord2 : trips) {
            if (!StringUtils.isBlank(appFilter) && !appFilter.equals("todas")) {
                String app = tripRecord2.getApp();
                if (!CoroutineUtilsKt.areEqual(app != null ? app.toLowerCase(Locale.ROOT) : null, appFilter)) {
                    continue;
                }
            }
            filtered.add(tripRecord2);
        }
        // The first appliedLimit trips are taken in the order getAllTrips returned; no sorting
        // happens here.
        Iterable<TripRecord> limited = CollectionUtils.take(appliedLimit, filtered);
        SimpleDateFormat dateFmt = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat timeFmt = new SimpleDateFormat("HH:mm", Locale.getDefault());
        // Days are grouped over all filtered trips. viajes_detectados counts every trip, while the
        // sums below use only the trips resolved as ACCEPT.
        Map<String, List<TripRecord>> groupedByDay = new LinkedHashMap<>();
        for (TripRecord trip : filtered) {
            String dayKey = dateFmt.format(new Date(trip.getTimestamp()));
            Map<String, List<TripRecord>> map = groupedByDay;
            List<TripRecord> list = groupedByDay.get(dayKey);
            if (list == null) {
                list = new ArrayList<>();
                map.put(dayKey, list);
            }
            list.add(trip);
        }
        JSONArray dayArray = new JSONArray();
        for (Map.Entry<String, List<TripRecord>> entry : groupedByDay.entrySet()) {
            String dayStr = entry.getKey();
            List<TripRecord> tripList = entry.getValue();
            List<TripRecord> dayAccepted = new ArrayList<>();
            for (TripRecord trip2 : tripList) {
                String actionStr = trip2.getUserAction();
                if (resolveDecision(trip2.getGananciaReal(), actionStr).equals("ACCEPT")) {
                    dayAccepted.add(trip2);
                }
            }
            double dayEarnings = 0.0d;
            for (TripRecord tr : dayAccepted) {
                dayEarnings += getEffectiveEarnings(tr);
            }
            double dayBonuses = 0.0d;
            for (TripRecord tr2 : dayAccepted) {
                dayBonuses += tr2.getBonusAmount();
            }
            JSONObject dayObj = new JSONObject();
            dayObj.put("fecha", dayStr);
            dayObj.put("viajes_detectados", tripList.size());
            dayObj.put("viajes_aceptados_reales", dayAccepted.size());
            dayObj.put("ganancias_bruto", String.format("%.2f", Arrays.copyOf(new Object[]{Double.valueOf(dayEarnings)}, 1)));
            dayObj.put("bonos", String.format("%.2f", Arrays.copyOf(new Object[]{Double.valueOf(dayBonuses)}, 1)));
            dayObj.put("ganancia_total", String.format("%.2f", Arrays.copyOf(new Object[]{Double.valueOf(dayEarnings + dayBonuses)}, 1)));
            // The average fare excludes bonuses and falls back to 0 on days with no accepted trip.
            dayObj.put("tarifa_promedio", String.format("%.2f", Arrays.copyOf(new Object[]{Double.valueOf(dayAccepted.isEmpty() ? 0.0d : dayEarnings / dayAccepted.size())}, 1)));
            double dayKm = 0.0d;
            for (TripRecord tr3 : dayAccepted) {
                dayKm += tr3.getDistanciaConCliente();
            }
            dayObj.put("distancia_total_km", String.format("%.1f", Arrays.copyOf(new Object[]{Double.valueOf(dayKm)}, 1)));
            // Day earnings per km use accepted trips only; for example, 60 over 20 km gives
            // "3.00".
            dayObj.put("ganancia_promedio_por_km", String.format("%.2f", Arrays.copyOf(new Object[]{Double.valueOf(dayKm > 0.0d ? dayEarnings / dayKm : 0.0d)}, 1)));
            dayArray.put(dayObj);
        }
        List<TripRecord> filteredTrips = filtered;
        String rawAppFilter = appFilter;
        JSONArray tripsArray = new JSONArray();
        for (TripRecord trip3 : limited) {
            JSONObject t = new JSONObject();
            t.put("id", trip3.getId());
            t.put("fecha", dateFmt.format(new Date(trip3.getTimestamp())));
            t.put("hora", timeFmt.format(new Date(trip3.getTimestamp())));
            String appName = trip3.getApp();
            t.put("app", appName != null ? appName : "Desconocido");
            // "tarifa" holds the effective earnings, not the offered price, so it changes once
            // real earnings are synced.
            t.put("tarifa", getEffectiveEarnings(trip3));
            t.put("bono", trip3.getBonusAmount());
            t.put("pickup_km", String.format("%.2f", Arrays.copyOf(new Object[]{Double.valueOf(trip3.getDistanciaAlCliente())}, 1)));
            t.put("viaje_km", String.format("%.2f", Arrays.copyOf(new Object[]{Double.valueOf(trip3.getDistanciaConCliente())}, 1)));
            t.put("pickup_min", trip3.getTiempoAlCliente());
            t.put("viaje_min", trip3.getTiempoConCliente());
            t.put("ganancia_hora", String.format("%.2f", Arrays.copyOf(new Object[]{Double.valueOf(trip3.getGananciaPorHora())}, 1)));
            // decision_app and accion_usuario are raw stored values with "NONE" substituted for
            // null. They are not trimmed or upper-cased, unlike the value resolveDecision
            // compares.
            String decision = trip3.getDecision();
            if (decision == null) {
                decision = "NONE";
            }
            t.put("decision_app", decision);
            String actionStr2 = trip3.getUserAction();
            if (actionStr2 == null) {
                actionStr2 = "NONE";
            }
            t.put("accion_usuario", actionStr2);
            // Marks the trip as synced whenever real earnings are strictly positive.
            t.put("uber_sincronizado", trip3.getGananciaReal() > 0.0d);
            String actionStr3 = trip3.getUserAction();
            t.put("decision_efectiva_final", resolveDecision(Double.valueOf(trip3.getGananciaReal()), actionStr3));
            String pickup = trip3.getPickup();
            if (pickup != null && !StringUtils.isBlank(pickup)) {
                t.put("origen", trip3.getPickup());
            }
            String dropoff = trip3.getDropoff();
            if (dropoff != null && !StringUtils.isBlank(dropoff)) {
                t.put("destino", trip3.getDropoff());
            }
            // The passenger name is included only when present and not blank.
            String passengerName = trip3.getPassengerName();
            if (passengerName != null && !StringUtils.isBlank(passengerName)) {
                t.put("pasajero", trip3.getPassengerName());
            }
            tripsArray.put(t);
        }
        JSONObject result = new JSONObject();
        // The range label echoes the raw inputs, so blank dates yield " a " even though the filter
        // used 0 and the current time.
        result.put("rango", dateFrom + " a " + dateTo);
        result.put("filtro_app", StringUtils.isBlank(rawAppFilter) || rawAppFilter.equals("todas") ? "todas" : rawAppFilter);
        result.put("total_viajes_detectados", filteredTrips.size());
        result.put("resumen_por_dia", dayArray);
        result.put("viajes", tripsArray);
        return result.toString();
    }

    // A cancelled trip counts as rejected; without an explicit action, synced earnings imply acceptance.
    public static String resolveDecision(Double gananciaReal, String userAction) {
        String upperCase;
        if (userAction != null) {
            // Upper-casing with Locale.ROOT then trimming lets values such as " accept " match
            // ACCEPT.
            upperCase = StringUtils.trim(userAction.toUpperCase(Locale.ROOT)).toString();
            if (upperCase == null) {
                upperCase = "NONE";
            }
        } else {
            upperCase = "NONE";
        }
        String uType = upperCase;
        // Worked cases: "cancelled" gives REJECT, and "REJECT" with 8.0 gives REJECT because an
        // explicit action beats the earnings. Null with 8.0 gives ACCEPT, and null with 0 gives
        // NONE. Any unrecognised action such as "SKIP" with 5.0 also gives ACCEPT.
        if (!uType.equals("CANCELLED")) {
            if (!uType.equals("ACCEPT")) {
                if (uType.equals("REJECT")) {
                    return "REJECT";
                }
                // Writing the test as a negated comparison also sends NaN earnings to NONE.
                if (!(gananciaReal > 0.0d)) {
                    return "NONE";
                }
            }
            return "ACCEPT";
        }
        return "REJECT";
    }

    // Finds or starts the shared "GmsDynamite" thread and caches its context class loader.
    public static synchronized ClassLoader getDynamiteClassLoader() {
        // Once a loader is cached, the call returns at once without touching threads.
        if (cachedClassLoader == null) {
            Thread thread = loaderThread;
            if (thread == null) {
                ThreadGroup group = null;
                // The search starts from the thread group of the main looper's thread, and nothing
                // is looked up when that group is null.
                ThreadGroup mlThreadGroup = Looper.getMainLooper().getThread().getThreadGroup();
                if (mlThreadGroup != null) {
                    // Locking the Void class object makes any other code that locks it wait while
                    // groups and threads are looked up or created.
                    synchronized (Void.class) {
                        try {
                            int numGroups = mlThreadGroup.activeGroupCount();
                            ThreadGroup[] groups = new ThreadGroup[numGroups];
                            // enumerate copies at most numGroups direct child groups into the
                            // array, which is then scanned by name.
                            mlThreadGroup.enumerate(groups);
                            int i = 0;
                            while (true) {
                                if (i >= numGroups) {
                                    break;
                                }
                                ThreadGroup curGroup = groups[i];
                                if (!"dynamiteLoader".equals(curGroup.getName())) {
                                    i++;
                                } else {
                                    group = curGroup;
                                    break;
                                }
                            }
                            // A new "dynamiteLoader" group is created under the main group only
                            // when the scan found none.
                            ThreadGroup loaderGroup = group == null ? new ThreadGroup(mlThreadGroup, "dynamiteLoader") : group;
                            int numThreads = loaderGroup.activeCount();
                            Thread[] threads = new Thread[numThreads];
                            loaderGroup.enumerate(threads);
                            int i2 = 0;
                            while (true) {
                                if (i2 >= numThreads) {
                                    thread = null;
                                    break;
                                }
                                Thread curThread = threads[i2];
                                // An existing live thread named "GmsDynamite" is reused; only when
                                // none is found is a new IdleThread started.
                                if (!"GmsDynamite".equals(curThread.getName())) {
                                    i2++;
                                } else {
                                    thread = curThread;
                                    break;
                                }
                            }
                            if (thread == null) {
                                thread = new IdleThread(loaderGroup, "GmsDynamite");
                                try {
                                    // The new thread's context loader is set to null before start,
                                    // so the read below returns null for it and nothing is cached
                                    // until that thread's loader is set.
                                    thread.setContextClassLoader(null);
                                    thread.start();
                                } catch (SecurityException e) {
                                    // If setting the loader or starting throws SecurityException,
                                    // the error is logged and the unstarted thread is still kept
                                    // and stored.
                                    Log.w("DynamiteLoaderV2CL", "Failed to enumerate thread/threadgroup " + e.getMessage());
                                }
                            }
                        } catch (SecurityException e) {
                            Log.w("DynamiteLoaderV2CL", "Failed to enumerate thread/threadgroup " + e.getMessage());
                            // A failed enumeration clears the thread, so the field stays null and
                            // the next call searches again.
                            thread = null;
                        }
                    }
                }
                // Stored even when null, which makes a later call repeat the search.
                loaderThread = thread;
            }
            if (thread != null) {
                // The read of the context loader happens while holding that thread's monitor;
                // loaderThread is the same object as thread at this point.
                synchronized (thread) {
                    try {
                        ClassLoader ccl = loaderThread.getContextClassLoader();
                        cachedClassLoader = ccl;
                    } catch (SecurityException e2) {
                        Log.w("DynamiteLoaderV2CL", "Failed to get thread context classloader " + e2.getMessage());
                    }
                }
            }
        }
        // May return null when no loader could be obtained; callers must handle that.
        return cachedClassLoader;
    }
}
