package click.nivla.driver.earningsoptimizer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.materialswitch.MaterialSwitch;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.core.Action;
import app.core.BooleanStringFunction;
import app.core.CheckedChangeDispatcher;
import app.core.ConfigStore;
import app.core.FeatureFlags;
import app.core.SaveRulesTask;
import app.core.SettingsClickListener;
import app.core.UnitObject;
import app.core.ViewHolderAction;

/**
 * Rules editor: lists the rules in force, adds, edits, deletes and drag-reorders them, and saves them as a new
 * rule set. Also opens the visual click calibration of each app.
 */
public final class ConfigActivity extends AppCompatActivity {

    /**
     * A single thread, so saves run one at a time in the order they were tapped.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public DecisionRuleAdapter adapter;
    public ItemTouchHelper touchHelper;
    public SharedPreferences prefs;

    public static void invokeClickAction(Action action, View view) {
        action.invoke();
    }

    // Result of the licence refresh (BooleanStringFunction 1).
    public static Object acknowledgeChange(String message, boolean ok) {
        // Logs OK or FALLO, adding the message only when it is not null.
        Log.i("EODebug", "[LICENCIA] " + (ok ? "OK" : "FALLO") + (message != null ? ": " + message : ""));
        return UnitObject.INSTANCE;
    }

    public static void saveClickEffectPref(SharedPreferences prefs, CompoundButton button, boolean checked) {
        // apply() writes to disk in the background; the stored value changes in memory at once.
        prefs.edit().putBoolean("show_click_visual_effect_real_mode", checked).apply();
    }

    public static Object startDragHolder(ConfigActivity activity, RecyclerView.ViewHolder holder) {
        activity.touchHelper.startDrag(holder);
        return UnitObject.INSTANCE;
    }

    // A single rule has nowhere to move to.
    public static Object startDragIfAllowed(ConfigActivity activity, RecyclerView.ViewHolder holder) {
        // A single rule has nowhere to move, so a drag starts only with two or more.
        if (activity.adapter.getItemCount() > 1) {
            startDragHolder(activity, holder);
        }
        return UnitObject.INSTANCE;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Same file name as Android's default preferences, so code reading the defaults sees the
        // same keys.
        prefs = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
        setTitle("Reglas de decisión");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(24, 24, 24, 24);

        // Copied into a new list, so adapter edits do not change the list ConfigStore returned.
        adapter = new DecisionRuleAdapter(new ArrayList<>(ConfigStore.loadActiveRules(this)), new ViewHolderAction(this, (byte) 1));
        RecyclerView list = new RecyclerView(this);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // Up and down drags only; swipe directions 0 turn swiping off, so onSwiped never does
        // anything.
        touchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
            @Override
            public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder from, @NonNull RecyclerView.ViewHolder to) {
                adapter.moveRule(from.getAdapterPosition(), to.getAdapterPosition());
                return true;
            }

            @Override
            public void onSwiped(@NonNull RecyclerView.ViewHolder holder, int direction) {
            }

            @Override
            public boolean isLongPressDragEnabled() {
                // Drags start only through startDragIfAllowed, never from a long press.
                return false;
            }
        });
        touchHelper.attachToRecyclerView(list);
        root.addView(list);

        root.addView(button("Agregar regla", () -> {
            adapter.addRule(new DecisionRule("fareAmount", "gte", "accept", 0.0, null, 0, true));
            return UnitObject.INSTANCE;
        }));
        root.addView(button("Guardar reglas", () -> {
            // Snapshot taken on the main thread, so edits made after the tap do not reach this
            // save.
            ArrayList<DecisionRule> rules = new ArrayList<>(adapter.getRules());
            executor.execute(() -> {
                new SaveRulesTask(this, rules, (byte) 7).run();
                // The save runs on the executor, so the toast is posted back to the main thread.
                runOnUiThread(() -> Toast.makeText(this, "Reglas guardadas", Toast.LENGTH_SHORT).show());
            });
            return UnitObject.INSTANCE;
        }));

        MaterialSwitch clickEffect = new MaterialSwitch(this);
        clickEffect.setText("Efecto visual del clic");
        clickEffect.setChecked(prefs.getBoolean("show_click_visual_effect_real_mode", false));
        clickEffect.setOnCheckedChangeListener(new CheckedChangeDispatcher(prefs, (byte) 1));
        root.addView(clickEffect);

        TextView calibrationTitle = new TextView(this);
        calibrationTitle.setText("Calibración de clics visuales");
        root.addView(calibrationTitle);
        for (AppConfig config : ConfigStore.loadAppConfigs(this)) {
            // One calibration button per app and action, so two per app, each labelled like
            // "<name>: aceptar".
            for (String actionType : new String[]{"accept", "reject"}) {
                String label = config.getDisplayName() + ": " + ("accept".equals(actionType) ? "aceptar" : "rechazar");
                root.addView(button(label, () -> {
                    startActivity(new Intent(this, VisualCalibrationActivity.class)
                            .putExtra("EXTRA_APP_ID", config.getAppId())
                            .putExtra("EXTRA_ACTION_TYPE", actionType));
                    return UnitObject.INSTANCE;
                }));
            }
        }
        // Measures the list at full height, so every rule row is laid out and the page scrolls as one.
        NestedScrollView scroll = new NestedScrollView(this);
        scroll.addView(root);
        setContentView(scroll);
        FeatureFlags.refresh(this, false, new BooleanStringFunction((byte) 1));
    }

    private Button button(String text, Action action) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(new SettingsClickListener(action, (byte) 0));
        return button;
    }

    @Override
    protected void onDestroy() {
        // shutdown stops new saves but does not wait for one already running.
        executor.shutdown();
        super.onDestroy();
    }
}
