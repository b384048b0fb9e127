package app.core;

import android.graphics.Color;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import click.nivla.driver.earningsoptimizer.R;
import click.nivla.driver.earningsoptimizer.ResultActivity;
import click.nivla.driver.earningsoptimizer.TripDetailActivity;
import click.nivla.driver.earningsoptimizer.TripRecord;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * UI work of the trip detail on the main thread, chosen by kind. 3: shows the trip with the verdict
 * recomputed from the rules in force at its time (versionName names that rule set) and wires the
 * "change decision" button to a dialog whose save runs TripSaveListener.
 */
public final class TripUiUpdateTask implements Runnable {
    /** userAction values and their labels, in spinner order. */
    public static final String[] ACTION_VALUES = {"ACCEPT", "REJECT", "CANCELLED", "NONE"};
    /**
     * Must stay index-aligned with ACTION_VALUES: actionLabel and the action spinner both map
     * labels to values by position.
     */
    public static final String[] ACTION_LABELS = {"Aceptado", "Rechazado", "Cancelado", "Sin acción"};
    /** userActionSource values and their labels, in spinner order. */
    public static final String[] SOURCE_VALUES = {"MANUAL", "APP"};
    /**
     * Must stay index-aligned with SOURCE_VALUES, since the source spinner's position picks the
     * value.
     */
    public static final String[] SOURCE_LABELS = {"Corrección manual", "Confirmado en la app del viaje"};

    public final byte kind;
    public final TripDetailActivity activity;
    public final TripRecord trip;
    public final DecisionResult decision;
    public final String versionName;

    public TripUiUpdateTask(TripDetailActivity activity, TripRecord trip, DecisionResult decision, String versionName, byte kind) {
        this.kind = kind;
        this.activity = activity;
        this.trip = trip;
        this.decision = decision;
        this.versionName = versionName;
    }

    @Override
    public final void run() {
        // Only kind 3 does anything; every other kind returns without touching the views.
        switch (this.kind) {
            case 3:
                showTrip();
                return;
            default:
                return;
        }
    }

    private void showTrip() {
        TripDetailActivity activity = this.activity;
        TripRecord trip = this.trip;
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());

        ((TextView) activity.findViewById(R.id.text_detail_app_date)).setText(trip.getApp() + " \u2022 " + dateFormat.format(new Date(trip.getTimestamp())));

        // String.format uses the device locale, so 12.5 shows as 12.50 or 12,50 depending on its
        // decimal separator.
        String price = "$" + String.format("%.2f", trip.getPrecio());
        // Zero or negative real earnings and bonus add no text rather than showing $0.00.
        if (trip.getGananciaReal() > 0.0) {
            price = price + "  \u2022  Ganancia real: $" + String.format("%.2f", trip.getGananciaReal());
        }
        if (trip.getBonusAmount() > 0.0) {
            price = price + "  \u2022  Bono: $" + String.format("%.2f", trip.getBonusAmount());
        }
        ((TextView) activity.findViewById(R.id.text_detail_price)).setText(price);

        String route = "Recogida: " + trip.getPickup() + "\nDestino: " + trip.getDropoff();
        // A null or blank passenger name adds no line.
        if (trip.getPassengerName() != null && !StringUtils.isBlank(trip.getPassengerName())) {
            route = route + "\nPasajero: " + trip.getPassengerName();
        }
        ((TextView) activity.findViewById(R.id.text_detail_route)).setText(route);

        ((TextView) activity.findViewById(R.id.text_detail_metrics)).setText(
                "Al cliente: " + trip.getTiempoAlCliente() + " min \u2022 " + String.format("%.2f", trip.getDistanciaAlCliente()) + " km"
                        + "\nCon cliente: " + trip.getTiempoConCliente() + " min \u2022 " + String.format("%.2f", trip.getDistanciaConCliente()) + " km"
                        + "\nCalificación: " + trip.getCalificacion() + " \u2022 Viajes: " + trip.getCantidadViajes());

