/*
 * Decides whether a ride offer should be accepted, using a list of DecisionRule objects and the
 * values read into ParsedTripData, and turns that decision into Spanish phrases for speech or
 * on-screen text. metricValue turns a metric name into a number and compare applies a rule's
 * comparator. evaluateRules, describeRules, collectReasons and expectedFare each walk the same
 * filtered, sorted rule list. buildComponentParts combines their outputs in the order set by
 * component settings read from shared preferences, and buildVoiceMessage joins those parts into
 * one sentence. The static fuelCostPerKm is shared by the netProfit and fuelCost values and by the
 * fare estimates, so changing it shifts all of them at once.
 */
package app.core;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import click.nivla.driver.earningsoptimizer.DecisionRule;
import click.nivla.driver.earningsoptimizer.ParsedTripData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

/**
 * Holds only static members and no instance state. fuelCostPerKm is a mutable static that is read
 * on each call: 12 km at 7.0 per km gives a fuel cost of 84. A change therefore takes effect on
 * the next evaluation in every method that uses it.
 */
public abstract class DecisionEvaluator {

    // Fuel cost per kilometre, used for the netProfit and fuelCost metrics.
    public static double fuelCostPerKm = 7.0;

    // Lowest fare at which the trip would change from reject to accept; null when no rule gives one.
    public static Double expectedFare(List<DecisionRule> list, ParsedTripData parsedTripData, String appId, boolean perKmOnlyForInDrive) {
        // Scratch holder for the compareToMetric lookup inside the threshold expression below.
        Double d;
        // Rules are ordered by a ByteComparator before candidates are gathered. The order does not
        // change the result here, because the answer is the minimum over all candidates.
        List<DecisionRule> sorted = CollectionsKt.sortedWith(list, new ByteComparator((byte) 4));
        ArrayList<DecisionRule> arrayList = new ArrayList<>();
        for (DecisionRule rule : sorted) {
            // perKmRate rules are left out when perKmOnlyForInDrive is set and the app id is not
            // indrive, compared ignoring case. appId is read only in that case, so it may be null
            // otherwise.
            // The same filter appears in evaluateRules, describeRules and collectReasons. All four
            // must keep it identical, or the spoken fare and reasons will not match the decision.
            if (!(perKmOnlyForInDrive && Intrinsics.areEqual(rule.getMetric(), "perKmRate") && !appId.equalsIgnoreCase("indrive"))) {
                arrayList.add(rule);
            }
        }
        // Candidate fares, at most one per rule. The method's answer is built from their minimum.
        ArrayList<Double> fares = new ArrayList<>();
        for (DecisionRule rule : arrayList) {
            Double metricValue = metricValue(rule.getMetric(), parsedTripData);
            // holds stays false when the rule's metric has no value.
            boolean holds = false;
            if (metricValue != null) {
                String compareToMetric = rule.getCompareToMetric();
                // A compareToMetric whose value is missing falls back to the rule's fixed
                // threshold. The candidate fares below always use the fixed threshold, even when a
                // compareToMetric value decided holds.
                double threshold = (compareToMetric == null || (d = metricValue(compareToMetric, parsedTripData)) == null) ? rule.getThreshold() : d.doubleValue();
                String comparator = rule.getComparator();
                holds = compare(metricValue.doubleValue(), comparator, threshold);
            }
            Double fare = null;
            // Only these four metrics can give a candidate. Rules on any other metric are still
            // checked but add nothing to fares.
            if (Arrays.asList("hourlyRate", "perKmRate", "fareAmount", "netProfit").contains(rule.getMetric())) {
                // Candidates come from accept rules that currently fail and from reject rules that
                // currently fire. Those are the two cases where a different fare could change the
                // outcome. A missing metric leaves holds false, so an accept rule with no value still
                // yields a candidate.
                if (Intrinsics.areEqual(rule.getDecision(), "accept") && !holds) {
                    String metric = rule.getMetric();
                    switch (metric.hashCode()) {
                        case -294657825:
                            if (metric.equals("perKmRate")) {
                                Double totalDistanceKm = parsedTripData.getTotalDistanceKm();
                                // An accept rule "perKmRate gte 10" on a 12 km trip needs a fare
                                // of 12 × 10 = 120. Accept rules using lt or lte, and a missing or
                                // zero total distance, give no candidate.
                                if ((Intrinsics.areEqual(rule.getComparator(), "gt") || Intrinsics.areEqual(rule.getComparator(), "gte")) && totalDistanceKm != null && totalDistanceKm > 0) {
                                    fare = Double.valueOf(totalDistanceKm.doubleValue() * rule.getThreshold());
                                    break;
                                }
                            }
                            break;
                        case 426490406:
                            // The threshold itself is the fare needed, so "fareAmount gte 100"
                            // gives 100.
                            if (metric.equals("fareAmount") && (Intrinsics.areEqual(rule.getComparator(), "gt") || Intrinsics.areEqual(rule.getComparator(), "gte"))) {
                                fare = rule.getThreshold();
                                break;
                            }
                            break;
                        case 948922945:
                            if (metric.equals("netProfit")) {
                                Double totalDistanceKm = parsedTripData.getTotalDistanceKm();
                                // Distance is totalDistanceKm, else trip plus pickup distance
                                // (pickup counts as 0 when absent), else 0. This matches how
                                // metricValue computes netProfit.
                                double distance = 0.0;
                                if (totalDistanceKm != null) {
                                    distance = totalDistanceKm.doubleValue();
                                } else if (parsedTripData.getTripDistanceKm() != null) {
                                    double tripDistance = parsedTripData.getTripDistanceKm().doubleValue();
                                    Double pickupDistanceKm = parsedTripData.getPickupDistanceKm();
                                    distance = tripDistance + (pickupDistanceKm != null ? pickupDistanceKm.doubleValue() : 0.0);
                                }
                                double fuelCost = distance * fuelCostPerKm;
                                if (Intrinsics.areEqual(rule.getComparator(), "gt") || Intrinsics.areEqual(rule.getComparator(), "gte")) {
                                    // Net profit is fare minus fuel cost, so the fare needed is
                                    // threshold plus fuel. "netProfit gte 50" over 10 km at 7.0
                                    // per km gives 50 + 70 = 120. With no distance known, the
                                    // candidate is the threshold alone.
                                    fare = Double.valueOf(rule.getThreshold() + fuelCost);
                                    break;
                                }
                            }
                            break;
                        case 1326267121:
                            if (metric.equals("hourlyRate")) {
                                Integer totalTripTimeMin = parsedTripData.getTotalTripTimeMin();
                                if ((Intrinsics.areEqual(rule.getComparator(), "gt") || Intrinsics.areEqual(rule.getComparator(), "gte")) && totalTripTimeMin != null && totalTripTimeMin.intValue() > 0) {
                                    // Minutes are converted to hours before scaling: 30 minutes
                                    // with "hourlyRate gte 200" gives 0.5 × 200 = 100. This uses
                                    // totalTripTimeMin, not the parsed hourlyRate that the rule
                                    // was checked against.
                                    fare = Double.valueOf((((double) totalTripTimeMin.intValue()) / 60.0d) * rule.getThreshold());
                                    break;
                                }
                            }
                            break;
                    }
                } else if (Intrinsics.areEqual(rule.getDecision(), "reject") && holds) {
                    String metric = rule.getMetric();
                    switch (metric.hashCode()) {
                        case -294657825:
                            // When this condition fails there is no break, so control runs into
                            // the fareAmount case below. That case's equals check is false for
                            // perKmRate, so fare stays null.
                            if (metric.equals("perKmRate") && (Intrinsics.areEqual(rule.getComparator(), "lt") || Intrinsics.areEqual(rule.getComparator(), "lte")) && parsedTripData.getTotalDistanceKm() != null && parsedTripData.getTotalDistanceKm().doubleValue() > 0.0d) {
                                fare = Double.valueOf(rule.getThreshold() * parsedTripData.getTotalDistanceKm().doubleValue());
                                break;
                            }
                        case 426490406:
                            // A firing "fareAmount lt 120" on an 80 fare gives 120.
                            if (metric.equals("fareAmount") && (Intrinsics.areEqual(rule.getComparator(), "lt") || Intrinsics.areEqual(rule.getComparator(), "lte"))) {
                                fare = rule.getThreshold();
                                break;
                            }
                            break;
                        case 948922945:
                            if (metric.equals("netProfit")) {
                                Double totalDistanceKm = parsedTripData.getTotalDistanceKm();
                                double distance = 0.0;
                                if (totalDistanceKm != null) {
                                    distance = totalDistanceKm.doubleValue();
                                } else if (parsedTripData.getTripDistanceKm() != null) {
                                    double tripDistance = parsedTripData.getTripDistanceKm().doubleValue();
                                    Double pickupDistanceKm = parsedTripData.getPickupDistanceKm();
                                    distance = tripDistance + (pickupDistanceKm != null ? pickupDistanceKm.doubleValue() : 0.0);
                                }
                                double fuelCost = distance * fuelCostPerKm;
                                if (Intrinsics.areEqual(rule.getComparator(), "lt") || Intrinsics.areEqual(rule.getComparator(), "lte")) {
                                    fare = Double.valueOf(rule.getThreshold() + fuelCost);
                                    break;
                                }
                            }
                            break;
                        case 1326267121:
                            if (metric.equals("hourlyRate") && (Intrinsics.areEqual(rule.getComparator(), "lt") || Intrinsics.areEqual(rule.getComparator(), "lte")) && parsedTripData.getTotalTripTimeMin() != null && parsedTripData.getTotalTripTimeMin().intValue() > 0) {
                                fare = Double.valueOf((((double) parsedTripData.getTotalTripTimeMin().intValue()) / 60.0d) * rule.getThreshold());
                                break;
                            }
                            break;
                    }
                }
                if (fare != null) {
                    fares.add(fare);
                }
            }
        }
        // minOrNull gives null when no rule produced a candidate, and that null is returned as is.
        Double min = CollectionsKt.minOrNull(fares);
        if (min != null) {
            if (parsedTripData.getFareAmount() != null) {
                // When even the smallest candidate does not exceed the current fare, one unit
                // above the current fare is returned instead. Fare 130 with candidates [120, 150]
                // gives 131, while fare 80 with [100, 120] gives 100.
                if (min.doubleValue() <= parsedTripData.getFareAmount().doubleValue()) {
                    return Double.valueOf(parsedTripData.getFareAmount() + 1.0d);
                }
            }
        }
        return min;
    }

