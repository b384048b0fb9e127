/*
 * Performs one blocking HTTP call on whatever thread runs it and reports the outcome through a
 * callback instead of returning it. Each constructor fixes the kind and packs its inputs into the
 * same shared generic fields, so the meaning of owner, primaryText, secondaryText, firstArgument
 * and secondArgument depends on kind, and run casts them back to match. The chat path ends by
 * passing a ToolCallResult, TextResponse or ErrorResult to the handler. The distance path ends by
 * calling onSuccess or onFailure on the listener. Both endpoint URLs are read from shared
 * preferences, with built-in defaults.
 */
package app.core;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Kind 0 sends a chat completion request, kind 1 asks the Distance Matrix API for distance and duration.
 */
public final class RemoteApiTask implements Runnable {
    /**
     * Selects the branch in run: 0 for the chat request and any other value for the distance
     * lookup.
     */
    public final byte kind;
    /**
     * Holds the AiChatHandler for kind 0 and the Context for kind 1.
     */
    public final Object owner;
    /**
     * Holds the model name for kind 0 and the origin address for kind 1.
     */
    public final String primaryText;
    /**
     * Holds the API key for kind 0 and the destination for kind 1; in kind 1 the key moves to
     * firstArgument.
     */
    public final String secondaryText;
    /**
     * Holds the messages JSONArray for kind 0 and the API key string for kind 1.
     */
    public final Object firstArgument;
    /**
     * Holds the tools JSONArray for kind 0 and the result Listener for kind 1.
     */
    public final Object secondArgument;

    public RemoteApiTask(AiChatHandler handler, String model, JSONArray messages, JSONArray tools, String apiKey) {
        kind = 0;
        this.owner = handler;
        this.primaryText = model;
        this.firstArgument = messages;
        this.secondArgument = tools;
        this.secondaryText = apiKey;
    }

