/*
 * Turns the stored trip history into map exports and moves trip rows into and out of the local
 * database. exportKml hands buildKmlDocument to a single background thread. That method filters
 * trips by GPS and time range and resolves each trip's accept or reject decision from saved JSON,
 * a rule set or the decision text. It then assembles KML with heat-zone cells, day and app
 * folders, pickup pins and routes, and buildPlacemark renders each trip's popup. saveToDownloads
 * writes the text through MediaStore or a public Downloads folder and opens it, while
 * decisionToJson and parseDecisionDetails round-trip decision details and the remaining methods
 * cover cloud sync, inserting parsed offers and screenshot metadata.
 */
package app.core;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.FileProvider;

import click.nivla.driver.earningsoptimizer.DecisionRule;
import click.nivla.driver.earningsoptimizer.ParsedTripData;
import click.nivla.driver.earningsoptimizer.RuleSet;
import click.nivla.driver.earningsoptimizer.TripHistoryActivity;
import click.nivla.driver.earningsoptimizer.TripRecord;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.NoWhenBranchMatchedException;

public abstract class TripKmlExporter {
    /**
     * Single worker thread: exports queued through exportKml run one at a time in submission
     * order, off the caller's thread, so two exports never build documents at the same time.
     */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();

/**
 * Rebuilds a DecisionResult from the JSON that decisionToJson writes. Any failure discards the
 * whole object and yields type NONE with no trigger and no rules, the same as blank input. This
 * includes invalid JSON and a rules entry missing metric, threshold, comparator or isMet.
 */
public static DecisionResult parseDecisionDetails(String details) {
        if (StringUtils.isBlank(details)) {
            return new DecisionResult(FilterResult.NONE, null, EmptyListImpl.INSTANCE);
        }
        DecisionResult result;
        try {
            JSONObject obj = new JSONObject(details);
            String typeStr = obj.optString("type", "NONE");
            FilterResult filterResultType;
            try {
                // An absent or unknown type such as "MAYBE" makes valueOf throw. The exception is
                // caught here, so the rest of the object is still read and only the type becomes
                // NONE.
                filterResultType = FilterResult.valueOf(typeStr);
            } catch (Exception e) {
                filterResultType = FilterResult.NONE;
            }

            ArrayList rulesList = new ArrayList();
            JSONArray rulesArr = obj.optJSONArray("rules");
            if (rulesArr != null) {
                int rulesLen = rulesArr.length();
                for (int j = 0; j < rulesLen; j++) {
                    JSONObject ruleObj = rulesArr.getJSONObject(j);
                    String metric = ruleObj.getString("metric");
                    double threshold = ruleObj.getDouble("threshold");
                    String comparator = ruleObj.getString("comparator");
                    // Rebuilt rules always carry decision "accept", whatever the saved "decision"
                    // field says. The popup breakdown in buildPlacemark reads only the metric,
                    // comparator, threshold and match flag from them.
                    DecisionRule targetRule = new DecisionRule(metric, comparator, "accept", threshold, null, 0, true);
                    // optDouble without a default returns NaN when "actual" is missing or JSON
                    // null, which is how decisionToJson stores a metric the offer lacked. The NaN
                    // therefore comes back unchanged.
                    RuleResult ruleResult = new RuleResult(targetRule, ruleObj.optDouble("actual"), ruleObj.getDouble("threshold"), ruleObj.getBoolean("isMet"));
                    rulesList.add(ruleResult);
                }
            }

            DecisionRule triggerRule = null;
            // The trigger rule is rebuilt only when triggerMetric is present. Its decision
            // defaults from the overall type: a REJECT result without triggerDecision yields a
            // "reject" trigger, and any other type yields "accept".
            if (obj.has("triggerMetric")) {
                String triggerMetric = obj.optString("triggerMetric", "");
                double triggerThreshold = obj.optDouble("triggerThreshold", 0.0);
                String triggerComparator = obj.optString("triggerComparator", "gte");
                String defaultDecision = filterResultType == FilterResult.REJECT ? "reject" : "accept";
                String triggerDecision = obj.optString("triggerDecision", defaultDecision);
                triggerRule = new DecisionRule(triggerMetric, triggerComparator, triggerDecision, triggerThreshold, null, 0, true);
            }

            result = new DecisionResult(filterResultType, triggerRule, rulesList);
        } catch (Exception e) {
            result = new DecisionResult(FilterResult.NONE, null, EmptyListImpl.INSTANCE);
        }
        return result;
    }

