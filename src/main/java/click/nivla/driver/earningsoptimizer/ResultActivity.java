package click.nivla.driver.earningsoptimizer;

import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.core.ActivityCompanion;
import app.core.AppServiceHelper;
import app.core.ByteComparator;
import app.core.CollectionUtils;
import app.core.ArrayUtils;
import app.core.CollectionMutations;
import app.core.CoroutineUtilsKt;
import app.core.DecisionEvaluator;
import app.core.DecisionResult;
import app.core.SetFactory;
import app.core.StringArrayCollector;
import app.core.StringUtils;
import app.core.Pair;

/**
 * Actividad encargada de presentar los resultados de la evaluación de viajes.
 * Incluye información textual, resultados de reglas y soporte para síntesis de voz.
 *
 * Si está desactivado en la configuración, se omite el mensaje de voz.
 *
 * Obtiene sus datos desde el {@link android.content.Intent} que la inicia:
 * <ul>
 *   <li>{@link #EXTRA_APP_NAME} – nombre de la aplicación/plataforma</li>
 *   <li>{@link #EXTRA_APP_ID} – id de la app de viajes (e.g., "indrive")</li>
 *   <li>{@link #EXTRA_PARSED} – datos del viaje analizados ({@link ParsedTripData})</li>
 *   <li>{@link #EXTRA_RULES} – lista de reglas de decisión ({@link DecisionRule})</li>
 *   <li>{@link #EXTRA_EXPECTED_FARE} – texto con la tarifa esperada</li>
 * </ul>
 *
 */
public final class ResultActivity extends AppCompatActivity {

    public static final ActivityCompanion Companion = new ActivityCompanion();

    /**
     * Clave de extra para el nombre de la aplicación de viajes.
     */
    public static final String EXTRA_APP_NAME = "extra_app_name";

    /**
     * Clave de extra para el identificador de la aplicación (e.g., "indrive").
     */
    public static final String EXTRA_APP_ID = "extra_app_id";

    /**
     * Clave de extra para el objeto {@link ParsedTripData} con datos extraídos del diálogo.
     */
    public static final String EXTRA_PARSED = "extra_parsed";

    /**
     * Clave de extra para la lista de {@link DecisionRule} aplicada al viaje.
     */
    public static final String EXTRA_RULES = "extra_rules";

    /**
     * Clave de extra para el texto con la tarifa esperada.
     */
    public static final String EXTRA_EXPECTED_FARE = "extra_expected_fare_text";

    /**
     * Motor de Text-to-Speech utilizado para el aviso por voz.
     */
    private TextToSpeech tts;

    /**
     * Formatea el comparador (operador lógico) en representacion visual (>, >=, <, <=).
     *
     * @return Cadena representativa del operador lógico.
     */
    public static String formatComparator(String comparator) {
        // Unknown comparator codes are shown as they are.
        switch (comparator) {
            case "gt":
                return ">";
            case "gte":
                return ">=";
            case "lt":
                return "<";
            case "lte":
                return "<=";
            default:
                return comparator;
        }
    }

    /**
     * Traduce nombres de métricas tecnicas usadas en las reglas a etiquetas visibles para el usuario.
     *
     * @return Cadena representativa y legible de la métrica
     */
    private String formatMetric(String metric) {
        // Unknown metric keys are returned unchanged, so this method never returns null for a
        // non-null key.
        switch (metric) {
            case "totalTripTimeMin":
                return "Tiempo total (min)";
            case "pickupTimeMin":
                return "Tiempo al cliente (min)";
            case "tripTimeMin":
                return "Tiempo del viaje con cliente (min)";
            case "totalDistanceKm":
                return "Distancia total (km)";
            case "pickupDistanceKm":
                return "Distancia al cliente (km)";
            case "tripDistanceKm":
                return "Distancia del viaje con cliente (km)";
            case "fareAmount":
                return "Pago";
            case "hourlyRate":
                return "Ganancia/hora";
            case "perKmRate":
                return "Ganancia/km";
            case "bonusAmount":
                return "Bono adicional";
            case "rating":
                return "Calificación";
            case "tripCount":
                return "Cantidad de Viajes";
            default:
                return metric;
        }
    }