    /**
     * Only the exact lowercase strings gt, gte, lt and lte are recognised, each confirmed with
     * equals after its hash matches. Any other comparator returns false, which makes an accept
     * rule fail and keeps a reject rule from firing.
     */
    public static boolean compare(double value, String comparator, double threshold) {
        int hashCode = comparator.hashCode();
        if (hashCode != 3309) {
            if (hashCode != 3464) {
                if (hashCode != 102680) {
                    if (hashCode == 107485 && comparator.equals("lte")) {
                        return value <= threshold;
                    }
                } else if (comparator.equals("gte")) {
                    return value >= threshold;
                }
            } else if (comparator.equals("lt")) {
                return value < threshold;
            }
        } else if (comparator.equals("gt")) {
            return value > threshold;
        }
        return false;
    }

    public static DecisionResult evaluateRules(List<DecisionRule> list, ParsedTripData parsedTripData, String appId, boolean perKmOnlyForInDrive) {
        // Null or empty rules, or no trip data, give a NONE result with an empty rule-result list.
        if (list == null || list.isEmpty() || parsedTripData == null) {
            return new DecisionResult(FilterResult.NONE, null, CollectionsKt.emptyList());
        } else {
            // Rule order decides which failing mandatory rule becomes the trigger, and which
            // accept rule is named on acceptance.
            List<DecisionRule> sorted = CollectionsKt.sortedWith(list, new ByteComparator((byte) 5));
            ArrayList<DecisionRule> arrayList = new ArrayList<>();
            for (DecisionRule rule : sorted) {
                // This is the same perKmRate filter as expectedFare, written in negated form. Keep
                // the two equivalent.
                if (!perKmOnlyForInDrive || !Intrinsics.areEqual(rule.getMetric(), "perKmRate") || appId.equalsIgnoreCase("indrive")) {
                    arrayList.add(rule);
                }
            }
            // Holds one RuleResult per filtered rule, in sorted order, including rules whose
            // metric was missing, so callers receive every outcome.
            ArrayList<RuleResult> results = new ArrayList<>();
            // First failing mandatory rule; it forces a rejection.
            DecisionRule decisionRule = null;
            // Set when a non-mandatory rule fails.
            boolean optionalFailed = false;
            // The decision is gathered in one pass. Mandatory and optional failures are tracked
            // separately, and each rule adds exactly one RuleResult.
            for (DecisionRule rule : arrayList) {
                Double metricValue = metricValue(rule.getMetric(), parsedTripData);
                // A metric with no value is recorded as not passed, with NaN as its value. It is
                // never counted as a failure, so an unmeasurable mandatory rule cannot cause a
                // rejection.
                if (metricValue == null) {
                    results.add(new RuleResult(rule, Double.NaN, rule.getThreshold(), false));
                } else {
                    // A compareToMetric lets a rule compare two trip values, for example
                    // pickupTimeMin against tripTimeMin. If that second value is missing, the
                    // fixed threshold is used and is what the RuleResult records.
                    Double compareToValue = rule.getCompareToMetric() != null ? metricValue(rule.getCompareToMetric(), parsedTripData) : null;
                    double threshold = compareToValue != null ? compareToValue.doubleValue() : rule.getThreshold();
                    boolean compare = compare(metricValue.doubleValue(), rule.getComparator(), threshold);
                    results.add(new RuleResult(rule, metricValue.doubleValue(), threshold, compare));
                    // An accept rule fails when its comparison is false, and a reject rule fails
                    // when its comparison is true. Both kinds then go through the same mandatory
                    // or optional split.
                    if (Intrinsics.areEqual(rule.getDecision(), "accept")) {
                        if (!compare) {
                            if (rule.isMandatory()) {
                                // Only the first failing mandatory rule in sorted order is kept as
                                // the trigger.
                                if (decisionRule == null) {
                                    decisionRule = rule;
                                }
                            } else {
                                optionalFailed = true;
                            }
                        }
                    } else if (compare) {
                        if (rule.isMandatory()) {
                            if (decisionRule == null) {
                                decisionRule = rule;
                            }
                        } else {
                            optionalFailed = true;
                        }
                    }
                }
            }
            // Any mandatory failure rejects. Otherwise any optional failure gives NONE, and
            // otherwise the trip is accepted. For example, one optional accept rule failing with
            // no mandatory failure yields NONE, not REJECT.
            if (decisionRule != null) {
                return new DecisionResult(FilterResult.REJECT, decisionRule, results);
            } else if (optionalFailed) {
                return new DecisionResult(FilterResult.NONE, null, results);
            } else {
                // The filtered list can only be empty here when the perKmRate filter removed every
                // rule, and that case gives NONE.
                if (!arrayList.isEmpty()) {
                    // The first accept rule, else the first rule at all.
                    Iterator<DecisionRule> iterator = arrayList.iterator();
                    while (true) {
                        if (iterator.hasNext()) {
                            DecisionRule rule = iterator.next();
                            if (Intrinsics.areEqual(rule.getDecision(), "accept")) {
                                decisionRule = rule;
                                break;
                            }
                        } else {
                            // With no accept rule at all, the last rule in sorted order becomes
                            // the trigger.
                            decisionRule = CollectionsKt.last(arrayList);
                            break;
                        }
                    }
                    // Acceptance also happens when every rule lacked a value, because such rules
                    // set neither failure flag.
                    return new DecisionResult(FilterResult.ACCEPT, decisionRule, results);
                }
                return new DecisionResult(FilterResult.NONE, null, results);
            }
        }
    }

