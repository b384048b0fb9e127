/*
 * Keeps one process-wide chat history and sends it to a chat-completion endpoint together with
 * function-tool definitions. sendUserMessage reads the API key and model from the default shared
 * preferences, appends the user's message to the static history, then calls sendWithTools at depth
 * 0. sendWithTools builds a system message from the custom or built-in prompt, the current date,
 * the active rules and an optional recent trip. It adds the last 40 history entries and four tool
 * schemas, then submits a RemoteApiTask to TaskExecutors.EXECUTOR, with an AiChatHandler holding
 * the depth and callbacks. history, lastMessage and requestId are static, so every caller shares
 * them.
 */
package app.core;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import click.nivla.driver.earningsoptimizer.TripRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ChatCache {
    /**
     * Every accepted user message is appended here in order, and nothing in this class removes
     * entries. Only the newest 40 are copied into each request.
     */
    public static final ArrayList<JSONObject> history = new ArrayList<JSONObject>();
    /**
     * Overwritten with each accepted message; a message rejected for a missing key leaves it
     * unchanged.
     */
    public static String lastMessage = "";
    /**
     * Gets a fresh random UUID string per accepted message, and stays null until the first one.
     */
    public static String requestId = null;
    /** A stored trip this recent counts as the trip being offered now (ai_include_trip_context). */
    public static final long TRIP_CONTEXT_WINDOW_MS = 5 * 60 * 1000L;

    /**
     * The third callback receives the error text when no key is stored. The first and second
     * callbacks become onAssistantReply and onToolStatus in sendWithTools.
     */
    public static void sendUserMessage(ContextWrapper contextWrapper, String message, Invoker invoker, Invoker invoker2, Invoker invoker3) {
        try {
            // Dereferences the context up front, so a null context fails here with a
            // NullPointerException before any state changes.
            contextWrapper.getClass();
            String key = prefs(contextWrapper).getString("deepseek_api_key", "");
            if (key == null) {
                key = "";
            }
            // An empty key reports the Spanish setup hint and returns before requestId,
            // lastMessage or history are touched.
            if (StringUtils.isEmpty(key)) {
                invoker3.invoke("No hay API Key. Ve a Configuración → IA Asistente.");
                return;
            }
            // State is updated before the request is built, so the new message is already the last
            // history entry when sendWithTools copies the tail.
            requestId = UUID.randomUUID().toString();
            lastMessage = message;
            JSONObject newJSONObject = new JSONObject();
            newJSONObject.put("role", "user");
            newJSONObject.put("content", message);
            history.add(newJSONObject);
            String string = prefs(contextWrapper).getString("deepseek_model", "deepseek-chat");
            // A null model preference falls back to the same default used for a missing key, so
            // the model passed on is never null.
            sendWithTools(0, contextWrapper, key, string == null ? "deepseek-chat" : string, invoker, invoker2, invoker3);
        } catch (Throwable thrown) {
            // JSONException and any other throwable pass through unchanged, without this method
            // declaring checked exceptions.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * depth counts request rounds. Depths 0 through 5 build and send a request; at 6 onDone gets a
     * Spanish "too many tool calls" message and nothing is sent.
     */
    public static void sendWithTools(final int depth, Context context, String apiKey, String model, final Invoker onAssistantReply, final Invoker onToolStatus, final Invoker onDone) throws JSONException {
        if (depth > 5) {
            onDone.invoke("La IA realizó demasiadas llamadas de herramientas. Intenta de nuevo.");
            return;
        }
        JSONArray jSONArray = new JSONArray();
        JSONObject newJSONObject = new JSONObject();
        newJSONObject.put("role", "system");
        // Formats the current time with a Spanish locale as weekday name, day, "de", month name,
        // year and 24-hour time, giving the model the date to interpret relative ranges.
        String format = new SimpleDateFormat("EEEE d 'de' MMMM yyyy, HH:mm", new Locale("es", "ES")).format(new Date());
        List rules;
        try {
            // Any failure while loading rules is swallowed and treated as no rules, so the prompt
            // says none are configured instead of the request failing.
            rules = ConfigStore.loadActiveRules(context);
        } catch (Exception e) {
            rules = EmptyListImpl.INSTANCE;
        }
        // Non-empty rules are sorted with RuleComparator, turned into text by RuleFunction and
        // joined with "; ". The join also takes 30 as an argument.
        String join = rules.isEmpty() ? "No hay reglas configuradas." : CollectionUtils.join(CollectionUtils.sorted(rules, new RuleComparator((byte) 1)), "; ", new RuleFunction((byte) 0), 30);
        String string = prefs(context).getString("deepseek_system_prompt", "");
        String customPrompt;
        // A stored prompt is trimmed, so one made only of whitespace counts as empty and the
        // built-in prompt is used at the content step.
        if (string != null) {
            customPrompt = StringUtils.trim(string).toString();
        } else {
            customPrompt = null;
        }
        // With ai_include_trip_context on, the latest trip stored within TRIP_CONTEXT_WINDOW_MS joins
        // the context block.
        String trip = "";
        if (prefs(context).getBoolean("ai_include_trip_context", false)) {
            List<TripRecord> recent = TripDatabaseHelper.Companion.getInstance(context).queryTrips("timestamp >= ?", new String[]{String.valueOf(System.currentTimeMillis() - TRIP_CONTEXT_WINDOW_MS)});
            if (!recent.isEmpty()) {
                // Only the first row that queryTrips returns is used; which row comes first
                // depends on that query's ordering.
                TripRecord t = recent.get(0);
                // Fare and distances are printed with two decimals, and the pickup and trip times
                // are printed as stored.
                trip = "\nViaje actual detectado (" + t.getApp() + "): tarifa $" + String.format("%.2f", t.getPrecio()) + ", al cliente " + t.getTiempoAlCliente() + " min / " + String.format("%.2f", t.getDistanciaAlCliente()) + " km, con cliente " + t.getTiempoConCliente() + " min / " + String.format("%.2f", t.getDistanciaConCliente()) + " km";
            }
        }
        // The system content is either the custom prompt or the built-in prompt, then a fixed
        // context header, the formatted date, the joined rules and the trip line (empty when off
        // or none found). The whole text goes through trimIndent.
        newJSONObject.put("content", TextIndentKt.trimIndent(CommonHelpers.concatBuilder("\n", (customPrompt == null || StringUtils.isEmpty(customPrompt)) ? "Eres un asistente inteligente de IA integrado en EarningsOptimizer, una app para conductores de plataformas de transporte (Uber, InDrive, Didi).\nTe comunicas por voz con un conductor que está manejando, por lo que TUS RESPUESTAS DEBEN SER EXTREMADAMENTE CORTAS Y AL GRANO (máximo 1 o 2 oraciones).\n\nPuedes ayudar a:\n1. Analizar historial de viajes y ganancias\n2. Ver y modificar las reglas de decisión de la app\n3. Dar consejos para maximizar ganancias\n\nHerramientas disponibles:\n- get_trip_history: consulta viajes en un rango de fechas (YYYY-MM-DD). Parámetro opcional 'app' para filtrar por app (uber, indrive, didi).\n- get_decision_rules: muestra todas las reglas actuales detalladas\n- set_decision_rules: reemplaza las reglas por unas nuevas\n- get_earnings_summary: resumen global de ganancias. Parámetro opcional 'app' para filtrar por app específica.\n\nIMPORTANTE: Cuando el usuario pregunte por ganancias o viajes de una app específica (ej: \"esta semana en Uber\", \"cuánto generé en InDrive\"), USA EL PARÁMETRO 'app' EN LA HERRAMIENTA para filtrar correctamente. Si no menciona una app, no filtres y muestra datos de todas.\nREGLA DE ORO: No des desgloses largos, listas, viñetas ni detalles a menos que el conductor te pida específicamente \"detalles\" o un \"resumen detallado\". Da respuestas directas (ej: \"Hoy llevas 18 viajes y $3,500 pesos. Todo excelente.\").\nAntes de modificar cualquier regla, muestra las reglas actuales y pide confirmación explícita." : customPrompt, "\n\n[INFORMACIÓN DE CONTEXTO - NO MODIFICAR]\nFecha y hora actual: ", format, "\nReglas de aceptación/rechazo activas: ").append(join).append(trip).append("\n        ").toString()));
        // The system message is always element 0, ahead of every history entry.
        jSONArray.put(newJSONObject);

        // Only the 40 most recent messages are sent
        ArrayList<JSONObject> arrayList = history;
        // With 40 or fewer entries, the shared list itself is iterated rather than a copy.
        List takeLastList = arrayList;
        if (arrayList.size() > 40) {
            int size = arrayList.size();
            if (40 >= size) {
                takeLastList = CollectionUtils.toList(takeLastList);
            } else {
                ArrayList<JSONObject> lastMessages = new ArrayList<JSONObject>(40);
                // Copies the newest 40 entries oldest first. With 45 stored messages, indices 5
                // through 44 are taken and indices 0 to 4 are left out.
                for (int index = size - 40; index < size; index++) {
                    lastMessages.add(arrayList.get(index));
                }
                takeLastList = lastMessages;
            }
        }
        Iterator it = takeLastList.iterator();
        while (it.hasNext()) {
            jSONArray.put((JSONObject) it.next());
        }
        // Tool list sent with the request, in this order: get_trip_history, get_decision_rules,
        // set_decision_rules and get_earnings_summary.
        JSONArray jSONArray2 = new JSONArray();
        JSONObject newJSONObject2 = new JSONObject();
        newJSONObject2.put("type", "function");
        JSONObject newJSONObject3 = new JSONObject();
        // get_trip_history requires date_from and date_to; limit and app are optional.
        newJSONObject3.put("name", "get_trip_history");
        newJSONObject3.put("description", "Obtiene el historial de viajes del conductor en un rango de fechas. Devuelve estadísticas por día y el detalle de cada viaje (tarifa, distancia, tiempo, app, acción del usuario, decisión de la app). Úsala cuando el usuario pregunte por un día específico, semana, o rango de fechas. Si el usuario menciona una app específica (uber, indrive, didi), usa el parámetro app para filtrar.");
        JSONObject newJSONObject4 = new JSONObject();
        newJSONObject4.put("type", "object");
        JSONObject newJSONObject5 = new JSONObject();
        JSONObject newJSONObject6 = new JSONObject();
        newJSONObject6.put("type", "string");
        newJSONObject6.put("description", "Fecha inicio en formato YYYY-MM-DD (inclusive)");
        newJSONObject5.put("date_from", newJSONObject6);
        JSONObject newJSONObject7 = new JSONObject();
        newJSONObject7.put("type", "string");
        newJSONObject7.put("description", "Fecha fin en formato YYYY-MM-DD (inclusive). Si es el mismo día que date_from, muestra solo ese día.");
        newJSONObject5.put("date_to", newJSONObject7);
        JSONObject newJSONObject8 = new JSONObject();
        newJSONObject8.put("type", "integer");
        newJSONObject8.put("description", "Número máximo de viajes a devolver (por defecto 50, máximo 200)");
        newJSONObject5.put("limit", newJSONObject8);
        JSONObject newJSONObject9 = new JSONObject();
        newJSONObject9.put("type", "string");
        newJSONObject9.put("description", "Filtrar por app específica: 'uber', 'indrive', 'didi', o 'todas' (por defecto 'todas')");
        newJSONObject5.put("app", newJSONObject9);
        newJSONObject4.put("properties", newJSONObject5);
        JSONArray jSONArray3 = new JSONArray();
        jSONArray3.put("date_from");
        jSONArray3.put("date_to");
        newJSONObject4.put("required", jSONArray3);
        newJSONObject3.put("parameters", newJSONObject4);
        newJSONObject2.put("function", newJSONObject3);
        jSONArray2.put(newJSONObject2);
        JSONObject newJSONObject10 = new JSONObject();
        newJSONObject10.put("type", "function");
        JSONObject newJSONObject11 = new JSONObject();
        // get_decision_rules takes no arguments: its properties object and required array are both
        // empty.
        newJSONObject11.put("name", "get_decision_rules");
        newJSONObject11.put("description", "Devuelve las reglas de decisión activas que usa la app para aceptar o rechazar viajes. Cada regla tiene una métrica, comparador, umbral y si es obligatoria. Úsala antes de modificar reglas para ver el estado actual.");
        JSONObject newJSONObject12 = new JSONObject();
        newJSONObject12.put("type", "object");
        newJSONObject12.put("properties", new JSONObject());
        newJSONObject12.put("required", new JSONArray());
        newJSONObject11.put("parameters", newJSONObject12);
        newJSONObject10.put("function", newJSONObject11);
        jSONArray2.put(newJSONObject10);
        JSONObject newJSONObject13 = new JSONObject();
        newJSONObject13.put("type", "function");
        JSONObject newJSONObject14 = new JSONObject();
        // set_decision_rules needs one array, rules. Each item requires metric, comparator,
        // decision and threshold. comparator is limited to gt, gte, lt or lte, and decision to
        // accept or reject. isMandatory and priority are optional.
        newJSONObject14.put("name", "set_decision_rules");
        newJSONObject14.put("description", "Reemplaza TODAS las reglas de decisión con las nuevas reglas que se provean. SIEMPRE llama primero a get_decision_rules para conocer las reglas actuales antes de usar esta función. Métricas disponibles: pickupDistanceKm, pickupTimeMin, tripTimeMin, tripDistanceKm, totalTripTimeMin, totalDistanceKm, fareAmount, hourlyRate, rating, tripCount, perKmRate, bonusAmount. Comparadores: gt (mayor que), gte (mayor o igual), lt (menor que), lte (menor o igual). decision: 'accept' (la regla es para aceptar) o 'reject' (la regla es para rechazar).");
        JSONObject newJSONObject15 = new JSONObject();
        newJSONObject15.put("type", "object");
        JSONObject newJSONObject16 = new JSONObject();
        JSONObject newJSONObject17 = new JSONObject();
        newJSONObject17.put("type", "array");
        newJSONObject17.put("description", "Lista completa de reglas a aplicar");
        JSONObject newJSONObject18 = new JSONObject();
        newJSONObject18.put("type", "object");
        JSONObject newJSONObject19 = new JSONObject();
        JSONObject newJSONObject20 = new JSONObject();
        newJSONObject20.put("type", "string");
        newJSONObject20.put("description", "Nombre de la métrica");
        newJSONObject19.put("metric", newJSONObject20);
        JSONObject newJSONObject21 = new JSONObject();
        newJSONObject21.put("type", "string");
        JSONArray jSONArray4 = new JSONArray();
        jSONArray4.put("gt");
        jSONArray4.put("gte");
        jSONArray4.put("lt");
        jSONArray4.put("lte");
        newJSONObject21.put("enum", jSONArray4);
        newJSONObject19.put("comparator", newJSONObject21);
        JSONObject newJSONObject22 = new JSONObject();
        newJSONObject22.put("type", "string");
        JSONArray jSONArray5 = new JSONArray();
        jSONArray5.put("accept");
        jSONArray5.put("reject");
        newJSONObject22.put("enum", jSONArray5);
        newJSONObject19.put("decision", newJSONObject22);
        JSONObject newJSONObject23 = new JSONObject();
        newJSONObject23.put("type", "number");
        newJSONObject23.put("description", "Valor numérico del umbral");
        newJSONObject19.put("threshold", newJSONObject23);
        JSONObject newJSONObject24 = new JSONObject();
        newJSONObject24.put("type", "boolean");
        newJSONObject24.put("description", "Si es true, el incumplimiento causa rechazo inmediato");
        newJSONObject19.put("isMandatory", newJSONObject24);
        JSONObject newJSONObject25 = new JSONObject();
        newJSONObject25.put("type", "integer");
        newJSONObject25.put("description", "Prioridad de la regla (1 = más alta)");
        newJSONObject19.put("priority", newJSONObject25);
        newJSONObject18.put("properties", newJSONObject19);
        JSONArray jSONArray6 = new JSONArray();
        jSONArray6.put("metric");
        jSONArray6.put("comparator");
        jSONArray6.put("decision");
        jSONArray6.put("threshold");
        newJSONObject18.put("required", jSONArray6);
        newJSONObject17.put("items", newJSONObject18);
        newJSONObject16.put("rules", newJSONObject17);
        newJSONObject15.put("properties", newJSONObject16);
        JSONArray jSONArray7 = new JSONArray();
        jSONArray7.put("rules");
        newJSONObject15.put("required", jSONArray7);
        newJSONObject14.put("parameters", newJSONObject15);
        newJSONObject13.put("function", newJSONObject14);
        jSONArray2.put(newJSONObject13);
        JSONObject newJSONObject26 = new JSONObject();
        newJSONObject26.put("type", "function");
        JSONObject newJSONObject27 = new JSONObject();
        // get_earnings_summary has no required parameters; days, date_from, date_to and app are
        // all optional.
        newJSONObject27.put("name", "get_earnings_summary");
        newJSONObject27.put("description", "Devuelve un resumen global de ganancias: total de viajes, ganancias totales reales, promedio por viaje, mejor día, app más usada, etc. La decisión efectiva final prioriza: 1) decisión de Uber, 2) acción del usuario, 3) decisión de la app. Úsala cuando el usuario pregunte por resúmenes generales o comparaciones. Si el usuario menciona una app específica (uber, indrive), usa el parámetro app para filtrar. Si el usuario menciona un rango de fechas o semana específica, usa date_from y date_to. El resultado incluye la lista de viajes individuales con sus montos reales.");
        JSONObject newJSONObject28 = new JSONObject();
        newJSONObject28.put("type", "object");
        JSONObject newJSONObject29 = new JSONObject();
        JSONObject newJSONObject30 = new JSONObject();
        newJSONObject30.put("type", "integer");
        newJSONObject30.put("description", "Número de días hacia atrás a analizar (por defecto 30). Solo se usa si no se especifican date_from/date_to.");
        newJSONObject29.put("days", newJSONObject30);
        JSONObject newJSONObject31 = new JSONObject();
        newJSONObject31.put("type", "string");
        newJSONObject31.put("description", "Fecha inicio en formato YYYY-MM-DD (inclusive). Si se usa, también debe especificarse date_to.");
        newJSONObject29.put("date_from", newJSONObject31);
        JSONObject newJSONObject32 = new JSONObject();
        newJSONObject32.put("type", "string");
        newJSONObject32.put("description", "Fecha fin en formato YYYY-MM-DD (inclusive). Si se usa, también debe especificarse date_from.");
        newJSONObject29.put("date_to", newJSONObject32);
        JSONObject newJSONObject33 = new JSONObject();
        newJSONObject33.put("type", "string");
        newJSONObject33.put("description", "Filtrar por app específica: 'uber', 'indrive', 'didi', o 'todas' (por defecto 'todas')");
        newJSONObject29.put("app", newJSONObject33);
        newJSONObject28.put("properties", newJSONObject29);
        newJSONObject28.put("required", new JSONArray());
        newJSONObject27.put("parameters", newJSONObject28);
        newJSONObject26.put("function", newJSONObject27);
        jSONArray2.put(newJSONObject26);

        // The constructor takes onToolStatus before onAssistantReply, the reverse of this method's
        // parameter order. Keep this in mind when changing either signature.
        AiChatHandler handler = new AiChatHandler(depth, context, apiKey, model, onToolStatus, onAssistantReply, onDone);
        // The network call runs on the shared executor, so this method returns before any reply.
        // Results reach the caller only through the handler and its callbacks.
        TaskExecutors.EXECUTOR.submit(new RemoteApiTask(handler, model, jSONArray, jSONArray2, apiKey));
    }

    /**
     * Package name plus "_preferences" in private mode is the same file Android's default
     * shared preferences use.
     */
    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Never returns normally. The RuntimeException return type lets callers write `throw
        // sneakyThrow(x)` so the compiler sees that path end.
        throw (T) thrown;
    }
}
