package click.nivla.driver.earningsoptimizer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import app.core.FeatureFlags;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SettingsActivityTest {
    /**
     * Every feature key written as granted by open(true).
     */
    private static final String[] GATES = {"cfg_apps", "cfg_detection", "cfg_rules", "cfg_automation", "cfg_notifications",
            "cfg_gestures", "cfg_voice", "gps_incidents", "cfg_maps", "cfg_logs", "cfg_ai", "cfg_advanced", "edit_apps"};
    private SettingsActivity activity;

    /**
     * The default preferences file, package name plus "_preferences", where the screen's keys are
     * checked.
     */
    private SharedPreferences prefs() {
        Application app = RuntimeEnvironment.getApplication();
        return app.getSharedPreferences(app.getPackageName() + "_preferences", 0);
    }

    // A granted licence as FeatureFlags stores the server's answer, then the screen in advanced mode.
    private void open(boolean licensed) throws Exception {
        // open(false) writes neither the licence answer nor advanced mode, so the screen starts
        // unlicensed. The stored answer carries the current time as its check time.
        if (licensed) {
            JSONObject features = new JSONObject();
            for (String gate : GATES) features.put(gate, true);
            RuntimeEnvironment.getApplication().getSharedPreferences(FeatureFlags.STATE_PREFS, 0).edit()
                    .putBoolean("authorized", true).putString("features", features.toString())
                    .putLong("checked_at", System.currentTimeMillis()).commit();
            prefs().edit().putBoolean("advanced_mode_enabled", true).commit();
        }
        activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first and pre-order, with root itself included when it matches, so "first" is the
     * topmost match in tree order.
     */
    private static <T extends View> List<T> all(View root, Class<T> type, List<T> out) {
        if (type.isInstance(root)) out.add(type.cast(root));
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) all(((ViewGroup) root).getChildAt(i), type, out);
        }
        return out;
    }

    /**
     * With no match, get(0) throws and the test fails.
     */
    private static <T extends View> T first(View root, Class<T> type) {
        return all(root, type, new ArrayList<>()).get(0);
    }

    /**
     * Matches on a substring, so the first label in tree order that contains the text wins. A
     * longer label holding the same words earlier in the tree would take the click. Fails with the
     * text as the message when nothing matches.
     */
    private void click(String text) {
        for (TextView view : all(activity.mainContainer, TextView.class, new ArrayList<>())) {
            if (view.getText().toString().contains(text)) {
                view.performClick();
                idle();
                return;
            }
        }
        fail(text);
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * A RecyclerView binds no rows until it is measured and laid out. Rows past the 3000 px height
     * get no holder, so findViewHolderForAdapterPosition would return null.
     */
    private static void tickRow(Dialog dialog, int position) {
        RecyclerView list = first(dialog.getWindow().getDecorView(), RecyclerView.class);
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
        first(list.findViewHolderForAdapterPosition(position).itemView, CompoundButton.class).performClick();
    }

    /**
     * button is a DialogInterface.BUTTON_* constant, and it is pressed on the latest dialog shown.
     */
    private static void press(int button) {
        dialog().getButton(button).performClick();
        idle();
    }

    /**
     * Each setting's card is tagged with its preference key.
     */
    private Spinner spinnerOfCard(String key) {
        return first(activity.mainContainer.findViewWithTag(key), Spinner.class);
    }

    @Test public void switchWritesItsKey() throws Exception {
        open(true);
        CompoundButton sw = first(activity.mainContainer.findViewWithTag("auto_app_detection"), CompoundButton.class);
        sw.performClick();
        assertTrue(prefs().getBoolean("auto_app_detection", false));
        sw.performClick();
        assertFalse(prefs().getBoolean("auto_app_detection", true));
    }

    @Test public void storageSpinnerMapsLabelToLocation() throws Exception {
        open(true);
        // Position 1 stores its label under the display key and the location it maps to under a
        // second key.
        spinnerOfCard("global_screenshot_storage_location_display").setSelection(1);
        idle();
        assertEquals("Memoria Interna", prefs().getString("global_screenshot_storage_location_display", null));
        assertEquals("internal", prefs().getString("global_screenshot_storage_location", null));
    }

    @Test public void textFieldWritesItsKeyAsTyped() throws Exception {
        open(true);
        TextInputLayout field = activity.mainContainer.findViewWithTag("scan_interval");
        field.getEditText().setText("5");
        assertEquals("5", prefs().getString("scan_interval", null));
        // The field keeps what is typed; the scan loop falls back to 3 s on a non-number.
        field.getEditText().setText("abc");
        assertEquals("abc", prefs().getString("scan_interval", null));
    }

    @Test public void activeAndAutomationAppsDialogsSaveTheirSets() throws Exception {
        open(true);
        click("Seleccionar Apps Activas");
        tickRow(dialog(), 1);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(new HashSet<>(Arrays.asList("uber", "indrive")), prefs().getStringSet("global_app_filter", null));

        click("Apps para Automatización");
        tickRow(dialog(), 0);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(new HashSet<>(Arrays.asList("uber")), prefs().getStringSet("auto_click_apps", null));
        assertEquals("Uber", ((TextView) activity.mainContainer.findViewWithTag("auto_click_apps_summary")).getText().toString());
    }

    @Test public void orderDialogSavesIdsAndFlagsAndResetRestoresDefaults() throws Exception {
        // Only two of the nine components are stored, so on opening the dialog the list is
        // completed to nine, with the stored order kept first.
        prefs().edit().putString("floating_text_components_json", "[{\"id\":\"NET_PROFIT\",\"enabled\":true},{\"id\":\"SIMPLE_DECISION\",\"enabled\":false}]").commit();
        open(true);
        click("Personalizar Texto Flotante");
        tickRow(dialog(), 1);
        // Read without pressing a button: ticking a row writes the list at once.
        JSONArray saved = new JSONArray(prefs().getString("floating_text_components_json", null));
        assertEquals(9, saved.length());
        assertEquals("NET_PROFIT", saved.getJSONObject(0).getString("id"));
        assertEquals("SIMPLE_DECISION", saved.getJSONObject(1).getString("id"));
        assertTrue(saved.getJSONObject(1).getBoolean("enabled"));

        // Reset restores the default order, where SIMPLE_DECISION comes first and EXPECTED_FARE,
        // at index 4, starts disabled.
        press(DialogInterface.BUTTON_NEUTRAL);
        JSONArray reset = new JSONArray(prefs().getString("floating_text_components_json", null));
        assertEquals("SIMPLE_DECISION", reset.getJSONObject(0).getString("id"));
        assertEquals("EXPECTED_FARE", reset.getJSONObject(4).getString("id"));
        assertFalse(reset.getJSONObject(4).getBoolean("enabled"));
    }

    @Test public void qcheckDialogsSaveTheirConfig() throws Exception {
        open(true);
        click("Configurar Apps para QCHECK");
        tickRow(dialog(), 2);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(new HashSet<>(Arrays.asList("indrive")), prefs().getStringSet("log_qcheck_packages_set", null));

        click("Modo de análisis por app");
        // The first spinner belongs to the first app, uber. Its position 3 is saved as "both", and
        // the untouched second entry stays "off".
        first(dialog().getWindow().getDecorView(), Spinner.class).setSelection(3);
        press(DialogInterface.BUTTON_POSITIVE);
        JSONArray modes = new JSONArray(prefs().getString("qcheck_mode_config", null));
        assertEquals("uber", modes.getJSONObject(0).getString("appId"));
        assertEquals("both", modes.getJSONObject(0).getString("mode"));
        assertEquals("off", modes.getJSONObject(1).getString("mode"));
    }

    @Test public void aiModelSpinnerWritesDeepseekModel() throws Exception {
        open(true);
        // The model spinner sits in the sibling right after the "Modelo de IA" label in the same
        // section.
        for (TextView label : all(activity.mainContainer, TextView.class, new ArrayList<>())) {
            if (label.getText().toString().equals("Modelo de IA")) {
                LinearLayout section = (LinearLayout) label.getParent();
                first(section.getChildAt(section.indexOfChild(label) + 1), Spinner.class).setSelection(1);
            }
        }
        idle();
        assertEquals("deepseek-reasoner", prefs().getString("deepseek_model", null));
    }

    @Test public void saveAndExitCloses() throws Exception {
        open(true);
        click("GUARDAR Y SALIR");
        assertTrue(activity.isFinishing());
    }

    @Test public void rulesAndAiButtonsOpenTheirScreens() throws Exception {
        open(true);
        click("Configurar Reglas de Decisión");
        // getNextStartedActivity removes the intent it returns, so each check sees only the screen
        // started by its own click.
        assertEquals(ConfigActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        click("Abrir Chat con IA");
        assertEquals(AiChatActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test public void refusedLicenceHidesGatedSections() throws Exception {
        open(false);
        int sections = 0;
        // Only direct LinearLayout children of the container count as sections. Without a licence
        // all 12 must be GONE, while the save button stays usable.
        for (int i = 0; i < activity.mainContainer.getChildCount(); i++) {
            View child = activity.mainContainer.getChildAt(i);
            if (child instanceof LinearLayout) {
                sections++;
                assertEquals(View.GONE, child.getVisibility());
            }
        }
        assertEquals(12, sections);
        click("GUARDAR Y SALIR");
        assertTrue(activity.isFinishing());
    }
}