    // 1 = ACCEPT, 2 = REJECT, 3 = CANCELLED, 4 = anything else
public static final int decisionCode(String decision) {
        String normalized;
        if (decision != null) {
            normalized = StringUtils.trim(decision.toUpperCase(Locale.ROOT)).toString();
        } else {
            normalized = null;
        }
        if (normalized != null) {
            switch (normalized) {
                case "ACCEPT":
                    return 1;
                case "REJECT":
                    return 2;
                case "CANCELLED":
                    return 3;
            }
        }
        return 4;
    }

/**
 * Only queues the work and returns at once. The outcome reaches the user through the toasts and
 * the chooser that buildKmlDocument triggers. Passing 0 and Long.MAX_VALUE exports every trip with
 * no time filter.
 */
public static void exportKml(
            final TripHistoryActivity context,
            final long minTimestamp,
            final long maxTimestamp,
            final boolean exportToKmz
    ) {
            executor.execute(() -> buildKmlDocument(context, minTimestamp, maxTimestamp, exportToKmz));
    }

/**
 * Runs on the export thread and builds the whole document in memory before anything is written.
 * Any exception along the way is logged and reported with a generic error toast, and no partial
 * file is produced from this method.
 */
public static final void buildKmlDocument(Context context, long minTimestamp, long maxTimestamp, boolean exportToKmz) {
        try {
            TripDatabaseHelper db = TripDatabaseHelper.Companion.getInstance(context);
            // MutableRef holds the working list so the range filter can swap in a new list. The
            // final list is still handed to KmlFileWriter at the end.
            MutableRef validTrips = new MutableRef();
            ArrayList trips = db.getAllTrips();
            ArrayList tripsWithGps = new ArrayList();
            for (Object obj : trips) {
                TripRecord trip = (TripRecord) obj;
                // A trip is kept only when both GPS coordinates are nonzero. Zero on either axis
                // counts as "no position", so points exactly on the equator or the prime meridian
                // are dropped as well.
                if (trip.getLatitude() != 0.0 && trip.getLongitude() != 0.0) {
                    tripsWithGps.add(obj);
                }
            }
            validTrips.value = tripsWithGps;
            // The range filter runs only when a bound differs from the unbounded defaults 0 and
            // Long.MAX_VALUE. Both ends are inclusive, so a trip stamped exactly at maxTimestamp
            // is exported.
            if (minTimestamp > 0 || maxTimestamp < Long.MAX_VALUE) {
                ArrayList filteredTrips = new ArrayList();
                for (Object obj : (Iterable) validTrips.value) {
                    TripRecord trip = (TripRecord) obj;
                    long trTs = trip.getTimestamp();
                    if (minTimestamp <= trTs && trTs <= maxTimestamp) {
                        filteredTrips.add(obj);
                    }
                }
                validTrips.value = filteredTrips;
            }
            // Stops before reading preferences or writing anything when no trip survives the GPS
            // and range filters.
            if (((List) validTrips.value).isEmpty()) {
                showToast(context, "No hay viajes con GPS en el rango seleccionado.");
                return;
            }
            // Reads the app's default shared-preference file by its conventional name. Route lines
            // are exported unless disabled, and popups are dark unless the white theme is chosen.
            SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
            boolean exportLines = prefs.getBoolean("kml_export_lines", true);
            boolean popupWhiteTheme = prefs.getBoolean("kml_popup_white_theme", false);
            final File docsDir = new File(context.getExternalFilesDir(null), "EarningsOptimizer");
            if (!docsDir.exists()) { docsDir.mkdirs(); }
            // The date stamp in the document name and the file name uses the device's default time
            // zone and locale.
            String todayDate = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
            File kmlFile = new File(docsDir, "historial_viajes_" + todayDate + ".kml");

            final StringBuilder sb = new StringBuilder();
            sb.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
            sb.append("<kml xmlns=\"http://www.opengis.net/kml/2.2\">\n");
            sb.append("  <Document>\n");
            sb.append("    <name>Historial Earnings Optimizer (" + todayDate + ")</name>\n");
            // Declares every style id that placemarks later reference as "#id": the GPS pin,
            // pickup and drop-off icons, semi-transparent route lines and four heat levels. KML
            // colours are written aabbggrr, so ff0000ff is opaque red and ffff0000 is blue.
            // Balloon background and text colours follow the popup theme preference.
            sb.append(TextIndentKt.trimIndent("\n                    <Style id=\"styleGPS\">\n                      <IconStyle>\n                        <color>ffff0000</color> <!-- Azul -->\n                        <scale>1.4</scale>\n                        <Icon><href>https://maps.google.com/mapfiles/kml/pushpin/blue-pushpin.png</href></Icon>\n                      </IconStyle>\n                      <LabelStyle><scale>0.8</scale></LabelStyle>\n                      <BalloonStyle>\n                        <bgColor>" + (popupWhiteTheme ? "ffffffff" : "ff1a1a1a") + "</bgColor>\n                        <textColor>" + (popupWhiteTheme ? "ff000000" : "ffffffff") + "</textColor>\n                      </BalloonStyle>\n                    </Style>\n\n                    <Style id=\"stylePickupAccept\">\n                      <IconStyle>\n                        <color>ff00ff00</color> <!-- Verde -->\n                        <scale>1.6</scale>\n                        <Icon><href>https://maps.google.com/mapfiles/kml/shapes/homegardenbusiness.png</href></Icon>\n                      </IconStyle>\n                      <BalloonStyle>\n                        <bgColor>" + (popupWhiteTheme ? "ffffffff" : "ff1a1a1a") + "</bgColor>\n                        <textColor>" + (popupWhiteTheme ? "ff000000" : "ffffffff") + "</textColor>\n                      </BalloonStyle>\n                    </Style>\n                    <Style id=\"stylePickupReject\">\n                      <IconStyle>\n                        <color>ff0000ff</color> <!-- Rojo -->\n                        <scale>1.6</scale>\n                        <Icon><href>https://maps.google.com/mapfiles/kml/shapes/homegardenbusiness.png</href></Icon>\n                      </IconStyle>\n                      <BalloonStyle>\n                        <bgColor>" + (popupWhiteTheme ? "ffffffff" : "ff1a1a1a") + "</bgColor>\n                        <textColor>" + (popupWhiteTheme ? "ff000000" : "ffffffff") + "</textColor>\n                      </BalloonStyle>\n                    </Style>\n\n                    <Style id=\"styleDropOffAccept\">\n                      <IconStyle>\n                        <color>ff00ff00</color>\n                        <scale>1.4</scale>\n                        <Icon><href>https://maps.google.com/mapfiles/kml/shapes/flag.png</href></Icon>\n                      </IconStyle>\n                      <BalloonStyle>\n                        <bgColor>" + (popupWhiteTheme ? "ffffffff" : "ff1a1a1a") + "</bgColor>\n                        <textColor>" + (popupWhiteTheme ? "ff000000" : "ffffffff") + "</textColor>\n                      </BalloonStyle>\n                    </Style>\n                    <Style id=\"styleDropOffReject\">\n                      <IconStyle>\n                        <color>ff0000ff</color>\n                        <scale>1.4</scale>\n                        <Icon><href>https://maps.google.com/mapfiles/kml/shapes/flag.png</href></Icon>\n                      </IconStyle>\n                      <BalloonStyle>\n                        <bgColor>" + (popupWhiteTheme ? "ffffffff" : "ff1a1a1a") + "</bgColor>\n                        <textColor>" + (popupWhiteTheme ? "ff000000" : "ffffffff") + "</textColor>\n                      </BalloonStyle>\n                    </Style>\n\n                    <Style id=\"styleLineAccept\">\n                      <LineStyle>\n                        <color>9900ff00</color> <!-- Verde semi-transparente -->\n                        <width>7</width>\n                      </LineStyle>\n                    </Style>\n                    <Style id=\"styleLineReject\">\n                      <LineStyle>\n                        <color>990000ff</color> <!-- Rojo semi-transparente -->\n                        <width>7</width>\n                      </LineStyle>\n                    </Style>\n\n                    <!-- Estilos para Zonas Calientes (Semaforo: Verde -> Amarillo -> Rojo) -->\n                    <Style id=\"heatLow\">\n                      <LineStyle><color>ff00aa00</color><width>2</width></LineStyle>\n                      <PolyStyle><color>4400aa00</color><fill>1</fill><outline>1</outline></PolyStyle>\n                    </Style>\n                    <Style id=\"heatMed\">\n                      <LineStyle><color>ff00ffff</color><width>2</width></LineStyle>\n                      <PolyStyle><color>4400ffff</color><fill>1</fill><outline>1</outline></PolyStyle>\n                    </Style>\n                    <Style id=\"heatHigh\">\n                      <LineStyle><color>ff0000ff</color><width>2</width></LineStyle>\n                      <PolyStyle><color>440000ff</color><fill>1</fill><outline>1</outline></PolyStyle>\n                    </Style>\n                    <Style id=\"heatEmpty\">\n                      <LineStyle><color>66888888</color><width>1</width></LineStyle>\n                      <PolyStyle><color>33888888</color><fill>1</fill><outline>1</outline></PolyStyle>\n                    </Style>\n                ") + "\n");
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            // Day folder labels are always rendered with a Spanish locale, including the weekday
            // name, whatever the device language is.
            SimpleDateFormat dayFormatter = new SimpleDateFormat("yyyy-MM-dd (EEEE)", Locale.forLanguageTag("es-ES"));
            ArrayList allRuleSets = db.getAllRuleSets();
            RuleSet currentRuleSet = null;
            Iterator ruleSetIterator = allRuleSets.iterator();
            // The first rule set whose end date (getFechaFin) is null is taken as the one still in
            // force. It serves only as a fallback when no rule set is found for a trip's own
            // timestamp.
            while (true) {
                if (!ruleSetIterator.hasNext()) {
                    break;
                }
                Object next = ruleSetIterator.next();
                if (((RuleSet) next).getFechaFin() == null) {
                    currentRuleSet = (RuleSet) next;
                    break;
                }
            }
            // These flags are read once here and reused for every trip. The first goes to rule
            // evaluation, and the second controls the per-trip debug log line.
            boolean globalPerKmRateIndriveOnly = prefs.getBoolean("global_per_km_rate_indrive_only", false);
            boolean showDebugLogs = prefs.getBoolean("log_parsed_data", true);
            ArrayList validCoordTrips = new ArrayList();
            for (Object tripObj : (Iterable) validTrips.value) {
                TripRecord trip = (TripRecord) tripObj;
                if (trip.getPickupLatitude() == 0.0 && trip.getLatitude() == 0.0) {
                    continue;
                } else {
                    validCoordTrips.add(tripObj);
                }
            }
            if (!validCoordTrips.isEmpty()) {
                sb.append("    <Folder>\n");
                sb.append("      <name>\ud83d\udd25 Zonas Calientes (Rentabilidad por Area)</name>\n");
                sb.append("      <open>0</open>\n");
                sb.append("      <description>Zonas basadas en el Punto de Recogida (o GPS de inicio si no hay datos de direcci\u00f3n).</description>\n");
                
                // Grid: ~500m resolution (0.005 degrees ~ 550m latitude)
                final double GRID_SIZE = 0.005;
                
                // Group by Grid
                final Map grouped = new LinkedHashMap();
                // Each trip is bucketed by its pickup point. Each axis falls back to the GPS
                // position independently when its pickup value is zero.
                for (Object tripObj : validCoordTrips) {
                    TripRecord trip = (TripRecord) tripObj;
                    double clusterLat = trip.getPickupLatitude() == 0.0 ? trip.getLatitude() : trip.getPickupLatitude();
                    double clusterLon = trip.getPickupLongitude() == 0.0 ? trip.getLongitude() : trip.getPickupLongitude();
                    
                    // Math.floor maps a coordinate to the cell whose lower edge is at or below it,
                    // negatives included. Latitude 19.4512 / 0.005 = 3890.24 gives 3890. Longitude
                    // -70.6973 / 0.005 = -14139.46 gives -14140, so the cell runs from -70.700 to
                    // -70.695. A plain int cast would give -14139, a cell that does not contain
                    // the point.
                    int gridX = (int) Math.floor(clusterLat / GRID_SIZE);
                    int gridY = (int) Math.floor(clusterLon / GRID_SIZE);
                    Pair gridKey = new Pair(gridX, gridY);
                    
                    // LinkedHashMap keeps cells in the order their first trip appears, which fixes
                    // the order of polygons inside each heat-level folder.
                    Object cellTrips = grouped.get(gridKey);
                    if (cellTrips == null) {
                        cellTrips = new ArrayList();
                        grouped.put(gridKey, cellTrips);
                    }
                    ((List) cellTrips).add(tripObj);
                }
                
                // Generate polygons, grouped by trip count
                ArrayList highZones = new ArrayList();
                ArrayList mediumZones = new ArrayList();
                ArrayList lowZones = new ArrayList();
                
                for (Object entryObj : grouped.entrySet()) {
                    Map.Entry entry = (Map.Entry) entryObj;
                    Pair gridKey = (Pair) entry.getKey();
                    List cellTrips = (List) entry.getValue();
                    int count = cellTrips.size();
                    if (count == 0) {
                        continue;
                    }
                    
                    ArrayList prices = new ArrayList(CollectionUtils.sizeOrDefault(cellTrips));
                    for (Object obj : (Iterable) cellTrips) {
                        TripRecord trip = (TripRecord) obj;
                        prices.add(Double.valueOf(trip.getPrecio()));
                    }
                    // avgPay and avgPerHour are plain per-trip means. avgPerKm below is total pay
                    // over total distance, which weights longer trips more heavily.
                    double avgPay = CollectionUtils.average(prices);
                    
                    ArrayList hourlyRates = new ArrayList(CollectionUtils.sizeOrDefault(cellTrips));
                    for (Object obj : (Iterable) cellTrips) {
                        TripRecord trip = (TripRecord) obj;
                        hourlyRates.add(Double.valueOf(trip.getGananciaPorHora()));
                    }
                    double avgPerHour = CollectionUtils.average(hourlyRates);
                    
                    ArrayList distances = new ArrayList(CollectionUtils.sizeOrDefault(cellTrips));
                    for (Object obj : (Iterable) cellTrips) {
                        TripRecord trip = (TripRecord) obj;
                        distances.add(Double.valueOf(trip.getDistanciaAlCliente() + trip.getDistanciaConCliente()));
                    }
                    double totalKm = 0.0;
                    for (Object value : distances) {
                        totalKm = ((Number) value).doubleValue() + totalKm;
                    }
                    
                    ArrayList fares = new ArrayList(CollectionUtils.sizeOrDefault(cellTrips));
                    for (Object obj : (Iterable) cellTrips) {
                        TripRecord trip = (TripRecord) obj;
                        fares.add(Double.valueOf(trip.getPrecio()));
                    }
                    double totalSum = 0.0;
                    for (Object value : fares) {
                        totalSum = ((Number) value).doubleValue() + totalSum;
                    }
                    
                    // Ratio of sums: fares 300 and 200 over trips of 10 km and 15 km give 500 / 25
                    // = 20 per km. A cell whose trips all have zero distance reports 0 instead of
                    // dividing by zero.
                    double avgPerKm = totalKm > 0.0 ? totalSum / totalKm : 0.0;
                    
                    // The corners are recovered from the cell indices. Cell (3890, -14140) spans
                    // latitude about 19.450 to 19.455 and longitude about -70.700 to -70.695, and
                    // the printed doubles may carry tiny floating-point tails.
                    double minLat = ((Number) gridKey.first).doubleValue() * GRID_SIZE;
                    double minLon = ((Number) gridKey.second).doubleValue() * GRID_SIZE;
                    double maxLat = minLat + GRID_SIZE;
                    double maxLon = minLon + GRID_SIZE;
                    
                    String styleUrl;
                    List targetList;
                    // The heat level depends only on trip count, not on earnings: 11 or more trips
                    // is high, 5 to 10 is medium and 1 to 4 is low.
                    if (count > 10) {
                        styleUrl = "#heatHigh";
                        targetList = highZones;
                    } else if (count > 4) {
                        styleUrl = "#heatMed";
                        targetList = mediumZones;
                    } else {
                        styleUrl = "#heatLow";
                        targetList = lowZones;
                    }
                    
                    StringBuilder sbPoly = new StringBuilder();
                    sbPoly.append("      <Placemark>\n");
                    // The placemark name truncates the averages toward zero with int casts, so
                    // 287.9 shows as 287. The popup below prints the same values with two
                    // decimals.
                    sbPoly.append("        <name>\ud83d\udd25 " + count + " viajes: $" + (int)avgPay + ", $" + (int)avgPerHour + "/H, $" + (int)avgPerKm + "/KM</name>\n");
                    sbPoly.append("        <styleUrl>" + styleUrl + "</styleUrl>\n");
                    sbPoly.append("        <description><![CDATA[\n");
                    sbPoly.append("          <div style='font-family: sans-serif;'>\n");
                    sbPoly.append("            <h3 style='color: #10B981;'>Estad\u00edsticas de Zona</h3>\n");
                    sbPoly.append("            <p><b>Total Viajes:</b> " + count + "</p>\n");
                    sbPoly.append("            <hr/>\n");
                    // String.format without a Locale uses the device default, so the decimal
                    // separator in the popup may be a comma on some devices.
                    sbPoly.append("            <p><b>Promedio Pago:</b> $" + String.format("%.2f", Arrays.copyOf(new Object[]{Double.valueOf(avgPay)}, 1)) + "</p>\n");
                    sbPoly.append("            <p><b>Promedio Ganancia/H:</b> $" + String.format("%.2f", Arrays.copyOf(new Object[]{Double.valueOf(avgPerHour)}, 1)) + "/H</p>\n");
                    sbPoly.append("            <p><b>Promedio Ganancia/KM:</b> $" + String.format("%.2f", Arrays.copyOf(new Object[]{Double.valueOf(avgPerKm)}, 1)) + "/KM</p>\n");
                    sbPoly.append("          </div>\n");
                    sbPoly.append("        ]]></description>\n");
                    sbPoly.append("        <Polygon>\n");
                    sbPoly.append("          <outerBoundaryIs>\n");
                    sbPoly.append("            <LinearRing>\n");
                    sbPoly.append("              <coordinates>\n");
                    // KML coordinates are longitude,latitude,altitude. The ring lists five points
                    // counterclockwise, and the last repeats the first to close the square, as a
                    // LinearRing requires.
                    sbPoly.append("                " + minLon + "," + minLat + ",0\n");
                    sbPoly.append("                " + maxLon + "," + minLat + ",0\n");
                    sbPoly.append("                " + maxLon + "," + maxLat + ",0\n");
                    sbPoly.append("                " + minLon + "," + maxLat + ",0\n");
                    sbPoly.append("                " + minLon + "," + minLat + ",0\n");
                    sbPoly.append("              </coordinates>\n");
                    sbPoly.append("            </LinearRing>\n");
                    sbPoly.append("          </outerBoundaryIs>\n");
                    sbPoly.append("        </Polygon>\n");
                    sbPoly.append("      </Placemark>\n");
                    
                    targetList.add(sbPoly.toString());
                }
                
                // Append in order
                if (!highZones.isEmpty()) {
                    sb.append("      <Folder>\n");
                    sb.append("        <name>\ud83d\udd34 Alta Rentabilidad (>10 viajes)</name>\n");
                    for (Object p : highZones) sb.append((String) p);
                    sb.append("      </Folder>\n");
                }
                if (!mediumZones.isEmpty()) {
                    sb.append("      <Folder>\n");
                    sb.append("        <name>\ud83d\udfe1 Media Rentabilidad (5-10 viajes)</name>\n");
                    for (Object p : mediumZones) sb.append((String) p);
                    sb.append("      </Folder>\n");
                }
                if (!lowZones.isEmpty()) {
                    sb.append("      <Folder>\n");
                    sb.append("        <name>\ud83d\udfe2 Baja Rentabilidad (1-4 viajes)</name>\n");
                    for (Object p : lowZones) sb.append((String) p);
                    sb.append("      </Folder>\n");
                }
                
                sb.append("    </Folder>\n");
            }
            // Group trips by day, then by app
            Map tripsByDay = new LinkedHashMap();
            // Days are keyed by calendar date in the device time zone, so a trip shortly after
            // local midnight belongs to the new local day.
            for (Object tripObj : (Iterable) validTrips.value) {
                TripRecord trip = (TripRecord) tripObj;
                String dayKey = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(trip.getTimestamp()));
                Object dayList = tripsByDay.get(dayKey);
                if (dayList == null) {
                    dayList = new ArrayList();
                    tripsByDay.put(dayKey, dayList);
                }
                ((List) dayList).add(tripObj);
            }
            // The day map is re-sorted with MapUtils.toSortedMap and the given comparator before
            // output. Trips inside each day keep their stored order.
            for (Object dayEntryObj : MapUtils.toSortedMap((LinkedHashMap) tripsByDay, new ByteComparator((byte) 16)).entrySet()) {
                Map.Entry dayEntry = (Map.Entry) dayEntryObj;
                String dayKey = (String) dayEntry.getKey();
                List dayTrips = (List) dayEntry.getValue();
                Object firstTrip = CollectionUtils.first(dayTrips);
                // The label is formatted from the first trip of the day. Every trip in the list
                // shares the same date key, so any of them would give the same date.
                String dayLabel = dayFormatter.format(new Date(((TripRecord) firstTrip).getTimestamp()));
                sb.append("    <Folder>\n");
                sb.append("      <name>" + dayLabel + "</name>\n");
                // Trips are grouped by the app string exactly as stored. Names that differ only in
                // letter case form separate folders, even though both folder names are shown
                // upper-cased.
                Map appsGrouped = new LinkedHashMap();
                for (Object tripObj : dayTrips) {
                    TripRecord trip = (TripRecord) tripObj;
                    String appKey = trip.getApp();
                    Object appList = appsGrouped.get(appKey);
                    if (appList == null) {
                        appList = new ArrayList();
                        appsGrouped.put(appKey, appList);
                    }
                    ((List) appList).add(tripObj);
                }
                for (Object appEntryObj : appsGrouped.entrySet()) {
                    Map.Entry appEntry = (Map.Entry) appEntryObj;
                    String appName = (String) appEntry.getKey();
                    List appTrips = (List) appEntry.getValue();
                    sb.append("      <Folder>\n");
                    String uppercaseApp = appName.toUpperCase(Locale.ROOT);
                    sb.append("        <name>" + escapeMarkup(uppercaseApp) + "</name>\n");
                    
                    ArrayList tripsWithDecisions = new ArrayList(CollectionUtils.sizeOrDefault(appTrips));
                    for (Object tripObj : (Iterable) appTrips) {
                        TripRecord trip = (TripRecord) tripObj;
                        DecisionResult result;
                        // Saved JSON details take precedence, so the popup shows what was decided
                        // at capture time. Otherwise the rules are re-run against the rule set
                        // found for the trip's timestamp, or else the current set. Only when
                        // neither exists is the stored decision text matched by keyword.
                        if (!StringUtils.isBlank(trip.getDecisionDetails())) {
                            result = parseDecisionDetails(trip.getDecisionDetails());
                        } else {
                            long tripTs = trip.getTimestamp();
                            RuleSet matchingRuleSet = db.findRuleSetAt(tripTs);
                            if (matchingRuleSet == null) matchingRuleSet = currentRuleSet;
                            if (matchingRuleSet != null) {
                                ParsedTripData tripData = toParsedTripData(trip);
                                List<DecisionRule> rules = matchingRuleSet.getRules();
                                String tripApp = trip.getApp();
                                DecisionResult eval = DecisionEvaluator.evaluateRules(rules, tripData, tripApp, globalPerKmRateIndriveOnly);
                                result = eval;
                            } else {
                                // Keywords are matched on the upper-cased text, with the accept
                                // family checked first. "ACEPTAR" is ACCEPT, "RECHAZADO" contains
                                // "RECH" and is REJECT, and "IGNORAR" is NONE. A text containing
                                // words from both families counts as accepted.
                                String decisionText = trip.getDecision().toUpperCase(Locale.ROOT);
                                FilterResult filterResult;
                                if (StringUtils.contains(decisionText, "ACCEPT", false) || StringUtils.contains(decisionText, "ACEPTAR", false) || StringUtils.contains(decisionText, "ACEPT", false)) {
                                    filterResult = FilterResult.ACCEPT;
                                } else if (StringUtils.contains(decisionText, "REJECT", false) || StringUtils.contains(decisionText, "RECHAZAR", false) || StringUtils.contains(decisionText, "RECH", false)) {
                                    filterResult = FilterResult.REJECT;
                                } else {
                                    filterResult = FilterResult.NONE;
                                }
                                DecisionResult eval = new DecisionResult(filterResult, null, EmptyListImpl.INSTANCE);
                                result = eval;
                            }
                        }
                        if (showDebugLogs) {
                            long tripId = trip.getId();
                            String app = trip.getApp();
                            FilterResult resultType = result.type;
                            int ruleCount = result.ruleResults.size();
                            boolean detailsEmpty = StringUtils.isBlank(trip.getDecisionDetails());
                            String logMsg = "[KML_DECISION] Trip=" + tripId + " app=" + app + " type=" + resultType + " ruleCount=" + ruleCount + " detailsSaved=" + (!detailsEmpty);
                            Log.d("EODebug", logMsg);
                        }
                        // Each trip is paired with its resolved decision, so the pickup and route
                        // sections below reuse a single evaluation per trip.
                        tripsWithDecisions.add(new Pair(trip, result));
                    }

                    sb.append("        <Folder>\n");
                    sb.append("          <name>\ud83d\udccd Historial de Puntos (Recogidas)</name>\n");
                    
                    ArrayList acceptedTrips = new ArrayList();
                    for (Object item : tripsWithDecisions) {
                        if (((DecisionResult) ((Pair) item).second).type == FilterResult.ACCEPT) {
                            acceptedTrips.add(item);
                        }
                    }
                    
                    // Only exactly ACCEPT counts as accepted. REJECT, NONE and any other type go
                    // to the RECHAZADOS folder, so trips without a decision are listed there too.
                    ArrayList rejectedTrips = new ArrayList();
                    for (Object item : tripsWithDecisions) {
                        if (((DecisionResult) ((Pair) item).second).type != FilterResult.ACCEPT) {
                            rejectedTrips.add(item);
                        }
                    }

                    if (!acceptedTrips.isEmpty()) {
                        sb.append("          <Folder>\n");
                        sb.append("            <name>\u2705 ACEPTADOS</name>\n");
                        for (Object item : acceptedTrips) {
                            TripRecord t = (TripRecord) ((Pair)item).first;
                            DecisionResult dr = (DecisionResult) ((Pair)item).second;
                            
                            // After each axis falls back to the GPS position, an accepted pickup
                            // is skipped when either resolved coordinate is zero.
                            double pLat = t.getPickupLatitude() != 0.0 ? t.getPickupLatitude() : t.getLatitude();
                            double pLon = t.getPickupLongitude() != 0.0 ? t.getPickupLongitude() : t.getLongitude();
                            if (pLat == 0.0 || pLon == 0.0) continue;

                            // Pickup pins use PlacemarkType.PICKUP, so in a KMZ their popup also
                            // embeds the trip's screenshot reference.
                            sb.append(buildPlacemark(t, sdf, PlacemarkType.PICKUP, dr, popupWhiteTheme, exportToKmz));
                        }
                        sb.append("          </Folder>\n");
                    }
                    if (!rejectedTrips.isEmpty()) {
                        sb.append("          <Folder>\n");
                        sb.append("            <name>\u274c RECHAZADOS</name>\n");
                        for (Object item : rejectedTrips) {
                            TripRecord t = (TripRecord) ((Pair)item).first;
                            DecisionResult dr = (DecisionResult) ((Pair)item).second;
                            
                            // Rejected pickups use a different test: they are skipped only when
                            // both the pickup latitude and the GPS latitude are zero.
                            if (t.getPickupLatitude() == 0.0 && t.getLatitude() == 0.0) continue;

                            sb.append(buildPlacemark(t, sdf, PlacemarkType.PICKUP, dr, popupWhiteTheme, exportToKmz));
                        }
                        sb.append("          </Folder>\n");
                    }
                    sb.append("        </Folder>\n");
                    
                    // Routes need a destination with both coordinates nonzero. Trips without one
                    // still appear as pickup pins but get no line and no drop-off flag.
                    if (exportLines) {
                        ArrayList tripsWithDestination = new ArrayList();
                        for (Object item : tripsWithDecisions) {
                            TripRecord t = (TripRecord) ((Pair)item).first;
                            double destLat = t.getDestLatitude();
                            double destLon = t.getDestLongitude();
                            if (destLat != 0.0 && destLon != 0.0) {
                                tripsWithDestination.add(item);
                            }
                        }
                        
                        if (!tripsWithDestination.isEmpty()) {
                            sb.append("        <Folder>\n");
                            sb.append("          <name>\ud83d\udee3\ufe0f Rutas y Trayectos</name>\n");
                            
                            ArrayList acceptedRoutes = new ArrayList();
                            for (Object item : tripsWithDestination) {
                                DecisionResult dr = (DecisionResult) ((Pair)item).second;
                                if (dr.type == FilterResult.ACCEPT) {
                                    acceptedRoutes.add(item);
                                }
                            }
                            
                            ArrayList rejectedRoutes = new ArrayList();
                            for (Object item : tripsWithDestination) {
                                DecisionResult dr = (DecisionResult) ((Pair)item).second;
                                if (dr.type != FilterResult.ACCEPT) {
                                    rejectedRoutes.add(item);
                                }
                            }
                            
                            if (!acceptedRoutes.isEmpty()) {
                                sb.append("          <Folder>\n");
                                sb.append("            <name>\u2705 ACEPTADOS</name>\n");
                                for (Object item : acceptedRoutes) {
                                    TripRecord t = (TripRecord) ((Pair)item).first;
                                    DecisionResult dr = (DecisionResult) ((Pair)item).second;
                                    // Each route adds two placemarks, the line from pickup to
                                    // destination and a flag at the destination. Both take the
                                    // green or red style from the same decision.
                                    sb.append(buildPlacemark(t, sdf, PlacemarkType.LINE, dr, popupWhiteTheme, exportToKmz));
                                    sb.append(buildPlacemark(t, sdf, PlacemarkType.DROP_OFF, dr, popupWhiteTheme, exportToKmz));
                                }
                                sb.append("          </Folder>\n");
                            }
                            if (!rejectedRoutes.isEmpty()) {
                                sb.append("          <Folder>\n");
                                sb.append("            <name>\u274c RECHAZADOS</name>\n");
                                for (Object item : rejectedRoutes) {
                                    TripRecord t = (TripRecord) ((Pair)item).first;
                                    DecisionResult dr = (DecisionResult) ((Pair)item).second;
                                    sb.append(buildPlacemark(t, sdf, PlacemarkType.LINE, dr, popupWhiteTheme, exportToKmz));
                                    sb.append(buildPlacemark(t, sdf, PlacemarkType.DROP_OFF, dr, popupWhiteTheme, exportToKmz));
                                }
                                sb.append("          </Folder>\n");
                            }
                            sb.append("        </Folder>\n");
                        }
                    }

                    sb.append("      </Folder>\n");
                }
                sb.append("    </Folder>\n");
            }
            // Closes the Document and kml elements. document and sb refer to the same builder,
            // because append returns it.
            StringBuilder document = sb.append("  </Document>\n").append("</kml>");

            // Uses the same date-stamped base name as the document title, with the extension and
            // MIME type chosen by the requested format.
            String finalFileName = exportToKmz ? ("historial_viajes_" + todayDate + ".kmz") : ("historial_viajes_" + todayDate + ".kml");
            String mimeType = exportToKmz ? "application/vnd.google-earth.kmz" : "application/vnd.google-earth.kml+xml";
            
            // KmlFileWriter receives the finished text, the trip list, the format flag and the
            // context. saveToDownloads invokes it with an open output stream, so writing starts
            // only once a destination exists.
            saveToDownloads(context, finalFileName, mimeType, new KmlFileWriter(exportToKmz, document, validTrips, context));
            
        } catch (Exception e) {
            Log.e("EODebug", "Error exportando KML/KMZ: " + e.getMessage());
            showToast(context, "Error al exportar");
        }
    }