    // Spoken description of every metric that argues for rejecting the trip.
    public static String describeRules(List<DecisionRule> list, ParsedTripData parsedTripData, String appId, boolean perKmOnlyForInDrive) {
        // Returns an empty string on null or empty input, and callers test the result with
        // isBlank.
        String phrase = "";
        if (list == null || list.isEmpty() || parsedTripData == null) {
            return phrase;
        }
        // Sorted order decides both the order of the phrases and which rule speaks for a metric
        // that several rules share.
        List<DecisionRule> sorted = CollectionsKt.sortedWith(list, new ByteComparator((byte) 7));
        ArrayList<DecisionRule> arrayList = new ArrayList<>();
        for (DecisionRule rule : sorted) {
            if (!(perKmOnlyForInDrive && Intrinsics.areEqual(rule.getMetric(), "perKmRate") && !appId.equalsIgnoreCase("indrive"))) {
                arrayList.add(rule);
            }
        }
        ArrayList<String> phrases = new ArrayList<>();
        // Holds the metrics already described, so a second rule on the same metric adds no phrase.
        Set<String> linkedHashSet = new LinkedHashSet<>();
        for (DecisionRule decisionRule : arrayList) {
            Double metricValue = metricValue(decisionRule.getMetric(), parsedTripData);
            if (metricValue != null) {
                double doubleValue = metricValue.doubleValue();
                Double compareToValue = decisionRule.getCompareToMetric() != null ? metricValue(decisionRule.getCompareToMetric(), parsedTripData) : null;
                double threshold = compareToValue != null ? compareToValue.doubleValue() : decisionRule.getThreshold();
                boolean compare = compare(doubleValue, decisionRule.getComparator(), threshold);
                // After this inversion, compare means the rule argues for rejection: an accept
                // rule that fails, or a reject rule that fires. Rules whose metric has no value
                // were already skipped above.
                if (Intrinsics.areEqual(decisionRule.getDecision(), "accept")) {
                    compare = !compare;
                }
                // Each metric is described at most once. The first qualifying rule wins, and later
                // rules on the same metric are ignored.
                if (!(!compare || linkedHashSet.contains(decisionRule.getMetric()))) {
                    linkedHashSet.add(decisionRule.getMetric());
                    String metric = decisionRule.getMetric();
                    // phrase is reset to null so the label fallback below can tell when no case
                    // matched. The empty start value serves only the early return.
                    phrase = null;
                    switch (metric.hashCode()) {
                        case -1747850144:
                            if (metric.equals("tripTimeMin")) {
                                phrase = CommonHelpers.concatStringIntString("viaje de ", (int) doubleValue, " minutos");
                                break;
                            }
                            break;
                        case -938102371:
                            if (metric.equals("rating")) {
                                // Rating is formatted with one decimal and a dot separator,
                                // whatever the device locale.
                                phrase = String.format(Locale.US, "%.1f", metricValue) + " Calificación";
                                break;
                            }
                            break;
                        case -594308548:
                            if (metric.equals("tripDistanceKm")) {
                                // Whole distances drop the decimal, so 4.0 gives "4". Other
                                // distances keep one decimal with a dot, so 4.5 gives "4.5".
                                String distance = doubleValue % 1.0 == 0.0 ? String.valueOf((int) doubleValue) : String.format(Locale.US, "%.1f", metricValue);
                                phrase = CommonHelpers.concat3("viaje de ", distance, " kilómetros");
                                break;
                            }
                            break;
                        case -424035350:
                            if (metric.equals("tripCount")) {
                                phrase = CommonHelpers.concatIntString((int) doubleValue, " viajes");
                                break;
                            }
                            break;
                        case -294657825:
                            if (metric.equals("perKmRate")) {
                                // Rates are rounded to the nearest unit, so 149.6 gives 150. Fare,
                                // profit and fuel values are instead truncated by the int cast, so
                                // 149.6 gives 149.
                                phrase = CommonHelpers.concatIntString((int) Math.round(doubleValue), " por kilómetro");
                                break;
                            }
                            break;
                        case 426490406:
                            if (metric.equals("fareAmount")) {
                                phrase = CommonHelpers.concatInt("paga ", (int) doubleValue);
                                break;
                            }
                            break;
                        case 512607868:
                            if (metric.equals("totalTripTimeMin")) {
                                phrase = CommonHelpers.concatIntString((int) doubleValue, " minutos en total");
                                break;
                            }
                            break;
                        case 948922945:
                            if (metric.equals("netProfit")) {
                                // A negative profit is spoken as a negative number truncated
                                // toward zero, so -20.7 gives -20.
                                phrase = CommonHelpers.concatIntString((int) doubleValue, " limpio");
                                break;
                            }
                            break;
                        case 1046964179:
                            if (metric.equals("pickupDistanceKm")) {
                                String distance = doubleValue % 1.0 == 0.0 ? String.valueOf((int) doubleValue) : String.format(Locale.US, "%.1f", metricValue);
                                phrase = CommonHelpers.concat3("a ", distance, " kilómetros");
                                break;
                            }
                            break;
                        case 1130134179:
                            if (metric.equals("fuelCost")) {
                                phrase = CommonHelpers.concatIntString((int) doubleValue, " combustible");
                                break;
                            }
                            break;
                        case 1326267121:
                            if (metric.equals("hourlyRate")) {
                                phrase = CommonHelpers.concatIntString((int) Math.round(doubleValue), " por hora");
                                break;
                            }
                            break;
                        case 1989205659:
                            if (metric.equals("totalDistanceKm")) {
                                String distance = doubleValue % 1.0 == 0.0 ? String.valueOf((int) doubleValue) : String.format(Locale.US, "%.1f", metricValue);
                                phrase = CommonHelpers.concat(distance, " kilómetros en total");
                                break;
                            }
                            break;
                        case 2063914537:
                            if (metric.equals("pickupTimeMin")) {
                                phrase = CommonHelpers.concatStringIntString("a ", (int) doubleValue, " minutos");
                                break;
                            }
                            break;
                    }
                    // Metrics without a phrase of their own use their label.
                    if (phrase == null) {
                        // bonusAmount is the one metric with a value but no phrase case, so it is
                        // spoken as its label in lower case, "bono".
                        phrase = metricLabel(decisionRule.getMetric()).toLowerCase(Locale.ROOT);
                    }
                    if (!StringsKt.isBlank(phrase)) {
                        phrases.add(phrase);
                    }
                }
            }
        }
        // Phrases are joined with ", " with no prefix, suffix or limit, so phrases A and B become
        // "A, B".
        return CollectionsKt.joinToString(phrases, ", ", "", "", -1, "...", null);
    }

