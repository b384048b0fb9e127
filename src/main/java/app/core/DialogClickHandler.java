package app.core;

import android.content.DialogInterface;
import android.widget.Spinner;

import click.nivla.driver.earningsoptimizer.SettingsActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dialog buttons chosen by kind. Kind 1 saves the QCHECK mode of each app: spinner i holds the
 * mode of app i, stored as [{"appId","mode"}] under "qcheck_mode_config".
 */
public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final byte kind;
    public final ArrayList appIds;
    public final String[] values;
    public final ArrayList spinners;
    public final SettingsActivity settings;

    /**
     * appIds and spinners must have the same length and order; values must line up with the
     * spinner items position by position.
     */
    public DialogClickHandler(ArrayList appIds, String[] values, ArrayList spinners, SettingsActivity settings, byte kind) {
        this.kind = kind;
        this.appIds = appIds;
        this.values = values;
        this.spinners = spinners;
        this.settings = settings;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 1:
                try {
                    JSONArray array = new JSONArray();
                    // The whole config is built anew, so the stored value replaces the previous
                    // one entirely.
                    for (int i = 0; i < this.appIds.size(); i++) {
                        JSONObject entry = new JSONObject();
                        entry.put("appId", this.appIds.get(i));
                        entry.put("mode", this.values[((Spinner) this.spinners.get(i)).getSelectedItemPosition()]);
                        array.put(entry);
                    }
                    this.settings.prefs.edit().putString("qcheck_mode_config", array.toString()).apply();
                } catch (JSONException e) {
                    // onClick cannot throw checked exceptions, so a JSON error surfaces as an
                    // unchecked one.
                    throw new IllegalStateException(e);
                }
                break;
            default:
                break;
        }
    }
}