/**
 * Reduces raw captured text to the compact form stored with a trip. When the text contains
 * "Text=", each match captures what follows "Text=" up to the end of its line. The captures then
 * pass through the mapping and filtering steps and are combined by FlowUtils.join.
 */
public static String normalizeDecisionText(String input) throws IOException {
        if (StringUtils.contains(input, "Text=", false)) {
            ItemSource matches = Regex.findAll(new Regex("Text=(.+)", 0), input);
            RuleFunction groupMapper = new RuleFunction((byte) 15);
            LazyIterable mapped = new LazyIterable(matches, groupMapper);
            RuleFunction filterFunction = new RuleFunction((byte) 16);
            FilteredIterable filtered = new FilteredIterable(mapped, true, filterFunction);
            return FlowUtils.join(filtered);
        }
        // Without "Text=", every line is trimmed and blank lines are dropped, as are lines
        // starting with "---" or "ID=". The rest are joined with "|": "ID=7\n Fare 300
        // \n---\nPickup A" gives "Fare 300|Pickup A".
        Iterable lines = StringUtils.lines(input);
        ArrayList lineTrims = new ArrayList(CollectionUtils.sizeOrDefault(lines));
        for (Object obj : lines) {
            String line = (String) obj;
            line = StringUtils.trim(line).toString();
            lineTrims.add(line);
        }
        ArrayList filteredStrings = new ArrayList();
        for (Object obj : (Iterable) lineTrims) {
            String str2 = (String) obj;
            if (!StringUtils.isBlank(str2) && !str2.startsWith("---") && !str2.startsWith("ID=")) {
                filteredStrings.add(obj);
            }
        }
        return CollectionUtils.joinToString(filteredStrings, "|", null, 62);
    }