    // Labels of the rules that speak for accepting (first) and for rejecting (second) the trip.
    public static Pair<List<String>, List<String>> collectReasons(List<DecisionRule> list, ParsedTripData parsedTripData, String appId, boolean perKmOnlyForInDrive) {
        // Null or empty rules, or no trip data, give two empty lists.
        if (list == null || list.isEmpty() || parsedTripData == null) {
            return new Pair<>(CollectionsKt.emptyList(), CollectionsKt.emptyList());
        } else {
            // Insertion-ordered sets keep each label at its first position and drop repeats, so
            // two rules on the same metric give one label. A label can appear in both lists when
            // one rule on that metric holds and another fails.
            LinkedHashSet<String> acceptReasons = new LinkedHashSet<>();
            LinkedHashSet<String> rejectReasons = new LinkedHashSet<>();
            List<DecisionRule> sorted = CollectionsKt.sortedWith(list, new ByteComparator((byte) 8));
            ArrayList<DecisionRule> arrayList = new ArrayList<>();
            for (DecisionRule rule : sorted) {
                if (!(perKmOnlyForInDrive && Intrinsics.areEqual(rule.getMetric(), "perKmRate") && !appId.equalsIgnoreCase("indrive"))) {
                    arrayList.add(rule);
                }
            }
            // An accept rule that holds adds an accept reason, and one that fails adds a reject
            // reason. A reject rule adds a reject reason only when it fires and never adds an
            // accept reason. Rules whose metric has no value add nothing.
            for (DecisionRule decisionRule : arrayList) {
                Double metricValue = metricValue(decisionRule.getMetric(), parsedTripData);
                if (metricValue != null) {
                    double doubleValue = metricValue.doubleValue();
                    Double compareToValue = decisionRule.getCompareToMetric() != null ? metricValue(decisionRule.getCompareToMetric(), parsedTripData) : null;
                    double threshold = compareToValue != null ? compareToValue.doubleValue() : decisionRule.getThreshold();
                    boolean compare = compare(doubleValue, decisionRule.getComparator(), threshold);
                    if (Intrinsics.areEqual(decisionRule.getDecision(), "accept")) {
                        if (compare) {
                            acceptReasons.add(metricLabel(decisionRule.getMetric()));
                        } else {
                            rejectReasons.add(metricLabel(decisionRule.getMetric()));
                        }
                    } else if (compare) {
                        rejectReasons.add(metricLabel(decisionRule.getMetric()));
                    }
                }
            }
            // The sets are copied into lists, so neither list contains a repeated label.
            return new Pair<>(CollectionsKt.toList(acceptReasons), CollectionsKt.toList(rejectReasons));
        }
    }

