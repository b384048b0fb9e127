package core;

import android.view.View;
import android.widget.AdapterView;

import click.nivla.driver.earningsoptimizer.SettingsActivity;

/** Saves the text of the selected spinner item under the card's pref key. */
public final class ArraySelectionListener implements AdapterView.OnItemSelectedListener {
    public final SettingsActivity settings;
    public final String prefKey;
    public final String[] items;

    public ArraySelectionListener(SettingsActivity settings, String prefKey, String[] items) {
        this.settings = settings;
        this.prefKey = prefKey;
        this.items = items;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position indexes items directly, so items must match the spinner's entries in order and
        // length. apply() writes the preference asynchronously.
        this.settings.prefs.edit().putString(this.prefKey, this.items[position]).apply();
    }

    /**
     * Nothing is written here, so the last saved choice stays.
     */
    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
