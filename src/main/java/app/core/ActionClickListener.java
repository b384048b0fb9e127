/*
 * A dialog click listener that runs one of four jobs, chosen by the action byte. Action 0 drops a
 * conversation from a JSON array and rewrites ai_conversations.json. Action 1 uses the clicked
 * index to pick a conversation and shows a detail dialog with its user message, tool calls and
 * their results, and last assistant reply; that dialog's delete button is a new action-0 listener.
 * Action 2 starts an update download after checking install permission and the shared installing
 * flag. Any other value writes setting items back to preferences as JSON. Because owner, data and
 * payload are untyped and cast per case, each constructor must supply the types its case expects.
 */
package app.core;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.widget.Toast;

import click.nivla.driver.earningsoptimizer.AiChatActivity;
import click.nivla.driver.earningsoptimizer.SettingsActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.io.FileOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ActionClickListener implements DialogInterface.OnClickListener {
    /**
     * Selects the branch in onClick: 0 deletes, 1 shows detail, 2 downloads an update, and any
     * other value restores settings.
     */
    public final byte action;

    /**
     * Cast per action to AiChatActivity (0 and 1), Context (2) or a List of SettingItem (any other
     * value).
     */
    public final Object owner;
    /**
     * A JSONArray of conversations (0 and 1), the version name String (2), or the SettingsActivity
     * that owns the prefs (any other value).
     */
    public final Object data;
    /**
     * The conversation id (0), the id list indexed by the clicked item (1), the APK URL (2), or
     * the preference key (any other value).
     */
    public final Serializable payload;

    public ActionClickListener(Object owner, Object data, String payload, byte action) {
        this.action = action;
        this.owner = owner;
        this.data = data;
        this.payload = payload;
    }

    /**
     * The action 1 constructor; the id list must be in the same order as the dialog's items,
     * because onClick reads ids.get(which).
     */
    public ActionClickListener(ArrayList payload, AiChatActivity owner, JSONArray data) {
        action = 1;

        this.payload = payload;
        this.owner = owner;
        this.data = data;
    }

    /**
     * The action 2 constructor; payload is the download URL and data the version name, matching
     * the casts in case 2.
     */
    public ActionClickListener(Context owner, String payload, String data) {
        action = 2;

        this.owner = owner;
        this.payload = payload;
        this.data = data;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Everything runs inside one try so that checked JSONExceptions from org.json can leave
        // onClick through sneakyThrow.
        try {
            switch (action) {
                case 0:
                    AiChatActivity activity = (AiChatActivity) owner;
                    JSONArray conversations = (JSONArray) data;
                    String convId = (String) payload;
                    // Builds a new array instead of editing data in place, keeping every entry
                    // whose id differs. Example: ids [a, b, a] with convId a leave [b]; if nothing
                    // matches, the file is rewritten with the same entries.
                    JSONArray updated = new JSONArray();
                    int count = conversations.length();

                    for (int i = 0; i < count; ++i) {
                        JSONObject item = conversations.getJSONObject(i);
                        if (!CoroutineUtilsKt.areEqual(item.optString("id"), convId)) {
                            updated.put(item);
                        }
                    }

                    try {
                        // The whole file is overwritten with the remaining conversations,
                        // pretty-printed with an indent of 2.
                        File file = new File(activity.getFilesDir(), "ai_conversations.json");
                        String jsonStr = updated.toString(2);
                        jsonStr.getClass();
                        byte[] bytes = jsonStr.getBytes(StandardCharsets.UTF_8);
                        // try-with-resources closes the stream even when write throws; the outer
                        // catch then reports the error.
                        try (FileOutputStream stream = new FileOutputStream(file)) {
                            stream.write(bytes);
                        }
                    } catch (Exception e) {
                        // A failed save keeps the conversation in the file, so it is not reported
                        // as deleted.
                        activity.addSystemMessage("❌ Error al eliminar la conversación: " + e.getMessage());
                        break;
                    }

                    // Reached only when the write did not throw, because the catch above leaves
                    // the switch.
                    activity.addSystemMessage("🗑️ Conversación eliminada.");
                    activity.showHistory();
                    break;

                case 1:
                    ArrayList ids = (ArrayList) payload;
                    AiChatActivity companionActivity = (AiChatActivity) owner;
                    JSONArray conversations2 = (JSONArray) data;
                    // which is the position tapped in the list dialog; an index past the end of
                    // ids throws IndexOutOfBoundsException.
                    String convId2 = (String) ids.get(which);

                    JSONObject found = null;
                    int count2 = conversations2.length();
                    for (int k = 0; k < count2; k++) {
                        JSONObject item = conversations2.getJSONObject(k);
                        if (CoroutineUtilsKt.areEqual(item.optString("id"), convId2)) {
                            found = item;
                            break;
                        }
                    }

                    // If no conversation has the tapped id, nothing is shown.
                    if (found == null) {
                        break;
                    }

                    // Finds the same first match again and builds its detail; the break at the end
                    // of this block stops after that first match.
                    int count3 = conversations2.length();
                    for (int ix = 0; ix < count3; ++ix) {
                        JSONObject conv = conversations2.getJSONObject(ix);
                        if (CoroutineUtilsKt.areEqual(conv.optString("id"), convId2)) {
                            // The user's question, shown after "Tú:" in the detail text.
                            String errorMsg = conv.optString("user_message", "");
                            JSONArray msgArr = conv.optJSONArray("messages");
                            if (msgArr == null) {
                                msgArr = new JSONArray();
                            }

                            String ts = conv.optString("created_at_str", "");
                            ArrayList history = ChatCache.history;
                            ArrayList chatHistoryMessages = new ArrayList<>();
                            int messagesCount = msgArr.length();

                            // Collect the tool calls together with their results
                            for (int idx1 = 0; idx1 < messagesCount; ++idx1) {
                                JSONObject msg = msgArr.getJSONObject(idx1);
                                // Only assistant messages that carry tool_calls add records, one
                                // per call that has a function object.
                                if (CoroutineUtilsKt.areEqual(msg.optString("role", ""), "assistant") && msg.has("tool_calls")) {
                                    JSONArray arr2 = msg.getJSONArray("tool_calls");
                                    int n2 = arr2.length();

                                    for (int k1 = 0; k1 < n2; ++k1) {
                                        JSONObject tc = arr2.getJSONObject(k1);
                                        JSONObject func = tc.optJSONObject("function");
                                        if (func != null) {
                                            String label = func.optString("name", "");
                                            String info = func.optString("arguments", "{}");
                                            String tcid = tc.optString("id", "");
                                            String resultStr = "";
                                            int c1 = msgArr.length();

                                            // The result search starts just after the calling
                                            // message, and the first tool message with a matching
                                            // tool_call_id wins. Example: an assistant call with
                                            // id c1 at index 2 and a tool message for c1 at index
                                            // 4 give index 4's content; with no match the result
                                            // stays "".
                                            for (int l1 = idx1 + 1; l1 < c1; ++l1) {
                                                JSONObject rm = msgArr.getJSONObject(l1);
                                                if (CoroutineUtilsKt.areEqual(rm.optString("role"), "tool") && CoroutineUtilsKt.areEqual(rm.optString("tool_call_id"), tcid)) {
                                                    resultStr = rm.optString("content", "");
                                                    resultStr.getClass();
                                                    break;
                                                }
                                            }

                                            chatHistoryMessages.add(new ToolCallRecord(Objects.requireNonNull(label), Objects.requireNonNull(info), resultStr));
                                        }
                                    }
                                }
                            }

                            String assistantReply = "";
                            // Scans backwards so that the last assistant message with a content
                            // key becomes the reply; if there is none the reply stays empty.
                            for (int idx2 = msgArr.length() - 1; -1 < idx2; --idx2) {
                                JSONObject msg2 = msgArr.getJSONObject(idx2);
                                if (CoroutineUtilsKt.areEqual(msg2.optString("role"), "assistant") && msg2.has("content")) {
                                    assistantReply = msg2.optString("content", "");
                                    assistantReply.getClass();
                                    break;
                                }
                            }

                            StringBuilder sb = new StringBuilder(CommonHelpers.concat3("📅 ", ts, "\n"));
                            sb.append("━━━━━━━━━━━━━━━━━━\n");
                            sb.append("💬 Tú: " + errorMsg + "\n\n");

                            int i1;
                            // The "Datos consultados" section appears only when at least one tool
                            // call was collected.
                            if (!chatHistoryMessages.isEmpty()) {
                                sb.append("🔧 Datos consultados:\n");
                                int n3 = chatHistoryMessages.size();
                                int iterIndex = 0;
                                int j2 = 0;

                                while (j2 < n3) {
                                    Object rawTc = chatHistoryMessages.get(j2);
                                    ++j2;
                                    int i2 = iterIndex + 1;
                                    // iterIndex starts at 0, so the first call is numbered "0." in
                                    // the text; this check fires only if the counter has wrapped
                                    // negative.
                                    if (iterIndex < 0) {
                                        ArrayUtils.throwIndexOverflow();
                                        throw null;
                                    }

                                    ToolCallRecord rec = (ToolCallRecord) rawTc;
                                    String nameVal = rec.name;
                                    String resultVal = rec.result;
                                    String argsVal = rec.arguments;
                                    String iconName;
                                    // The four known tool names get Spanish labels; any other name
                                    // is printed as it is.
                                    switch (nameVal) {
                                        case "get_trip_history":
                                            iconName = "📅 Historial de viajes";
                                            break;
                                        case "get_earnings_summary":
                                            iconName = "📊 Resumen de ganancias";
                                            break;
                                        case "get_decision_rules":
                                            iconName = "📋 Reglas de decisión";
                                            break;
                                        case "set_decision_rules":
                                            iconName = "✏️ Modificar reglas";
                                            break;
                                        default:
                                            iconName = nameVal;
                                    }

                                    sb.append("  " + iterIndex + ". " + iconName + "\n");

                                    try {
                                        // Arguments that parse as a JSON object are shown as
                                        // key=value pairs joined by ", ", and an empty object
                                        // prints no line. Text that does not parse is shown raw
                                        // unless it is blank or exactly "{}".
                                        JSONObject argsJ = new JSONObject(argsVal);
                                        ArrayList strList = new ArrayList<>();
                                        Iterator iterKeys = argsJ.keys();
                                        iterKeys.getClass();

                                        while (iterKeys.hasNext()) {
                                            String key = (String) iterKeys.next();
                                            strList.add(key + "=" + argsJ.get(key));
                                        }

                                        if (!strList.isEmpty()) {
                                            String joined = CollectionUtils.join(strList, ", ", null, 62);
                                            sb.append("     📥 Petición: " + joined + "\n");
                                        }
                                    } catch (Exception e) {
                                        if (!StringUtils.isBlank(argsVal) && !argsVal.equals("{}")) {
                                            sb.append("     📥 Petición: " + argsVal + "\n");
                                        }
                                    }

                                    // Known tools get a summary; a result that fails to parse is shown raw if short
                                    label4:
                                    {
                                        try {
                                            // A result that parses but belongs to a tool without a
                                            // summary leaves through break label4 and prints
                                            // nothing. A result that fails to parse goes to the
                                            // catch below.
                                            JSONObject resultJson = new JSONObject(resultVal);

                                            label132:
                                            {
                                                // Earnings summary: the period line only when not
                                                // blank, then the total with completed trips.
                                                // Detected, rejected and active-day counts appear
                                                // only when they are positive.
                                                if (nameVal.equals("get_earnings_summary")) {
                                                    String totalE = resultJson.optString("ganancia_total_real", "");
                                                    i1 = resultJson.optInt("total_viajes_aceptados_reales", 0);
                                                    int total_i = resultJson.optInt("total_viajes_detectados", 0);
                                                    int rechazados_i = resultJson.optInt("total_viajes_rechazados_reales", 0);
                                                    String periodoStr = resultJson.optString("periodo", "");
                                                    int dias_int = resultJson.optInt("dias_activos", 0);
                                                    JSONObject desJSONObject = resultJson.optJSONObject("mejor_dia");
                                                    periodoStr.getClass();
                                                    if (!StringUtils.isBlank(periodoStr)) {
                                                        sb.append("     📆 Período: " + periodoStr + "\n");
                                                    }

                                                    sb.append("     📊 Total real: $" + totalE + " · " + i1 + " viajes completados");

                                                    if (total_i > 0) {
                                                        sb.append(" (de " + total_i + " detectados)");
                                                    }
                                                    sb.append("\n");

                                                    if (rechazados_i > 0) {
                                                        sb.append("     ❌ Rechazados: " + rechazados_i + "\n");
                                                    }
                                                    if (dias_int > 0) {
                                                        sb.append("     📅 Días activos: " + dias_int + "\n");
                                                    }
                                                    if (desJSONObject != null) {
                                                        String fechaS = desJSONObject.optString("fecha", "");
                                                        String gananciasStr = desJSONObject.optString("ganancias", "");
                                                        int viajesDesInt = desJSONObject.optInt("viajes", 0);
                                                        sb.append("     🏆 Mejor día: " + fechaS + " · $" + gananciasStr + " · " + viajesDesInt + " viajes\n");
                                                    }

                                                    JSONArray arrApp = resultJson.optJSONArray("por_aplicacion");
                                                    if (arrApp != null && arrApp.length() > 0) {
                                                        int cApp = arrApp.length();
                                                        for (int appIx = 0; appIx < cApp; ++appIx) {
                                                            JSONObject appObj = arrApp.getJSONObject(appIx);
                                                            String appS = appObj.optString("app", "");
                                                            String gApp = appObj.optString("ganancias", "");
                                                            int viApp = appObj.optInt("viajes_aceptados", 0);
                                                            sb.append("     🚗 " + appS + ": $" + gApp + " · " + viApp + " viajes\n");
                                                        }
                                                    }

                                                    JSONArray arrViajes = resultJson.optJSONArray("viajes");
                                                    if (arrViajes != null && arrViajes.length() > 0) {
                                                        sb.append("     📋 Viajes (" + arrViajes.length() + "):\n");
                                                        int tripsCount = arrViajes.length();

                                                        for (int tripIx = 0; tripIx < tripsCount; ++tripIx) {
                                                            JSONObject t1 = arrViajes.getJSONObject(tripIx);
                                                            String fT = t1.optString("fecha", "");
                                                            String hT = t1.optString("hora", "");
                                                            double mv = t1.optDouble("monto_real", 0.0);
                                                            double bv = t1.optDouble("bono", 0.0);
                                                            String dT = t1.optString("distancia_km", "");
                                                            String decef = t1.optString("decision_efectiva", "");
                                                            String accUser = t1.optString("accion_usuario", "NONE");
                                                            // The icon comes from decision_efectiva: ACCEPT
                                                            // gives ✅, REJECT gives ❌, and anything else gives
                                                            // ⬜.
                                                            String ic = CoroutineUtilsKt.areEqual(decef, "ACCEPT") ? "✅"
                                                                    : (CoroutineUtilsKt.areEqual(decef, "REJECT") ? "❌" : "⬜");
                                                            // String.format without a Locale uses the device's
                                                            // default locale, so the decimal separator can be a
                                                            // comma.
                                                            sb.append("       " + ic + " " + fT + " " + hT + " · $" + String.format("%.2f", mv));
                                                            if (bv > 0) {
                                                                sb.append(" (+" + String.format("%.2f", bv) + " bono)");
                                                            }
                                                            sb.append(" · " + dT + "km");
                                                            // The user's action is shown only when it was
                                                            // recorded (not NONE) and differs from the effective
                                                            // decision. Example: decision ACCEPT with user
                                                            // REJECT appends "(usuario: REJECT)".
                                                            if (!CoroutineUtilsKt.areEqual(accUser, "NONE") && !CoroutineUtilsKt.areEqual(accUser, decef)) {
                                                                sb.append(" (usuario: " + accUser + ")");
                                                            }
                                                            sb.append("\n");
                                                        }
                                                    }
                                                    break label132;
                                                }

                                                if (nameVal.equals("get_trip_history")) {
                                                    int totalTrips = resultJson.optInt("total_viajes_detectados", 0);
                                                    String rango = resultJson.optString("rango", "");
                                                    String filtroApp = resultJson.optString("filtro_app", "todas");
                                                    sb.append("     📅 Rango: " + rango + "\n");
                                                    sb.append("     📱 App: " + filtroApp + "\n");
                                                    sb.append("     🔢 " + totalTrips + " viajes detectados\n");
                                                    // Setting resArr to null after the first pass makes
                                                    // this loop run at most once, as a null-guarded
                                                    // block; the inner break leaves it too.
                                                    for (JSONArray resArr = resultJson.optJSONArray("resumen_por_dia"); resArr != null; resArr = null) {
                                                        int dayCount = resArr.length();
                                                        for (int dayIx = 0; dayIx < dayCount; ++dayIx) {
                                                            JSONObject day = resArr.getJSONObject(dayIx);
                                                            String fechaDi = day.optString("fecha", "");
                                                            int detectados = day.optInt("viajes_detectados", 0);
                                                            int aceptados = day.optInt("viajes_aceptados_reales", 0);
                                                            String gTot = day.optString("ganancia_total", "");
                                                            sb.append("       " + fechaDi + ": " + detectados + " viajes (" + aceptados + " aceptados) · $" + gTot + "\n");
                                                        }
                                                        break;
                                                    }
                                                    break label132;
                                                }

                                                if (nameVal.equals("get_decision_rules")) {
                                                    int numReglas = resultJson.optInt("total_reglas", 0);
                                                    sb.append("     📋 " + numReglas + " reglas activas\n");
                                                    // The same run-at-most-once loop as above, used to
                                                    // guard against a missing "reglas" array.
                                                    for (JSONArray rls = resultJson.optJSONArray("reglas"); rls != null; rls = null) {
                                                        int rlc = rls.length();
                                                        for (int rli = 0; rli < rlc; ++rli) {
                                                            JSONObject ro = rls.getJSONObject(rli);
                                                            String desc = ro.optString("descripcion_legible", "");
                                                            // Mandatory rules are marked 🔴 and the others 🟡.
                                                            boolean ob = ro.optBoolean("es_obligatoria", false);
                                                            sb.append("       " + (ob ? "🔴" : "🟡") + " " + desc + "\n");
                                                        }
                                                        break;
                                                    }
                                                    break label132;
                                                }

                                                if (nameVal.equals("set_decision_rules")) {
                                                    String setMsg = resultJson.optString("mensaje", "");
                                                    i1 = resultJson.optInt("reglas_guardadas", 0);
                                                    sb.append("     ✅ " + i1 + " reglas guardadas\n");
                                                    setMsg.getClass();
                                                    if (!StringUtils.isBlank(setMsg)) {
                                                        sb.append("     💬 " + setMsg + "\n");
                                                    }
                                                    break label132;
                                                }
                                                // Reached only for a tool name without a summary
                                                // whose result parsed as JSON.
                                                break label4;
                                            }
                                        } catch (Exception e) {
                                            // This catch also runs when a summary fails partway,
                                            // for example when an array item is not an object. A
                                            // result under 200 characters is then shown raw after
                                            // the lines already added, while a 250-character
                                            // result adds nothing.
                                            if (resultVal.length() < 200) {
                                                sb.append("     📤 Resultado: " + resultVal + "\n");
                                            }
                                        }
                                    }

                                    iterIndex = i2;
                                }
                                // A blank line separates the tool section from the reply.
                                sb.append("\n");
                            }

                            sb.append("🤖 IA: ".concat(assistantReply));
                            String finalFormatted = sb.toString();
                            AiChatActivity target;
                            AlertDialog.Builder mb = new AlertDialog.Builder(
                                    target = companionActivity, android.R.style.Theme_Material_Dialog_Alert);

                            mb.setTitle("📜 Detalle de Consulta");
                            mb.setMessage(finalFormatted);
                            // The copy button's ClickAction gets the same formatted text that the
                            // dialog shows.
                            mb.setPositiveButton("📋 Copiar todo", new ClickAction(target, finalFormatted, (byte) 0));
                            // The delete button holds the conversations array as loaded for this
                            // dialog, so it removes convId2 from that array.
                            mb.setNeutralButton("🗑️ Eliminar", new ActionClickListener(target, conversations2, convId2, (byte) 0));
                            // A null listener leaves Cerrar to just close the dialog.
                            mb.setNegativeButton("Cerrar", null);
                            mb.show();
                            break;
                        }
                    }
                    break;

                case 2:
                    Context context = (Context) owner;
                    String apkUrl = (String) payload;
                    String versionName = (String) data;
                    // The offer dialog is closed and its shared static reference cleared before
                    // any check, so it is gone even if the download does not start.
                    dialog.dismiss();
                    OptionalModuleInstaller.updateDialog = null;
                    // Without permission to install packages, this opens the per-app
                    // unknown-sources settings screen and stops; the download starts only on a
                    // later tap once permission is granted.
                    if (!context.getPackageManager().canRequestPackageInstalls()) {
                        Toast.makeText(context, "Por favor autoriza la instalación de apps para poder actualizar", Toast.LENGTH_LONG).show();
                        Intent settingsIntent = new Intent("android.settings.MANAGE_UNKNOWN_APP_SOURCES");
                        settingsIntent.setData(Uri.parse("package:" + context.getPackageName()));
                        // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when the context is
                        // not an Activity.
                        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(settingsIntent);
                        break;
                    }

                    // The static installing flag prevents a second download while one is running;
                    // it is set before the thread starts.
                    if (OptionalModuleInstaller.installing) {
                        Toast.makeText(context, "La descarga ya está en curso...", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    OptionalModuleInstaller.installing = true;

                    // A determinate progress dialog running from 0 to 100 that the user cannot
                    // dismiss; the background task gets it together with the context, version and
                    // URL.
                    ProgressDialog pd = new ProgressDialog(context);
                    pd.setTitle("Descargando actualización");
                    pd.setMessage("Descargando v" + versionName + "...");
                    pd.setIndeterminate(false);
                    pd.setMax(100);
                    pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                    pd.setCancelable(false);
                    pd.show();

                    // The download runs on its own thread, off the UI thread.
                    new Thread(new TripBackgroundTask(context, versionName, apkUrl, pd)).start();
                    break;

                default:
                    List settingsToRestore = (List) owner;
                    SettingsActivity settingsSource = (SettingsActivity) data;
                    String prefKey = (String) payload;
                    JSONArray restoreArr = new JSONArray();

                    // Each SettingItem becomes {"id", "enabled"} in list order, and the whole
                    // array replaces the string stored at prefKey.
                    for (Object o : settingsToRestore) {
                        SettingItem rec = (SettingItem) o;
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("id", rec.id);
                        jsonObject.put("enabled", rec.enabled);
                        restoreArr.put(jsonObject);
                    }

                    SharedPreferences sp = settingsSource.prefs;
                    // prefs must be set on the SettingsActivity before this button is pressed.
                    if (sp == null) {
                        CoroutineUtilsKt.throwUninitialized("prefs");
                        throw null;
                    }

                    // apply() commits the change in memory at once and writes it to disk
                    // asynchronously.
                    sp.edit().putString(prefKey, restoreArr.toString()).apply();
                    Toast.makeText(settingsSource, "Valores restablecidos", Toast.LENGTH_SHORT).show();
                    break;
            }
        } catch (Throwable t) {
            // Any Throwable, errors included, is rethrown as it is, with no wrapping.
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions (such as JSONException) unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased at runtime, so nothing is checked or converted. Returning
        // RuntimeException lets callers write "throw sneakyThrow(t)", which the compiler accepts
        // as ending the path.
        throw (T) thrown;
    }

}