    /**
     * Adds "label: value" plus the suffix to details, skipping null values and blank strings.
     * Doubles get two decimals in the default locale, so the separator may be a comma; other
     * values use toString. The key goes through metricLabel, so unknown keys appear as given:
     * ("fareAmount", 80.0, "") gives "Tarifa Neta: 80.00" under a dot locale.
     */
    public static final void appendDetail(ArrayList<String> details, String key, Object value, String suffix) {
        if (value != null && (!(value instanceof String) || !StringsKt.isBlank((CharSequence) value))) {
            String text;
            if (value instanceof Double) {
                text = String.format("%.2f", value);
            } else {
                text = value.toString();
            }
            StringBuilder stringBuilder = new StringBuilder(metricLabel(key));
            stringBuilder.append(": ");
            stringBuilder.append(text);
            stringBuilder.append(suffix);
            details.add(stringBuilder.toString());
        }
    }

    // Builds the spoken message from the voice components enabled in the preferences.
    public static String buildVoiceMessage(AppCompatActivity appCompatActivity, List<DecisionRule> list, ParsedTripData parsedTripData, String appId, boolean perKmOnlyForInDrive) {
        // These defaults are used when no voice settings are stored. Decision, reject reasons and
        // missing amount are on, the rest are off, and this order is the speaking order.
        List<Pair<String, Boolean>> listOf = Arrays.asList(new Pair<>("SIMPLE_DECISION", true), new Pair<>("REJECT_REASONS", true), new Pair<>("MISSING_AMOUNT", true), new Pair<>("BONUS_AMOUNT", false), new Pair<>("NET_PROFIT", false), new Pair<>("FUEL_COST", false), new Pair<>("ACCEPT_REASONS", false), new Pair<>("EXPECTED_FARE", false), new Pair<>("SHOW_GMAPS_DATA", false));
        List<String> parts = buildComponentParts(appCompatActivity, "voice_components_json", listOf, list, parsedTripData, appId, perKmOnlyForInDrive);
        // When no enabled part produced text, nothing is spoken. Otherwise the parts are joined
        // with ", " and closed with a period, so parts A and B give "A, B.".
        if (parts.isEmpty()) {
            return "";
        }
        return CollectionsKt.joinToString(parts, ", ", "", "", -1, "...", null).concat(".");
    }

