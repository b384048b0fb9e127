/*
 * Binds an editable list of decision rules to RecyclerView rows, one row per DecisionRule in the
 * rules list. Each row has four spinners filled from fixed label/value option lists, a threshold
 * field, a mandatory checkbox, a delete button and a drag handle. onBindViewHolder turns the
 * rule's stored values into spinner positions by finding them in those lists. addRule, moveRule
 * and removeRule change the list and then send the matching RecyclerView notification; changes
 * made to the list elsewhere send none. onCreateViewHolder hands each holder this adapter, and
 * onBindViewHolder reads it back through holder.adapter to build the row's listeners.
 */
package click.nivla.driver.earningsoptimizer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.checkbox.MaterialCheckBox;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;

import app.core.AmountTextWatcher;
import app.core.CheckedChangeDispatcher;
import app.core.CollectionUtils;
import app.core.ArrayUtils;
import app.core.CoroutineUtilsKt;
import app.core.DecisionRuleDragListener;
import app.core.DecisionRuleListener;
import app.core.DecisionRuleViewHolder;
import app.core.EditorActionHandler;
import app.core.Invoker;
import app.core.Pair;
import app.core.ResetClickListener;
import app.core.SettingsSelectionListener;
import app.core.StringUtils;
import app.core.TouchDispatcher;

    public final class DecisionRuleAdapter extends RecyclerView.Adapter<DecisionRuleViewHolder> {

        /**
         * The caller's list itself, not a copy, so add, move and remove change the caller's data
         * in place and the list must support add and remove.
         */
        public final List<DecisionRule> rules;
        public final Invoker onStartDrag;

        /**
         * Each label is shown in the spinner and its value is what a rule stores. A spinner
         * position is the index in this list, so reordering entries changes which value each
         * position means. A metric not found here shows position 0.
         */
        public final List<Pair> metricOptions = ArrayUtils.listOf(
                new Pair("Distancia al cliente (km)", "pickupDistanceKm"),
                new Pair("Tiempo al cliente (min)", "pickupTimeMin"),
                new Pair("Tiempo del viaje con cliente (min)", "tripTimeMin"),
                new Pair("Distancia del viaje con cliente (km)", "tripDistanceKm"),
                new Pair("Tiempo total (min)", "totalTripTimeMin"),
                new Pair("Distancia total (km)", "totalDistanceKm"),
                new Pair("Pago Bruto", "fareAmount"),
                new Pair("Ganancia Limpia / Neta ($)", "netProfit"),
                new Pair("Gasto de Combustible ($)", "fuelCost"),
                new Pair("Bono adicional", "bonusAmount"),
                new Pair("Ganancia/hora", "hourlyRate"),
                new Pair("Calificación", "rating"),
                new Pair("Viajes", "tripCount"),
                new Pair("Ganancia/km", "perKmRate")
        );

        /**
         * Same label/value layout as the metric options. A comparator value not found here shows
         * position 0, "gt".
         */
        public final List<Pair> comparatorOptions = ArrayUtils.listOf(
                new Pair("Mayor (>)", "gt"),
                new Pair("Mayor o igual (>=)", "gte"),
                new Pair("Menor (<)", "lt"),
                new Pair("Menor o igual (<=)", "lte")
        );

        /**
         * Index 0, with an empty value, stands for comparing against the fixed threshold. The
         * remaining entries mirror the metric options in the same order, each shifted up by one
         * position.
         */
        public final List<Pair> compareToOptions = ArrayUtils.listOf(
                new Pair("Valor fijo", ""),
                new Pair("Distancia al cliente (km)", "pickupDistanceKm"),
                new Pair("Tiempo al cliente (min)", "pickupTimeMin"),
                new Pair("Tiempo del viaje con cliente (min)", "tripTimeMin"),
                new Pair("Distancia del viaje con cliente (km)", "tripDistanceKm"),
                new Pair("Tiempo total (min)", "totalTripTimeMin"),
                new Pair("Distancia total (km)", "totalDistanceKm"),
                new Pair("Pago Bruto", "fareAmount"),
                new Pair("Ganancia Limpia / Neta ($)", "netProfit"),
                new Pair("Gasto de Combustible ($)", "fuelCost"),
                new Pair("Bono adicional", "bonusAmount"),
                new Pair("Ganancia/hora", "hourlyRate"),
                new Pair("Calificación", "rating"),
                new Pair("Viajes", "tripCount"),
                new Pair("Ganancia/km", "perKmRate")
        );

        /**
         * A decision value not found here shows position 0, "accept".
         */
        public final List<Pair> decisionOptions = ArrayUtils.listOf(
                new Pair("Aceptar viaje", "accept"),
                new Pair("Rechazar viaje", "reject")
        );

        public DecisionRuleAdapter(List<DecisionRule> data, Invoker onStartDrag) {
            this.rules = data;
            this.onStartDrag = onStartDrag;
        }

        /**
         * A Spinner holds one item-selected listener, so this replaces any listener set by an
         * earlier bind of the same recycled view.
         */
        private final void setOnItemSelectedListenerSimple(Spinner spinner,Invoker onSelected) {
            spinner.setOnItemSelectedListener(new SettingsSelectionListener(
                    onSelected,
                    (byte) 2
            ));

        }


        /**
         * The rule goes at the end. For example, a list of 3 gets the new rule at index 3 and
         * notifyItemInserted(3).
         */
        public final void addRule(DecisionRule rule) {
            rules.add(rule);
            notifyItemInserted(rules.size() - 1);
        }

        @Override
        public int getItemCount() {
            return rules.size();
        }

        public final List<DecisionRule> getRules(){
            return CollectionUtils.toList(this.rules);
        }

        /**
         * Out-of-range positions are ignored. Otherwise the rule is removed and reinserted. For
         * example, [A,B,C] moved from 0 to 2 becomes [B,C] and then [B,C,A], followed by
         * notifyItemMoved(0,2).
         */
        public final void moveRule(int fromPosition, int toPosition) {
            if (fromPosition < 0 || fromPosition >= rules.size() || toPosition < 0 || toPosition >= rules.size()) return;
            DecisionRule moved = rules.remove(fromPosition);
            rules.add(toPosition, moved);
            this.notifyItemMoved(fromPosition,toPosition);
        }

        /**
         * Out-of-range positions are ignored. Otherwise the later rows shift up by one and
         * RecyclerView is told which row went.
         */
        public final void removeRule(int position) {
            if (position < 0 || position >= rules.size()) return;
            rules.remove(position);
            notifyItemRemoved(position);
        }

        @Override
        public void onBindViewHolder(@NonNull DecisionRuleViewHolder holder, int position) {
            DecisionRule rule = rules.get(position);
            MaterialCheckBox mandatoryCheck = holder.mandatoryCheck;
            Spinner decisionSpinner = holder.decisionSpinner;
            Spinner compareToSpinner = holder.compareToSpinner;
            Spinner comparatorSpinner = holder.comparatorSpinner;
            Spinner metricSpinner = holder.metricSpinner;
            EditText thresholdEdit = holder.thresholdEdit;

            // Feed the spinners their labels.
            holder.bound = true;
            Context context = holder.itemView.getContext();
            DecisionRuleAdapter adapter = holder.adapter;
            // Only the labels go into the ArrayAdapter, in list order, so spinner position i shows
            // option i. The value for a position is found later by the same index.
            List<String> labels = new ArrayList<>(CollectionUtils.sizeOrDefault(adapter.metricOptions));
            for (Pair p : adapter.metricOptions) {
                labels.add((String) p.first);
            }
            ArrayAdapter<String> adp = new ArrayAdapter<>(
                    context,
                    android.R.layout.simple_spinner_item,
                    labels
            );
            adp.setDropDownViewResource(
                    android.R.layout.simple_spinner_dropdown_item
            );
            metricSpinner.setAdapter(adp);

            List<String> labels1 = new ArrayList<>(CollectionUtils.sizeOrDefault(adapter.comparatorOptions));
            for (Pair p : adapter.comparatorOptions) {
                labels1.add((String) p.first);
            }
            ArrayAdapter<String> adp1 = new ArrayAdapter<>(
                    context,
                    android.R.layout.simple_spinner_item,
                    labels1
            );
            adp1.setDropDownViewResource(
                    android.R.layout.simple_spinner_dropdown_item
            );
            comparatorSpinner.setAdapter(adp1);


            List<String> labels2 = new ArrayList<>(CollectionUtils.sizeOrDefault(adapter.compareToOptions));
            for (Pair p : adapter.compareToOptions) {
                labels2.add((String) p.first);
            }
            ArrayAdapter<String> adp2 = new ArrayAdapter<>(
                    context,
                    android.R.layout.simple_spinner_item,
                    labels2
            );
            adp2.setDropDownViewResource(
                    android.R.layout.simple_spinner_dropdown_item
            );
            compareToSpinner.setAdapter(adp2);


            List<String> labels3 = new ArrayList<>(CollectionUtils.sizeOrDefault(adapter.decisionOptions));
            for (Pair p : adapter.decisionOptions) {
                labels3.add((String) p.first);
            }
            ArrayAdapter<String> adp3 = new ArrayAdapter<>(
                    context,
                    android.R.layout.simple_spinner_item,
                    labels3
            );
            adp3.setDropDownViewResource(
                    android.R.layout.simple_spinner_dropdown_item
            );
            decisionSpinner.setAdapter(adp3);

            metricSpinner.setOnTouchListener(new TouchDispatcher(holder, (byte) 0));

            comparatorSpinner.setOnTouchListener(new TouchDispatcher(holder, (byte) 0));

            compareToSpinner.setOnTouchListener(new TouchDispatcher(holder, (byte) 0));

            decisionSpinner.setOnTouchListener(new TouchDispatcher(holder, (byte) 0));
            // Set each spinner's selection from the rule.
            // metric
            int idxM = 0;
            // Linear search for the rule's metric. idxM ends at the matching index, or -1 when the
            // list runs out, and -1 falls back to position 0. For example, "tripTimeMin" stops at
            // index 2, while a value not in the list selects "pickupDistanceKm".
            Iterator<Pair> iterator = adapter.metricOptions.iterator();
            while (true) {
                if (!iterator.hasNext()) {
                    idxM = -1;
                    break;
                }
                Pair e = iterator.next();
                if (CoroutineUtilsKt.areEqual(e.second, rule.getMetric())) {
                    break;
                }
                idxM++;
            }
            metricSpinner.setSelection(idxM >= 0 ? idxM : 0);
            // comparator
            int idxC = 0;
            Iterator<Pair> iterator1 = adapter.comparatorOptions.iterator();
            while (true) {
                if (!iterator1.hasNext()) {
                    idxC = -1;
                    break;
                }
                Pair cpair = iterator1.next();
                if (CoroutineUtilsKt.areEqual(cpair.second, rule.getComparator())) {
                    break;
                }
                idxC++;
            }
            comparatorSpinner.setSelection(idxC >= 0 ? idxC : 0);
            // decision
            int idxD = 0;
            Iterator<Pair> inIterator = adapter.decisionOptions.iterator();
            while (true) {
                if (!inIterator.hasNext()) {
                    idxD = -1;
                    break;
                }
                Pair dpair = inIterator.next();
                if (CoroutineUtilsKt.areEqual(dpair.second, rule.getDecision())) {
                    break;
                }
                idxD++;
            }
            decisionSpinner.setSelection(idxD >= 0 ? idxD : 0);

            // A null compare-to metric is treated as "", so it matches index 0, the fixed-value
            // entry. For example, "fuelCost" stops at index 9.
            int idxT = 0;
            Iterator<Pair> iteratorT = adapter.compareToOptions.iterator();
            while (true) {
                if (!iteratorT.hasNext()) {
                    idxT = -1;
                    break;
                }
                Pair tpair = iteratorT.next();
                Object second = tpair.second;
                String compareToMetric = rule.getCompareToMetric();
                if (compareToMetric == null) {
                    compareToMetric = "";
                }
                if (CoroutineUtilsKt.areEqual(second, compareToMetric)) {
                    break;
                }
                idxT++;
            }
            compareToSpinner.setSelection(idxT >= 0 ? idxT : 0);

            // Fill the threshold, enabled only when not comparing against another metric.
            holder.thresholdEdit.setText(String.valueOf(rule.getThreshold()));

            String compareTo = rule.getCompareToMetric();
            // A null or blank compare-to means a fixed value, so the field stays editable with the
            // hint "Valor". Any other value, for example "netProfit", disables it and shows
            // "Comparando". The stored threshold text is shown in both cases.
            holder.thresholdEdit.setEnabled(compareTo == null || StringUtils.isBlank(compareTo));
            holder.thresholdEdit.setHint(compareTo != null && !StringUtils.isBlank(compareTo) ? "Comparando" : "Valor");
            // The keyboard shows a Done action, which goes to the EditorActionHandler set next.
            thresholdEdit.setImeOptions(EditorInfo.IME_ACTION_DONE);
            thresholdEdit.setOnEditorActionListener(
                    new EditorActionHandler(
                            holder,
                            (byte) 1));
            // Set true at the start of the bind and cleared here, after every value from the rule
            // is in place and before the four selection listeners and the text watcher are
            // attached.
            holder.bound = false;

            // Each spinner gets a DecisionRuleListener built with its own code: 0 for metric, 1
            // for comparator, 2 for compare-to and 3 for decision.
            adapter.setOnItemSelectedListenerSimple(
                    metricSpinner,
                    new DecisionRuleListener(
                            holder,
                            adapter,
                            (byte) 0));

            adapter.setOnItemSelectedListenerSimple(
                    comparatorSpinner,
                    new DecisionRuleListener(
                            holder,
                            adapter,
                            (byte) 1));

            adapter.setOnItemSelectedListenerSimple(
                    compareToSpinner,
                    new DecisionRuleListener(
                            holder,
                            adapter,
                            (byte) 2));

            adapter.setOnItemSelectedListenerSimple(
                    decisionSpinner,
                    new DecisionRuleListener(
                            holder,
                            adapter,
                            (byte) 3));

            // A recycled holder still carries the watcher from its previous bind. EditText keeps
            // every watcher added to it, so without this removal the field would gain one more
            // watcher per bind.
            AmountTextWatcher onChange = holder.boundListener;
            if (onChange != null) {

                thresholdEdit.removeTextChangedListener(onChange);
            }

            holder.boundListener = new AmountTextWatcher(
                    holder
            );
            thresholdEdit.addTextChangedListener(holder.boundListener);

            // Mandatory toggle
            mandatoryCheck.setChecked(rule.isMandatory());
            mandatoryCheck.setOnCheckedChangeListener(new CheckedChangeDispatcher(
                    holder,
                    (byte) 2
            ));

            // Delete button and drag handle
            holder.deleteButton.setOnClickListener(new ResetClickListener(
                    adapter,
                    holder,
                    (byte) 2
            ));
            holder.dragHandle.setOnTouchListener(new DecisionRuleDragListener(
                    adapter,
                    holder
            ));

        }

        @Override
        public @NonNull DecisionRuleViewHolder onCreateViewHolder(
                @NonNull ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because RecyclerView adds the row itself. The
            // holder receives this adapter, which onBindViewHolder reads back as holder.adapter.
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_decision_rule, parent, false);
            return new DecisionRuleViewHolder(this,Objects.requireNonNull(v));
        }


    }
