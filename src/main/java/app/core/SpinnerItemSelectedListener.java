package app.core;

import android.view.View;
import android.widget.AdapterView;

import click.nivla.driver.earningsoptimizer.SettingsActivity;

/** Saves the AI model id at the selected position under "deepseek_model". */
public final class SpinnerItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final SettingsActivity settings;
    public final String[] values;

    public SpinnerItemSelectedListener(SettingsActivity settings, String[] values) {
        this.settings = settings;
        this.values = values;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // values must hold one model id per spinner entry, in the same order; a position past its
        // end throws.
        this.settings.prefs.edit().putString("deepseek_model", this.values[position]).apply();
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