    /**
     * Devuelve el texto para mostrar de una cantidad monetaria con su moneda.
     *
     * @return Texto para mostrar (ej. "USD 12.34" o "N/D" si null).
     */
    private String formatMoney(Double amount, String currency) {
        if (amount == null) return "N/D";
        // A null or blank currency gives a bare number. For example, 12.5 with "USD" gives "USD
        // 12.50". The decimal separator follows the default locale.
        String prefix = currency != null && !StringUtils.isBlank(currency) ? currency + " " : "";
        return prefix + String.format("%.2f", amount);
    }

    /**
     * Representación textual del valor de comparación (umbral o métrica alternativa).
     * Si existe una métrica a comparar, se muestra su etiqueta; de lo contrario,
     * se usa un número con o sin decimales según el threshold.
     *
     * @return Cadena formateada para mostrar al usuario.
     */
    private String formatRight(DecisionRule rule) {
        String compareMetric = rule.getCompareToMetric();
        // A comparison metric takes precedence over the numeric threshold. Unknown metric keys
        // still print as their raw name.
        if (compareMetric != null) {
            String mapped = formatMetric(compareMetric);
            if (mapped != null) return mapped;
        }
        // Whole-number thresholds print without decimals and the rest with two. For example, 15.0
        // prints as "15" and 12.5 prints as "12.50". The int cast drops the fraction, which is
        // only safe because of the check above.
        if (rule.getThreshold() % 1 == 0) {
            return String.valueOf((int) rule.getThreshold());
        } else {
            return String.format("%.2f", rule.getThreshold());
        }
    }

    /**
     * Renderiza una sección que muestra el origen de cada dato extraído.
     */
    private SpannableStringBuilder renderFieldSourcesToString(String appId, ParsedTripData parsed) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // Without trip data or recorded sources, this section contributes nothing, not even its
        // header.
        if (parsed == null || parsed.getFieldSources().isEmpty()) return ssb;

        // List order is display order. The second value of each pair must match the keys used in
        // getFieldSources().
        List<Pair<String, String>> fieldLabels = ArrayUtils.listOf(
                new Pair<>("Pago", "fareAmount"),
                new Pair<>("Ganancia/hora", "hourlyRate"),
                new Pair<>("Ganancia/km", "perKmRate"),
                new Pair<>("Tiempo al cliente", "pickupTimeMin"),
                new Pair<>("Distancia al cliente", "pickupDistanceKm"),
                new Pair<>("Tiempo con cliente", "tripTimeMin"),
                new Pair<>("Distancia con cliente", "tripDistanceKm"),
                new Pair<>("Tiempo total", "totalTripTimeMin"),
                new Pair<>("Distancia total", "totalDistanceKm"),
                new Pair<>("Calificación", "rating"),
                new Pair<>("Viajes", "tripCount"),
                new Pair<>("Recogida", "pickupAddress"),
                new Pair<>("Destino", "dropoffAddress")
        );

        ssb.append("--- Origen de Datos ---\n");

        for (Pair<String, String> field : fieldLabels) {
            String label = field.first;
            String key = field.second;
            String source = parsed.getFieldSources().get(key);

            // Fallback para perKmRate
            if (source == null && key.equals("perKmRate") && parsed.getFareAmount() != null && parsed.getTotalDistanceKm() != null) {
                source = "CALCULATED";
            }

            // Fields without a known source are omitted rather than shown as unknown.
            if (source == null) continue; // Dato vacío, no lo mostramos

            // Any source other than OCR or CALCULATED is shown as Accessibility.
            String sourceStr = "Accesibilidad"; // Opción por defecto
            switch (source) {
                case "OCR":
                    sourceStr = "OCR";
                    break;
                case "CALCULATED":
                    sourceStr = "Calculado";
                    break;
            }
            ssb.append(label + ": " + sourceStr + "\n");
        }
        ssb.append("\n");

