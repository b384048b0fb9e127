/*
 * Dialog click handler that saves the ticked entries of a multi-choice list into SharedPreferences
 * as a string set under prefKey, then runs a callback. The checked array and the items list are
 * aligned by index. When selectAll is on and every entry of allItems is ticked, it stores null
 * instead of the full set.
 */
package app.core;

import android.content.DialogInterface;
import android.content.SharedPreferences;

import click.nivla.driver.earningsoptimizer.SettingsActivity;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Guarda en las preferencias los elementos marcados en un diálogo de selección múltiple;
 * si se marcaron todos y se permite, guarda null.
 */
public final class MultiSelectSaveListener implements DialogInterface.OnClickListener {
    public MultiSelectSaveListener(boolean[] checkedArray, ArrayList itemsList, boolean isAllPlatforms, String[] platformsArray, SettingsActivity activity, String prefKey, Action onSaveCallback) {
        this.checked = checkedArray;
        this.items = itemsList;
        this.selectAll = isAllPlatforms;
        this.allItems = platformsArray;
        this.activity = activity;
        this.prefKey = prefKey;
        this.callback = onSaveCallback;
    }

    public final boolean[] checked;
    public final ArrayList items;
    public final boolean selectAll;
    public final String[] allItems;
    public final SettingsActivity activity;
    public final String prefKey;
    public final Action callback;

    @Override
    public final void onClick(DialogInterface dialogInterface, int n) {
        // LinkedHashSet keeps dialog order and drops duplicate items, so the size comparison below
        // counts distinct values.
        Set selected = new LinkedHashSet();
        boolean[] checkedBools = checked;
        int i = 0;

        // Loops over the checked flags. items needs at least as many entries as checked, or get
        // throws.
        for (int length = checkedBools.length; i < length; ++i) {
            if (checkedBools[i]) {
                selected.add(items.get(i));
            }
        }
        boolean selectAll = this.selectAll;
        SettingsActivity activity = this.activity;
        String prefKey = this.prefKey;
        // Example: with selectAll true, three entries in allItems and all three ticked, the else
        // branch writes null. With two ticked, the set of two is written.
        if (!selectAll || selected.size() != allItems.length) {
            SharedPreferences prefs = activity.prefs;
            if (prefs == null) {
                // A null prefs field is reported through throwUninitialized with the property
                // name, and the method does not continue past this point.
                CoroutineUtilsKt.throwUninitialized("prefs");
                throw null;
            }
            prefs.edit().putStringSet(prefKey, selected).apply();
        } else {
            SharedPreferences prefs = activity.prefs;
            if (prefs == null) {
                CoroutineUtilsKt.throwUninitialized("prefs");
                throw null;
            }
            prefs.edit().putStringSet(prefKey, null).apply();
        }
        // The callback runs after the write is queued with apply, whichever branch was taken.
        this.callback.invoke();
    }

}
