package app.core;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * The GPS incidents the driver marks (floating button action "Marcar Incidencia GPS"), kept in
 * filesDir/gps_incidents.json as an array of {"lat", "lon", "t"} objects.
 */
public final class GpsIncidents {
    public static final String FILE_NAME = "gps_incidents.json";

    private GpsIncidents() {
    }

    /** All stored incidents, oldest first; an empty array when there are none or the file is unreadable. */
    public static synchronized JSONArray load(Context context) {
        File file = new File(context.getFilesDir(), FILE_NAME);
        // No file yet means no incidents, not an error.
        if (!file.exists()) {
            return new JSONArray();
        }
        try (FileInputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            // Reads in 8 KB chunks until end of stream, whatever the file size.
            while ((n = in.read(buffer)) != -1) {
                bytes.write(buffer, 0, n);
            }
            return new JSONArray(new String(bytes.toByteArray(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    /** Appends one incident at the given point and time. */
    public static synchronized void add(Context context, double latitude, double longitude, long timestamp) throws Exception {
        // Read, append and rewrite all hold the class lock, so concurrent adds in this process
        // keep every entry.
        JSONArray incidents = load(context);
        JSONObject incident = new JSONObject();
        incident.put("lat", latitude);
        incident.put("lon", longitude);
        incident.put("t", timestamp);
        incidents.put(incident);
        // Rewrites the whole file with the full array, not just the new entry.
        try (FileOutputStream out = new FileOutputStream(new File(context.getFilesDir(), FILE_NAME))) {
            out.write(incidents.toString().getBytes(StandardCharsets.UTF_8));
        }
    }
}