        return ssb;
    }

    /**
     * Renderiza la evaluación de cada regla, coloreando según si cumple o no.
     *
     */
    private CharSequence renderRuleResults(List<DecisionRule> rules, ParsedTripData parsed) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        // Null or empty rules, or missing trip data, produce a single placeholder line instead of
        // rule lines.
        if (rules == null || rules.isEmpty() || parsed == null) {
            ssb.append("Sin reglas para evaluar.");
            return ssb;
        }
        // This is the package-name-plus-"_preferences" file, the same one that default shared
        // preferences use.
        SharedPreferences prefs = getSharedPreferences(this.getPackageName() + "_preferences", MODE_PRIVATE);
        String appId = getIntent().getStringExtra(EXTRA_APP_ID);
        if (appId == null) appId = "";
        boolean perKmOnlyForInDrive = prefs.getBoolean("global_per_km_rate_indrive_only", false);
        // The display order of the rule lines is whatever this comparator yields. The input list
        // is not modified.
        List<DecisionRule> sortedRules = CollectionUtils.sorted(rules, new ByteComparator((byte) 12));
        List<DecisionRule> filteredRules = new ArrayList<>();
        for (DecisionRule rule : sortedRules) {
            // No aplican las reglas de perKmRate si esta restringido unicamente para indrive
            if (perKmOnlyForInDrive && CoroutineUtilsKt.areEqual(rule.getMetric(), "perKmRate") && !appId.equalsIgnoreCase("indrive")) continue;
            filteredRules.add(rule);
        }
        for (int i = 0; i < filteredRules.size(); i++) {
            DecisionRule rule = filteredRules.get(i);
            Double value = DecisionEvaluator.metricValue(rule.getMetric(), parsed);
            Double right = null;
            String compareMetric = rule.getCompareToMetric();
            if (compareMetric != null) right = DecisionEvaluator.metricValue(compareMetric, parsed);
            // The threshold is used when there is no comparison metric, and also when that metric
            // has no value in the parsed data.
            if (right == null) right = rule.getThreshold();
            // A metric with no value never counts as met. It is shown in gray instead of being
            // judged.
            boolean result = value != null && DecisionEvaluator.compare(value, rule.getComparator(), right);
            boolean accept = StringUtils.equalsIgnoreCaseNullable(rule.getDecision(), "accept");
            int color;
            // Color rules: a missing value is gray. An accept rule that is met, or a reject rule
            // that is avoided, is green. An accept rule that is missed, or a reject rule that is
            // triggered, is red when mandatory and orange when optional.
            if (value == null) {
                color = android.R.color.darker_gray; // No disponible
            } else if (accept && result) {
                color = android.R.color.holo_green_dark; // Se alcanza el aceptar
            } else if (accept && !result) {
                color = rule.isMandatory() ? android.R.color.holo_red_dark : android.R.color.holo_orange_dark; // No se alcanza el aceptar
            } else if (!accept && result) {
                color = rule.isMandatory() ? android.R.color.holo_red_dark : android.R.color.holo_orange_dark; // Se alcanza el rechazar
            } else {
                color = android.R.color.holo_green_dark; // Se evita el rechazar
            }
            String optionalText = rule.isMandatory() ? "" : " (Opcional)";
            String ruleDesc = formatMetric(rule.getMetric()) + " " + formatComparator(rule.getComparator()) + " " + formatRight(rule) + optionalText;
            int colorInt = ContextCompat.getColor(this, color);
            int start = ssb.length();
            ssb.append(ruleDesc);
            ssb.setSpan(new ForegroundColorSpan(colorInt), start, ssb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // A newline is added only between rules, so the text has no trailing newline. onCreate
            // appends one after it.
            if (i < filteredRules.size() - 1) ssb.append("\n");
        }
        return ssb;
    }

    /**
     * Crea una línea de texto simple con un color específico para mostrar información adicional.
     *
     * @param text Texto a mostrar.
     * @param colorResId Recurso de color a aplicar.
     * @return {@link View} representado con el texto aplicado.
     */
    private View simpleLine(String text, int colorResId) {
        TextView tv = new TextView(this);
        tv.setText(text);
        tv.setTextColor(ContextCompat.getColor(this, colorResId));
        tv.setTextIsSelectable(true);
        return tv;
    }

    /**
     * Genera un mensaje hablado resumiendo el resultado final
     * Utiliza {@link TextToSpeech} para pronunciar resultados.
     *
     */
    private void speakResults(List<DecisionRule> rules, ParsedTripData parsed) {
        String appId = getIntent().getStringExtra(EXTRA_APP_ID);
        if (appId == null) appId = "";
        SharedPreferences prefs = getSharedPreferences(this.getPackageName() + "_preferences", MODE_PRIVATE);
        boolean perKmOnlyForInDrive = prefs.getBoolean("global_per_km_rate_indrive_only", false);
        String message = DecisionEvaluator.buildVoiceMessage(this, rules, parsed, appId, perKmOnlyForInDrive);
        // A blank message skips speech entirely, and no TTS engine is created.
        if (StringUtils.isBlank(message)) return;

        // Reutiliza el TTS existente o crea uno nuevo que habla al inicializarse
        if (tts != null) {
            // QUEUE_FLUSH drops any utterance still pending, so a repeated call replaces speech
            // instead of queuing it.
            tts.speak(message, TextToSpeech.QUEUE_FLUSH, null, "result_summary");
        } else {
            // TTS initialization is asynchronous, so the first message is spoken from the init
            // callback. The field is checked again inside the callback because onDestroy may have
            // shut it down and set it to null before initialization finished.
            tts = new TextToSpeech(this, status -> {
                if (status == TextToSpeech.SUCCESS) {
                    if (tts != null) {
                        tts.setLanguage(Locale.getDefault());
                    }
                    if (tts != null) {
                        tts.speak(message, TextToSpeech.QUEUE_FLUSH, null, "result_summary");
                    }
                }
            });
        }
    }

    /**
     * Devuelve un texto compacto con las métricas que participan en reglas de aceptar o rechazar.
     * Omite además las reglas de perKmRate si la opción de solo inDrive está marcada y la app no es inDrive.
     *
     */
    private Pair<String, String> summarizeRulesShort(List<DecisionRule> rules, ParsedTripData parsed, String appId, boolean perKmOnlyForInDrive) {
        // Missing trip data yields two empty strings, which onCreate treats as nothing to show.
        if (parsed == null) return new Pair<>("", "");
        List<String> acceptMetrics = new ArrayList<>();
        List<String> rejectMetrics = new ArrayList<>();
        List<DecisionRule> sortedRules = CollectionUtils.sorted(rules, new ByteComparator((byte) 13));
        List<DecisionRule> filteredRules = new ArrayList<>();
        for (DecisionRule rule : sortedRules) {
            // No aplican las reglas de perKmRate si esta restringido unicamente para indrive
            if (perKmOnlyForInDrive && CoroutineUtilsKt.areEqual(rule.getMetric(), "perKmRate") && !StringUtils.equalsIgnoreCaseNullable(appId, "indrive")) continue;
            filteredRules.add(rule);
        }
        for (DecisionRule rule : filteredRules) {
            Double value = DecisionEvaluator.metricValue(rule.getMetric(), parsed);
            // Rules whose metric has no value are left out of both lists, whereas
            // renderRuleResults still lists them in gray.
            if (value == null) continue;

            Double right = null;
            String compareMetric = rule.getCompareToMetric();
            if (compareMetric != null) right = DecisionEvaluator.metricValue(compareMetric, parsed);
            if (right == null) right = rule.getThreshold();

            boolean result = DecisionEvaluator.compare(value, rule.getComparator(), right);

            // Only an exact, case-sensitive "accept" counts as an accept rule here. Every other
            // decision is handled as a reject rule.
            if (CoroutineUtilsKt.areEqual(rule.getDecision(), "accept")) {
                // A missed accept rule goes into the reject list. A reject rule that does not
                // trigger appears in neither list.
                if (result) acceptMetrics.add(formatMetric(rule.getMetric()));
                else rejectMetrics.add(formatMetric(rule.getMetric()));
            } else if (result) {
                rejectMetrics.add(formatMetric(rule.getMetric()));
            }
        }
        String aceptText = !acceptMetrics.isEmpty() ? "Aceptar: " + CollectionUtils.join(acceptMetrics, " | ", null, 62) : "";
        String rechazarText = !rejectMetrics.isEmpty() ? "Rechazar: " + CollectionUtils.join(rejectMetrics, " | ", null, 62) : "";
        return new Pair<>(aceptText, rechazarText);
    }

    /**
     * Método principal del ciclo de vida de la Activity.
     * Se ejecutan validaciones y se muestra información en el layout.
     * Permite visualización clara e informativa del resultado de la evaluación de viaje.
     *
     * @param savedInstanceState Estado previo de la actividad si fue recreada.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);

        String appName = getIntent().getStringExtra(EXTRA_APP_NAME);
        if (appName == null) appName = "Desconocida";
        String appId = getIntent().getStringExtra(EXTRA_APP_ID);
        if (appId == null) appId = "";
        Object parsedObj = getIntent().getSerializableExtra(EXTRA_PARSED);
        ParsedTripData parsed = parsedObj instanceof ParsedTripData ? (ParsedTripData) parsedObj : null;
        Object rulesObj = getIntent().getSerializableExtra(EXTRA_RULES);
        // A missing extra or any non-ArrayList value becomes an empty list, so the code below
        // never sees null rules. Element types are not checked.
        ArrayList<DecisionRule> rules = rulesObj instanceof ArrayList ? (ArrayList<DecisionRule>) rulesObj : null;
        if (rules == null) rules = new ArrayList<>();

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        SharedPreferences prefs = getSharedPreferences(this.getPackageName() + "_preferences", MODE_PRIVATE);
        boolean mostrarTodo = prefs.getBoolean("global_show_all", false);
        boolean perKmOnlyForInDrive = prefs.getBoolean("global_per_km_rate_indrive_only", false);

        List<String> reglasMetricasAll = new ArrayList<>();
        for (DecisionRule rule : rules) {
            // Both the rule's metric and its comparison metric count as used. This set decides
            // which detail lines appear when show-all is off.
            CollectionMutations.addAllTo(StringArrayCollector.collect(rule.getMetric(), rule.getCompareToMetric()), reglasMetricasAll);
        }
        Set<String> reglasUsadas = CollectionUtils.toSet(reglasMetricasAll);

        if (mostrarTodo) {
            ssb.append(renderFieldSourcesToString(appId, parsed));
        }
        ssb.append("Aplicación: "+appName).append("\n");
        if (mostrarTodo || reglasUsadas.contains("totalTripTimeMin")) ssb.append("Tiempo total: " + (parsed != null && parsed.getTotalTripTimeMin() != null ? parsed.getTotalTripTimeMin().intValue() + " min" : "N/D")).append("\n");
        if (mostrarTodo || reglasUsadas.contains("pickupTimeMin")) ssb.append("Tiempo al cliente: " + (parsed != null && parsed.getPickupTimeMin() != null ? parsed.getPickupTimeMin().intValue() + " min" : "N/D")).append("\n");
        if (mostrarTodo || reglasUsadas.contains("tripTimeMin")) ssb.append("Tiempo con cliente: " + (parsed != null && parsed.getTripTimeMin() != null ? parsed.getTripTimeMin().intValue() + " min" : "N/D")).append("\n");
        if (mostrarTodo || reglasUsadas.contains("totalDistanceKm")) ssb.append("Distancia total: " + (parsed != null && parsed.getTotalDistanceKm() != null ? String.format("%.2f", parsed.getTotalDistanceKm()) + " km" : "N/D")).append("\n");
        if (mostrarTodo || reglasUsadas.contains("pickupDistanceKm")) ssb.append("Distancia al cliente: " + (parsed != null && parsed.getPickupDistanceKm() != null ? String.format("%.2f", parsed.getPickupDistanceKm()) + " km" : "N/D")).append("\n");
        if (mostrarTodo || reglasUsadas.contains("tripDistanceKm")) ssb.append("Distancia con cliente: " + (parsed != null && parsed.getTripDistanceKm() != null ? String.format("%.2f", parsed.getTripDistanceKm()) + " km" : "N/D")).append("\n");
        // The fare line is also shown for perKmRate rules, since per-km earnings derive from the
        // fare. It also appears whenever a fare was parsed, even with no rules.
        if (mostrarTodo || reglasUsadas.contains("fareAmount") || reglasUsadas.contains("perKmRate")
                || (parsed != null ? parsed.getFareAmount() : null) != null) ssb.append("Pago: " + formatMoney(parsed != null ? parsed.getFareAmount() : null, parsed != null ? parsed.getFareCurrency() : null)).append("\n");
        if (mostrarTodo || reglasUsadas.contains("bonusAmount")) ssb.append("Bono adicional: " + formatMoney(parsed != null ? parsed.getBonusAmount() : null, parsed != null ? parsed.getFareCurrency() : null)).append("\n");
        // Pickup and dropoff addresses appear only if some rule uses a pickup or trip time or
        // distance, or if show-all is on.
        if (mostrarTodo || (!reglasUsadas.isEmpty() && reglasUsadas.stream().anyMatch(r -> SetFactory.setOf("pickupDistanceKm","tripDistanceKm","pickupTimeMin","tripTimeMin").contains(r)))) {
            ssb.append("Recogida: " + (parsed != null && parsed.getPickupAddress() != null ? parsed.getPickupAddress() : "N/D")).append("\n");
            ssb.append("Destino: " + (parsed != null && parsed.getDropoffAddress() != null ? parsed.getDropoffAddress() : "N/D")).append("\n");
        }
        if (mostrarTodo || reglasUsadas.contains("hourlyRate")) ssb.append("Ganancia/hora: " + formatMoney(parsed != null ? parsed.getHourlyRate() : null, parsed != null ? parsed.getHourlyCurrency() : null)).append("\n");
        // The per-km line follows the same inDrive-only restriction as the rules, unless show-all
        // is on.
        if (mostrarTodo || (reglasUsadas.contains("perKmRate") && (!perKmOnlyForInDrive || appId.equalsIgnoreCase("indrive")))) {
            // Per-km earnings are fare divided by total distance, and only when distance is above
            // zero. For example, 12.00 over 8.0 km gives 1.50. A zero or missing distance shows
            // N/D.
            ssb.append("Ganancia/km: " + formatMoney((parsed != null ? parsed.getFareAmount() : null) != null && parsed.getTotalDistanceKm() != null && parsed.getTotalDistanceKm() > 0
                    ? parsed.getFareAmount() / parsed.getTotalDistanceKm() : null, parsed != null ? parsed.getFareCurrency() : null)).append("\n");
        }
        if (mostrarTodo || reglasUsadas.contains("rating")) ssb.append("Calificación: " + (parsed != null && parsed.getRating() != null ? String.format("%.1f", parsed.getRating()) : "N/D")).append("\n");
        if (mostrarTodo || reglasUsadas.contains("tripCount")) ssb.append("Viajes: " + (parsed != null && parsed.getTripCount() != null ? parsed.getTripCount().toString() : "N/D")).append("\n");
        if (mostrarTodo && parsed != null && parsed.getPassengerName() != null && !StringUtils.isBlank(parsed.getPassengerName())) ssb.append("Pasajero: " + parsed.getPassengerName()).append("\n");

        // The evaluation section appears when there are rules, or when show-all forces it with the
        // empty-rules placeholder.
        if (mostrarTodo || !rules.isEmpty()) {
            ssb.append("\n--- Evaluación de Reglas ---\n");
            ssb.append(renderRuleResults(rules, parsed));
            ssb.append("\n");
            final DecisionResult decisionResult = DecisionEvaluator.evaluateRules(rules, parsed, appId, perKmOnlyForInDrive);
            final int acceptColor = ContextCompat.getColor(this, android.R.color.holo_green_dark);
            final int rejectColor = ContextCompat.getColor(this, android.R.color.holo_red_dark);
            Pair<String, String> shortSummary = summarizeRulesShort(rules, parsed, appId, perKmOnlyForInDrive);
            String summaryAcept = shortSummary.first;
            String summaryReject = shortSummary.second;

            if (!StringUtils.isBlank(summaryAcept)) {
                SpannableString acceptString = new SpannableString(summaryAcept + "\n");
                acceptString.setSpan(new ForegroundColorSpan(acceptColor), 0, acceptString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(acceptString);
            }

            if (!StringUtils.isBlank(summaryReject)) {
                SpannableString rejectString = new SpannableString(summaryReject + "\n");
                rejectString.setSpan(new ForegroundColorSpan(rejectColor), 0,  rejectString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(rejectString);
            }

            // Primer valor de la decisión: aceptar, segundo: rechazar
            int colorResId;
            // The color depends on the position of the decision constant, not its name. The first
            // constant (accept) is green, the second (reject) is red, and anything else is gray.
            // Reordering that enum changes the colors.
            switch (decisionResult.type.ordinal()) {
                case 0:
                    colorResId = android.R.color.holo_green_dark;
                    break;
                case 1:
                    colorResId = android.R.color.holo_red_dark;
                    break;
                default:
                    colorResId = android.R.color.darker_gray;
                    break;
            }
            int colorInt = ContextCompat.getColor(this, colorResId);
            SpannableString decisionString = new SpannableString("\n" + decisionResult.displayText());

            // The spans start at 1 so the leading newline stays unstyled.
            decisionString.setSpan(new ForegroundColorSpan(colorInt), 1,decisionString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            decisionString.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 1,decisionString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            ssb.append(decisionString);

            // The expected-fare text is appended directly after the decision text, with no
            // separator added here.
            String expectedFareText = getIntent().getStringExtra(EXTRA_EXPECTED_FARE);
            if (expectedFareText != null && !StringUtils.isBlank(expectedFareText)) {
                int warnColor = ContextCompat.getColor(this, android.R.color.holo_orange_dark);
                SpannableString expectedString = new SpannableString(expectedFareText);
                expectedString.setSpan(new ForegroundColorSpan(warnColor), 0,expectedString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                expectedString.setSpan(new StyleSpan(Typeface.BOLD), 0,expectedString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                ssb.append(expectedString);
            }
        }
        TextView resultado = findViewById(R.id.text_result_app);
        resultado.setText(ssb);
        resultado.setTextIsSelectable(true);
        // Every per-field view is hidden, because all results are rendered into the single
        // text_result_app view.
        List<Integer> ids = ArrayUtils.listOf(
                R.id.text_result_total_time,
                R.id.text_result_pickup_time,
                R.id.text_result_total_distance,
                R.id.text_result_pickup_distance,
                R.id.text_result_fare,
                R.id.text_result_pickup_address,
                R.id.text_result_dropoff_address,
                R.id.text_result_hourly,
                R.id.text_result_rating,
                R.id.text_result_trip_count,
                R.id.text_result_decision,
                R.id.text_result_accept_rules,
                R.id.text_result_reject_rules,
                R.id.container_rule_results
        );
        for (int id : ids) {
            findViewById(id).setVisibility(View.GONE);
        }
        // The settings' voice switch, enabled by default.
        SharedPreferences uiFlags = getSharedPreferences(this.getPackageName() + "_preferences", MODE_PRIVATE);
        boolean voiceEnabled = uiFlags.getBoolean("global_read_voice", true);
        if (voiceEnabled) {
            speakResults(rules, parsed);
        }
    }

    /**
     * Limpieza de recursos al destruir la actividad.
     * Libera el foco de audio y los recursos del motor de voz (TTS).
     */
    @Override
    public void onDestroy() {
        // Speech is stopped first, then audio focus is released, and the engine is shut down last.
        if (tts != null) {
            tts.stop();
        }
        // A failure while releasing focus is only logged, so the TTS shutdown below still runs.
        try {
            if (AppServiceHelper.focusRequest != null) {
                if (AppServiceHelper.audioManager != null) {
                    AppServiceHelper.audioManager.abandonAudioFocusRequest(AppServiceHelper.focusRequest);
                }
                Log.d("AudioSpeechHelper", "Foco de audio liberado.");
            }
        } catch (Exception e) {
            Log.e("AudioSpeechHelper", "Error al liberar foco de audio", e);
        }
        if (tts != null) {
            tts.shutdown();
        }
        // Clearing the field also stops a still-pending init callback from speaking after
        // destruction.
        tts = null;
        super.onDestroy();
    }
}
