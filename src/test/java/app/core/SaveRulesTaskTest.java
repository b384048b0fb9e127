package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.content.Context;

import click.nivla.driver.earningsoptimizer.DecisionRule;
import click.nivla.driver.earningsoptimizer.RuleSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SaveRulesTaskTest {
    /** Saving rules opens a version; the same rules again add none; other rules close it and open the next at that instant. */
    @Test public void saveRulesKeepsVersions() {
        Context ctx = RuntimeEnvironment.getApplication();
        TripDatabaseHelper db = TripDatabaseHelper.Companion.getInstance(ctx);
        // Emptied first so the version counts below start from zero.
        db.getWritableDatabase().delete("rule_sets", null, null);
        List<DecisionRule> first = Collections.singletonList(new DecisionRule("fareAmount", "gte", "accept", 300.0, null, 1, true));
        List<DecisionRule> second = Collections.singletonList(new DecisionRule("pickupDistanceKm", "gt", "reject", 3.5, "tripDistanceKm", 2, false));

        new SaveRulesTask(ctx, first, (byte) 7).run();
        RuleSet opened = db.findActiveRuleSet();
        // The version name is "Reglas de " plus the opening instant as yyyy-MM-dd HH:mm in the
        // default locale.
        assertEquals("Reglas de " + new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(opened.getFechaInicio())), opened.getVersionName());
        assertEquals(first, opened.getRules());

        // Identical rules must not open a second version.
        new SaveRulesTask(ctx, first, (byte) 7).run();
        assertEquals(1, db.getAllRuleSets().size());

        new SaveRulesTask(ctx, second, (byte) 7).run();
        List<RuleSet> sets = db.getAllRuleSets();
        assertEquals(2, sets.size());
        // Index 0 is the newest set and still open (no end).
        assertNull(sets.get(0).getFechaFin());
        // The replaced set ends at exactly the instant the new one starts, leaving no gap or
        // overlap.
        assertEquals(Long.valueOf(sets.get(0).getFechaInicio()), sets.get(1).getFechaFin());
        assertEquals(second, ConfigStore.loadActiveRules(ctx));
    }
}