/**
 * Serialises every row that getUnsyncedTrips returns into a JSON array string. It is paired with
 * the ids in the same order, so markTripsSynced can flag exactly the rows sent. An empty result
 * and any exception both yield "[]" with an empty id list.
 */
public static Pair exportTripsJson(Context context) {
        try {
            TripDatabaseHelper db = TripDatabaseHelper.Companion.getInstance(context);
            ArrayList arr = db.getUnsyncedTrips();
            if (arr.isEmpty()) {
                return new Pair("[]", EmptyListImpl.INSTANCE);
            }
            ArrayList ids = new ArrayList();
            JSONArray jsonArray = new JSONArray();
            for (Object obj : arr) {
                TripRecord trip = (TripRecord) obj;
                ids.add(Long.valueOf(trip.getId()));
                JSONObject tripJson = new JSONObject();
                // These field names are the ones importCloudTrips reads back, so an exported batch
                // can be restored. Destination coordinates, rating and several other columns are
                // not included.
                tripJson.put("id", trip.getId());
                tripJson.put("app", trip.getApp());
                tripJson.put("timestamp", trip.getTimestamp());
                tripJson.put("precio", trip.getPrecio());
                tripJson.put("bonus_amount", trip.getBonusAmount());
                tripJson.put("pickup", trip.getPickup());
                tripJson.put("dropoff", trip.getDropoff());
                tripJson.put("tiempo_pickup", trip.getTiempoAlCliente());
                tripJson.put("tiempo_viaje", trip.getTiempoConCliente());
                tripJson.put("dist_pickup", trip.getDistanciaAlCliente());
                tripJson.put("dist_viaje", trip.getDistanciaConCliente());
                tripJson.put("decision", trip.getDecision());
                tripJson.put("decision_details", trip.getDecisionDetails());
                tripJson.put("user_action", trip.getUserAction());
                tripJson.put("lat", trip.getLatitude());
                tripJson.put("lon", trip.getLongitude());
                jsonArray.put(tripJson);
            }
            return new Pair(jsonArray.toString(), ids);
        } catch (Exception e) {
            return new Pair("[]", EmptyListImpl.INSTANCE);
        }
    }
/**
 * Zero on either axis is treated as missing data, and then the usual ranges apply. (18.5, 0.0) and
 * (91.0, -70.0) are rejected, while (19.45, -70.69) passes. The bounds are inclusive, so 90 and
 * -180 are accepted.
 */
public static boolean isValidCoordinate(double lat, double lon) {
        if (lat == 0.0 || lon == 0.0) return false;
        if (lat < -90.0 || lat > 90.0) return false;
        if (lon < -180.0 || lon > 180.0) return false;
        return true;
    }
/**
 * Inserts cloud trips not already present locally. It returns the smallest timestamp among the
 * inserted rows, or null when nothing was inserted: an empty batch, all duplicates or all rows
 * lacking a positive timestamp. A trip is identified by timestamp, upper-cased app, pickup text
 * and drop-off text.
 */
