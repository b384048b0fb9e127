package app.core;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Takes one reply of the chat service (RemoteApiTask kind 0). A text reply goes into the history,
 * the exchange is saved to filesDir/ai_conversations.json and the text is shown; a tool call is
 * answered from the local data (TripReports) and the conversation is sent again one level deeper
 * (ChatCache.sendWithTools stops past depth 5); an error is shown.
 */
public final class AiChatHandler implements Invoker {
    public final int depth;
    public final Context context;
    public final String apiKey;
    public final String model;
    /** Receives the final answer text. */
    public final Invoker onReply;
    /** Receives what is being looked up while tools run. */
    public final Invoker onStatus;
    /** Receives error texts. */
    public final Invoker onError;

    public AiChatHandler(int depth, Context context, String apiKey, String model, Invoker onReply, Invoker onStatus, Invoker onError) {
        this.depth = depth;
        this.context = context;
        this.apiKey = apiKey;
        this.model = model;
        this.onReply = onReply;
        this.onStatus = onStatus;
        this.onError = onError;
    }

    @Override
    public final Object invoke(Object argument) {
        try {
            // Any other argument type is ignored, and Unit is still returned.
            if (argument instanceof TextResponse) {
                String text = ((TextResponse) argument).text;
                JSONObject reply = new JSONObject();
                reply.put("role", "assistant");
                reply.put("content", text);
                // The reply joins the shared history before saving, so the saved exchange ends
                // with it.
                ChatCache.history.add(reply);
                saveConversation(context);
                onReply.invoke(text);
            } else if (argument instanceof ToolCallResult) {
                ToolCallResult call = (ToolCallResult) argument;
                // The assistant message holding the call must come before the tool message, whose
                // tool_call_id refers to that call.
                ChatCache.history.add(call.assistantMessage);
                // The status is shown before the tool runs, since the tool may take a while.
                onStatus.invoke(statusText(call.name));
                JSONObject toolMessage = new JSONObject();
                toolMessage.put("role", "tool");
                toolMessage.put("tool_call_id", call.id);
                toolMessage.put("content", runTool(context, call.name, call.arguments));
                ChatCache.history.add(toolMessage);
                // sendWithTools hands its fifth and sixth callbacks to the next handler swapped.
                ChatCache.sendWithTools(depth + 1, context, apiKey, model, onStatus, onReply, onError);
            } else if (argument instanceof ErrorResult) {
                onError.invoke(((ErrorResult) argument).message);
            }
        } catch (Exception e) {
            // Exceptions from the callbacks land here too; a null message gives "Error: null".
            onError.invoke("Error: " + e.getMessage());
        }
        return UnitObject.INSTANCE;
    }

    public static String statusText(String toolName) {
        switch (toolName) {
            case "get_trip_history":
                return "📅 Consultando historial de viajes...";
            case "get_earnings_summary":
                return "📊 Calculando resumen de ganancias...";
            case "get_decision_rules":
                return "📋 Leyendo reglas de decisión...";
            case "set_decision_rules":
                return "✏️ Guardando reglas nuevas...";
            default:
                // An unknown tool is shown by its raw name.
                return "🔧 " + toolName + "...";
        }
    }

    /** The tool's answer as JSON text; an unknown tool or a failure is answered with {"error": ...}. */
    public static String runTool(Context context, String name, JSONObject arguments) {
        try {
            switch (name) {
                case "get_trip_history":
                    return TripReports.buildTripsReport(context, arguments);
                case "get_earnings_summary":
                    return TripReports.buildEarningsReport(context, arguments);
                case "get_decision_rules":
                    return TripReports.describeDecisionRules(context);
                case "set_decision_rules":
                    return TripReports.saveDecisionRules(context, arguments);
                default:
                    return new JSONObject().put("error", "Herramienta desconocida: " + name).toString();
            }
        } catch (Exception e) {
            Log.e("AiChatHandler", "Error en herramienta " + name, e);
            try {
                // String.valueOf keeps the "error" key when the message is null; put with a null
                // value would leave the key out.
                return new JSONObject().put("error", String.valueOf(e.getMessage())).toString();
            } catch (Exception ignored) {
                // Last fallback if even building the error object fails.
                return "{\"error\": \"\"}";
            }
        }
    }

    /**
     * Appends the exchange that just ended (the history from the last question on) to
     * filesDir/ai_conversations.json as {id, user_message, created_at, created_at_str, messages}.
     * A failure is only logged.
     */
    public static void saveConversation(Context context) {
        try {
            File file = new File(context.getFilesDir(), "ai_conversations.json");
            // A file that is not a JSON array throws, so the save is skipped and the file is left
            // as it was.
            JSONArray conversations = file.exists()
                    ? new JSONArray(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                    : new JSONArray();
            // With no user message in the history, start stays 0 and the whole history is saved.
            int start = 0;
            // Scans back to the last user message; for [user, assistant, user, assistant-call,
            // tool, assistant] start is 2 and four messages are saved.
            for (int i = ChatCache.history.size() - 1; i >= 0; i--) {
                if ("user".equals(ChatCache.history.get(i).optString("role"))) {
                    start = i;
                    break;
                }
            }
            JSONArray messages = new JSONArray();
            for (int i = start; i < ChatCache.history.size(); i++) {
                messages.put(ChatCache.history.get(i));
            }
            long now = System.currentTimeMillis();
            JSONObject conversation = new JSONObject();
            conversation.put("id", ChatCache.requestId);
            conversation.put("user_message", ChatCache.lastMessage);
            conversation.put("created_at", now);
            // created_at is epoch milliseconds; created_at_str uses the device locale and time
            // zone.
            conversation.put("created_at_str", new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new Date(now)));
            conversation.put("messages", messages);
            conversations.put(conversation);
            // The whole file is rewritten on every save, and it grows by one entry each time.
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(conversations.toString(2).getBytes(StandardCharsets.UTF_8));
            }
        } catch (Exception e) {
            Log.e("AiRepo", "Error guardando conversación: " + e.getMessage());
        }
    }
}
