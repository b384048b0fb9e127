package app.core;

import android.content.Context;

import click.nivla.driver.earningsoptimizer.AppConfig;
import click.nivla.driver.earningsoptimizer.DecisionRule;
import click.nivla.driver.earningsoptimizer.FieldKeywords;
import click.nivla.driver.earningsoptimizer.FieldPatterns;
import click.nivla.driver.earningsoptimizer.RuleSet;
import click.nivla.driver.earningsoptimizer.Thresholds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The per-app parsing configs (built-in defaults, read by TripParser.parseTrip) and the rules of
 * the rule set in force.
 */
public final class ConfigStore {

    public static List<AppConfig> loadAppConfigs(Context context) {
        ArrayList<AppConfig> configs = new ArrayList<>();
        // The list order is uber, didi, indrive, and the context is never read.
        configs.add(defaults("uber", RideProvider.UBER.label));
        configs.add(defaults("didi", RideProvider.DIDI.label));
        configs.add(defaults("indrive", RideProvider.INDRIVE.label));
        return configs;
    }

    /** Offer lines: "5 min (1.8 km) de distancia", "Viaje de 15 min (6.2 km)", "RD$ 350.00", "★ 4.92 (1534)". */
    public static AppConfig defaults(String appId, String displayName) {
        List<String> none = Collections.emptyList();
        List<String> pickup = Arrays.asList("de distancia", "recogida", "away");
        List<String> trip = Arrays.asList("viaje de", "viaje:", "trip");
        List<String> star = Arrays.asList("★", "⭐");
        // The trip and pickup lists each fill two slots in alternation, and the star list fills
        // both rating slots.
        FieldKeywords fields = new FieldKeywords(trip, pickup, trip, pickup, Arrays.asList("RD$", "DOP", "$"), Arrays.asList("/hr", "por hora"), star, star);
        // The display name is the only name to match. The patterns are empty and every threshold
        // is null.
        return new AppConfig(appId, displayName, Collections.singletonList(displayName), Arrays.asList("Aceptar", "Accept"), none, "ACCESSIBILITY", none, Collections.emptyList(), fields, new FieldPatterns("", "", "", "", "", ""), new Thresholds(null, null, null, null, null));
    }

    /** The rules of the open rule set; empty before the first save. */
    public static List<DecisionRule> loadActiveRules(Context context) {
        RuleSet active = TripDatabaseHelper.Companion.getInstance(context).findActiveRuleSet();
        // With no active rule set this returns a new mutable empty list, never a shared one.
        return active != null ? active.getRules() : new ArrayList<>();
    }
}
