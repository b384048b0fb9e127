package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for Google's Maps platform on one local server: the Distance Matrix API (GET
 * .../maps/api/distancematrix/json?origins=..&destinations=..&key=..; the app takes the address from
 * the default prefs key "gmaps_distance_matrix_url", RemoteApiTask kind 1) and the Geocoding API
 * (GET .../maps/api/geocode/json?address=..&key=..; prefs key "gmaps_geocode_url", TripBackgroundTask
 * kind 1). An address is placed from its text "lat,lng", or else from the table of known places
 * handed over at start (its own small gazetteer: a place name matches the address that is that
 * name or begins with it and a comma, in any case). Geocoding answers results[0].geometry.location,
 * or status ZERO_RESULTS for an unknown address. The Distance Matrix answers the great-circle
 * distance between the two places and the duration that distance at 30 km/h, in the API's format
 * (rows[0].elements[0].distance.value in metres, duration.value in seconds); an unknown address
 * gets element status NOT_FOUND. Only the key given at start is accepted; any other gets status
 * REQUEST_DENIED.
 * Run: java -cp target/test-classes stubs.DistanceMatrixStub [port] [key]
 */
public final class DistanceMatrixStub {
    private static final double KM_PER_HOUR = 30.0;
    private final HttpServer server;
    private final String acceptedKey;
    private final Map<String, double[]> places;
    public volatile int requests;

    private DistanceMatrixStub(int port, String acceptedKey, Map<String, double[]> places) throws Exception {
        this.acceptedKey = acceptedKey;
        this.places = places;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            requests++;
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            String answer = exchange.getRequestURI().getPath().endsWith("/geocode/json")
                    ? geocode(query.get("address"), query.get("key"))
                    : answer(query.get("origins"), query.get("destinations"), query.get("key"));
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    private String answer(String origin, String destination, String key) {
        if (key == null || !key.equals(acceptedKey)) {
            return "{\"status\":\"REQUEST_DENIED\",\"error_message\":\"The provided API key is invalid.\",\"rows\":[]}";
        }
        // Only one origin and one destination are read. The real API splits several on "|", but
        // here such text is treated as one address and is not found.
        double[] from = place(origin);
        double[] to = place(destination);
        String element;
        if (from == null || to == null) {
            element = "{\"status\":\"NOT_FOUND\"}";
        } else {
            // This is the straight great-circle distance at a fixed 30 km/h, where the real API
            // gives road distance and driving time. For example, 6 km gives 6000 m and 720 s.
            double km = greatCircleKm(from, to);
            long metres = Math.round(km * 1000.0);
            long seconds = Math.round(km / KM_PER_HOUR * 3600.0);
            element = String.format(Locale.US,
                    "{\"status\":\"OK\",\"distance\":{\"text\":\"%.1f km\",\"value\":%d},\"duration\":{\"text\":\"%d min\",\"value\":%d}}",
                    km, metres, seconds / 60, seconds);
        }
        return "{\"status\":\"OK\",\"origin_addresses\":[\"" + origin + "\"],\"destination_addresses\":[\"" + destination
                + "\"],\"rows\":[{\"elements\":[" + element + "]}]}";
    }

    private String geocode(String address, String key) {
        if (key == null || !key.equals(acceptedKey)) {
            return "{\"status\":\"REQUEST_DENIED\",\"error_message\":\"The provided API key is invalid.\",\"results\":[]}";
        }
        double[] point = place(address);
        if (point == null) {
            return "{\"status\":\"ZERO_RESULTS\",\"results\":[]}";
        }
        // formatted_address is the query as sent, where the real API returns its own normalised
        // address.
        return String.format(Locale.US, "{\"status\":\"OK\",\"results\":[{\"formatted_address\":\"%s\",\"geometry\":{\"location\":{\"lat\":%.7f,\"lng\":%.7f}}}]}",
                address, point[0], point[1]);
    }

    /** The address's coordinates: its own "lat,lng" text, or the known place it names; null when neither. */
    private double[] place(String address) {
        double[] point = coordinates(address);
        if (point != null || address == null) {
            return point;
        }
        String text = address.trim().toLowerCase(Locale.ROOT);
        for (Map.Entry<String, double[]> known : places.entrySet()) {
            String name = known.getKey().toLowerCase(Locale.ROOT);
            if (text.equals(name) || text.startsWith(name + ",")) {
                return known.getValue();
            }
        }
        return null;
    }

    private static double[] coordinates(String text) {
        if (text == null) {
            return null;
        }
        String[] parts = text.split(",");
        if (parts.length != 2) {
            return null;
        }
        try {
            return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double greatCircleKm(double[] a, double[] b) {
        double lat1 = Math.toRadians(a[0]);
        double lat2 = Math.toRadians(b[0]);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371.0 * Math.asin(Math.min(1.0, Math.sqrt(h)));
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> values = new HashMap<>();
        if (rawQuery == null) {
            return values;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                values.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    /** Starts on 127.0.0.1 at the given port (0 picks a free one), accepting only acceptedKey. */
    public static DistanceMatrixStub start(int port, String acceptedKey) throws Exception {
        return start(port, acceptedKey, Map.of());
    }

    /** As start(port, acceptedKey), placing street addresses by the given table of place names and their {lat, lng}. */
    public static DistanceMatrixStub start(int port, String acceptedKey, Map<String, double[]> places) throws Exception {
        return new DistanceMatrixStub(port, acceptedKey, places);
    }

    /** The value to put in the app's "gmaps_distance_matrix_url" setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/maps/api/distancematrix/json";
    }

    /** The value to put in the app's "gmaps_geocode_url" setting. */
    public String geocodeUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/maps/api/geocode/json";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        DistanceMatrixStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8095, args.length > 1 ? args[1] : "local-key");
        System.out.println("Distance Matrix stand-in at " + stub.url() + ", Geocoding at " + stub.geocodeUrl() + " (key: " + stub.acceptedKey + ")");
    }
}
