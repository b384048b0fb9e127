/*
 * Dispatches one settings action for a SettingsActivity by a byte kind read in invoke. Kinds 1, 2,
 * 3, 6, 8 and 9 hand a title, a preference key and a list or callback to the activity's order or
 * multi-select dialogs. Kinds 4 and 5 build the per-app QCHECK mode editor and its read-only
 * summary directly from "qcheck_mode_config", a JSON array of objects holding "appId" and "mode"
 * strings. Kinds 8 and 9 pass a new command of kind 10 or 11 that carries the same summary view,
 * so that command later runs the matching summary refresh.
 */
package app.core;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import click.nivla.driver.earningsoptimizer.AppConfig;
import click.nivla.driver.earningsoptimizer.ConfigActivity;
import click.nivla.driver.earningsoptimizer.SettingsActivity;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Runs one settings action on the activity, chosen by kind: 0 to 6 and 8 to 11 open a screen or
 * dialog or refresh a summary, and any other value closes the activity.
 */
public final class SettingsCommand implements Action {
    /**
     * Read once per invoke; 7, negative values and anything above 11 reach the default branch.
     */
    public final byte kind;
    public final SettingsActivity activity;
    /**
     * Only kinds 8 to 11 read this, either forwarding it to the next command or passing it to the
     * activity's static summary helpers.
     */
    public final TextView summary;

    /**
     * Used for kinds that need no summary view, so summary stays null.
     */
    public SettingsCommand(SettingsActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
        this.summary = null;
    }

    /**
     * Kinds 8 and 9 open the active-apps and automation-apps dialogs; kinds 10 and 11, run after
     * those dialogs save, refresh the summary text under each button.
     */
    public SettingsCommand(SettingsActivity activity, TextView summary, byte kind) {
        this.kind = kind;
        this.activity = activity;
        this.summary = summary;
    }