public static Long importCloudTrips(Context context, JSONArray trips) {
            int length = trips.length();
            Long syncUpTo = null;
            if (length == 0) {
                return syncUpTo;
            }
            try {
                TripDatabaseHelper db = TripDatabaseHelper.Companion.getInstance(context);
                ArrayList existing = db.getAllTrips();
                HashSet keys = new HashSet();
                for (Object obj : existing) {
                    TripRecord trip = (TripRecord) obj;
                    long ts = trip.getTimestamp();
                    String app = trip.getApp().toUpperCase(Locale.ROOT);

                    // The key has the form "ts|APP|pickup|dropoff", for example "12345|APPX|A|B".
                    // The app part is case-insensitive because it is upper-cased, while the
                    // addresses must match exactly.
                    String key = ts + "|" + app + "|" + trip.getPickup() + "|" + trip.getDropoff();
                    keys.add(key);
                }
                int skipped = 0;
                int added = 0;
                for (int i = 0; i < length; i++) {
                    JSONObject obj = trips.getJSONObject(i);
                    long ts = obj.optLong("timestamp", 0L);
                    String app = obj.optString("app", "");
                    app = (app == null) ? "" : app;
                    String pickup = obj.optString("pickup", "");
                    pickup = (pickup == null) ? "" : pickup;
                    String dropoff = obj.optString("dropoff", "");
                    dropoff = (dropoff == null) ? "" : dropoff;
                    // Rows without a positive timestamp are dropped without being counted as added
                    // or skipped.
                    if (ts <= 0L) {
                        continue;
                    }
                    String key = ts + "|" + app.toUpperCase(Locale.ROOT) + "|" + pickup + "|" + dropoff;
                    // The key of each row inserted in this batch is added to the set as well, so a
                    // repeat within the same batch is also skipped.
                    if (keys.contains(key)) {
                        skipped++;
                    } else {
                        double earnings = obj.optDouble("precio", 0.0);
                        int pickupTime = obj.optInt("tiempo_pickup", 0);
                        int tripTime = obj.optInt("tiempo_viaje", 0);
                        double pickupDistance = obj.optDouble("dist_pickup", 0.0);
                        double tripDistance = obj.optDouble("dist_viaje", 0.0);
                        double lat = obj.optDouble("lat", 0.0);
                        double lon = obj.optDouble("lon", 0.0);
                        String rawText = obj.toString();
                        double bonusAmount = obj.optDouble("bonus_amount", 0.0);
                        String decision = obj.optString("decision", "NONE");
                        if (decision == null) {
                            decision = "NONE";
                        }

                        long timestamp = ts;
                        String originalPickupValue = pickup;
                        TripDatabaseHelper helper = db;
                        String decisionDetails = obj.optString("decision_details", "");
                        if (decisionDetails == null) {
                            decisionDetails = "";
                        }
                        String userAction = obj.optString("user_action", "NONE");
                        if (userAction == null) {
                            userAction = "NONE";
                        }
                        // Restored rows get id 0 and "CLOUD_RESTORE" in the position where
                        // insertParsedTrip passes the analysis mode. The whole JSON object is
                        // stored as raw text, and zeros or empty strings fill the fields the
                        // export does not carry.
                        TripRecord insert = new TripRecord(
                            0L,
                            app,
                            timestamp,
                            earnings,
                            originalPickupValue,
                            dropoff,
                            pickupTime,
                            tripTime,
                            pickupDistance,
                            tripDistance,
                            0.0,
                            0,
                            "CLOUD_RESTORE",
                            "",
                            "",
                            "",
                            lat,
                            lon,
                            0.0,
                            0.0,
                            0.0,
                            0.0,
                            rawText,
                            bonusAmount,
                            null,
                            null,
                            0.0,
                            0.0,
                            0.0,
                            decision,
                            decisionDetails,
                            userAction,
                            0L,
                            "",
                            true
                        );
                        // Each row is inserted separately. If a later row throws, the earlier rows
                        // stay in the table and the catch below returns the cursor value reached
                        // so far.
                        helper.getWritableDatabase().insert("trip_history", null, TripDatabaseHelper.toContentValues(insert));
                        keys.add(key);
                        added++;
                        // syncUpTo tracks the oldest inserted timestamp, so inserting 500, 300 and
                        // 400 leaves 300.
                        if (syncUpTo == null || timestamp < syncUpTo) {
                            syncUpTo = timestamp;
                        }
                    }
                }
                if (added <= 0) {
                    Log.d("EODebug", "[CLOUD_RESTORE] Sin viajes nuevos en este lote (skipped " + skipped + " existentes).");
                } else {
                    Log.i("EODebug", "[CLOUD_RESTORE] Lote importado: " + added + " viajes (skipped " + skipped + "). Cursor=" + syncUpTo);
                }
                return syncUpTo;
            } catch (Exception e) {
                Log.w("EODebug", "Error importando historial del servidor: " + e.getMessage());

                return syncUpTo;
            }
        }
/**
 * Passes the ids collected by exportTripsJson to markSynced. A failure is only logged, and nothing
 * is retried here.
 */
public static void markTripsSynced(Context context, List ids) {
            try {
                TripDatabaseHelper db = TripDatabaseHelper.Companion.getInstance(context);
                db.markSynced(ids);
            } catch (Exception e) {
                Log.w("EODebug", "Error marking trips as synced: " + e.getMessage());

            }
        }
/**
 * Renders one trip as a KML Placemark whose name, style, HTML popup and geometry depend on tipo
 * and the decision. Name, style and decision label switch on enum ordinals, so reordering the
 * PlacemarkType or FilterResult constants changes the output. An unexpected PlacemarkType ordinal
 * throws NoWhenBranchMatchedException.
 */
