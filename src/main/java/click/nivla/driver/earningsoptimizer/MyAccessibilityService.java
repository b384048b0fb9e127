package click.nivla.driver.earningsoptimizer;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.GestureDescription;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.HardwareBuffer;
import android.location.Location;
import android.location.LocationManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import kotlin.Pair;

import app.core.ApproxExecutor;
import app.core.ConfigStore;
import app.core.DecisionEvaluator;
import app.core.DecisionResult;
import app.core.FeatureFlags;
import app.core.FilterResult;
import app.core.MainExecutor;
import app.core.MapsDistanceApi;
import app.core.MapsDistanceCallback;
import app.core.MutableRef;
import app.core.OcrImage;
import app.core.OcrMapCallback;
import app.core.OcrText;
import app.core.RecognizerOptions;
import app.core.RuleResult;
import app.core.StringUtils;
import app.core.TagGroup;
import app.core.TemplateMatcher;
import app.core.TextRecognizerFactory;
import app.core.TripDatabaseHelper;
import app.core.TripKmlExporter;
import app.core.TripParser;
import app.core.UnitObject;

/**
 * Reads the ride app's screen: the text of the active window is parsed into a trip offer, enriched
 * with Distance Matrix figures (inDrive), stored in trip_history, weighed against the active rules,
 * and the verdict goes to the result screen, the floating panel and the colour flash. Every screen
 * read is also broadcast as SEND_SCREEN_TEXT (an inDrive offer's with the legs read off its map by
 * OCR). MainActivity.requestScreenScan asks for a scan
 * through {@link #instance}.
 */
public final class MyAccessibilityService extends AccessibilityService {
    public static final String ACTION_SEND_SCREEN_TEXT = "click.nivla.driver.earningsoptimizer.action.SEND_SCREEN_TEXT";
    public static final String EXTRA_PREFIX = "click.nivla.driver.earningsoptimizer.extra.";
    // A route longer than this is taken as a wrong geocode and its figures are not used.
    private static final double MAX_ROUTE_KM = 200.0;
    // Screen text goes out in a broadcast, whose whole parcel must stay under the binder limit.
    private static final int MAX_BROADCAST_CHARS = 20000;

    /** The running service, or null when accessibility is off. */
    public static volatile MyAccessibilityService instance;

    public final String TAG = "EODebug";
    // The last map OCR figures of an inDrive offer (OcrMapCallback).
    public Integer lastInDriveOcrPickupTime;
    public Integer lastInDriveOcrTripTime;
    public Double lastInDriveOcrPickupDist;
    public Double lastInDriveOcrTripDist;

    // The floating text's components (id, shown) when none are stored, as the settings list them.
    private static final List<Pair<String, Boolean>> FLOATING_TEXT_DEFAULTS = Arrays.asList(new Pair<>("SIMPLE_DECISION", true), new Pair<>("REJECT_REASONS", true),
            new Pair<>("MISSING_AMOUNT", true), new Pair<>("NET_PROFIT", true), new Pair<>("EXPECTED_FARE", false), new Pair<>("BONUS_AMOUNT", false),
            new Pair<>("FUEL_COST", false), new Pair<>("ACCEPT_REASONS", false), new Pair<>("SHOW_GMAPS_DATA", false));

    // The trip log's components when none are stored, as the settings list them.
    private static final List<Pair<String, Boolean>> TRIP_LOG_DEFAULTS = Arrays.asList(new Pair<>("TRIP_DATA", true), new Pair<>("ACTIVE_RULES", true),
            new Pair<>("MET_RULES", true), new Pair<>("NOT_MET_RULES", true), new Pair<>("DECISION", true), new Pair<>("EXPECTED_FARE", true),
            new Pair<>("SHOW_GMAPS_DATA", true), new Pair<>("NODE_IDS", false), new Pair<>("RAW_TEXT", false));

    private final TripParser parser = new TripParser();
    // The text of the last screen handled, so the same offer is not stored again on the next scan.
    private String lastScreenText;
    // The package of the app showing the last offer.
    private String offerPackage;

    public final String getTAG() {
        return this.TAG;
    }

    /** The signature permission that receivers of the app's private broadcasts must hold. */
    public final String getPrivatePermission() {
        return getPackageName() + ".permission.PRIVATE_BROADCAST";
    }

    public final String trimForBroadcast(String text) {
        if (text == null) {
            return "";
        }
        return text.length() > MAX_BROADCAST_CHARS ? text.substring(0, MAX_BROADCAST_CHARS) : text;
    }

