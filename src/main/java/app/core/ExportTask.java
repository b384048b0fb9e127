/*
 * Implements a one-argument callback whose behavior is picked by the kind byte fixed at
 * construction, with the two Object fields holding that kind's captured inputs. Kind 0 saves a
 * list of SettingItem toggles into the settings activity's preferences, kind 1 forwards a task
 * result to the trip-history activity, and kind 2 serializes trip records to JSON for the
 * clipboard and an output stream. Every other kind, including the 3 set by the two-string
 * constructor, turns a regex match into a MoneyMatch. Each branch casts first, second and the
 * argument to the types it expects, so the constructor arguments must match the kind.
 */
package app.core;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import click.nivla.driver.earningsoptimizer.SettingsActivity;
import click.nivla.driver.earningsoptimizer.TripHistoryActivity;
import click.nivla.driver.earningsoptimizer.TripRecord;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ExportTask implements OutputCallback {
    public final byte kind;
    /**
     * Per-kind input: the activity for kinds 0 and 1, the ValueHolder for kind 2, and the parse
     * hint for the money branch.
     */
    public final Object first;
    /**
     * The preference key, progress dialog, activity or text to scan, depending on kind.
     */
    public final Object second;

    public ExportTask(Object first, Object second, byte kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Note the swap: text goes to second and parseHint to first, as the amount-matching branch
     * reads them.
     */
    public ExportTask(String text, String parseHint) {
        this.kind = (byte) 3;
        this.second = text;
        this.first = parseHint;
    }

    /**
     * Runs the branch for kind on the given argument and returns UnitObject.INSTANCE, the
     * delegated result, a MoneyMatch or null; checked exceptions escape unwrapped through
     * sneakyThrow.
     */
    @Override
    public final Object invoke(Object arg) {
        try {
            switch (this.kind) {
                case 0: {
                    // Saves the toggle states as a JSON array under the given preference key
                    SettingsActivity activity = (SettingsActivity) this.first;
                    String key = (String) this.second;
                    List<SettingItem> items = (List<SettingItem>) arg;
                    // Each item becomes an object with "id" and "enabled" in list order; an empty
                    // list stores the string "[]".
                    JSONArray array = new JSONArray();
                    for (SettingItem item : items) {
                        JSONObject object = new JSONObject();
                        object.put("id", item.id);
                        object.put("enabled", item.enabled);
                        array.put(object);
                    }
                    SharedPreferences prefs = activity.prefs;
                    // apply writes the preferences asynchronously and reports no failure, so this
                    // branch returns before the value reaches disk.
                    prefs.edit().putString(key, array.toString()).apply();
                    return UnitObject.INSTANCE;
                }
                case 1: {
                    TripHistoryActivity activity = (TripHistoryActivity) this.first;
                    // The dialog and activity captured at construction are passed along with the
                    // TaskResult, and this branch returns whatever onTaskResult returns.
                    return TripHistoryActivity.onTaskResult((ProgressDialog) this.second, activity, (TaskResult) arg);
                }
                case 2: {
                    // Builds the JSON export with a field legend, copies it to the clipboard and writes it to the stream
                    ValueHolder holder = (ValueHolder) this.first;
                    Context context = (TripHistoryActivity) this.second;
                    OutputStream stream = (OutputStream) arg;
                    // The root carries the legend under "_leyenda", the decision code names under
                    // "_valores_decision" and the trips under "viajes", so the short per-trip keys
                    // can be read from the file itself.
                    JSONObject root = new JSONObject();
                    JSONObject legend = new JSONObject();
                    legend.put("i", "ID \u00fanico del viaje");
                    legend.put("a", "App (uber, indrive, didi)");
                    legend.put("t", "Timestamp (epoch ms)");
                    legend.put("p", "Precio / tarifa");
                    legend.put("d1", "Distancia al cliente (km)");
                    legend.put("d2", "Distancia del viaje (km)");
                    legend.put("m1", "Tiempo al cliente (min)");
                    legend.put("m2", "Tiempo del viaje (min)");
                    legend.put("r", "Calificaci\u00f3n del pasajero");
                    legend.put("n", "Cantidad de viajes del pasajero");
                    legend.put("md", "Modo de an\u00e1lisis (AUTO/LUPA)");
                    legend.put("da", "Decisi\u00f3n de la app (1=Aceptado, 2=Rechazado, 4=Sin acci\u00f3n)");
                    legend.put("ua",
                            "Acci\u00f3n del usuario (1=Aceptado, 2=Rechazado, 3=Cancelado, 4=Sin acci\u00f3n)");
                    legend.put("gr", "Ganancia real (confirmada por Uber)");
                    legend.put("b", "Bono adicional");
                    legend.put("gh", "Ganancia por hora estimada");
                    legend.put("gc", "Gasto de combustible");
                    legend.put("pu", "Direcci\u00f3n de recogida");
                    legend.put("do", "Direcci\u00f3n de destino");
                    legend.put("pn", "Nombre del pasajero");
                    legend.put("lat/lon", "Coordenadas GPS del conductor");
                    legend.put("plat/plon", "Coordenadas de recogida");
                    root.put("_leyenda", legend);
                    JSONObject decisionValues = new JSONObject();
                    decisionValues.put("1", "Aceptado");
                    decisionValues.put("2", "Rechazado");
                    decisionValues.put("3", "Cancelado");
                    decisionValues.put("4", "Sin acci\u00f3n");
                    root.put("_valores_decision", decisionValues);
                    JSONArray trips = new JSONArray();
                    // holder.value must hold a List of TripRecord; an empty list yields an empty
                    // "viajes" array.
                    for (TripRecord record : (List<TripRecord>) holder.value) {
                        JSONObject trip = new JSONObject();
                        trip.put("i", record.getId());
                        trip.put("a", record.getApp());
                        trip.put("t", record.getTimestamp());
                        trip.put("p", record.getPrecio());
                        trip.put("d1", record.getDistanciaAlCliente());
                        trip.put("d2", record.getDistanciaConCliente());
                        trip.put("m1", record.getTiempoAlCliente());
                        trip.put("m2", record.getTiempoConCliente());
                        trip.put("r", record.getCalificacion());
                        trip.put("n", record.getCantidadViajes());
                        trip.put("md", record.getAnalysisMode());
                        // Decision and user action are stored as codes from
                        // TripKmlExporter.decisionCode, the values the legend and
                        // "_valores_decision" describe.
                        trip.put("da", TripKmlExporter.decisionCode(record.getDecision()));
                        trip.put("ua", TripKmlExporter.decisionCode(record.getUserAction()));
                        // Zero amounts are omitted, so a consumer must read a missing gr, b, gh or
                        // gc as 0.0.
                        if (record.getGananciaReal() != 0.0) {
                            trip.put("gr", record.getGananciaReal());
                        }
                        if (record.getBonusAmount() != 0.0) {
                            trip.put("b", record.getBonusAmount());
                        }
                        if (record.getGananciaPorHora() != 0.0) {
                            trip.put("gh", record.getGananciaPorHora());
                        }
                        if (record.getGastoCombustible() != 0.0) {
                            trip.put("gc", record.getGastoCombustible());
                        }
                        // Blank addresses are omitted and non-blank ones are written through
                        // StringUtils.take with a count of 40.
                        if (!StringUtils.isBlank(record.getPickup())) {
                            trip.put("pu", StringUtils.take(40, record.getPickup()));
                        }
                        if (!StringUtils.isBlank(record.getDropoff())) {
                            trip.put("do", StringUtils.take(40, record.getDropoff()));
                        }
                        String passengerName = record.getPassengerName();
                        // The passenger name is written in full when present and not blank.
                        if (passengerName != null && !StringUtils.isBlank(passengerName)) {
                            trip.put("pn", record.getPassengerName());
                        }
                        // Coordinates go out as a pair whenever either one is non-zero, so (0.0,
                        // -58.4) writes both lat and lon while (0.0, 0.0) writes neither; the
                        // pickup pair follows the same rule.
                        if (record.getLatitude() != 0.0 || record.getLongitude() != 0.0) {
                            trip.put("lat", record.getLatitude());
                            trip.put("lon", record.getLongitude());
                        }
                        if (record.getPickupLatitude() != 0.0 || record.getPickupLongitude() != 0.0) {
                            trip.put("plat", record.getPickupLatitude());
                            trip.put("plon", record.getPickupLongitude());
                        }
                        trips.put(trip);
                    }
                    root.put("viajes", trips);
                    String json = root.toString();
                    // A clipboard failure is only logged, so the JSON is still written to the
                    // stream afterwards.
                    try {
                        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("export_json", json));
                    } catch (Exception e) {
                        Log.w("EODebug", "Error copiando al portapapeles: " + e.getMessage());
                    }
                    // The stream receives UTF-8 bytes and is neither flushed nor closed here,
                    // leaving that to whoever supplied it.
                    byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
                    stream.write(bytes);
                    return UnitObject.INSTANCE;
                }
                default: {
                    // Turns a regex match into an amount, skipping matches preceded by '+'
                    // or lying on a line with one of the excluded keywords
                    String text = (String) this.second;
                    String parseHint = (String) this.first;
                    MatchResultImpl match = (MatchResultImpl) arg;
                    Matcher matcher = match.matcher;
                    int start = matcher.start();
                    MoneyMatch result = null;
                    // A match at position 0 has no preceding character; otherwise a '+' right
                    // before it, as in "+$5", leaves result null without further checks.
                    if (start <= 0 || text.charAt(start - 1) != '+') {
                        // The line around the match runs from just after the previous newline, or
                        // the text start, to the next newline, or the text end.
                        int previousBreak = StringUtils.lastIndexOf(text, '\n', start, 4);
                        int lineStart = previousBreak == -1 ? 0 : previousBreak + 1;
                        int nextBreak = StringUtils.indexOf(text, '\n', start, 4);
                        String line = text.substring(lineStart, nextBreak == -1 ? text.length() : nextBreak);
                        List<String> keywords = ArrayUtils.listOf(new String[]{"/hr", "activa", "est.", "estimado"});
                        for (String keyword : keywords) {
                            // Keywords are searched in the lowercased line, so "Est." or "ACTIVA"
                            // also reject the match by returning null at once.
                            String lowerLine = line.toLowerCase(Locale.ROOT);
                            if (StringUtils.contains(lowerLine, keyword, false)) {
                                return null;
                            }
                        }
                        // Group 1 is taken as the currency and upper-cased; when getOrNull gives
                        // null, the MoneyMatch carries a null currency.
                        String currency = (String) CollectionUtils.getOrNull(1, match.groupValues());
                        String upperCurrency;
                        if (currency != null) {
                            upperCurrency = currency.toUpperCase(Locale.ROOT);
                        } else {
                            upperCurrency = null;
                        }
                        // Group 2 is parsed with the hint; a null parse leaves result null, so the
                        // caller sees the same null as for a rejected match.
                        Double amount = TripParser.parseMoney((String) CollectionUtils.getOrNull(2, match.groupValues()), parseHint, true);
                        if (amount != null) {
                            result = new MoneyMatch(amount, upperCurrency);
                        }
                    }
                    return result;
                }
            }
        } catch (Throwable thrown) {
            // Any throwable, including a JSONException from put or an IOException from write, is
            // rethrown as itself rather than wrapped; the throw is never reached because
            // sneakyThrow always throws.
            throw ExportTask.<RuntimeException>sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions unchanged without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
