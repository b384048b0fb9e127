package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the DeepSeek chat-completions service that the AI coach asks (POST
 * /v1/chat/completions; the app takes the address from the default prefs key "deepseek_api_url").
 * It speaks the OpenAI-style format RemoteApiTask sends and reads: a request {model, messages,
 * tools, ...} with "Authorization: Bearer KEY" (no key: HTTP 401), a reply {choices: [{message,
 * finish_reason}]} that is either text ("stop") or one tool call ("tool_calls").
 * A question about earnings is answered by calling get_earnings_summary, a question that changes
 * the rules (names a rule such as "reglas: rechazar si pickupDistanceKm > 5; aceptar si fareAmount >= 150") by calling
 * set_decision_rules with the rules read from it, a question about rules by get_decision_rules and
 * one about trips by get_trip_history (last 7 days); once the app sends the tool's result back,
 * the reply text is built from that result. Anything else gets a short text reply.
 * Run: java -cp target/test-classes:ANDROID_ALL_JAR stubs.ChatCompletionsStub [port]  (org.json comes from android-all)
 */
public final class ChatCompletionsStub {
    private static final String[] METRICS = {"pickupDistanceKm", "pickupTimeMin", "tripTimeMin", "tripDistanceKm",
            "totalTripTimeMin", "totalDistanceKm", "fareAmount", "hourlyRate", "rating", "tripCount", "perKmRate", "bonusAmount"};
    private static final Pattern RULE = Pattern.compile("(\\w+)\\s*(>=|<=|>|<)\\s*(\\d+(?:\\.\\d+)?)");

    private final HttpServer server;
    private int nextCall = 1;
    private int requests = 0;
    /** The body of the last request received, as sent. */
    public volatile String lastRequest;

