/*
 * Stores one of four global settings when its switch is toggled, then refreshes the screen. kind
 * picks the key: 0 is global_evaluate_rules, 1 is global_floating_result, 2 is
 * advanced_mode_enabled, and any other value is global_read_voice. Each branch saves the new
 * checked state through SharedPreferences and then calls updateDependentStates with all captured
 * switches, both buttons and the host. Other controls are thereby re-evaluated against the change.
 * The activity's prefs must be set before any toggle arrives.
 */
package app.core;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

import click.nivla.driver.earningsoptimizer.SettingsActivity;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;

public final class SettingsToggleListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Fixed per instance, so each switch gets its own listener instance with its own key.
     */
    public final byte kind;
    /**
     * Its prefs field is where the value is written; it is also passed to updateDependentStates.
     */
    public final SettingsActivity activity;
    public final MaterialSwitch evaluateSwitch;
    public final MaterialSwitch floatingResultSwitch;
    public final MaterialSwitch voiceSwitch;
    public final MaterialSwitch advancedSwitch;
    public final MaterialButton firstButton;
    public final MaterialButton secondButton;
    public final SettingsActivity host;

    public SettingsToggleListener(SettingsActivity activity, MaterialSwitch evaluateSwitch, MaterialSwitch floatingResultSwitch, MaterialSwitch voiceSwitch, MaterialSwitch advancedSwitch, MaterialButton firstButton, MaterialButton secondButton, SettingsActivity host, byte kind) {
        this.kind = kind;
        this.activity = activity;
        this.evaluateSwitch = evaluateSwitch;
        this.floatingResultSwitch = floatingResultSwitch;
        this.voiceSwitch = voiceSwitch;
        this.advancedSwitch = advancedSwitch;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.host = host;
    }

    @Override // android.widget.CompoundButton.OnCheckedChangeListener
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SettingsActivity settingsActivity = this.activity;
        switch (this.kind) {
            case 0:
                // Dereferences the button so that a null button fails at once.
                compoundButton.getClass();
                SharedPreferences sharedPreferences = settingsActivity.prefs;
                // If prefs is still null, throwUninitialized is called with its name, and the
                // branch ends in a throw instead of writing anything.
                if (sharedPreferences == null) {
                    CoroutineUtilsKt.throwUninitialized("prefs");
                    throw null;
                }
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so the new value is already visible when the states are recomputed.
                sharedPreferences.edit().putBoolean("global_evaluate_rules", isChecked).apply();
                // Runs after the write so dependent controls see the stored value; the same call
                // follows every key.
                SettingsActivity.updateDependentStates(this.evaluateSwitch, this.floatingResultSwitch, this.voiceSwitch, this.advancedSwitch, settingsActivity, this.firstButton, this.secondButton, this.host);
                break;
            case 1:
                compoundButton.getClass();
                SharedPreferences sharedPreferences2 = settingsActivity.prefs;
                if (sharedPreferences2 == null) {
                    CoroutineUtilsKt.throwUninitialized("prefs");
                    throw null;
                }
                // Same pattern as kind 0, but for the floating result setting.
                sharedPreferences2.edit().putBoolean("global_floating_result", isChecked).apply();
                SettingsActivity.updateDependentStates(this.evaluateSwitch, this.floatingResultSwitch, this.voiceSwitch, this.advancedSwitch, settingsActivity, this.firstButton, this.secondButton, this.host);
                break;
            case 2:
                compoundButton.getClass();
                SharedPreferences sharedPreferences3 = settingsActivity.prefs;
                if (sharedPreferences3 == null) {
                    CoroutineUtilsKt.throwUninitialized("prefs");
                    throw null;
                }
                // Advanced mode uses its own key but the same write-then-refresh order.
                sharedPreferences3.edit().putBoolean("advanced_mode_enabled", isChecked).apply();
                SettingsActivity.updateDependentStates(this.evaluateSwitch, this.floatingResultSwitch, this.voiceSwitch, this.advancedSwitch, settingsActivity, this.firstButton, this.secondButton, this.host);
                break;
            default:
                compoundButton.getClass();
                SharedPreferences sharedPreferences4 = settingsActivity.prefs;
                if (sharedPreferences4 == null) {
                    CoroutineUtilsKt.throwUninitialized("prefs");
                    throw null;
                }
                // Every kind other than 0, 1 and 2 ends here and writes the voice setting.
                sharedPreferences4.edit().putBoolean("global_read_voice", isChecked).apply();
                SettingsActivity.updateDependentStates(this.evaluateSwitch, this.floatingResultSwitch, this.voiceSwitch, this.advancedSwitch, settingsActivity, this.firstButton, this.secondButton, this.host);
                break;
        }
    }
}