public static String buildPlacemark(TripRecord t, SimpleDateFormat sdf, PlacemarkType tipo, DecisionResult decisionData, boolean whitePopup, boolean isKmz) {
        FilterResult decision = decisionData.type;
        List rules = decisionData.ruleResults;
        String dateStr = sdf.format(new Date(t.getTimestamp()));
        
        StringBuilder sb2 = new StringBuilder();
        sb2.append("      <Placemark>\n");
        
        double totalDist = t.getDistanciaAlCliente() + t.getDistanciaConCliente();
        // The per-km figure is total pay over both legs. Pay 350 over 2.5 km to the client plus
        // 7.5 km with the client gives 35, and zero total distance gives 0.
        double gananciaPorKm = totalDist > 0.0 ? t.getPrecio() / totalDist : 0.0;
        int totalTimeMin = t.getTiempoAlCliente() + t.getTiempoConCliente();

        String placemarkName = "";
        final double dolarPorKm = gananciaPorKm;
        final double dolarPorHr = t.getGananciaPorHora();
        
        switch (tipo.ordinal()) {
            case 0:
                // The price is concatenated as a raw double, so 350 shows as "350.0", while the
                // hourly and per-km rates are truncated to whole numbers.
                placemarkName = "\ud83d\udccd Inicio: " + t.getApp() + " - $" + t.getPrecio() + " ($" + (int)dolarPorHr + "/H, $" + (int)dolarPorKm + "/KM)";
                break;
            case 1:
                placemarkName = "\ud83c\udfe0 " + t.getApp() + " - $" + t.getPrecio() + " ($" + (int)dolarPorHr + "/H, $" + (int)dolarPorKm + "/KM)";
                break;
            case 2:
                placemarkName = "\ud83c\udfc1 Fin: " + t.getApp() + " - $" + t.getPrecio() + " ($" + (int)dolarPorHr + "/H, $" + (int)dolarPorKm + "/KM)";
                break;
            case 3:
                placemarkName = "\ud83d\udee3\ufe0f Ruta: " + t.getApp() + " - $" + t.getPrecio() + " ($" + (int)dolarPorHr + "/H, $" + (int)dolarPorKm + "/KM)";
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        sb2.append("        <name>" + escapeMarkup(placemarkName) + "</name>\n");
        
        // Styles
        String styleTag = "";
        switch (tipo.ordinal()) {
            case 0:
                styleTag = "#styleGPS";
                break;
            case 1:
                // Ordinal 0 always uses the GPS style whatever the decision. For the other types
                // only ACCEPT gets the green style, and REJECT and NONE both use the red variant.
                styleTag = (decision == FilterResult.ACCEPT) ? "#stylePickupAccept" : "#stylePickupReject";
                break;
            case 2:
                styleTag = (decision == FilterResult.ACCEPT) ? "#styleDropOffAccept" : "#styleDropOffReject";
                break;
            case 3:
                styleTag = (decision == FilterResult.ACCEPT) ? "#styleLineAccept" : "#styleLineReject";
                break;
            default:
                throw new NoWhenBranchMatchedException();
        }
        sb2.append("        <styleUrl>" + styleTag + "</styleUrl>\n");
        
        sb2.append("        <description><![CDATA[\n");
        
        String decStr = "N/A";
        // The first two FilterResult constants in declaration order get the accept and reject
        // labels with green and red. Every other constant gets the no-decision label in grey.
        switch (decision.ordinal()) {
            case 0:
                decStr = "Aceptar";
                break;
            case 1:
                decStr = "Rechazar";
                break;
            default:
                decStr = "Sin decisi\u00f3n";
                break;
        }
        
        String colorDec = "#94A3B8";
        switch (decision.ordinal()) {
            case 0:
                colorDec = "#22C55E";
                break;
            case 1:
                colorDec = "#EF4444";
                break;
        }
        
        String metricKey = "";
        DecisionRule triggerRule = decisionData.triggerRule;
        if (triggerRule != null) {
            metricKey = DecisionEvaluator.metricLabel(triggerRule.getMetric());
        } else {
            metricKey = "Sin regla detonante";
        }
        
        // The bonus line shows an amount only when it is positive. A null or blank currency falls
        // back to "DOP", so a bonus of 50 becomes "+Bono: DOP 50.00 incluido".
        String bonusStrKml = "+Bono: N/A";
        if (t.getBonusAmount() > 0.0) {
            String cur = t.getBonusCurrency();
            if (cur != null && StringUtils.isBlank(cur)) cur = null;
            if (cur == null) cur = "DOP";
            bonusStrKml = "+Bono: " + cur + " " + String.format("%.2f", Arrays.copyOf(new Object[]{Double.valueOf(t.getBonusAmount())}, 1)) + " incluido";
        }
        
        String bgColor = whitePopup ? "#FFFFFF" : "#0F172A";
        String textColor = whitePopup ? "#0F172A" : "#E2E8F0";
        String subTextColor = whitePopup ? "#475569" : "#94A3B8";
        String amountColor = whitePopup ? "#0F172A" : "#F8FAFC";
        String routeTitleColor = whitePopup ? "#22D3EE" : "#22D3EE";
        String resultTitleColor = whitePopup ? "#22D3EE" : "#22D3EE";
        String lineColor = whitePopup ? "#E2E8F0" : "#1E293B";
        // Together these form a path inside the KMZ archive,
        // images/<yyyyMMdd>/trip_<yyyyMMdd_HHmmss>.webp, formatted in the device time zone. It
        // follows the same trip_ timestamp naming that updateScreenshotExif searches for in
        // MediaStore.
        String imgFileName = "trip_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date(t.getTimestamp())) + ".webp";
        String dateFolder = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(new Date(t.getTimestamp()));
        
        sb2.append("          <div style='font-family: Segoe UI, Arial, sans-serif; min-width: 300px; background:" + bgColor + "; color:" + textColor + "; padding:12px; border-radius:12px;'>\n");
        sb2.append("            <div style='color:" + routeTitleColor + "; font-size:12px; font-weight:700; text-transform:uppercase;'>" + escapeMarkup(t.getApp()) + "</div>\n");
        sb2.append("            <div style='font-size:12px; color:" + subTextColor + "; margin-top:2px;'>" + dateStr + "</div>\n");
        sb2.append("            <div style='font-size:34px; font-weight:800; color:" + amountColor + "; margin:8px 0 6px 0;'>$" + String.format("%.2f", Arrays.copyOf(new Object[]{Double.valueOf(t.getPrecio())}, 1)) + "</div>\n");
        sb2.append("            <div style='font-weight:700; color:" + routeTitleColor + "; margin-bottom:10px;'>\n");
        sb2.append("              <span>" + String.format("%.2f", Arrays.copyOf(new Object[]{Double.valueOf(totalDist)}, 1)) + " km - " + totalTimeMin + " min</span>\n");
        sb2.append("            </div>\n");
        sb2.append("            <div style='border-top:1px solid " + lineColor + "; padding-top:8px; margin-top:4px;'>\n");
        sb2.append("              <div style='color:" + routeTitleColor + "; font-size:12px; font-weight:700; text-transform:uppercase; margin-bottom:6px;'>Ruta del viaje</div>\n");
        String pickupVal = t.getPickup();
        sb2.append("              <div style='margin-bottom:6px;'><b>Pickup:</b> " + escapeMarkup(StringUtils.isBlank(pickupVal) ? "No disponible" : pickupVal) + "</div>\n");
        String dropoffVal = t.getDropoff();
        sb2.append("              <div><b>Dropoff:</b> " + escapeMarkup(!StringUtils.isBlank(dropoffVal) ? dropoffVal : "No disponible") + "</div>\n");
        sb2.append("            </div>\n");
        sb2.append("            <div style='border-top:1px solid " + lineColor + "; padding-top:8px; margin-top:10px;'>\n");
        sb2.append("              <div style='color:" + resultTitleColor + "; font-size:12px; font-weight:700; text-transform:uppercase; margin-bottom:6px;'>An\u00e1lisis de rentabilidad</div>\n");
        sb2.append("              <div><b>Resultado:</b> <span style='color:" + colorDec + "; font-weight:800;'>" + decStr + "</span> (" + escapeMarkup(metricKey) + ")</div>\n");
        sb2.append("              <div style='margin-top:6px;'>Al Cliente: " + t.getTiempoAlCliente() + " min / " + String.format("%.2f", Arrays.copyOf(new Object[]{Double.valueOf(t.getDistanciaAlCliente())}, 1)) + " km</div>\n");
        sb2.append("              <div>En Viaje: " + t.getTiempoConCliente() + " min / " + String.format("%.2f", Arrays.copyOf(new Object[]{Double.valueOf(t.getDistanciaConCliente())}, 1)) + " km</div>\n");
        sb2.append("              <div style='display:flex; justify-content:space-between; margin-top:8px;'>\n");
        sb2.append("                <span style='color:#34D399; font-weight:800;'>$" + String.format("%.2f", Arrays.copyOf(new Object[]{Double.valueOf(gananciaPorKm)}, 1)) + "/km</span>\n");
        sb2.append("                <span style='color:#818CF8; font-weight:800;'>$" + String.format("%.2f", Arrays.copyOf(new Object[]{Double.valueOf(t.getGananciaPorHora())}, 1)) + "/hr</span>\n");
        sb2.append("              </div>\n");
        sb2.append("              <div style='margin-top:8px; color:#FBBF24; font-weight:700;'>Calif: " + String.format("%.1f", Arrays.copyOf(new Object[]{Double.valueOf(t.getCalificacion())}, 1)) + " (" + t.getCantidadViajes() + " viajes)</div>\n");
        sb2.append("              <div style='margin-top:4px; color:#F59E0B; font-weight:700;'>" + escapeMarkup(bonusStrKml) + "</div>\n");
        sb2.append("              <div style='margin-top:6px; color:" + subTextColor + ";'>Modo: " + escapeMarkup(t.getAnalysisMode()) + "</div>\n");
        sb2.append("              <div style='margin-top:4px; color:" + subTextColor + ";'>Acci\u00f3n Usuario: " + escapeMarkup(t.getUserAction()) + "</div>\n");
        sb2.append("            </div>\n");
        
        // Marks the point as approximate when its position comes from the GPS reading because no
        // pickup latitude was stored.
        if (t.getPickupLatitude() == 0.0 && t.getLatitude() != 0.0) {
            sb2.append("            <div style='margin-top:8px; color:" + subTextColor + "; font-size:12px; font-style:italic;'>* Ubicaci\u00f3n aproximada (basada en GPS detectado)</div>\n");
        }

        // The breakdown lists every evaluated rule, not only the trigger. A NaN actual value
        // prints as "NaN", and thresholds print as raw doubles.
        if (!rules.isEmpty()) {
            sb2.append("            <div style='border-top:1px solid " + lineColor + "; padding-top:8px; margin-top:10px;'>\n");
            sb2.append("              <div style='color:" + resultTitleColor + "; font-size:12px; font-weight:700; text-transform:uppercase; margin-bottom:6px;'>Desglose de reglas</div>\n");
            for (RuleResult ruleResult : (List<RuleResult>) rules) {
                boolean pass = ruleResult.isMet;
                DecisionRule rule = ruleResult.rule;
                String ruleIcon = pass ? "\u2705" : "\u274c";
                String colorRule = pass ? "#22C55E" : "#EF4444";
                String metricName = DecisionEvaluator.metricLabel(rule.getMetric());
                String compStr = "?";
                // Stored comparator codes become symbols, so "gte" shows as ">=". An unknown code
                // is shown as stored, after HTML encoding.
                switch (rule.getComparator()) {
                    case "lt":
                        compStr = "<";
                        break;
                    case "lte":
                        compStr = "<=";
                        break;
                    case "gt":
                        compStr = ">";
                        break;
                    case "gte":
                        compStr = ">=";
                        break;
                    default:
                        compStr = rule.getComparator();
                        break;
                }
                double actual = ruleResult.actual;
                double thresh = rule.getThreshold();
                sb2.append("              <div style='margin-bottom:4px; color:" + colorRule + ";'>" + ruleIcon + " <b>" + escapeMarkup(metricName) + ":</b> " + actual + " (Meta: " + escapeMarkup(compStr) + " " + thresh + ")</div>\n");
            }
            sb2.append("            </div>\n");
        }
        
        // The screenshot image is embedded only in KMZ output and only on pickup and GPS points.
        // Route lines and drop-off flags stay text-only.
        if (isKmz && (tipo == PlacemarkType.PICKUP || tipo == PlacemarkType.GPS)) {
            sb2.append("            <div style='margin-top:12px; text-align:center;'><img src='images/" + dateFolder + "/" + imgFileName + "' style='max-width:300px; max-height:400px; border-radius:8px;'/></div>\n");
        }
        
        sb2.append("          </div>\n        ]]></description>\n");
        
        // A line gets coordinates only when both the pickup-or-GPS latitude and the destination
        // latitude are nonzero. Otherwise the LineString is written with an empty coordinate list.
        if (tipo == PlacemarkType.LINE) {
            sb2.append("        <LineString>\n          <extrude>1</extrude>\n          <tessellate>1</tessellate>\n          <coordinates>\n");
            double pickupLat = t.getPickupLatitude() == 0.0 ? t.getLatitude() : t.getPickupLatitude();
            double pickupLon = t.getPickupLongitude() == 0.0 ? t.getLongitude() : t.getPickupLongitude();
            double dropLat = t.getDestLatitude();
            double dropLon = t.getDestLongitude();
            if (pickupLat != 0.0 && dropLat != 0.0) {
                sb2.append("            " + pickupLon + "," + pickupLat + ",0\n");
                sb2.append("            " + dropLon + "," + dropLat + ",0\n");
            }
            sb2.append("          </coordinates>\n        </LineString>\n");
        } else {
            // Drop-off flags sit on the destination. Every other point type uses the pickup
            // position, with each axis falling back to GPS when zero.
            double pointLat = tipo == PlacemarkType.DROP_OFF ? t.getDestLatitude() : 
                              (t.getPickupLatitude() == 0.0 ? t.getLatitude() : t.getPickupLatitude());
            double pointLon = tipo == PlacemarkType.DROP_OFF ? t.getDestLongitude() : 
                              (t.getPickupLongitude() == 0.0 ? t.getLongitude() : t.getPickupLongitude());
            sb2.append("        <Point>\n");
            sb2.append("          <coordinates>" + pointLon + "," + pointLat + ",0</coordinates>\n");
            sb2.append("        </Point>\n");
        }

        sb2.append("      </Placemark>\n");
        return sb2.toString();
    }
/**
 * String.valueOf turns null into the text "null", so htmlEncode always gets a string. Angle
 * brackets, ampersands and quotes are entity-encoded, so app names and addresses cannot break the
 * popup HTML or the surrounding KML.
 */
private static String escapeMarkup(String value) {
        return TextUtils.htmlEncode(String.valueOf(value));
    }
/**
 * Posts the message to the main thread's looper, so it can be called from background threads such
 * as the export worker.
 */
public static void showToast(Context context, String msg) {
        new Handler(Looper.getMainLooper()).post(new ToastRunnable(context, msg, (byte) 2));
    }
/**
 * Wraps the file in a FileProvider content URI under the "<package>.fileprovider" authority and
 * grants read access, because other apps cannot be handed a plain file path. NEW_TASK is set on
 * both intents because the context may not be an Activity.
 */
public static void openFileWithChooser(Context context, String mimeType, File file) {
        try {
            Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, mimeType);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent chooser = Intent.createChooser(intent, "Abrir archivo con...");
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        } catch (Exception e) {
            Log.e("EODebug", "Error abriendo archivo: " + e.getMessage());
        }
    }
/**
 * Uses the same chooser flow for a MediaStore URI, which can be handed to viewers as it is.
 */
public static void openUriWithChooser(Context context, Uri uri, String mimeType) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, mimeType);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent chooser = Intent.createChooser(intent, "Abrir archivo con...");
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        } catch (Exception e) {
            Log.e("EODebug", "Error abriendo Uri: " + e.getMessage());
        }
    }
/**
 * Sets synced to 0 on every trip_history row, since the where clause is null, so the sync flag
 * starts over for the whole history.
 */
public static void resetTripsSync(Context context) {
        try {
            TripDatabaseHelper db = TripDatabaseHelper.Companion.getInstance(context);
            SQLiteDatabase writable = db.getWritableDatabase();
            ContentValues cv = new ContentValues();
            cv.put("synced", Integer.valueOf(0));
            writable.update("trip_history", cv, null, null);
        } catch (Exception e) {
            Log.w("EODebug", "Error resetting trips sync: " + e.getMessage());
        }
    }