    /** The (id, enabled) components stored under componentsKey, in their stored order, or defaults when nothing is stored. */
    public static List<Pair<String, Boolean>> loadComponents(Context context, String componentsKey, List<Pair<String, Boolean>> defaults) {
        // packageName + "_preferences" in private mode is the file Android uses for default
        // shared preferences.
        String string = context.getSharedPreferences(context.getPackageName() + "_preferences", Context.MODE_PRIVATE).getString(componentsKey, null);
        // A stored value replaces the defaults entirely. Components absent from it are not added
        // back, so they produce nothing.
        ArrayList<Pair<String, Boolean>> arrayList = new ArrayList<>();
        if (string != null) {
            try {
                // The stored order decides the speaking order. Ids with no case in
                // buildComponentParts, SHOW_GMAPS_DATA included, produce nothing there.
                JSONArray jSONArray = new JSONArray(string);
                // Each entry needs a string "id" and a boolean "enabled". A missing key or
                // malformed JSON throws an exception, which is caught below.
                int length = jSONArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                    String id = jSONObject.getString("id");
                    arrayList.add(new Pair<>(id, jSONObject.getBoolean("enabled")));
                }
            } catch (Exception unused) {
                // Entries read before the failure stay in the list, with all defaults appended
                // after them.
                arrayList.addAll(defaults);
            }
        } else {
            arrayList.addAll(defaults);
        }
        return arrayList;
    }

    /**
     * The phrases of the components stored under componentsKey (the voice's or the floating text's), in their
     * order, or of defaults (id, enabled) when nothing is stored.
     */
    public static List<String> buildComponentParts(Context context, String componentsKey, List<Pair<String, Boolean>> defaults, List<DecisionRule> list, ParsedTripData parsedTripData, String appId, boolean perKmOnlyForInDrive) {
        // Returns an empty list on null or empty rules or no trip data, before any preferences are
        // read.
        if (list == null || list.isEmpty() || parsedTripData == null) {
            return new ArrayList<>();
        } else {
            // Reasons and the decision are computed once and shared by all components.
            // expectedFare and describeRules run only when their component is reached, once per
            // such component.
            Pair<List<String>, List<String>> collectReasons = collectReasons(list, parsedTripData, appId, perKmOnlyForInDrive);
            List<String> acceptReasons = collectReasons.getFirst();
            List<Pair<String, Boolean>> arrayList = loadComponents(context, componentsKey, defaults);
            DecisionResult evaluateRules = evaluateRules(list, parsedTripData, appId, perKmOnlyForInDrive);
            FilterResult filterResult = evaluateRules.type;
            ArrayList<String> parts = new ArrayList<>();
            // Disabled components and ids with no case below add nothing. Each enabled id adds at
            // most one part, in stored order, so a duplicated id adds its part twice.
            for (Pair<String, Boolean> pair : arrayList) {
                String id = pair.getFirst();
                if (pair.getSecond()) {
                    switch (id.hashCode()) {
                        case -1966194193:
                            if (id.equals("REJECT_REASONS")) {
                                // Reject reasons are spoken only for a REJECT decision. A blank
                                // description falls back to the trigger rule's label.
                                if (filterResult == FilterResult.REJECT) {
                                    String rejectReasons = describeRules(list, parsedTripData, appId, perKmOnlyForInDrive);
                                    if (StringsKt.isBlank(rejectReasons)) {
                                        DecisionRule rejectingRule = evaluateRules.triggerRule;
                                        if (rejectingRule != null) {
                                            // The label is lower-cased to match the other spoken
                                            // parts.
                                            parts.add(metricLabel(rejectingRule.getMetric()).toLowerCase(Locale.ROOT));
                                        }
                                        break;
                                    }
                                    parts.add(rejectReasons);
                                    break;
                                }
                            }
                            break;
                        case -1454290106:
                            if (id.equals("NET_PROFIT")) {
                                Double metricValue = metricValue("netProfit", parsedTripData);
                                if (metricValue != null) {
                                    // Only a positive profit is spoken, truncated to an int, so
                                    // 66.8 gives "ganancia limpia 66". Zero or negative profit
                                    // adds nothing.
                                    if (metricValue.doubleValue() > 0.0) {
                                        parts.add("ganancia limpia " + ((int) metricValue.doubleValue()));
                                        break;
                                    }
                                    break;
                                }
                            }
                            break;
                        case -778901322:
                            if (id.equals("FUEL_COST")) {
                                Double fuelCost = metricValue("fuelCost", parsedTripData);
                                if (fuelCost != null) {
                                    // fuelCost is 0 when no distance is known, so nothing is added
                                    // in that case.
                                    if (fuelCost.doubleValue() > 0.0) {
                                        parts.add("combustible " + ((int) fuelCost.doubleValue()));
                                        break;
                                    }
                                    break;
                                }
                            }
                            break;
                        case -538113448:
                            if (id.equals("ACCEPT_REASONS")) {
                                // Accept reasons are spoken only for an ACCEPT decision.
                                if (filterResult == FilterResult.ACCEPT) {
                                    String reasonsText;
                                    if (!acceptReasons.isEmpty()) {
                                        // Earnings reasons are merged into one phrase, the rest follow as they are.
                                        ArrayList<String> earningsGroups = new ArrayList<>();
                                        ArrayList<String> otherReasons = new ArrayList<>();
                                        for (String reason : acceptReasons) {
                                            // Labels are grouped by matching words in the
                                            // lower-case label. "Ganancia por km" goes to
                                            // kilómetro, "Ganancia por hora" to hora and "Ganancia
                                            // Limpia" to limpio. Labels such as "Bono" or "Tarifa
                                            // Neta" stay as separate reasons.
                                            String trimmed = StringsKt.trim(reason.toLowerCase(Locale.ROOT)).toString();
                                            if (trimmed.contains("km") || trimmed.contains("kilómetro")) {
                                                earningsGroups.add("kilómetro");
                                            } else if (trimmed.contains("hora")) {
                                                earningsGroups.add("hora");
                                            } else if (trimmed.contains("limpia") || trimmed.contains("neto")) {
                                                earningsGroups.add("limpio");
                                            } else if (trimmed.contains("ganancia")) {
                                                earningsGroups.add("monto");
                                            } else {
                                                // Other reasons keep their full label in lower case,
                                                // such as "bono".
                                                otherReasons.add(reason.toLowerCase(Locale.ROOT));
                                            }
                                        }
                                        ArrayList<String> phrases = new ArrayList<>();
                                        if (!earningsGroups.isEmpty()) {
                                            // Groups are de-duplicated before the combined phrase
                                            // is chosen. The monto group sets no flag, so it
                                            // matters only when it is the sole group, where it
                                            // leaves the plain word "ganancia".
                                            List<String> groups = CollectionsKt.toList(new LinkedHashSet<>(earningsGroups));
                                            boolean hasKm = groups.contains("kilómetro");
                                            boolean hasHour = groups.contains("hora");
                                            boolean hasNet = groups.contains("limpio");
                                            String concat = "ganancia";
                                            // The km and net groups give "ganancia por kilómetro y
                                            // limpia". With a "bono" reason added, the part
                                            // becomes "por ganancia por kilómetro y limpia, bono".
                                            if (hasKm && hasHour && hasNet) {
                                                concat = "ganancia por kilómetro, hora y limpia";
                                            } else if (hasKm && hasHour) {
                                                concat = "ganancia por kilómetro y hora";
                                            } else if (hasKm && hasNet) {
                                                concat = "ganancia por kilómetro y limpia";
                                            } else if (hasHour && hasNet) {
                                                concat = "ganancia por hora y limpia";
                                            } else if (hasKm) {
                                                concat = "ganancia por kilómetro";
                                            } else if (hasHour) {
                                                concat = "ganancia por hora";
                                            } else if (hasNet) {
                                                concat = "ganancia limpia";
                                            }
                                            phrases.add(concat);
                                        }
                                        phrases.addAll(otherReasons);
                                        reasonsText = CollectionsKt.joinToString(phrases, ", ", "", "", -1, "...", null);
                                    } else {
                                        reasonsText = "";
                                    }
                                    if (!StringsKt.isBlank(reasonsText)) {
                                        // The joined reasons are prefixed with "por ".
                                        parts.add("por ".concat(reasonsText));
                                    }
                                    break;
                                }
                            }
                            break;
                        case -320617131:
                            if (id.equals("EXPECTED_FARE")) {
                                Double expectedFare = expectedFare(list, parsedTripData, appId, perKmOnlyForInDrive);
                                if (expectedFare != null) {
                                    // The expected fare is spoken truncated, so 120.0 gives
                                    // "tarifa esperada 120". A null or non-positive value adds
                                    // nothing.
                                    if (expectedFare.doubleValue() > 0.0) {
                                        parts.add("tarifa esperada " + ((int) expectedFare.doubleValue()));
                                        break;
                                    }
                                    break;
                                }
                            }
                            break;
                        case 281179081:
                            if (id.equals("SIMPLE_DECISION")) {
                                // The summary text comes from DecisionResult and is skipped for
                                // NONE.
                                if (filterResult != FilterResult.NONE) {
                                    parts.add(evaluateRules.summary());
                                    break;
                                }
                            }
                            break;
                        case 1513614488:
                            if (id.equals("BONUS_AMOUNT")) {
                                Double bonusAmount = parsedTripData.getBonusAmount();
                                if (bonusAmount != null) {
                                    // Only a positive bonus is spoken, truncated to an int, so
                                    // 15.5 gives "bono de 15".
                                    if (bonusAmount.doubleValue() > 0.0) {
                                        parts.add("bono de " + ((int) bonusAmount.doubleValue()));
                                        break;
                                    }
                                    break;
                                }
                            }
                            break;
                        case 1909250417:
                            // The missing amount is spoken only when rejecting, when an expected
                            // fare exists and when the current fare is known and positive. A null
                            // fare is treated as 0 and therefore adds nothing.
                            if (id.equals("MISSING_AMOUNT") && filterResult == FilterResult.REJECT) {
                                Double fareAmount;
                                Double expectedFare = expectedFare(list, parsedTripData, appId, perKmOnlyForInDrive);
                                if (parsedTripData.getFareAmount() != null) {
                                    fareAmount = parsedTripData.getFareAmount();
                                } else {
                                    fareAmount = Double.valueOf(0.0d);
                                }
                                if (!(expectedFare == null || fareAmount.doubleValue() <= 0.0)) {
                                    // An expected fare of 120 and a fare of 80 give "faltan 40".
                                    // When expectedFare fell back to fare + 1, the gap is 1 and
                                    // "faltan 1" is spoken. A gap of 0.5 passes the check but is
                                    // spoken as "faltan 0".
                                    double doubleValue = expectedFare.doubleValue() - fareAmount.doubleValue();
                                    if (doubleValue > 0.0) {
                                        parts.add("faltan " + ((int) doubleValue));
                                        break;
                                    }
                                }
                            }
                            break;
                    }
                }
            }
            return parts;
        }
    }

    /**
     * Maps a metric name to a number from the trip. It returns null when the name is unknown or
     * the needed data is missing, and every rule check goes through here.
     */
    public static Double metricValue(String metric, ParsedTripData parsedTripData) {
        Double valueOf;
        Integer minutes;
        // A name whose hash matches but whose text differs breaks out of the switch and returns
        // null, like an unknown name.
        switch (metric.hashCode()) {
            case -1747850144:
                if (metric.equals("tripTimeMin")) {
                    minutes = parsedTripData.getTripTimeMin();
                    if (minutes != null) {
                        return Double.valueOf((double) minutes.intValue());
                    }
                    return null;
                }
                break;
            case -938102371:
                if (metric.equals("rating")) {
                    return parsedTripData.getRating();
                }
                break;
            case -594308548:
                if (metric.equals("tripDistanceKm")) {
                    return parsedTripData.getTripDistanceKm();
                }
                break;
            case -424035350:
                if (metric.equals("tripCount")) {
                    // A missing trip count is read as 0, not null, so tripCount rules are always
                    // evaluated.
                    Integer tripCount = parsedTripData.getTripCount();
                    if (tripCount != null) {
                        return Double.valueOf((double) tripCount.intValue());
                    }
                    return Double.valueOf(0.0d);
                }
                break;
            case -294657825:
                // The per-km rate is fare over total distance, so 150 over 12 km gives 12.5. A
                // missing fare, a missing distance or a distance of 0 gives null.
                if (metric.equals("perKmRate") && parsedTripData.getFareAmount() != null && parsedTripData.getTotalDistanceKm() != null && parsedTripData.getTotalDistanceKm().doubleValue() > 0.0d) {
                    return Double.valueOf(parsedTripData.getFareAmount().doubleValue() / parsedTripData.getTotalDistanceKm().doubleValue());
                }
                break;
            case 426490406:
                if (metric.equals("fareAmount")) {
                    return parsedTripData.getFareAmount();
                }
                break;
            case 512607868:
                if (metric.equals("totalTripTimeMin")) {
                    minutes = parsedTripData.getTotalTripTimeMin();
                    if (minutes != null) {
                        return Double.valueOf((double) minutes.intValue());
                    }
                    return null;
                }
                break;
            case 948922945:
                if (metric.equals("netProfit")) {
                    Double fareAmount = parsedTripData.getFareAmount();
                    if (fareAmount == null) {
                        return null;
                    }
                    // Distance falls back from total, to trip plus pickup, to 0, so with no
                    // distance at all net profit equals the fare. Fare 150 over 12 km at 7.0 per
                    // km gives 150 − 84 = 66.
                    if (parsedTripData.getTotalDistanceKm() != null) {
                        valueOf = parsedTripData.getTotalDistanceKm();
                    } else if (parsedTripData.getTripDistanceKm() != null) {
                        double doubleValue = parsedTripData.getTripDistanceKm().doubleValue();
                        double pickupDistance = 0.0d;
                        if (parsedTripData.getPickupDistanceKm() != null) {
                            pickupDistance = parsedTripData.getPickupDistanceKm().doubleValue();
                        }
                        valueOf = Double.valueOf(doubleValue + pickupDistance);
                    } else {
                        valueOf = Double.valueOf(0.0d);
                    }
                    return Double.valueOf(fareAmount.doubleValue() - (valueOf.doubleValue() * fuelCostPerKm));
                }
                break;
            case 1046964179:
                if (metric.equals("pickupDistanceKm")) {
                    return parsedTripData.getPickupDistanceKm();
                }
                break;
            case 1130134179:
                if (metric.equals("fuelCost")) {
                    valueOf = null;
                    if (parsedTripData.getTotalDistanceKm() != null) {
                        valueOf = parsedTripData.getTotalDistanceKm();
                    } else if (parsedTripData.getTripDistanceKm() != null) {
                        valueOf = Double.valueOf(parsedTripData.getTripDistanceKm().doubleValue() + (parsedTripData.getPickupDistanceKm() == null ? 0.0d : parsedTripData.getPickupDistanceKm().doubleValue()));
                    }
                    // fuelCost is 0.0 rather than null when no positive distance is known, so
                    // fuelCost rules always have a value.
                    if (valueOf != null && valueOf.doubleValue() > 0.0d) {
                        return Double.valueOf(valueOf.doubleValue() * fuelCostPerKm);
                    }
                    return Double.valueOf(0.0d);
                }
                break;
            case 1326267121:
                if (metric.equals("hourlyRate")) {
                    // The hourly rate is taken as parsed, not computed from fare and time.
                    return parsedTripData.getHourlyRate();
                }
                break;
            case 1396803927:
                if (metric.equals("bonusAmount")) {
                    return parsedTripData.getBonusAmount();
                }
                break;
            case 1989205659:
                if (metric.equals("totalDistanceKm")) {
                    return parsedTripData.getTotalDistanceKm();
                }
                break;
            case 2063914537:
                if (metric.equals("pickupTimeMin")) {
                    minutes = parsedTripData.getPickupTimeMin();
                    if (minutes != null) {
                        return Double.valueOf((double) minutes.intValue());
                    }
                    return null;
                }
                break;
        }
        return null;
    }

    /**
     * Gives the Spanish display label for a metric or field name, and returns names without a
     * label unchanged. Some names here, such as pickupAddress or passengerName, have no case in
     * metricValue, so rules on them never get a value.
     */
    public static String metricLabel(String metric) {
        switch (metric) {
            case "pickupAddress":
                return "Dirección de recogida";
            case "tripTimeMin":
                return "Tiempo con cliente";
            case "rideType":
                return "Tipo de Viaje";
            case "rating":
                return "Calificación";
            case "tripDistanceKm":
                return "Distancia con cliente";
            case "tripCount":
                return "Viajes";
            case "perKmRate":
                return "Ganancia por km";
            case "passengerName":
                return "Pasajero";
            case "fareAmount":
                return "Tarifa Neta";
            case "totalTripTimeMin":
                return "Tiempo total";
            case "netProfit":
                return "Ganancia Limpia";
            case "pickupDistanceKm":
                return "Distancia al cliente";
            case "fuelCost":
                return "Gasto Combustible";
            case "hourlyRate":
                return "Ganancia por hora";
            case "bonusAmount":
                return "Bono";
            case "dropoffAddress":
                return "Dirección de destino";
            case "totalDistanceKm":
                return "Distancia total";
            case "pickupTimeMin":
                return "Tiempo al cliente";
            default:
                break;
        }
        return metric;
    }
}
