package app.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Licence state and feature gates. The licence server is asked with this device's ID (and, to
 * activate, a code); its answer says whether the device is authorised, which features it has, and
 * carries the AI coach's deepseek_api_key and the Google Maps key google_maps_api_key. The last
 * answer is kept in the "feature_flags" prefs; a gate is open only when that answer authorised the
 * device and enabled the feature.
 * The server address is the default prefs' "license_server_url" (production when unset).
 */
public final class FeatureFlags {
    public static final String SERVER_URL_KEY = "license_server_url";
    public static final String DEFAULT_SERVER_URL = "https://licensing.example/app/license.php";
    public static final String STATE_PREFS = "feature_flags";
    /** An answer younger than this is reused unless the caller forces a new check. */
    public static final long FRESH_MS = 15 * 60 * 1000L;

    /**
     * One worker thread, so server requests run one at a time in submission order.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    /** ANDROID_ID; where the system gives none, an ID made once and kept in the "feature_flags" prefs. */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty ANDROID_ID falls back to the stored ID.
        if (id != null && !id.isEmpty()) return id;
        SharedPreferences state = context.getSharedPreferences(STATE_PREFS, 0);
        id = state.getString("device_id", null);
        if (id == null) {
            // A dashless UUID is 32 hex digits; keeping the first 16 gives a 16-character ID.
            id = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
            // Stored so that later calls return the same ID.
            state.edit().putString("device_id", id).apply();
        }
        return id;
    }

    /** Asks the server (or reuses a fresh answer unless forced); callback gets (Boolean authorised, String message) on the main thread. */
    public static void verifyLicense(Context context, boolean force, CoroutineBlock callback) {
        ask(context, null, force, callback);
    }

    /** Refreshes the gates and the server-given settings; callback as in verifyLicense. */
    public static void refresh(Context context, boolean force, CoroutineBlock callback) {
        ask(context, null, force, callback);
    }

    /** Sends an activation code; the server's answer replaces the stored one. */
    public static void activate(Context context, String code, CoroutineBlock callback) {
        ask(context, code, true, callback);
    }

    public static boolean isEnabled(Context context, String key) {
        SharedPreferences state = context.getSharedPreferences(STATE_PREFS, 0);
        // An unauthorised answer closes every gate, whatever features holds.
        if (!state.getBoolean("authorized", false)) return false;
        try {
            return new JSONObject(state.getString("features", "{}")).optBoolean(key, false);
        } catch (Exception e) {
            return false;
        }
    }

    private static SharedPreferences defaultPrefs(Context context) {
        // The same file PreferenceManager uses for the default prefs, opened in private mode.
        return context.getSharedPreferences(context.getPackageName() + "_preferences", 0);
    }

    private static void ask(Context context, String code, boolean force, CoroutineBlock callback) {
        // The application context keeps the background request from holding on to an activity.
        Context app = context.getApplicationContext();
        Handler main = new Handler(Looper.getMainLooper());
        SharedPreferences state = app.getSharedPreferences(STATE_PREFS, 0);
        // 0 means no answer has been stored yet, so a request is always made.
        long checkedAt = state.getLong("checked_at", 0L);
        // FRESH_MS is 15 * 60 * 1000 = 900000 ms, so an answer checked 10 minutes ago is reused.
        if (!force && checkedAt > 0 && System.currentTimeMillis() - checkedAt < FRESH_MS) {
            boolean authorized = state.getBoolean("authorized", false);
            String message = state.getString("message", "");
            // Even a cached answer is posted, so the callback always runs later on the main
            // thread, never inside this call.
            main.post(() -> callback.invoke(authorized, message));
            return;
        }
        // Read before the hand-off, so the worker uses these values even if the prefs change in
        // the meantime.
        String deviceId = getDeviceId(app);
        String serverUrl = defaultPrefs(app).getString(SERVER_URL_KEY, DEFAULT_SERVER_URL);
        EXECUTOR.execute(() -> {
            try {
                JSONObject request = new JSONObject();
                request.put("device_id", deviceId);
                if (code != null) request.put("code", code);
                JSONObject answer = new JSONObject(post(serverUrl, request.toString()));

                boolean authorized = answer.optBoolean("authorized", false);
                String message = answer.optString("message", "");
                // Features are kept only from an authorising answer; otherwise "{}" closes every
                // gate.
                JSONObject features = authorized ? answer.optJSONObject("features") : null;
                state.edit()
                        .putBoolean("authorized", authorized)
                        .putString("features", features != null ? features.toString() : "{}")
                        .putString("message", message)
                        .putLong("checked_at", System.currentTimeMillis())
                        .apply();
                // The app's API keys (the AI coach's, Google Maps') come only from an authorising answer.
                defaultPrefs(app).edit()
                        .putString("deepseek_api_key", authorized ? answer.optString("deepseek_api_key", "") : "")
                        .putString("google_maps_api_key", authorized ? answer.optString("google_maps_api_key", "") : "")
                        .apply();
                main.post(() -> callback.invoke(authorized, message));
            } catch (Exception e) {
                // A failure before the answer is stored leaves the previous state untouched; the
                // error is posted to the main thread through SaveRulesTask.
                main.post(new SaveRulesTask(callback, e, (byte) 2));
            }
        });
    }

    private static String post(String serverUrl, String body) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(serverUrl).openConnection();
        try {
            connection.setRequestMethod("POST");
            // 15 seconds to connect and 15 more to read, so a silent server fails within that time
            // for each phase.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            int status = connection.getResponseCode();
            // Any status other than 200, including other 2xx codes, is treated as a failure.
            if (status != 200) throw new java.io.IOException("HTTP " + status);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                // Reads 4 KB at a time until the end of the stream, then decodes the whole body as
                // UTF-8.
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) != -1) buffer.write(chunk, 0, n);
                return buffer.toString("UTF-8");
            }
        } finally {
            // The connection is released whether the request succeeds or throws.
            connection.disconnect();
        }
    }
}