/**
 * Recognises text in the top 48% of a screenshot and hands the results, with the trip timestamp,
 * to OcrMapParser through a success listener on the main executor. Only success is handled, so a
 * recognition failure produces no log from this method.
 */
public static void processOcrBitmap(Context context, Bitmap originalBitmap, long tripTs) {
        try {
            // Only the top part of the screenshot is recognized
            int maxCropY = (int) (originalBitmap.getHeight() * 0.48d);
            if (maxCropY > originalBitmap.getHeight()) maxCropY = originalBitmap.getHeight();

            // For a 1080 by 2400 screenshot the crop keeps 1080 by 1152 pixels, starting at the
            // top-left corner.
            Bitmap croppedBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, originalBitmap.getWidth(), maxCropY);
            OcrImage image = OcrImage.fromBitmap(croppedBitmap);
            OcrTask task = TextRecognizerFactory.getClient(RecognizerOptions.DEFAULT).process(image);
            OcrMapParser mapParser = new OcrMapParser(tripTs, context, (byte) 2);
            ListenerBridge listener = new ListenerBridge(mapParser, (byte) 12);
            task.addOnSuccessListener(MainExecutor.INSTANCE, listener);
        } catch (Exception e) {
            Log.w("EODebug", "[OCR_MAP] Error: " + e.getMessage());
        }
    }
/**
 * Builds a TripRecord from the parsed offer and its capture context and inserts it into
 * trip_history. It returns SQLiteDatabase.insert's result, the new row id or -1 on failure.
 * Missing numeric fields become 0, missing addresses become empty strings, and a non-positive
 * timestamp is replaced by the current time.
 */
public static long insertParsedTrip(TripDatabaseHelper db, ParsedTripData parsed, String app, String analysisMode,
            String rawText, double latitude, double longitude, String rawData,
            String decision, String decisionDetails, String userAction, String extraData, long timestamp) throws IOException {
            // Extract the ID= value from the raw text
            ItemSource idMatches = Regex.findAll(new Regex("ID=([\\S]+)", 0), rawText);
            RuleFunction idMapper = new RuleFunction((byte) 17);
            // The non-whitespace runs after each "ID=" go through the mapper, and FlowUtils.join
            // turns them into the stored trip id value.
            String tripIdValue = FlowUtils.join(new LazyIterable(idMatches, idMapper));
            String normalizedText = normalizeDecisionText(rawText);
            // String.hashCode of the raw text, so identical captures produce identical hash
            // strings. Different texts can still collide.
            String tripHash = String.valueOf(rawText.hashCode());
            // A blank or UNKNOWN app falls back to its own bucket for manual inspection ("LUPA")
            String finalSource;
            // For example, app "UNKNOWN" with mode "LUPA" gives MANUAL_INSPECTION and with any
            // other mode stays UNKNOWN. A real app name is kept whatever the mode.
            if (!StringUtils.isBlank(app) && !app.equals("UNKNOWN")) {
                finalSource = app;
            } else if (analysisMode.equals("LUPA")) {
                finalSource = "MANUAL_INSPECTION";
            } else {
                finalSource = "UNKNOWN";
            }

            Double fareAmount = parsed.getFareAmount();
            String pickupAddress = parsed.getPickupAddress();
            String dropoffAddress = parsed.getDropoffAddress();
            Integer pickupTimeMin = parsed.getPickupTimeMin();
            Integer tripTimeMin = parsed.getTripTimeMin();
            Double pickupDistanceKm = parsed.getPickupDistanceKm();
            Double tripDistanceKm = parsed.getTripDistanceKm();
            Double rating = parsed.getRating();
            Integer tripCount = parsed.getTripCount();
            Double bonusAmount = parsed.getBonusAmount();
            Double hourlyRate = parsed.getHourlyRate();

            TripRecord trip = new TripRecord(
                0L,
                finalSource,
                timestamp > 0L ? timestamp : System.currentTimeMillis(),
                fareAmount != null ? fareAmount.doubleValue() : 0.0,
                pickupAddress == null ? "" : pickupAddress,
                dropoffAddress == null ? "" : dropoffAddress,
                pickupTimeMin != null ? pickupTimeMin.intValue() : 0,
                tripTimeMin != null ? tripTimeMin.intValue() : 0,
                pickupDistanceKm != null ? pickupDistanceKm.doubleValue() : 0.0,
                tripDistanceKm != null ? tripDistanceKm.doubleValue() : 0.0,
                rating != null ? rating.doubleValue() : 0.0,
                tripCount != null ? tripCount.intValue() : 0,
                analysisMode,
                tripIdValue,
                normalizedText,
                tripHash,
                latitude,
                longitude,
                0.0,
                0.0,
                0.0,
                0.0,
                rawData,
                bonusAmount != null ? bonusAmount.doubleValue() : 0.0,
                parsed.getFareCurrency(),
                parsed.getPassengerName(),
                hourlyRate != null ? hourlyRate.doubleValue() : 0.0,
                0.0,
                0.0,
                decision,
                decisionDetails,
                userAction,
                0L,
                extraData,
                false
        );

        return db.getWritableDatabase().insert("trip_history", null, TripDatabaseHelper.toContentValues(trip));
    }

/**
 * Serialises a DecisionResult into the shape parseDecisionDetails reads: the type name, a rules
 * array and, when present, the trigger rule's four fields. Any JSON error yields an empty string,
 * which parseDecisionDetails reads back as NONE.
 */
public static String decisionToJson(DecisionResult res) {
                DecisionRule rule = res.triggerRule;
                try {
                    JSONObject root = new JSONObject();
                    root.put("type", res.type.name());
                    JSONArray rulesArr = new JSONArray();
                    for (RuleResult r : (List<RuleResult>) res.ruleResults) {
                        JSONObject rObj = new JSONObject();
                        rObj.put("metric", r.rule.getMetric());
                        rObj.put("threshold", r.rule.getThreshold());
                        rObj.put("comparator", r.rule.getComparator());
                        rObj.put("decision", r.rule.getDecision());
                        // A metric the offer lacks has no actual value (NaN, which JSON cannot hold).
                        rObj.put("actual", Double.isNaN(r.actual) ? JSONObject.NULL : r.actual);
                        rObj.put("isMet", r.isMet);
                        rulesArr.put(rObj);
                    }
                    root.put("rules", rulesArr);
                    
                    if (rule != null) {
                        root.put("triggerMetric", rule.getMetric());
                        root.put("triggerThreshold", rule.getThreshold());
                        root.put("triggerComparator", rule.getComparator());
                        root.put("triggerDecision", rule.getDecision());
                    }
                    return root.toString();
                } catch (Exception e) { return ""; }
            }
/**
 * Dumps every ParsedTripData field plus its fieldSources map. In org.json, putting a null value
 * removes the key, so fields the parser did not find are absent rather than null. Any exception
 * yields an empty string.
 */
public static String parsedTripToJson(ParsedTripData parsed) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("totalTripTimeMin", parsed.getTotalTripTimeMin());
            obj.put("pickupTimeMin", parsed.getPickupTimeMin());
            obj.put("totalDistanceKm", parsed.getTotalDistanceKm());
            obj.put("pickupDistanceKm", parsed.getPickupDistanceKm());
            obj.put("tripTimeMin", parsed.getTripTimeMin());
            obj.put("tripDistanceKm", parsed.getTripDistanceKm());
            obj.put("fareAmount", parsed.getFareAmount());
            obj.put("fareCurrency", parsed.getFareCurrency());
            obj.put("bonusAmount", parsed.getBonusAmount());
            obj.put("hourlyRate", parsed.getHourlyRate());
            obj.put("rating", parsed.getRating());
            obj.put("tripCount", parsed.getTripCount());
            obj.put("pickupAddress", parsed.getPickupAddress());
            obj.put("dropoffAddress", parsed.getDropoffAddress());
            obj.put("passengerName", parsed.getPassengerName());
            obj.put("rideType", parsed.getRideType());
            
            JSONObject sources = new JSONObject();
            for (Map.Entry<String, String> entry : parsed.getFieldSources().entrySet()) {
                sources.put(entry.getKey(), entry.getValue());
            }
            obj.put("fieldSources", sources);
            
            return obj.toString();
        } catch (Exception e) {
            return "";
        }
    }
/**
 * Finds this trip's screenshot in MediaStore by file name and writes the user's action and the
 * trip's decision details into its EXIF UserComment as JSON. It then runs OCR on the full image.
 * Failures are logged, and the method returns nothing.
 */