        // The verdict's colours follow the trip history: green accept, red reject, grey none.
        TextView decisionView = activity.findViewById(R.id.text_detail_decision);
        decisionView.setText(this.decision.displayText());
        switch (this.decision.type) {
            case ACCEPT:
                decisionView.setTextColor(Color.parseColor("#10B981"));
                break;
            case REJECT:
                decisionView.setTextColor(Color.parseColor("#EF4444"));
                break;
            default:
                decisionView.setTextColor(Color.parseColor("#94A3B8"));
                break;
        }
        ((TextView) activity.findViewById(R.id.text_detail_rule_set)).setText("Reglas: " + this.versionName);

        // One line per rule result: a mark for met or not, the metric label, the comparator, then
        // the threshold and the actual value, both to two decimals.
        StringBuilder rules = new StringBuilder();
        for (Object o : this.decision.ruleResults) {
            // Every element of ruleResults must be a RuleResult, or this cast throws
            // ClassCastException.
            RuleResult result = (RuleResult) o;
            if (rules.length() > 0) {
                rules.append('\n');
            }
            rules.append(result.isMet ? "\u2705 " : "\u274C ")
                    .append(DecisionEvaluator.metricLabel(result.rule.getMetric())).append(' ')
                    .append(ResultActivity.formatComparator(result.rule.getComparator())).append(' ')
                    .append(String.format("%.2f", result.threshold))
                    .append(" (valor: ").append(String.format("%.2f", result.actual)).append(')');
        }
        ((TextView) activity.findViewById(R.id.text_detail_rules)).setText(rules.toString());

        // An action outside ACTION_VALUES is shown as its raw value.
        String action = "Tu decisión: " + actionLabel(trip.getUserAction());
        // A zero or negative timestamp means no time was recorded, so no bracketed time is shown.
        if (trip.getUserActionTimestamp() > 0) {
            action = action + " (" + dateFormat.format(new Date(trip.getUserActionTimestamp())) + ")";
        }
        ((TextView) activity.findViewById(R.id.text_detail_user_action)).setText(action);

        Button changeButton = activity.findViewById(R.id.btn_change_decision);
        // Setting the listener replaces any earlier one, so rerunning showTrip does not stack
        // dialogs per click.
        changeButton.setOnClickListener(view -> showChangeDecisionDialog());
    }

    /** Two spinners, the action and where it was confirmed; saving hands both to TripSaveListener. */
    private void showChangeDecisionDialog() {
        TripDetailActivity activity = this.activity;
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(50, 40, 50, 10);

        Spinner actionSpinner = new Spinner(activity);
        actionSpinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, ACTION_LABELS));
        // If the trip's action matches no value, null included, the spinner stays on its first
        // entry, Aceptado.
        for (int i = 0; i < ACTION_VALUES.length; i++) {
            if (ACTION_VALUES[i].equals(this.trip.getUserAction())) {
                actionSpinner.setSelection(i);
            }
        }
        // Not preselected, so it always opens on the first source, MANUAL.
        Spinner sourceSpinner = new Spinner(activity);
        sourceSpinner.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_spinner_dropdown_item, SOURCE_LABELS));

        TextView actionLabel = new TextView(activity);
        actionLabel.setText("Decisión");
        TextView sourceLabel = new TextView(activity);
        sourceLabel.setText("Origen");
        sourceLabel.setPadding(0, 20, 0, 0);
        layout.addView(actionLabel);
        layout.addView(actionSpinner);
        layout.addView(sourceLabel);
        layout.addView(sourceSpinner);

        new MaterialAlertDialogBuilder(activity)
                .setTitle("Cambiar decisión")
                .setView(layout)
                .setNegativeButton("Cancelar", null)
                .setPositiveButton("Guardar", new TripSaveListener(ACTION_VALUES, actionSpinner, SOURCE_VALUES, sourceSpinner, activity, this.trip))
                .show();
    }

    /**
     * Label for a stored action; an unknown value comes back unchanged, and null comes back as
     * null.
     */
    public static String actionLabel(String userAction) {
        for (int i = 0; i < ACTION_VALUES.length; i++) {
            if (ACTION_VALUES[i].equals(userAction)) {
                return ACTION_LABELS[i];
            }
        }
        return userAction;
    }
}