    @Override
    public final Object invoke() {
        SettingsActivity settings = this.activity;
        UnitObject unit = UnitObject.INSTANCE;
        switch (this.kind) {
            case 0:
                settings.startActivity(new Intent(settings, ConfigActivity.class));
                return unit;
            case 1:
                // Passes a dialog title, the preference key and a fixed list of SettingItem
                // entries (id, label, flag) to the activity's order dialog; kinds 2 and 6 follow
                // the same pattern with their own keys and lists.
                settings.showOrderDialog("Texto Flotante: Orden y Contenido", "floating_text_components_json", ArrayUtils.listOf(new SettingItem[]{new SettingItem("SIMPLE_DECISION", "Decisión (Aceptar/Rechazar)", true), new SettingItem("REJECT_REASONS", "Razones de Rechazo", true), new SettingItem("MISSING_AMOUNT", "Cuánto falta para la meta", true), new SettingItem("NET_PROFIT", "Ganancia Limpia / Neta ($)", true), new SettingItem("EXPECTED_FARE", "Tarifa Estimada (si aplica)", false), new SettingItem("BONUS_AMOUNT", "Monto del Bono Adicional ($)", false), new SettingItem("FUEL_COST", "Gasto de Combustible ($)", false), new SettingItem("ACCEPT_REASONS", "Razones de Aceptación", false), new SettingItem("SHOW_GMAPS_DATA", "Mostrar datos de Google Maps", false)}));
                return unit;
            case 2:
                settings.showOrderDialog("Contenido del Anuncio de Voz", "voice_components_json", ArrayUtils.listOf(new SettingItem[]{new SettingItem("SIMPLE_DECISION", "Decisión (Aceptar/Rechazar)", true), new SettingItem("REJECT_REASONS", "Razones de Rechazo", true), new SettingItem("MISSING_AMOUNT", "Cuánto falta para la meta", true), new SettingItem("BONUS_AMOUNT", "Monto del Bono Adicional ($)", false), new SettingItem("NET_PROFIT", "Ganancia Limpia / Neta ($)", false), new SettingItem("FUEL_COST", "Gasto de Combustible ($)", false), new SettingItem("ACCEPT_REASONS", "Razones de Aceptación", false), new SettingItem("EXPECTED_FARE", "Tarifa Estimada (si aplica)", false), new SettingItem("SHOW_GMAPS_DATA", "Mostrar datos de Google Maps", false)}));
                return unit;
            case 3:
                // Uses the key log_qcheck_packages_set and gives the multi-select dialog a
                // QcheckAppsProvider in place of a refresh command.
                settings.showMultiSelectDialog("Configurar Apps para QCHECK", "log_qcheck_packages_set", new QcheckAppsProvider());
                return unit;
            case 4:
                // labels and values are parallel arrays: spinner position i shows labels[i] and
                // stands for values[i], and the search loop below assumes exactly four entries.
                String[] labels = {"Desactivado", "Solo árbol (manual)", "Solo resumen", "Árbol + Resumen"};
                String[] values = {"off", "tree_only", "summary_only", "both"};
                // IDs and display names are collected in the same pass order, so
                // displayNames.get(index) is the name for the ID at that position.
                Iterable appConfigs = settings.appConfigs;
                // sizeOrDefault only sets the initial capacity; the loop itself determines the
                // contents.
                ArrayList appIds = new ArrayList<>(CollectionUtils.sizeOrDefault(appConfigs));
                for (AppConfig config : (Iterable<AppConfig>) appConfigs) {
                    appIds.add(config.getAppId());
                }
                Iterable appConfigs1 = settings.appConfigs;
                ArrayList displayNames = new ArrayList(CollectionUtils.sizeOrDefault(appConfigs1));
                for (AppConfig config : (Iterable<AppConfig>) appConfigs1) {
                    displayNames.add(config.getDisplayName());
                }
                SharedPreferences prefs = settings.prefs;
                // throwUninitialized reports prefs not yet being set; the throw null after it
                // makes sure this branch can never go on with a null prefs.
                if (prefs == null) {
                    CoroutineUtilsKt.throwUninitialized("prefs");
                    throw null;
                }
                // A missing key leaves modes empty, so every app starts at "off".
                String json = prefs.getString("qcheck_mode_config", null);
                LinkedHashMap modes = new LinkedHashMap();
                if (json != null) {
                    // A malformed array or entry stops parsing at that point; entries read before
                    // it stay in modes, and the exception is swallowed so the dialog still opens.
                    try {
                        JSONArray array = new JSONArray(json);
                        int length = array.length();
                        for (int i = 0; i < length; i++) {
                            JSONObject jsonObject = array.getJSONObject(i);
                            // If an appId repeats, put overwrites it, so the later entry's mode
                            // wins.
                            modes.put(jsonObject.getString("appId"), jsonObject.getString("mode"));
                        }
                    } catch (Exception e) {
                    }
                }
                ScrollView scroll = new ScrollView(settings);
                LinearLayout layout = new LinearLayout(settings);
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setPadding(32, 32, 32, 32);
                scroll.addView(layout);
                TextView title = new TextView(settings);
                title.setText("Selecciona el modo de análisis QCHECK para cada app:");
                title.setTextSize(14.0f);
                title.setTextColor(-7035976);
                title.setPadding(0, 0, 0, 24);
                layout.addView(title);
                // Spinners are added in the same order as the IDs in appIds, and the save handler
                // relies on matching them by position.
                ArrayList spinners = new ArrayList();
                Iterator iterator = appIds.iterator();
                // index trails i2 by one, so it holds the 0-based position of the current app: the
                // first app uses displayNames.get(0), then index becomes 1 for the second app.
                int index = 0;
                int i2 = 0;
                while (iterator.hasNext()) {
                    i2++;
                    String appId = (String) iterator.next();
                    MaterialCardView card = new MaterialCardView(settings);
                    ViewGroup.MarginLayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    params.setMargins(0, 8, 0, 8);
                    card.setLayoutParams(params);
                    card.setRadius(20.0f);
                    card.setCardBackgroundColor(-14800581);
                    card.setStrokeWidth(1);
                    card.setStrokeColor(-13418155);
                    LinearLayout row = new LinearLayout(settings);
                    row.setOrientation(LinearLayout.HORIZONTAL);
                    row.setGravity(Gravity.CENTER_VERTICAL);
                    row.setPadding(24, 16, 24, 16);
                    TextView label = new TextView(settings);
                    label.setText((CharSequence) displayNames.get(index));
                    label.setTextSize(15.0f);
                    label.setTypeface(null, Typeface.BOLD);
                    label.setTextColor(Color.WHITE);
                    label.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
                    row.addView(label);
                    // An app with no stored entry falls back to "off", which is values[0].
                    String mode = (String) modes.get(appId);
                    if (mode == null) {
                        mode = "off";
                    }
                    // position of the stored mode, falling back to the first entry
                    int selection = 0;
                    // Linear search over the four values: "summary_only" stops at 2, while an
                    // unknown stored mode runs to 4, becomes -1 and is then clamped to 0, showing
                    // "Desactivado".
                    while (true) {
                        if (selection >= 4) {
                            selection = -1;
                            break;
                        } else if (CoroutineUtilsKt.areEqual(values[selection], mode)) {
                            break;
                        } else {
                            selection++;
                        }
                    }
                    if (selection < 0) {
                        selection = 0;
                    }
                    Spinner spinner = new Spinner(settings);
                    spinner.setAdapter(new ArrayAdapter(settings, android.R.layout.simple_spinner_dropdown_item, labels));
                    spinner.setSelection(selection);
                    // The width is 45% of the screen width in pixels, for example 486 px on a
                    // screen 1080 px wide.
                    spinner.setLayoutParams(new LinearLayout.LayoutParams((int) (spinner.getResources().getDisplayMetrics().widthPixels * 0.45f), LinearLayout.LayoutParams.WRAP_CONTENT));
                    spinners.add(spinner);
                    row.addView(spinner);
                    card.addView(row);
                    layout.addView(card);
                    index = i2;
                }
                // The save handler gets appIds, values and spinners in matching order, so its kind
                // 1 logic can map each spinner position back to a mode string; Cancel closes the
                // dialog without writing anything.
                new MaterialAlertDialogBuilder(settings).setTitle("Modo QCHECK por app").setView(scroll).setPositiveButton("Guardar", new DialogClickHandler(appIds, values, spinners, settings, (byte) 1)).setNegativeButton("Cancelar", null).show();
                return unit;
            case 5:
                // Read-only view of the stored QCHECK modes; it changes no preferences.
                SharedPreferences prefs2 = settings.prefs;
                if (prefs2 == null) {
                    CoroutineUtilsKt.throwUninitialized("prefs");
                    throw null;
                }
                String json2 = prefs2.getString("qcheck_mode_config", null);
                Map labels2 = MapUtils.mapOf(new Pair("off", "❌ Desactivado"), new Pair("tree_only", "🌳 Solo árbol (manual)"), new Pair("summary_only", "📋 Solo resumen"), new Pair("both", "🌳+📋 Árbol + Resumen"));
                StringBuilder builder = new StringBuilder();
                // With no stored key, the message is a single line explaining that every app uses
                // "off".
                if (json2 == null) {
                    builder.append("Sin configuración — usan valores por defecto (off).");
                } else {
                    try {
                        JSONArray array2 = new JSONArray(json2);
                        int length2 = array2.length();
                        for (int i3 = 0; i3 < length2; i3++) {
                            JSONObject jsonObject2 = array2.getJSONObject(i3);
                            String appId = jsonObject2.getString("appId");
                            String mode = jsonObject2.getString("mode");
                            // Finds the first AppConfig whose appId matches, leaving match null if
                            // none does.
                            Iterator it = settings.appConfigs.iterator();
                            Object match;
                            while (true) {
                                if (!it.hasNext()) {
                                    match = null;
                                    break;
                                }
                                match = it.next();
                                if (CoroutineUtilsKt.areEqual(((AppConfig) match).getAppId(), appId)) {
                                    break;
                                }
                            }
                            // Falls back to the raw appId when no config matches or its display
                            // name is null; likewise, a mode not in labels2 is shown as its raw
                            // string.
                            AppConfig config = (AppConfig) match;
                            if (config != null) {
                                String displayName = config.getDisplayName();
                                if (displayName != null) {
                                    appId = displayName;
                                }
                            }
                            String modeLabel = (String) labels2.get(mode);
                            if (modeLabel != null) {
                                mode = modeLabel;
                            }
                            // For example, an app whose display name is X with mode "both"
                            // produces "• X → 🌳+📋 Árbol + Resumen" followed by a newline.
                            builder.append("• " + appId + " → " + mode + "\n");
                        }
                    } catch (Exception e2) {
                        // Lines appended before the failing entry are kept, and the error text
                        // follows them.
                        builder.append("Error al leer configuración.");
                    }
                }
                new MaterialAlertDialogBuilder(settings).setTitle("Modos QCHECK activos").setMessage(builder.toString()).setPositiveButton("OK", null).show();
                return unit;
            case 6:
                settings.showOrderDialog("Contenido del Log de Viajes", "trip_log_components_json", ArrayUtils.listOf(new SettingItem[]{new SettingItem("TRIP_DATA", "Datos del viaje (Detectados)", true), new SettingItem("ACTIVE_RULES", "Reglas activas", true), new SettingItem("MET_RULES", "Reglas cumplidas", true), new SettingItem("NOT_MET_RULES", "Reglas no cumplidas", true), new SettingItem("DECISION", "Decisión (Aceptar/Rechazar)", true), new SettingItem("EXPECTED_FARE", "Precio Sugerido/Esperado", true), new SettingItem("SHOW_GMAPS_DATA", "Datos de Google Maps", true), new SettingItem("NODE_IDS", "IDs de nodos (origen de cada campo)", false), new SettingItem("RAW_TEXT", "Texto crudo detectado", false)}));
                return unit;
            case 8:
                // Kind 8 edits the global_app_filter key and passes a kind 10 command with the
                // same summary view as the dialog's callback.
                settings.showMultiSelectDialog("Seleccionar Apps Activas", "global_app_filter", new SettingsCommand(settings, this.summary, (byte) 10));
                return unit;
            case 9:
                // Kind 9 edits the auto_click_apps key and passes a kind 11 command with the same
                // summary view.
                settings.showMultiSelectDialog("Apps para Automatización", "auto_click_apps", new SettingsCommand(settings, this.summary, (byte) 11));
                return unit;
            case 10:
                // These static helpers take the activity and the summary view explicitly, so this
                // branch only works when summary was supplied through the three-argument
                // constructor chain.
                SettingsActivity.showGlobalAppFilterSummary(settings, this.summary);
                return unit;
            case 11:
                SettingsActivity.showAutoClickAppsSummary(settings, this.summary);
                return unit;
            default:
                // Any unmatched kind, including 7, closes the activity.
                settings.finish();
                return unit;
        }
    }
}
