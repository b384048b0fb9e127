package app.core;

import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;

import click.nivla.driver.earningsoptimizer.SettingsActivity;

/**
 * Saves the field under key after every edit. apply() writes in the background.
 */
public final class PrefsTextWatcher implements TextWatcher {
    public final SettingsActivity activity;

    public final String key;

    public PrefsTextWatcher(SettingsActivity activity, String key) {
        this.activity = activity;
        this.key = key;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        SharedPreferences sharedPreferences = this.activity.prefs;
        // If preferences are not set yet, this always throws, from throwUninitialized or from the
        // throw null.
        if (sharedPreferences == null) {
            Checks.throwUninitialized("prefs");
            throw null;
        }
        sharedPreferences.edit().putString(this.key, String.valueOf(editable)).apply();
    }

    @Override
    public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence text, int start, int before, int count) {
    }
}
