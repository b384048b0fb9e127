package stubs;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the app's licence server (the address FeatureFlags reads from the default prefs key
 * "license_server_url"). It always refuses: every request, with or without an activation code, is
 * answered {"authorized": false, "message": ...}, so no feature gate opens and no API key is given.
 * The last request body is kept for tests. Run: java -cp target/test-classes stubs.LicenseServerStub [port]
 */
public final class LicenseServerStub {
    private final HttpServer server;
    public volatile String lastRequest;

    private LicenseServerStub(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(buffer);
            }
            String request = buffer.toString(StandardCharsets.UTF_8);
            lastRequest = request;
            String message = request.contains("\"code\"")
                    ? "Código de activación no válido para este dispositivo"
                    : "Este dispositivo no tiene una licencia activa";
            byte[] answer = ("{\"authorized\":false,\"message\":\"" + message + "\"}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(200, answer.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(answer);
            }
        });
        server.start();
    }

    /** Starts on 127.0.0.1 at the given port (0 picks a free one). */
    public static LicenseServerStub start(int port) throws Exception {
        return new LicenseServerStub(port);
    }

    /** The value to put in the app's "license_server_url" setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/license.php";
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        LicenseServerStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8093);
        System.out.println("Licence server stand-in (always refuses) at " + stub.url());
    }
}
