package click.nivla.driver.earningsoptimizer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import app.core.ConfigStore;
import app.core.DecisionEvaluator;
import app.core.DecisionResult;
import app.core.DecisionRuleViewHolder;
import app.core.FeatureFlags;
import app.core.FilterResult;
import app.core.SaveRulesTask;
import app.core.TripDatabaseHelper;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConfigActivityTest {
    private static final DecisionRule FARE = new DecisionRule("fareAmount", "gte", "accept", 300.0, null, 0, true);
    private static final DecisionRule PICKUP = new DecisionRule("pickupDistanceKm", "gt", "reject", 5.0, null, 0, true);
    private static final DecisionRule RATING = new DecisionRule("rating", "lt", "reject", 4.5, null, 0, false);
    private Application app;
    private ConfigActivity activity;
    private RecyclerView list;

    // The licence stand-in's fresh refusal is kept, so the screen asks no server; the rules in force are FARE, PICKUP, RATING.
    @Before public void openEditor() {
        app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(FeatureFlags.STATE_PREFS, 0).edit().putLong("checked_at", System.currentTimeMillis()).commit();
        TripDatabaseHelper.Companion.getInstance(app).getWritableDatabase().delete("rule_sets", null, null);
        new SaveRulesTask(app, Arrays.asList(FARE, PICKUP, RATING), (byte) 7).run();
        activity = Robolectric.buildActivity(ConfigActivity.class).setup().get();
        list = find((ViewGroup) activity.findViewById(android.R.id.content), RecyclerView.class, null);
        idle();
    }

    @After public void dropRuleSets() {
        TripDatabaseHelper.Companion.getInstance(app).getWritableDatabase().delete("rule_sets", null, null);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static <T extends View> T find(ViewGroup root, Class<T> type, String text) {
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (type.isInstance(child) && (text == null || ((Button) child).getText().toString().equals(text))) return type.cast(child);
            if (child instanceof ViewGroup && !(child instanceof RecyclerView)) {
                T found = find((ViewGroup) child, type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void click(String text) {
        find((ViewGroup) activity.findViewById(android.R.id.content), Button.class, text).performClick();
        idle();
    }

    private DecisionRuleViewHolder row(int position) {
        return (DecisionRuleViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    private List<DecisionRule> saveAndReadBack() throws Exception {
        click("Guardar reglas");
        activity.executor.submit(() -> { }).get();
        idle();
        return ConfigStore.loadActiveRules(app);
    }

    @Test public void editorShowsTheActiveRules() {
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("Pago Bruto", row(0).metricSpinner.getSelectedItem());
        assertEquals("Mayor o igual (>=)", row(0).comparatorSpinner.getSelectedItem());
        assertEquals("300.0", row(0).thresholdEdit.getText().toString());
        assertEquals("Rechazar viaje", row(1).decisionSpinner.getSelectedItem());
        assertFalse(row(2).mandatoryCheck.isChecked());
    }

    @Test public void addedAndEditedRuleIsSavedAsNewSetThatTheEvaluatorUses() throws Exception {
        ParsedTripData trip = new ParsedTripData(null, null, null, 3.0, null, null, 350.0, null, null, null, null, 4.9, null, null, null, null, null, new HashMap<>());
        assertEquals(FilterResult.ACCEPT, DecisionEvaluator.evaluateRules(ConfigStore.loadActiveRules(app), trip, "uber", false).type);

        click("Agregar regla");
        DecisionRuleViewHolder added = row(3);
        added.metricSpinner.setSelection(0);
        added.comparatorSpinner.setSelection(2);
        added.decisionSpinner.setSelection(1);
        idle();
        added.thresholdEdit.setText("4,5");
        List<DecisionRule> saved = saveAndReadBack();

        DecisionRule rule = new DecisionRule("pickupDistanceKm", "lt", "reject", 4.5, null, 0, true);
        assertEquals(Arrays.asList(FARE, PICKUP, RATING, rule), saved);
        assertEquals(2, TripDatabaseHelper.Companion.getInstance(app).getAllRuleSets().size());
        DecisionResult result = DecisionEvaluator.evaluateRules(saved, trip, "uber", false);
        assertEquals(FilterResult.REJECT, result.type);
        assertEquals(rule, result.triggerRule);
    }

    @Test public void deletingAndDraggingAreSaved() throws Exception {
        row(0).deleteButton.performClick();
        idle();
        View handle = row(1).dragHandle;
        View item = row(1).itemView;
        float x = handle.getWidth() / 2f;
        float y = item.getTop() + item.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 4; step++) {
            list.dispatchTouchEvent(MotionEvent.obtain(now, now + step * 20, MotionEvent.ACTION_MOVE, x, y - step * item.getHeight() * 0.4f, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x, y - item.getHeight() * 1.6f, 0));
        idle();

        assertEquals(Arrays.asList(RATING, PICKUP), saveAndReadBack());
    }

    @Test public void nonNumericThresholdIsIgnored() throws Exception {
        row(0).thresholdEdit.setText("abc");
        assertEquals(Arrays.asList(FARE, PICKUP, RATING), saveAndReadBack());
        assertEquals(1, TripDatabaseHelper.Companion.getInstance(app).getAllRuleSets().size());
    }

    @Test public void calibrationButtonOpensVisualCalibration() {
        click("Uber: aceptar");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VisualCalibrationActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("uber", started.getStringExtra("EXTRA_APP_ID"));
        assertEquals("accept", started.getStringExtra("EXTRA_ACTION_TYPE"));
    }
}
