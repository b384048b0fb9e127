package app.core;

import android.view.View;
import android.widget.AdapterView;

import click.nivla.driver.earningsoptimizer.SettingsActivity;

/**
 * Spinner listeners that save both the label shown (under the card's "_display" key, which the
 * spinner reads back) and the value the app reads. Kind 0: screenshot storage, "Tarjeta Micro SD"
 * gives "sd_card" and "Memoria Interna" gives "internal" under global_screenshot_storage_location.
 * Kind 1: reading mode of the magnifier, "legacy" or "structural" under global_lupa_mode.
 */
public final class SettingsSelectionListener implements AdapterView.OnItemSelectedListener {
    public final byte kind;
    public final SettingsActivity settings;
    /** Kind 2: a rules-editor spinner, whose picked position goes to this callback. */
    public final Invoker onSelected;

    /**
     * This constructor is only for kind 2. settings stays null, so kinds 0 and 1 need the other
     * constructor.
     */
    public SettingsSelectionListener(Invoker onSelected, byte kind) {
        this.kind = kind;
        this.settings = null;
        this.onSelected = onSelected;
    }

    public SettingsSelectionListener(SettingsActivity settings, byte kind) {
        this.onSelected = null;
        this.kind = kind;
        this.settings = settings;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String label = String.valueOf(parent.getItemAtPosition(position));
        switch (this.kind) {
            case 0:
                // Any label except "Memoria Interna" is saved as "sd_card".
                this.settings.prefs.edit()
                        .putString("global_screenshot_storage_location_display", label)
                        .putString("global_screenshot_storage_location", label.equals("Memoria Interna") ? "internal" : "sd_card")
                        .apply();
                break;
            case 1:
                // The mode goes by position, not label: position 1 is "structural" and every other
                // position is "legacy", so the spinner's order must match.
                this.settings.prefs.edit()
                        .putString("global_lupa_mode_display", label)
                        .putString("global_lupa_mode", position == 1 ? "structural" : "legacy")
                        .apply();
                break;
            case 2:
                // The callback gets the position only, not the label.
                this.onSelected.invoke(position);
                break;
            default:
                break;
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