    private ChatCompletionsStub(int port) throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v1/chat/completions", this::handle);
        server.start();
    }

    /** Starts on 127.0.0.1 at the given port (0 picks a free one). */
    public static ChatCompletionsStub start(int port) throws Exception {
        return new ChatCompletionsStub(port);
    }

    /** The value to put in the app's "deepseek_api_url" setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/v1/chat/completions";
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            try (InputStream in = exchange.getRequestBody()) {
                in.transferTo(buffer);
            }
            lastRequest = buffer.toString(StandardCharsets.UTF_8);
            String auth = exchange.getRequestHeaders().getFirst("Authorization");
            // Any non-empty bearer key passes this check, while the real service also answers 401
            // for a key it does not know.
            if (auth == null || !auth.startsWith("Bearer ") || auth.substring(7).trim().isEmpty()) {
                send(exchange, 401, "{\"error\":{\"message\":\"Authentication Fails (no API key)\",\"type\":\"authentication_error\"}}");
                return;
            }
            JSONObject request = new JSONObject(buffer.toString(StandardCharsets.UTF_8));
            JSONArray messages = request.getJSONArray("messages");
            JSONObject last = messages.getJSONObject(messages.length() - 1);
            JSONObject message = new JSONObject().put("role", "assistant");
            String finish = "stop";
            if ("tool".equals(last.optString("role"))) {
                message.put("content", answerFromTool(toolName(messages, last.optString("tool_call_id")), last.optString("content")));
            } else {
                // Tools are chosen by Spanish keywords rather than by a model, and a reply holds
                // at most one tool call, while the real service may ask for several at once.
                JSONObject call = chooseTool(last.optString("content"));
                if (call != null) {
                    message.put("content", "");
                    message.put("tool_calls", new JSONArray().put(call));
                    finish = "tool_calls";
                } else {
                    message.put("content", "Soy tu coach. Pregúntame por tus ganancias, tus viajes o tus reglas.");
                }
            }
            // The reply is always one JSON body with no usage counts; a request with "stream":
            // true is still answered this way, where the real service would send server-sent
            // events.
            JSONObject reply = new JSONObject();
            reply.put("id", "chatcmpl-stub-" + (++requests));
            reply.put("object", "chat.completion");
            reply.put("created", System.currentTimeMillis() / 1000);
            reply.put("model", request.optString("model", "deepseek-chat"));
            reply.put("choices", new JSONArray().put(new JSONObject().put("index", 0).put("message", message).put("finish_reason", finish)));
            send(exchange, 200, reply.toString());
        } catch (Exception e) {
            try {
                send(exchange, 400, new JSONObject().put("error", new JSONObject().put("message", String.valueOf(e.getMessage()))).toString());
            } catch (Exception ignored) {
                exchange.close();
            }
        }
    }

    /** The tool call a question asks for, or null when plain text will do. */
    private JSONObject chooseTool(String question) throws Exception {
        String q = question.toLowerCase(Locale.ROOT);
        String name;
        JSONObject args = new JSONObject();
        JSONArray rules = new JSONArray();
        for (String part : question.split("[;\\n]")) {
            Matcher m = RULE.matcher(part);
            while (m.find()) {
                String op = m.group(2);
                for (String known : METRICS) {
                    if (known.equalsIgnoreCase(m.group(1))) {
                        rules.put(new JSONObject()
                                .put("metric", known)
                                .put("comparator", op.equals(">") ? "gt" : op.equals(">=") ? "gte" : op.equals("<") ? "lt" : "lte")
                                .put("decision", part.toLowerCase(Locale.ROOT).contains("rechaz") ? "reject" : "accept")
                                .put("threshold", Double.parseDouble(m.group(3)))
                                .put("isMandatory", true)
                                .put("priority", rules.length() + 1));
                    }
                }
            }
        }
        if (q.contains("regla") && rules.length() > 0) {
            name = "set_decision_rules";
            args.put("rules", rules);
        } else if (q.contains("regla")) {
            name = "get_decision_rules";
        } else if (q.contains("gan") || q.contains("dinero") || q.contains("generé") || q.contains("ingres")) {
            name = "get_earnings_summary";
            for (String app : new String[]{"uber", "indrive", "didi"}) {
                if (q.contains(app)) {
                    args.put("app", app);
                }
            }
        } else if (q.contains("viaje") || q.contains("historial")) {
            name = "get_trip_history";
            SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.ROOT);
            args.put("date_from", day.format(new Date(System.currentTimeMillis() - 6 * 86400000L)));
            args.put("date_to", day.format(new Date()));
        } else {
            return null;
        }
        JSONObject call = new JSONObject();
        call.put("id", "call_" + (nextCall++));
        call.put("type", "function");
        call.put("function", new JSONObject().put("name", name).put("arguments", args.toString()));
        return call;
    }

    /** The name of the tool call with this id, from the assistant messages of the conversation. */
    private static String toolName(JSONArray messages, String callId) throws Exception {
        for (int i = messages.length() - 1; i >= 0; i--) {
            JSONArray calls = messages.getJSONObject(i).optJSONArray("tool_calls");
            for (int j = 0; calls != null && j < calls.length(); j++) {
                if (callId.equals(calls.getJSONObject(j).optString("id"))) {
                    return calls.getJSONObject(j).getJSONObject("function").getString("name");
                }
            }
        }
        return "";
    }

    /** A short answer built from what the tool returned. */
    private static String answerFromTool(String name, String content) throws Exception {
        JSONObject result = new JSONObject(content);
        if (result.has("error")) {
            return "No pude completar la consulta: " + result.optString("error");
        }
        switch (name) {
            case "get_earnings_summary":
                if (result.optInt("total_viajes", -1) == 0) {
                    return result.optString("mensaje");
                }
                return "En " + result.optString("periodo") + " llevas " + result.optInt("total_viajes_aceptados_reales")
                        + " viajes aceptados y $" + result.optString("ganancia_total_real") + " en total.";
            case "set_decision_rules":
                return "Listo: " + result.optInt("reglas_guardadas") + " reglas guardadas. " + result.optString("mensaje");
            case "get_decision_rules": {
                StringBuilder text = new StringBuilder("Tienes " + result.optInt("total_reglas") + " reglas activas");
                JSONArray rules = result.optJSONArray("reglas");
                for (int i = 0; rules != null && i < rules.length(); i++) {
                    text.append(i == 0 ? ": " : "; ").append(rules.getJSONObject(i).optString("descripcion_legible"));
                }
                return text.append(".").toString();
            }
            case "get_trip_history":
                return "Del " + result.optString("rango") + " tienes " + result.optInt("total_viajes_detectados") + " viajes detectados.";
            default:
                return "Consulté " + name + ".";
        }
    }

    private static void send(HttpExchange exchange, int status, String body) throws Exception {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws Exception {
        ChatCompletionsStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8094);
        System.out.println("Chat-completions stand-in at " + stub.url());
    }
}