public static void updateScreenshotExif(Context context, TripRecord trip, long timestamp, String action) {
        ContentResolver resolver = context.getContentResolver();
        String querySelection = "_display_name LIKE ? ESCAPE '!'";
        String dateStr = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date(timestamp));
        // In SQL LIKE, _ matches any single character, so each underscore is escaped with the '!'
        // named in the ESCAPE clause. "trip_yyyyMMdd_HHmmss" becomes "trip!_yyyyMMdd!_HHmmss", and
        // the trailing ".%" accepts any extension.
        String queryPrefix = "trip!_" + dateStr.replace("_", "!_");
        String likePattern = queryPrefix + ".%"; // Any file extension

        try {
            Cursor cursor = resolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{"_id"},
                querySelection,
                new String[]{likePattern},
                null
            );
            // A null cursor means the query returned nothing to read, so the method returns
            // without logging.
            if (cursor == null) return;
            Throwable cursorTh = null;
            try {
                ParcelFileDescriptor bestDescriptor;
                Uri uri;
                int idCol = cursor.getColumnIndexOrThrow("_id");
                // Takes the first match that opens in read-write mode, and matches whose open
                // throws are passed over. If none opens, both locals stay null and only a warning
                // is logged.
                while (true) {
                    if (!cursor.moveToNext()) {
                        uri = null;
                        bestDescriptor = null;
                        break;
                    }
                    long id = cursor.getLong(idCol);
                    Uri imageUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);
                    try {
                        ParcelFileDescriptor pfdNew = resolver.openFileDescriptor(imageUri, "rw");
                        if (pfdNew != null) {
                            uri = imageUri;
                            bestDescriptor = pfdNew;
                            break;
                        }
                    } catch (Exception e) {
                        // Not writable, try the next match
                    }
                }
                if (bestDescriptor != null && uri != null) {
                    Throwable pfdTh = null;
                    try {
                        ExifInterface exif = new ExifInterface(bestDescriptor.getFileDescriptor());
                        String currentComment = exif.getAttribute("UserComment");
                        String safeComment = currentComment != null ? currentComment : "";
                        JSONObject obj;
                        try {
                            // An existing comment that parses as JSON is kept and extended, so
                            // earlier keys survive repeated calls. A blank or non-JSON comment is
                            // replaced by a fresh object.
                            if (!StringUtils.isBlank(safeComment)) {
                                obj = new JSONObject(safeComment);
                            } else {
                                obj = new JSONObject();
                            }
                        } catch (Exception e) {
                            obj = new JSONObject();
                        }
                        
                        obj.put("userAction", action);
                        obj.put("userActionTimestamp", System.currentTimeMillis());
                        
                        if (trip != null && !StringUtils.isBlank(trip.getDecisionDetails())) {
                            obj.put("decisionDetails", trip.getDecisionDetails());
                        }
                        
                        exif.setAttribute("UserComment", obj.toString());
                        // saveAttributes rewrites the image through the descriptor, which is why
                        // the match had to open in "rw" mode.
                        exif.saveAttributes();
                        Log.i("EODebug", "[SCREENSHOT_EXIF] Metadatos actualizados en la captura para viaje con timestamp: " + timestamp + ". Accion: " + action + ". Uri: " + uri);

                        // PROCESAR RECONOCIMIENTO DE TEXTO (OCR) DE LA CAPTURA
                        InputStream inputStream = context.getContentResolver().openInputStream(uri);
                        if (inputStream != null) {
                            Throwable streamTh = null;
                            try {
                                Bitmap bitmapFull = BitmapFactory.decodeStream(inputStream);
                                if (bitmapFull != null) {
                                    processOcrBitmap(context, bitmapFull, timestamp);
                                }
                            } catch (Throwable e) {
                                streamTh = e;
                                throw e;
                            } finally {
                                // Each resource is closed in a finally block whether or not the
                                // work threw: the stream here, then the descriptor, then the
                                // cursor.
                                Closer.closeFinally(inputStream, streamTh);
                            }
                        }
                    } catch (Throwable e) {
                        pfdTh = e;
                        throw e;
                    } finally {
                        Closer.closeFinally(bestDescriptor, pfdTh);
                    }
                } else {
                    Log.w("EODebug", "[SCREENSHOT_EXIF] No se encontró captura válida/escribible para trip_" + dateStr + ".* en MediaStore");
                }
            } catch (Throwable th) {
                cursorTh = th;
                throw th;
            } finally {
                Closer.closeFinally(cursor, cursorTh);
            }
        } catch (Exception e) {
            Log.e("EODebug", "[SCREENSHOT_EXIF] Error actualizando EXIF en MediaStore para timestamp " + timestamp, e);
        }
    }
/**
 * Writes a new file named fileName into Download/EarningsOptimizer and opens it in a chooser. On
 * Android 10 and later it goes through MediaStore, preferring a removable volume when the storage
 * preference is "sd_card". When no MediaStore entry is created or written, it falls through to the
 * public Downloads directory, which is also the only path on older versions.
 */
public static void saveToDownloads(Context itemContext, String fileName, String mimeType, OutputCallback writer) {
        boolean success = false;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentResolver resolver = itemContext.getContentResolver();
                SharedPreferences prefs = itemContext.getSharedPreferences(itemContext.getPackageName() + "_preferences", Context.MODE_PRIVATE);
                String storageLoc = prefs.getString("global_screenshot_storage_location", "sd_card");
                storageLoc = (storageLoc != null) ? storageLoc : "sd_card";
                
                Uri collectionVol = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
                boolean tryExternal = storageLoc.equals("sd_card");
                
                if (tryExternal) {
                    try {
                        // The first volume name that is neither "external_primary" nor "internal"
                        // is taken as the SD card. With no such volume, or on error, the primary
                        // Downloads collection is used and tryExternal is cleared.
                        Set<String> volumes = MediaStore.getExternalVolumeNames(itemContext);
                        String externalVolume = null;
                        for (String volName : volumes) {
                            if (!Equality.equal(volName, "external_primary") && !Equality.equal(volName, "internal")) {
                                externalVolume = volName;
                                break;
                            }
                        }
                        if (externalVolume != null) {
                            collectionVol = MediaStore.Downloads.getContentUri(externalVolume);
                            Log.d("EODebug", "[DOWNLOAD] Exportando a Micro SD: " + externalVolume);
                        } else {
                            tryExternal = false;
                        }
                    } catch (Exception e) {
                        Log.e("EODebug", "[DOWNLOAD] Error al obtener el volumen de la SD para exportar, usando almacenamiento interno por defecto", e);
                        tryExternal = false;
                    }
                }

                ContentValues values = new ContentValues();
                values.put("_display_name", fileName);
                values.put("mime_type", mimeType);
                values.put("relative_path", "Download/EarningsOptimizer");
                // is_pending 1 keeps the entry hidden from other apps while it is written. It is
                // cleared only after a successful write, just before the toast and the chooser.
                values.put("is_pending", Integer.valueOf(1));

                Uri uri = null;
                try {
                    uri = resolver.insert(collectionVol, values);
                } catch (Exception e) {
                    uri = null;
                }

                // A failed insert on the SD volume is retried once on the primary volume with the
                // same values.
                if (uri == null && tryExternal) {
                    Log.w("EODebug", "[DOWNLOAD] Inserción en SD falló, reintentando en memoria interna...");
                    try {
                        uri = resolver.insert(MediaStore.Downloads.EXTERNAL_CONTENT_URI, values);
                    } catch (Exception e2) {
                        uri = null;
                    }
                }
                
                if (uri != null) {
                    try {
                        OutputStream out = resolver.openOutputStream(uri);
                        if (out != null) {
                            // success is set before writing and cleared if writer throws. The
                            // exception is rethrown, caught and logged just below, and execution
                            // then continues to the File path instead of returning.
                            success = true;
                            try {
                                writer.invoke(out);
                            } catch (Throwable e) {
                                success = false;
                                Closer.closeFinally(out, e);
                                throw e;
                            }
                            Closer.closeFinally(out, null);
                        }
                    } catch (Exception e) {
                        Log.e("EODebug", "[DOWNLOAD] Error escribiendo en uri: " + e.getMessage());
                    }
                    if (success) {
                        values.clear();
                        values.put("is_pending", Integer.valueOf(0));
                        resolver.update(uri, values, null, null);
                        showToast(itemContext, "Archivo guardado en Descargas/EarningsOptimizer: " + fileName);
                        openUriWithChooser(itemContext, uri, mimeType);
                        return;
                    }
                }
            }

            // Reached before Android 10, or when the MediaStore route did not complete.
            // FileOutputStream overwrites an existing file with the same name.
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File subDir = new File(dir, "EarningsOptimizer");
            if (!subDir.exists()) { subDir.mkdirs(); }
            File file = new File(subDir, fileName);
            FileOutputStream fos = new FileOutputStream(file);
            try {
                writer.invoke(fos);
            } catch (Throwable e) {
                Closer.closeFinally(fos, e);
                throw e;
            }
            fos.close();
            showToast(itemContext, "Archivo guardado en Descargas/EarningsOptimizer: " + fileName);
            openFileWithChooser(itemContext, mimeType, file);
            
        } catch (Exception e) {
            Log.e("EODebug", "Error escribiendo archivo público (" + fileName + "): " + e.getMessage());
            showToast(itemContext, "Error al exportar: " + e.getMessage());
        }
    }

/**
 * Rebuilds parser input from a stored record so older trips can be evaluated by DecisionEvaluator.
 * Totals are recomputed from the two legs, so 5 minutes to the client plus 20 minutes with the
 * client gives 25. Fields the record does not hold are passed as null, with an empty field-source
 * map.
 */
public static ParsedTripData toParsedTripData(TripRecord trip) {
        return new ParsedTripData(
            Integer.valueOf(trip.getTiempoAlCliente() + trip.getTiempoConCliente()),
            Integer.valueOf(trip.getTiempoAlCliente()),
            Double.valueOf(trip.getDistanciaAlCliente() + trip.getDistanciaConCliente()),
            Double.valueOf(trip.getDistanciaAlCliente()),
            Integer.valueOf(trip.getTiempoConCliente()),
            Double.valueOf(trip.getDistanciaConCliente()),
            Double.valueOf(trip.getPrecio()),
            trip.getBonusCurrency(),
            Double.valueOf(trip.getBonusAmount()),
            Double.valueOf(trip.getGananciaPorHora()),
            null,
            Double.valueOf(trip.getCalificacion()),
            Integer.valueOf(trip.getCantidadViajes()),
            trip.getPickup(),
            trip.getDropoff(),
            trip.getPassengerName(),
            null,
            new HashMap()
        );
    }
/**
 * Starts an asynchronous geocode of a pickup or destination address. The outcome goes to
 * GeocodeCallback along with the trip timestamp, the reference point and the isPickup flag.
 * Without an API key in preferences nothing is queued, and the skip is logged only when API
 * logging is on.
 */
public static void geocodeTrip(Context context, long timestamp, String address, boolean isPickup, double refLat, double refLon) {
        SharedPreferences prefs = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
        String apiKey = prefs.getString("google_maps_api_key", "");
        apiKey = (apiKey != null) ? apiKey : "";
        boolean mapsLog = prefs.getBoolean("log_gmaps_api", true);
        String tipoLog = isPickup ? "Pickup" : "Destino";

        if (StringUtils.isBlank(apiKey)) {
            if (mapsLog) {

                Log.w("EODebug", "[GEO_SKIP] Viaje=" + timestamp + " tipo=" + tipoLog + " sin API key (pref google_maps_api_key vacia). No se geocodifica '" + address + "'");
            }
            return;
        }
        
        String query = address;
        // Addresses that mention neither "Santiago" nor "Dominicana" get a city suffix, so "Calle
        // 5" becomes "Calle 5, Santiago, RD". The check is case-sensitive, so "santiago" still
        // gets the suffix.
        if (!query.contains("Santiago") && !query.contains("Dominicana")) {
            query = query + ", Santiago, RD";
        }
        
        if (mapsLog) {

            Log.d("EODebug", "[GEO_START] Viaje=" + timestamp + " tipo=" + tipoLog + " ref=" + refLat + "," + refLon + " query='" + query + "'");
        }
        GeocodeCallback cb = new GeocodeCallback(mapsLog, query, context, timestamp, refLat, refLon, isPickup);
        // The request runs on ApproxExecutor through TripBackgroundTask. The else branch reports a
        // null result straight to the callback instead of querying.
        if (!StringUtils.isBlank(apiKey) && !StringUtils.isBlank(query)) {
            ApproxExecutor.EXECUTOR.execute(new TripBackgroundTask(context, query, apiKey, cb));
        } else {
            cb.invoke(null, null);
        }
    }
}