    public RemoteApiTask(Context context, String origin, String destination, String apiKey, Listener listener) {
        kind = 1;
        this.owner = context;
        this.primaryText = origin;
        this.secondaryText = destination;
        this.firstArgument = apiKey;
        this.secondArgument = listener;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (kind) {
            case 0: {
                AiChatHandler handler = (AiChatHandler) owner;
                JSONArray messages = (JSONArray) firstArgument;
                JSONArray tools = (JSONArray) secondArgument;
                try {
                    JSONObject request = new JSONObject();
                    request.put("model", primaryText);
                    request.put("messages", messages);
                    request.put("tools", tools);
                    request.put("max_tokens", 2048);
                    request.put("temperature", 0.7d);
                    // The endpoint comes from the deepseek_api_url preference in the handler's
                    // context and falls back to the built-in URL when that preference is unset.
                    HttpURLConnection connection = (HttpURLConnection) new URL(ChatCache.prefs(handler.context).getString("deepseek_api_url", "https://api.deepseek.com/v1/chat/completions")).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setRequestProperty("Content-Type", "application/json");
                    connection.setRequestProperty("Authorization", "Bearer ".concat(secondaryText));
                    connection.setDoOutput(true);
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(60000);
                    // The body is written as UTF-8 and the writer is closed before
                    // getResponseCode, which sends the request and waits for the reply.
                    OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream(), "UTF-8");
                    try {
                        writer.write(request.toString());
                    } catch (Throwable e) {
                        Closer.closeFinally(writer, e);
                        throw e;
                    }
                    writer.close();
                    int responseCode = connection.getResponseCode();
                    // Non-2xx replies are read from the error stream so that the server's error
                    // body can be put into the ErrorResult.
                    InputStream stream = 200 <= responseCode && responseCode < 300 ? connection.getInputStream()
                            : connection.getErrorStream();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
                    String body = StreamUtil.readTextAndClose(reader);
                    if (200 <= responseCode && responseCode < 300) {
                        // Only the first choice is used; a body without choices or message throws
                        // a JSONException, which the catch below reports as a connection error.
                        JSONObject choice = new JSONObject(body).getJSONArray("choices").getJSONObject(0);
                        JSONObject message = choice.getJSONObject("message");
                        // A missing finish_reason counts as stop, so only an explicit tool_calls
                        // value takes the tool branch.
                        if (CoroutineUtilsKt.areEqual(choice.optString("finish_reason", "stop"), "tool_calls")) {
                            JSONArray toolCalls = message.getJSONArray("tool_calls");
                            // Only the first tool call becomes the ToolCallResult, but the whole
                            // tool_calls array is copied into the assistant message.
                            JSONObject toolCall = toolCalls.getJSONObject(0);
                            String id = toolCall.getString("id");
                            JSONObject function = toolCall.getJSONObject("function");
                            String name = function.getString("name");
                            // The arguments field arrives as a JSON-encoded string and is parsed
                            // into an object here.
                            JSONObject arguments = new JSONObject(function.getString("arguments"));
                            JSONObject assistantMessage = new JSONObject();
                            assistantMessage.put("role", "assistant");
                            String content = message.optString("content");
                            // Blank content is stored as JSON null, not as an empty string, in the
                            // assistant message handed to the handler.
                            assistantMessage.put("content", StringUtils.isBlank(content) ? JSONObject.NULL : content);
                            assistantMessage.put("tool_calls", toolCalls);
                            handler.invoke(new ToolCallResult(Objects.requireNonNull(id), Objects.requireNonNull(name),
                                    arguments, assistantMessage));
                            return;
                        }
                        // A plain reply yields its content, or an empty string when the message
                        // has no content.
                        handler.invoke(new TextResponse(Objects.requireNonNull(message.optString("content", ""))));
                        return;
                    }
                    // A 401 reply, for example, becomes "HTTP 401: " followed by the raw response
                    // body.
                    handler.invoke(new ErrorResult("HTTP " + responseCode + ": " + body));
                    return;
                } catch (Exception e) {
                    // Every Exception, including a parse error on a 2xx reply, is reported as its
                    // message after the connection-error prefix.
                    handler.invoke(new ErrorResult(CommonHelpers.concat("Error de conexi\u00f3n: ", e.getMessage())));
                    return;
                }
            }
            default: {
                Context context = (Context) owner;
                String apiKey = (String) firstArgument;
                Listener listener = (Listener) secondArgument;
                try {
                    // Settings are read from the default-named preferences file, which is the
                    // package name plus _preferences.
                    String preferencesName = context.getPackageName() + "_preferences";
                    // Logging is on when log_gmaps_api has never been set.
                    boolean logEnabled = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).getBoolean("log_gmaps_api", true);
                    // Origin and destination are URL-encoded as UTF-8, while the key is appended
                    // unencoded and last, which the redacted log line below depends on.
                    String url = context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE).getString("gmaps_distance_matrix_url", "https://maps.googleapis.com/maps/api/distancematrix/json") + "?origins="
                            + URLEncoder.encode(primaryText, "UTF-8") + "&destinations=" + URLEncoder.encode(secondaryText, "UTF-8")
                            + "&key=" + apiKey;
                    if (logEnabled) {
                        String keyPrefix;
                        // A key of five characters or fewer is logged as ???, and a longer key
                        // shows only its first five characters.
                        if (apiKey.length() > 5) {
                            keyPrefix = apiKey.substring(0, 5);
                        } else {
                            keyPrefix = "???";
                        }
                        Log.d("EODebug", "Llamando a Distance Matrix API (Key: " + keyPrefix + "...)");
                        Log.d("EODebug", "GMaps Params - Origin: '" + primaryText + "', Destination: '" + secondaryText + "'");
                        // the key at the end of the URL is left out of the log
                        Log.d("EODebug", "GMaps URL: ".concat(url.substring(0, url.length() - apiKey.length()) + "***"));
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("GET");
                    // Only status 200 is parsed; any other code, including other 2xx codes, goes
                    // to the network-error failure.
                    if (connection.getResponseCode() == 200) {
                        // Unlike the chat path, this reader names no charset, so the platform
                        // default decodes the body.
                        BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                        String body = StreamUtil.readTextAndClose(reader);
                        JSONObject response = new JSONObject(body);
                        String status = response.optString("status");
                        if (CoroutineUtilsKt.areEqual(status, "OK")) {
                            JSONArray rows = response.optJSONArray("rows");
                            if (rows != null && rows.length() > 0) {
                                // Only the first row and its first element are read, which matches
                                // the single origin and destination sent.
                                JSONArray elements = rows.getJSONObject(0).optJSONArray("elements");
                                if (elements != null && elements.length() > 0) {
                                    JSONObject element = elements.getJSONObject(0);
                                    String elementStatus = element.optString("status");
                                    if (CoroutineUtilsKt.areEqual(elementStatus, "OK")) {
                                        JSONObject distance = element.optJSONObject("distance");
                                        JSONObject duration = element.optJSONObject("duration");
                                        // A missing distance or duration object yields 0 instead
                                        // of a failure.
                                        long distanceMeters = distance != null ? distance.optLong("value") : 0L;
                                        long durationSeconds = duration != null ? duration.optLong("value") : 0L;
                                        // Meters become kilometers and seconds become whole
                                        // minutes by truncation: 12345 m and 1510 s give 12.345 km
                                        // and 25 min.
                                        double distanceKm = distanceMeters / 1000.0d;
                                        int minutes = (int) (durationSeconds / 60L);
                                        if (logEnabled) {
                                            Log.d("EODebug", "Google Maps API result: " + distanceKm + "km, " + minutes + "min");
                                        }
                                        listener.onSuccess(new MapsRouteResult(distanceKm, minutes));
                                    } else {
                                        if (logEnabled) {
                                            Log.e("EODebug", "Element status error: " + elementStatus);
                                        }
                                        listener.onFailure("Element status: " + elementStatus);
                                    }
                                } else {
                                    if (logEnabled) {
                                        Log.e("EODebug", "No 'elements' found in response.");
                                    }
                                    listener.onFailure("No se encontraron 'elements' en la respuesta.");
                                }
                            } else {
                                if (logEnabled) {
                                    Log.e("EODebug", "No 'rows' found in response.");
                                }
                                listener.onFailure("No se encontraron 'rows' en la respuesta.");
                            }
                        } else {
                            // When the top-level status is not OK, the API's error_message is used
                            // if present, and otherwise a generic message.
                            String errorMessage = response.optString("error_message", "Error desconocido de la API de Google Maps.");
                            if (logEnabled) {
                                Log.e("EODebug", "Google Maps API Status Error: " + status + " - " + errorMessage);
                            }
                            listener.onFailure("API Error: " + status + ". " + errorMessage);
                        }
                    } else {
                        if (logEnabled) {
                            Log.e("EODebug", "HTTP Error: " + connection.getResponseCode() + " " + connection.getResponseMessage());
                        }
                        // The listener receives only the response code, while the response message
                        // goes only to the log.
                        listener.onFailure("Error de red: " + connection.getResponseCode());
                    }
                    connection.disconnect();
                } catch (Exception e) {
                    // The logging preference is read again here because logEnabled is out of scope
                    // inside the catch block.
                    if (context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE)
                            .getBoolean("log_gmaps_api", true)) {
                        Log.e("EODebug", "Exception during Google Maps API call", e);
                    }
                    listener.onFailure("Excepci\u00f3n: " + e.getMessage());
                }
                return;
            }
        }
    }
}