    @Override
    protected void onServiceConnected() {
        super.onServiceConnected();
        instance = this;
    }

    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {
        // Scans are asked for by the scan loop, the floating button and the volume key; with automatic detection
        // on, a window of an active app is read as it changes.
        SharedPreferences prefs = prefs();
        String packageName = event.getPackageName() != null ? event.getPackageName().toString() : "";
        if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_CLICKED && prefs.getBoolean("inspector_mode_enabled", false)) {
            AccessibilityNodeInfo clicked = event.getSource();
            if (clicked != null) {
                Log.i(TAG, "[INSPECTOR] " + describeNode(clicked));
            }
        } else if (event.getEventType() != AccessibilityEvent.TYPE_VIEW_CLICKED && prefs.getBoolean("auto_app_detection", false)
                && !packageName.isEmpty()) {
            AppConfig config = findAppConfig(packageName, "");
            Set<String> activeApps = prefs.getStringSet("global_app_filter", null);
            if (config != null && (activeApps == null || activeApps.contains(config.getAppId()))) {
                scanAndExtractScreenData(true, false, null);
            }
        }
    }

    @Override
    public void onInterrupt() {
    }

    @Override
    protected boolean onKeyEvent(KeyEvent event) {
        // The volume-down key scans by hand when another app holds the screen.
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN && prefs().getBoolean("volume_key_scan_enabled", false)) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                scanAndExtractScreenData(false, true, null);
            }
            return true;
        }
        return super.onKeyEvent(event);
    }

    @Override
    public void onDestroy() {
        if (instance == this) {
            instance = null;
        }
        super.onDestroy();
    }

    private SharedPreferences prefs() {
        return getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
    }

    /**
     * Text recognized on a screenshot of the scan (the group's tags are the lines read) goes the
     * same way as the text of the window. Flag 1 marks an automatic scan, flag 2 a full one; node
     * holds the window's root at the time of the screenshot.
     */
    public static Object handleScanResult(MutableRef node, MyAccessibilityService service, long timestamp, Bitmap bitmap, int flags, TagGroup result) {
        StringBuilder text = new StringBuilder();
        for (Object tag : result.tags) {
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(tag);
        }
        AccessibilityNodeInfo root = (AccessibilityNodeInfo) node.value;
        String packageName = root != null && root.getPackageName() != null ? root.getPackageName().toString() : "";
        service.handleScreen(text, packageName, (flags & 1) != 0, (flags & 2) != 0, new Bundle(), new ScreenRefs(), "OCR", timestamp);
        return UnitObject.INSTANCE;
    }

    /**
     * Reads the active window and handles what it shows. fromScan marks an automatic scan (else
     * a manual one, "LUPA"); fullScan also reads content descriptions. extras come back from the
     * Distance Matrix callbacks with the route figures (or EXTRA_GMAPS_ERROR) and may be null.
     */
    public final void scanAndExtractScreenData(boolean fromScan, boolean fullScan, Bundle extras) {
        AccessibilityNodeInfo root = getRootInActiveWindow();
        if (root == null) {
            return;
        }
        String packageName = root.getPackageName() != null ? root.getPackageName().toString() : "";
        StringBuilder screenText = new StringBuilder();
        ScreenRefs refs = new ScreenRefs();
        SharedPreferences prefs = prefs();
        // The structural reading mode ("Analista de Elementos") puts each element's view id before its text.
        collectText(root, screenText, fullScan, refs, "structural".equals(prefs.getString("global_lupa_mode", "legacy")));
        if (prefs.getBoolean("log_scan", false)) {
            Log.i(TAG, "[SCAN] Nodos leídos:\n" + dumpTree(root, 0, new StringBuilder()));
        }
        if (prefs.getBoolean("log_raw_extraction", false)) {
            Log.i(TAG, "[RAW] Texto leído:\n" + screenText);
        }
        AppConfig config = fromScan ? null : findAppConfig(packageName, elementText(screenText.toString()));
        if (config != null && qcheckMode(prefs, config.getAppId()).matches("tree_only|both")) {
            Log.i(TAG, "[QCHECK] Árbol de elementos (" + config.getAppId() + "):\n" + dumpTree(root, 0, new StringBuilder()));
        }
        handleScreen(screenText, packageName, fromScan, fullScan, extras != null ? extras : new Bundle(), refs, fromScan ? "AUTO" : "LUPA", System.currentTimeMillis());
    }

    /** What a few known view ids of the ride apps hold, taken as they are shown. */
    static final class ScreenRefs {
        final MutableRef rawDistance = new MutableRef();
        final MutableRef rawFare = new MutableRef();
        final MutableRef rawRating = new MutableRef();
        final MutableRef rawTripCount = new MutableRef();
        final MutableRef rawPassenger = new MutableRef();
        final MutableRef pickupAddress = new MutableRef();
        final MutableRef dropoffAddress = new MutableRef();
    }

    // One line per node text, in tree order; structural puts an "ID=<view id>" line before the text of a node that has one.
    private static void collectText(AccessibilityNodeInfo node, StringBuilder out, boolean fullScan, ScreenRefs refs, boolean structural) {
        CharSequence text = node.getText();
        if (text != null && text.length() > 0) {
            if (structural && node.getViewIdResourceName() != null) {
                out.append("ID=").append(node.getViewIdResourceName()).append('\n');
            }
            out.append(text).append('\n');
            captureById(node.getViewIdResourceName(), text.toString(), refs);
        }
        CharSequence description = node.getContentDescription();
        if (fullScan && description != null && description.length() > 0) {
            out.append(description).append('\n');
        }
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo child = node.getChild(i);
            if (child != null) {
                collectText(child, out, fullScan, refs, structural);
            }
        }
    }

    // The element tree, one node a line, indented by depth.
    private static StringBuilder dumpTree(AccessibilityNodeInfo node, int depth, StringBuilder out) {
        out.append("  ".repeat(depth)).append(describeNode(node)).append('\n');
        for (int i = 0; i < node.getChildCount(); i++) {
            AccessibilityNodeInfo child = node.getChild(i);
            if (child != null) {
                dumpTree(child, depth + 1, out);
            }
        }
        return out;
    }

    private static String describeNode(AccessibilityNodeInfo node) {
        android.graphics.Rect bounds = new android.graphics.Rect();
        node.getBoundsInScreen(bounds);
        return "id=" + node.getViewIdResourceName() + " class=" + node.getClassName() + " text=" + node.getText()
                + (node.getContentDescription() != null ? " desc=" + node.getContentDescription() : "") + " bounds=" + bounds.toShortString();
    }

    /**
     * The QCHECK log's mode for an app ("off", "tree_only", "summary_only", "both"): off unless the QCHECK log is on and
     * the app is one of its apps; then the app's mode of "Modo de análisis por app", off when it has none.
     */
    private static String qcheckMode(SharedPreferences prefs, String appId) {
        Set<String> apps = prefs.getStringSet("log_qcheck_packages_set", null);
        if (!prefs.getBoolean("log_qcheck_hierarchy", false) || apps == null || !apps.contains(appId)) {
            return "off";
        }
        try {
            JSONArray modes = new JSONArray(prefs.getString("qcheck_mode_config", "[]"));
            for (int i = 0; i < modes.length(); i++) {
                if (appId.equals(modes.getJSONObject(i).getString("appId"))) {
                    return modes.getJSONObject(i).getString("mode");
                }
            }
        } catch (JSONException e) {
            Log.w("EODebug", "qcheck_mode_config ilegible", e);
        }
        return "off";
    }

    private static void captureById(String viewId, String text, ScreenRefs refs) {
        if (viewId == null) {
            return;
        }
        String id = viewId.substring(viewId.indexOf('/') + 1).toLowerCase(Locale.ROOT);
        MutableRef target = null;
        if (id.contains("address_from") || id.contains("pickup")) {
            target = refs.pickupAddress;
        } else if (id.contains("address_to") || id.contains("destination") || id.contains("dropoff")) {
            target = refs.dropoffAddress;
        } else if (id.contains("distance")) {
            target = refs.rawDistance;
        } else if (id.contains("price") || id.contains("fare")) {
            target = refs.rawFare;
        } else if (id.contains("rating")) {
            target = refs.rawRating;
        } else if (id.contains("orders") || id.contains("trip_count")) {
            target = refs.rawTripCount;
        } else if (id.contains("passenger") || id.contains("client_name")) {
            target = refs.rawPassenger;
        }
        if (target != null && target.value == null) {
            target.value = text;
        }
    }

    // The config of the app in front: by package name, else by the app's keywords on screen.
    private AppConfig findAppConfig(String packageName, String text) {
        if (packageName.equals(getPackageName())) {
            return null;
        }
        List<AppConfig> configs = ConfigStore.loadAppConfigs(this);
        String lowerPackage = packageName.toLowerCase(Locale.ROOT);
        for (AppConfig config : configs) {
            if (lowerPackage.contains(config.getAppId().toLowerCase(Locale.ROOT))) {
                return config;
            }
        }
        for (AppConfig config : configs) {
            if (showsAny(text, config.getAppKeywords())) {
                return config;
            }
        }
        return null;
    }

    private void handleScreen(StringBuilder screenText, String packageName, boolean fromScan, boolean fullScan, Bundle extras, ScreenRefs refs, String analysisMode, long timestamp) {
        String text = screenText.toString();
        boolean rescan = extras.getBoolean(EXTRA_PREFIX + "SKIP_CACHE_CHECK", false) || extras.containsKey("EXTRA_GMAPS_ERROR");
        if (!rescan && text.equals(this.lastScreenText)) {
            return;
        }
        this.lastScreenText = text;
        // Map figures belong to the screen they were read on.
        this.lastInDriveOcrPickupTime = null;
        this.lastInDriveOcrTripTime = null;
        this.lastInDriveOcrPickupDist = null;
        this.lastInDriveOcrTripDist = null;
        SharedPreferences prefs = prefs();
        boolean debug = prefs.getBoolean("log_parsed_data", false);
        // The app, its fields and its accept keyword are read from the element texts alone.
        String elements = elementText(text);
        AppConfig config = findAppConfig(packageName, elements);
        Set<String> activeApps = prefs.getStringSet("global_app_filter", null);
        ParsedTripData parsed = null;
        if (config != null && (activeApps == null || activeApps.contains(config.getAppId()))) {
            parsed = this.parser.parseTrip(elements, config, debug);
        }
        // An offer shows a fare and its app's accept button; any other screen is only broadcast.
        if (parsed == null || parsed.getFareAmount() == null || !showsAny(elements, config.getDecisionKeywords())) {
            broadcastScreen(extras, text, config, parsed, refs);
            return;
        }
        String appId = config.getAppId();
        this.offerPackage = packageName;
        String pickupAddress = parsed.getPickupAddress() != null ? parsed.getPickupAddress() : (String) refs.pickupAddress.value;
        String dropoffAddress = parsed.getDropoffAddress() != null ? parsed.getDropoffAddress() : (String) refs.dropoffAddress.value;

        // inDrive shows no trip distance: the Distance Matrix gives it, and the approach from here.
        if (!rescan && appId.equalsIgnoreCase("indrive") && prefs.getBoolean("gmaps_indrive_enabled", false)
                && !prefs.getBoolean("gmaps_api_failed_permanent", false)) {
            String apiKey = prefs.getString("google_maps_api_key", "");
            if (apiKey != null && !StringUtils.isBlank(apiKey) && pickupAddress != null && dropoffAddress != null) {
                boolean logEnabled = prefs.getBoolean("log_gmaps_api", true);
                // The callback's slots: destination holds the pickup, origin the key, pickupText the drop-off.
                MapsDistanceApi.requestDistance(this, pickupAddress, dropoffAddress, apiKey, new MapsDistanceCallback(logEnabled, this, extras, fromScan, fullScan, lastLocation(), pickupAddress, apiKey, MAX_ROUTE_KM, dropoffAddress, prefs, screenText, refs.rawDistance, refs.rawFare, refs.rawRating, refs.rawTripCount, refs.rawPassenger, refs.pickupAddress, refs.dropoffAddress));
                return;
            }
        }
        parsed = withRoute(parsed, extras, pickupAddress, dropoffAddress);

        // The trip's screenshot is kept when asked for (and licensed); inDrive draws the legs on its map: a
        // screenshot's text gives their figures, which the trip takes before it is judged and stored. A macro in
        // detection mode searches it for its target.
        boolean keepScreenshot = prefs.getBoolean("global_screenshot_on_trip", true) && FeatureFlags.isEnabled(this, "screenshots");
        if ((keepScreenshot || appId.equalsIgnoreCase("indrive") || searchesScreen(appId, prefs)) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            screenshotForTrip(keepScreenshot, timestamp, analysisMode, prefs, extras, text, config, parsed, refs);
            return;
        }
        judge(parsed, null, false, timestamp, analysisMode, prefs, extras, text, config, refs, true);
    }

    /** Weighs the offer against the active rules, stores it, shows the verdict and keeps its screenshot when asked for. */
    private void judge(ParsedTripData parsed, Bitmap screen, boolean keepScreenshot, long timestamp, String analysisMode, SharedPreferences prefs,
                       Bundle extras, String text, AppConfig config, ScreenRefs refs, boolean broadcast) {
        String appId = config.getAppId();
        List<DecisionRule> rules = new ArrayList<>();
        DecisionResult decision = null;
        boolean perKmOnlyForInDrive = prefs.getBoolean("global_per_km_rate_indrive_only", false);
        if (prefs.getBoolean("global_evaluate_rules", true)) {
            rules = ConfigStore.loadActiveRules(this);
            decision = DecisionEvaluator.evaluateRules(rules, parsed, appId, perKmOnlyForInDrive);
        }
        Location location = lastLocation();
        try {
            TripKmlExporter.insertParsedTrip(TripDatabaseHelper.Companion.getInstance(this), parsed, appId, analysisMode, text,
                    location != null ? location.getLatitude() : 0.0, location != null ? location.getLongitude() : 0.0,
                    TripKmlExporter.parsedTripToJson(parsed), decision != null ? decision.type.name() : "NONE",
                    decision != null ? TripKmlExporter.decisionToJson(decision) : "", "NONE", "", timestamp);
        } catch (Exception e) {
            Log.e(TAG, "No se pudo guardar el viaje", e);
        }
        if (prefs.getBoolean("log_parsed_data", false)) {
            logTrip(parsed, rules, decision, appId, perKmOnlyForInDrive, text);
        }
        if (qcheckMode(prefs, appId).matches("summary_only|both")) {
            Log.i(TAG, "[QCHECK] Resumen (" + appId + "): campos=" + parsed.getFieldSources().keySet()
                    + ", tarifa=" + parsed.getFareAmount() + ", veredicto=" + (decision != null ? decision.type.name() : "NONE"));
        }
        showVerdict(config, parsed, rules, decision, perKmOnlyForInDrive, prefs);
        // An acceptable trip (no rule against it) brings its app to the front.
        if (decision != null && decision.type == FilterResult.ACCEPT && prefs.getBoolean("global_auto_open_on_accept", true) && this.offerPackage != null) {
            Intent launch = getPackageManager().getLaunchIntentForPackage(this.offerPackage);
            if (launch != null) {
                if (prefs.getBoolean("log_automation", false)) {
                    Log.i(TAG, "AUTO-OPEN " + this.offerPackage);
                }
                startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        }
        autoClick(config, decision, screen, prefs);
        if (screen != null && keepScreenshot) {
            saveTripScreenshot(screen, timestamp, appId, parsed, decision);
        }
        if (broadcast) {
            broadcastScreen(extras, text, config, parsed, refs);
        }
    }

    /** The trip log: the components of "Contenido del Log de Viajes" (trip_log_components_json), in their order. */
    private void logTrip(ParsedTripData parsed, List<DecisionRule> rules, DecisionResult decision, String appId, boolean perKmOnlyForInDrive, String text) {
        StringBuilder log = new StringBuilder("[VIAJE] ").append(appId);
        for (Pair<String, Boolean> component : DecisionEvaluator.loadComponents(this, "trip_log_components_json", TRIP_LOG_DEFAULTS)) {
            if (!component.getSecond()) {
                continue;
            }
            switch (component.getFirst()) {
                case "TRIP_DATA":
                    log.append("\nDatos: ").append(TripKmlExporter.parsedTripToJson(parsed));
                    break;
                case "ACTIVE_RULES":
                    log.append("\nReglas activas:");
                    for (DecisionRule rule : rules) {
                        log.append(' ').append(DecisionEvaluator.metricLabel(rule.getMetric())).append(' ')
                                .append(ResultActivity.formatComparator(rule.getComparator())).append(' ').append(rule.getThreshold())
                                .append(" (").append(rule.getDecision()).append(");");
                    }
                    break;
                case "MET_RULES":
                case "NOT_MET_RULES":
                    boolean met = component.getFirst().equals("MET_RULES");
                    log.append(met ? "\nReglas cumplidas:" : "\nReglas no cumplidas:");
                    for (Object result : decision != null ? decision.ruleResults : new ArrayList<>()) {
                        if (((RuleResult) result).isMet == met) {
                            log.append(' ').append(DecisionEvaluator.metricLabel(((RuleResult) result).rule.getMetric())).append(';');
                        }
                    }
                    break;
                case "DECISION":
                    log.append("\nDecisión: ").append(decision != null ? decision.summary() : "Sin decisión");
                    break;
                case "EXPECTED_FARE":
                    log.append("\nTarifa esperada: ").append(DecisionEvaluator.expectedFare(rules, parsed, appId, perKmOnlyForInDrive));
                    break;
                case "SHOW_GMAPS_DATA":
                    if (parsed.getFieldSources().containsValue("GMAPS")) {
                        log.append("\nGoogle Maps: ").append(parsed.getTripDistanceKm()).append(" km, ").append(parsed.getTripTimeMin()).append(" min");
                    }
                    break;
                case "NODE_IDS":
                    log.append("\nOrigen de cada campo: ").append(parsed.getFieldSources());
                    break;
                case "RAW_TEXT":
                    log.append("\nTexto: ").append(text);
                    break;
                default:
                    break;
            }
        }
        Log.i(TAG, log.toString());
    }

    /** The screen text without the structural mode's "ID=" lines, which mark the element after them. */
    private static String elementText(String text) {
        return text.replaceAll("(?m)^ID=.*\n?", "");
    }

    private static boolean showsAny(String text, List<String> keywords) {
        for (String keyword : keywords) {
            if (!StringUtils.isBlank(keyword) && StringUtils.contains(text, keyword, true)) {
                return true;
            }
        }
        return false;
    }

    /** One screenshot, taken before the verdict's flash covers the screen, serves the trip's copy, inDrive's map figures and the macro's search. */
    private void screenshotForTrip(boolean keep, long timestamp, String analysisMode, SharedPreferences prefs,
                                   Bundle extras, String text, AppConfig config, ParsedTripData parsed, ScreenRefs refs) {
        takeScreenshot(Display.DEFAULT_DISPLAY, getMainExecutor(), new TakeScreenshotCallback() {
            @Override
            public void onSuccess(ScreenshotResult shot) {
                Bitmap screen;
                HardwareBuffer buffer = shot.getHardwareBuffer();
                try {
                    screen = Bitmap.wrapHardwareBuffer(buffer, shot.getColorSpace());
                } catch (IllegalArgumentException e) {
                    // A buffer the GPU cannot sample gives no bitmap.
                    screen = null;
                }
                if (screen != null) {
                    screen = screen.copy(Bitmap.Config.ARGB_8888, false);
                }
                buffer.close();
                if (screen != null && config.getAppId().equalsIgnoreCase("indrive")) {
                    readMapFigures(screen, keep, timestamp, analysisMode, prefs, extras, text, config, parsed, refs);
                } else {
                    judge(parsed, screen, keep, timestamp, analysisMode, prefs, extras, text, config, refs, true);
                }
            }

            @Override
            public void onFailure(int errorCode) {
                judge(parsed, null, false, timestamp, analysisMode, prefs, extras, text, config, refs, true);
            }
        });
    }

    /**
     * Saves the screenshot as Pictures/EarningsOptimizer/trip_<yyyyMMdd_HHmmss>.webp (the name the history's readers
     * look up by the trip's timestamp), with the trip's data as JSON in its EXIF UserComment, on the SD card when
     * global_screenshot_storage_location asks for it and one is mounted. The EXIF is written on a file in the cache first.
     */
    private void saveTripScreenshot(Bitmap screen, long timestamp, String appId, ParsedTripData parsed, DecisionResult decision) {
        String fileName = "trip_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date(timestamp)) + ".webp";
        File temp = new File(getCacheDir(), fileName);
        try {
            try (FileOutputStream out = new FileOutputStream(temp)) {
                screen.compress(Bitmap.CompressFormat.WEBP_LOSSY, 90, out);
            }
            JSONObject data = new JSONObject(TripKmlExporter.parsedTripToJson(parsed)).put("app", appId).put("timestamp", timestamp)
                    .put("decision", decision != null ? decision.type.name() : "NONE")
                    .put("decisionDetails", decision != null ? TripKmlExporter.decisionToJson(decision) : "");
            ExifInterface exif = new ExifInterface(temp.getPath());
            exif.setAttribute(ExifInterface.TAG_USER_COMMENT, data.toString());
            exif.saveAttributes();
            String volume = MediaStore.VOLUME_EXTERNAL_PRIMARY;
            if (prefs().getString("global_screenshot_storage_location", "sd_card").equals("sd_card")) {
                for (String name : MediaStore.getExternalVolumeNames(this)) {
                    if (!name.equals(MediaStore.VOLUME_EXTERNAL_PRIMARY)) {
                        volume = name;
                        break;
                    }
                }
            }
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, fileName);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/webp");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/EarningsOptimizer");
            Uri uri = getContentResolver().insert(MediaStore.Images.Media.getContentUri(volume), values);
            try (OutputStream out = getContentResolver().openOutputStream(uri)) {
                Files.copy(temp.toPath(), out);
            }
        } catch (Exception e) {
            Log.e(TAG, "No se pudo guardar la captura del viaje", e);
        } finally {
            temp.delete();
        }
    }

    /**
     * Recognizes the screenshot of an offer; OcrMapCallback takes the figures off its blue and green boxes and broadcasts,
     * and the legs the offer lacks take those figures before it is judged.
     */
    void readMapFigures(Bitmap screen, boolean keep, long timestamp, String analysisMode, SharedPreferences prefs,
                        Bundle extras, String text, AppConfig config, ParsedTripData parsed, ScreenRefs refs) {
        OcrMapCallback callback = new OcrMapCallback(this, screen, extras, text, config.getAppId(),
                (String) refs.pickupAddress.value, (String) refs.dropoffAddress.value, (String) refs.rawFare.value,
                (String) refs.rawDistance.value, parsed.getFieldSources(), (String) refs.rawRating.value,
                (String) refs.rawTripCount.value, (String) refs.rawPassenger.value);
        TextRecognizerFactory.getClient(RecognizerOptions.DEFAULT).process(OcrImage.fromBitmap(screen))
                .addOnSuccessListener(MainExecutor.INSTANCE, result -> {
                    callback.invoke(new OcrText((TagGroup) result));
                    HashMap<String, String> sources = new HashMap<>(parsed.getFieldSources());
                    Double pickupDistance = orMapFigure(parsed.getPickupDistanceKm(), this.lastInDriveOcrPickupDist, "pickupDistanceKm", sources);
                    Integer pickupTime = orMapFigure(parsed.getPickupTimeMin(), this.lastInDriveOcrPickupTime, "pickupTimeMin", sources);
                    Double tripDistance = orMapFigure(parsed.getTripDistanceKm(), this.lastInDriveOcrTripDist, "tripDistanceKm", sources);
                    Integer tripTime = orMapFigure(parsed.getTripTimeMin(), this.lastInDriveOcrTripTime, "tripTimeMin", sources);
                    judge(withLegs(parsed, pickupDistance, pickupTime, tripDistance, tripTime, sources, parsed.getPickupAddress(), parsed.getDropoffAddress()),
                            screen, keep, timestamp, analysisMode, prefs, extras, text, config, refs, false);
                })
                .addOnFailureListener(MainExecutor.INSTANCE, e -> judge(parsed, screen, keep, timestamp, analysisMode, prefs, extras, text, config, refs, true));
    }

    // A leg the offer already has keeps its figure.
    private static <T> T orMapFigure(T parsed, T fromMap, String field, HashMap<String, String> sources) {
        if (parsed != null || fromMap == null) {
            return parsed;
        }
        sources.put(field, "OCR_MAP");
        return fromMap;
    }

    // Route figures from the Distance Matrix replace the parsed legs, and the totals follow.
    private static ParsedTripData withRoute(ParsedTripData parsed, Bundle extras, String pickupAddress, String dropoffAddress) {
        if (!extras.containsKey(EXTRA_PREFIX + "GMAPS_DISTANCE_KM")) {
            return withLegs(parsed, parsed.getPickupDistanceKm(), parsed.getPickupTimeMin(), parsed.getTripDistanceKm(), parsed.getTripTimeMin(),
                    new HashMap<>(parsed.getFieldSources()), pickupAddress, dropoffAddress);
        }
        HashMap<String, String> sources = new HashMap<>(parsed.getFieldSources());
        Double tripDistance = extras.getDouble(EXTRA_PREFIX + "GMAPS_DISTANCE_KM");
        Integer tripTime = extras.getInt(EXTRA_PREFIX + "GMAPS_DURATION_MIN");
        sources.put("tripDistanceKm", "GMAPS");
        sources.put("tripTimeMin", "GMAPS");
        Double pickupDistance = parsed.getPickupDistanceKm();
        Integer pickupTime = parsed.getPickupTimeMin();
        if (extras.containsKey(EXTRA_PREFIX + "GMAPS_PICKUP_DISTANCE_KM")) {
            pickupDistance = extras.getDouble(EXTRA_PREFIX + "GMAPS_PICKUP_DISTANCE_KM");
            sources.put("pickupDistanceKm", "GMAPS");
        }
        if (extras.containsKey(EXTRA_PREFIX + "GMAPS_PICKUP_DURATION_MIN")) {
            pickupTime = extras.getInt(EXTRA_PREFIX + "GMAPS_PICKUP_DURATION_MIN");
            sources.put("pickupTimeMin", "GMAPS");
        }
        String pickup = extras.getString(EXTRA_PREFIX + "PICKUP_ADDRESS", pickupAddress);
        String dropoff = extras.getString(EXTRA_PREFIX + "DROPOFF_ADDRESS", dropoffAddress);
        return withLegs(parsed, pickupDistance, pickupTime, tripDistance, tripTime, sources, pickup, dropoff);
    }

    // The offer with these legs and addresses; the totals follow, and so does an hourly rate the parser calculated (fare over total time).
    private static ParsedTripData withLegs(ParsedTripData parsed, Double pickupDistance, Integer pickupTime, Double tripDistance, Integer tripTime,
                                           HashMap<String, String> sources, String pickup, String dropoff) {
        Double totalDistance = pickupDistance == null ? tripDistance : tripDistance == null ? pickupDistance : Double.valueOf(pickupDistance + tripDistance);
        Integer totalTime = pickupTime == null ? tripTime : tripTime == null ? pickupTime : Integer.valueOf(pickupTime + tripTime);
        Double hourlyRate = parsed.getHourlyRate();
        if (parsed.getFareAmount() != null && totalTime != null && totalTime > 0 && (hourlyRate == null || "CALCULATED".equals(sources.get("hourlyRate")))) {
            hourlyRate = parsed.getFareAmount() / (totalTime / 60.0);
            sources.put("hourlyRate", "CALCULATED");
        }
        return new ParsedTripData(totalTime, pickupTime, totalDistance, pickupDistance, tripTime, tripDistance,
                parsed.getFareAmount(), parsed.getFareCurrency(), parsed.getBonusAmount(), hourlyRate,
                parsed.getHourlyCurrency(), parsed.getRating(), parsed.getTripCount(), pickup, dropoff,
                parsed.getPassengerName(), parsed.getRideType(), sources);
    }

    private Location lastLocation() {
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        try {
            Location gps = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            return gps != null ? gps : manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        } catch (SecurityException | IllegalArgumentException e) {
            return null;
        }
    }

    private void showVerdict(AppConfig config, ParsedTripData parsed, List<DecisionRule> rules, DecisionResult decision, boolean perKmOnlyForInDrive, SharedPreferences prefs) {
        if (decision == null) {
            return;
        }
        String appId = config.getAppId();
        Double expectedFare = DecisionEvaluator.expectedFare(rules, parsed, appId, perKmOnlyForInDrive);
        Set<String> announceApps = prefs.getStringSet("announce_expected_fare_apps", null);
        String expectedFareText = decision.type == FilterResult.REJECT && expectedFare != null && announceApps != null && announceApps.contains(appId)
                ? String.format(Locale.US, "\nTarifa esperada: %.2f", expectedFare) : null;
        if (prefs.getBoolean("global_show_results_screen", false)) {
            Intent intent = new Intent(this, ResultActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    .putExtra(ResultActivity.EXTRA_APP_NAME, config.getDisplayName())
                    .putExtra(ResultActivity.EXTRA_APP_ID, appId)
                    .putExtra(ResultActivity.EXTRA_PARSED, parsed)
                    .putExtra(ResultActivity.EXTRA_RULES, new ArrayList<>(rules))
                    .putExtra(ResultActivity.EXTRA_EXPECTED_FARE, expectedFareText);
            startActivity(intent);
        }
        if (prefs.getBoolean("global_floating_result", true)) {
            // The components of "Texto Flotante: Orden y Contenido", one a line, in their stored order.
            String panel = android.text.TextUtils.join("\n", DecisionEvaluator.buildComponentParts(this, "floating_text_components_json",
                    FLOATING_TEXT_DEFAULTS, rules, parsed, appId, perKmOnlyForInDrive));
            Intent intent = new Intent(this, FloatingResultService.class).putExtra(FloatingResultService.EXTRA_TEXT, panel);
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
            } catch (RuntimeException e) {
                Log.w(TAG, "No se pudo mostrar el resumen flotante", e);
            }
        }
        if (prefs.getBoolean("global_show_flash", true) && decision.type != FilterResult.NONE) {
            long duration;
            try {
                duration = Long.parseLong(prefs.getString("flash_duration_ms", "1000"));
            } catch (RuntimeException e) {
                duration = 1000L;
            }
            int color = decision.type == FilterResult.ACCEPT ? Color.GREEN : Color.RED;
            startService(new Intent(this, FlashService.class).putExtra(FlashService.EXTRA_COLOR, color).putExtra(FlashService.EXTRA_DURATION_MS, duration));
        }
    }

    private void broadcastScreen(Bundle extras, String text, AppConfig config, ParsedTripData parsed, ScreenRefs refs) {
        sendScreenDataBroadcast(extras, text, config != null ? config.getAppId() : null,
                (String) refs.pickupAddress.value, (String) refs.dropoffAddress.value, (String) refs.rawFare.value,
                (String) refs.rawDistance.value, parsed != null ? parsed.getFieldSources() : null,
                (String) refs.rawRating.value, (String) refs.rawTripCount.value,
                this.lastInDriveOcrPickupTime, this.lastInDriveOcrTripTime, this.lastInDriveOcrPickupDist, this.lastInDriveOcrTripDist,
                (String) refs.rawPassenger.value);
    }

    /**
     * Broadcasts the screen read (SEND_SCREEN_TEXT) inside the app to receivers holding the private
     * permission. Values that were not captured are left out; addresses already in extras stay.
     */
    public final void sendScreenDataBroadcast(Bundle extras, String screenText, String appId, String pickupAddress, String dropoffAddress,
                                              String rawFare, String rawDistance, HashMap fieldSources, String rawRating, String rawTripCount,
                                              Integer ocrPickupTime, Integer ocrTripTime, Double ocrPickupDist, Double ocrTripDist, String rawPassenger) {
        Intent intent = new Intent(ACTION_SEND_SCREEN_TEXT);
        intent.setPackage(getPackageName());
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.putExtra(EXTRA_PREFIX + "SCREEN_TEXT", trimForBroadcast(screenText));
        putIfPresent(intent, "APP_ID", appId);
        putIfPresent(intent, "RAW_DISTANCE", rawDistance);
        putIfPresent(intent, "RAW_FARE", rawFare);
        putIfPresent(intent, "RAW_RATING", rawRating);
        putIfPresent(intent, "RAW_TRIP_COUNT", rawTripCount);
        putIfPresent(intent, "RAW_PASSENGER", rawPassenger);
        if (extras == null || !extras.containsKey(EXTRA_PREFIX + "PICKUP_ADDRESS")) {
            putIfPresent(intent, "PICKUP_ADDRESS", pickupAddress);
        }
        if (extras == null || !extras.containsKey(EXTRA_PREFIX + "DROPOFF_ADDRESS")) {
            putIfPresent(intent, "DROPOFF_ADDRESS", dropoffAddress);
        }
        if (fieldSources != null) {
            intent.putExtra(EXTRA_PREFIX + "FIELD_SOURCES", fieldSources);
        }
        if (ocrPickupTime != null) {
            intent.putExtra(EXTRA_PREFIX + "OCR_PICKUP_TIME_MIN", ocrPickupTime.intValue());
        }
        if (ocrTripTime != null) {
            intent.putExtra(EXTRA_PREFIX + "OCR_TRIP_TIME_MIN", ocrTripTime.intValue());
        }
        if (ocrPickupDist != null) {
            intent.putExtra(EXTRA_PREFIX + "OCR_PICKUP_DISTANCE_KM", ocrPickupDist.doubleValue());
        }
        if (ocrTripDist != null) {
            intent.putExtra(EXTRA_PREFIX + "OCR_TRIP_DISTANCE_KM", ocrTripDist.doubleValue());
        }
        try {
            sendBroadcast(intent, getPrivatePermission());
        } catch (Throwable ignored) {
        }
    }

    private static void putIfPresent(Intent intent, String name, String value) {
        if (value != null) {
            intent.putExtra(EXTRA_PREFIX + name, value);
        }
    }

    /**
     * The macros (VisualCalibrationActivity's "accept", "reject") that auto_click_action asks to tap on this app's verdicts;
     * none while global_visual_click_enabled is off, the app is not in auto_click_apps or the mode is "Manual (Solo Lupa)".
     */
    private static List<String> macroTypes(String appId, SharedPreferences prefs) {
        List<String> types = new ArrayList<>();
        Set<String> apps = prefs.getStringSet("auto_click_apps", null);
        if (!prefs.getBoolean("global_visual_click_enabled", false) || apps == null || !apps.contains(appId)
                || prefs.getString("global_operation_mode", "Manual (Solo Lupa)").equals("Manual (Solo Lupa)")) {
            return types;
        }
        String action = prefs.getString("auto_click_action", "Ignorar");
        if (action.equals("Aceptar") || action.equals("Aceptar y Rechazar")) {
            types.add("accept");
        }
        if (action.equals("Rechazar") || action.equals("Aceptar y Rechazar")) {
            types.add("reject");
        }
        return types;
    }

    // A macro in detection mode needs the screenshot taken before the verdict's flash.
    private static boolean searchesScreen(String appId, SharedPreferences prefs) {
        for (String type : macroTypes(appId, prefs)) {
            if (prefs.getBoolean("visual_click_mode_" + appId + "_" + type, false)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Taps the macro the verdict asks for. In fixed mode its saved points (fractions of the screen) in order, 800 ms apart
     * as the calibration's test does; in detection mode the centre of its template found in the screenshot within its ROI
     * (fractions), which the floating button follows (LUPA_TARGET_UPDATE, the ROI as its panel). The search runs off the main thread.
     */
    private void autoClick(AppConfig config, DecisionResult decision, Bitmap screen, SharedPreferences prefs) {
        String type = decision == null ? null : decision.type == FilterResult.ACCEPT ? "accept" : decision.type == FilterResult.REJECT ? "reject" : null;
        if (type == null || !macroTypes(config.getAppId(), prefs).contains(type)) {
            return;
        }
        String macro = config.getAppId() + "_" + type;
        Handler main = new Handler(Looper.getMainLooper());
        try {
            if (!prefs.getBoolean("visual_click_mode_" + macro, false)) {
                DisplayMetrics metrics = new DisplayMetrics();
                ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(metrics);
                JSONArray points = new JSONArray(prefs.getString("visual_clicks_v2_" + macro, "[]"));
                for (int i = 0; i < points.length(); i++) {
                    float x = (float) points.getJSONObject(i).getDouble("x");
                    float y = (float) points.getJSONObject(i).getDouble("y");
                    main.postDelayed(() -> tap(x * metrics.widthPixels, y * metrics.heightPixels, x, y, type, prefs), i * 800L);
                }
                return;
            }
            boolean logSearch = prefs.getBoolean("log_opencv", false);
            Bitmap template = BitmapFactory.decodeFile(new File(getFilesDir(), "template_" + macro + ".png").getPath());
            if (screen == null || template == null) {
                if (logSearch) {
                    Log.d(TAG, "Macro " + macro + ": sin " + (screen == null ? "captura" : "plantilla") + " para buscar");
                }
                return;
            }
            int width = screen.getWidth();
            int height = screen.getHeight();
            Rect roi = new Rect(0, 0, width, height);
            String roiJson = prefs.getString("visual_click_roi_" + macro, null);
            if (roiJson != null) {
                JSONObject saved = new JSONObject(roiJson);
                roi.set((int) (saved.getDouble("l") * width), (int) (saved.getDouble("t") * height), (int) (saved.getDouble("r") * width), (int) (saved.getDouble("b") * height));
            }
            ApproxExecutor.EXECUTOR.execute(() -> {
                Point found = TemplateMatcher.findBestMatch(screen, template, roi);
                if (logSearch) {
                    Log.d(TAG, "Macro " + macro + ": plantilla " + (found != null ? "encontrada en " + found.x + "," + found.y : "no encontrada") + " en " + roi.toShortString());
                }
                if (found == null) {
                    return;
                }
                main.post(() -> {
                    sendBroadcast(new Intent(OverlayService.ACTION_LUPA_TARGET_UPDATE).setPackage(getPackageName())
                            .putExtra(EXTRA_PREFIX + "LUPA_TARGET_X", found.x).putExtra(EXTRA_PREFIX + "LUPA_TARGET_Y", found.y)
                            .putExtra(EXTRA_PREFIX + "LUPA_TARGET_LABEL", type.equals("accept") ? "Aceptar" : "Rechazar")
                            .putExtra(EXTRA_PREFIX + "LUPA_TARGET_APP_ID", config.getAppId())
                            .putExtra(EXTRA_PREFIX + "LUPA_PANEL_LEFT", roi.left).putExtra(EXTRA_PREFIX + "LUPA_PANEL_TOP", roi.top)
                            .putExtra(EXTRA_PREFIX + "LUPA_PANEL_WIDTH", roi.width()).putExtra(EXTRA_PREFIX + "LUPA_PANEL_HEIGHT", roi.height()),
                            OverlayService.PRIVATE_PERMISSION);
                    tap(found.x, found.y, (float) found.x / width, (float) found.y / height, type, prefs);
                });
            });
        } catch (JSONException e) {
            Log.w(TAG, "Macro " + macro + " ilegible", e);
        }
    }

    // One tap as an accessibility gesture, and its marker (green for accept, red for reject, as the calibration shows) when asked for.
    private void tap(float x, float y, float fractionX, float fractionY, String type, SharedPreferences prefs) {
        Path path = new Path();
        path.moveTo(x, y);
        boolean sent = dispatchGesture(new GestureDescription.Builder().addStroke(new GestureDescription.StrokeDescription(path, 0, 50)).build(), null, null);
        if (prefs.getBoolean("log_automation", false)) {
            Log.d(TAG, "Auto-click " + type + " en " + (int) x + "," + (int) y + (sent ? "" : " (no enviado)"));
        }
        if (prefs.getBoolean("show_click_visual_effect_real_mode", false)) {
            int color = type.equals("accept") ? Color.argb(180, 76, 175, 80) : Color.argb(180, 244, 67, 54);
            sendBroadcast(new Intent(OverlayService.ACTION_SHOW_CLICK_INDICATOR).setPackage(getPackageName())
                    .putExtra("EXTRA_COORD_X", fractionX).putExtra("EXTRA_COORD_Y", fractionY).putExtra("EXTRA_COLOR", color),
                    OverlayService.PRIVATE_PERMISSION);
        }
    }
}
