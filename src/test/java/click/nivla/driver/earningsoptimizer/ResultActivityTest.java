package click.nivla.driver.earningsoptimizer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The trip shows a fare of 350 and a pickup distance of 1.8 km, so the fare rule (at least 300)
 * matches and says accept, while the distance rule (over 3 km) does not match.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ResultActivityTest {
    /** The result screen lists the trip's fields, each rule's outcome and the verdict, and says the verdict aloud unless the voice is off. */
    @Test public void showsTripRulesAndVerdictAndSpeaks() {
        ParsedTripData trip = new ParsedTripData(20, 5, 8.0, 1.8, 15, 6.2, 350.0, "RD$", null, 1050.0, "RD$", 4.92, 1534,
                null, null, null, null, new HashMap<>());
        ArrayList<DecisionRule> rules = new ArrayList<>();
        rules.add(new DecisionRule("fareAmount", "gte", "accept", 300.0, null, 1, true));
        rules.add(new DecisionRule("pickupDistanceKm", "gt", "reject", 3.0, null, 2, true));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ResultActivity.class)
                .putExtra(ResultActivity.EXTRA_APP_NAME, "Uber")
                .putExtra(ResultActivity.EXTRA_APP_ID, "uber")
                .putExtra(ResultActivity.EXTRA_PARSED, trip)
                .putExtra(ResultActivity.EXTRA_RULES, rules);
        ResultActivity activity = Robolectric.buildActivity(ResultActivity.class, intent).setup().get();

        String shown = ((TextView) activity.findViewById(R.id.text_result_app)).getText().toString();
        assertTrue(shown, shown.contains("Aplicación: Uber"));
        assertTrue(shown, shown.contains("Pago: RD$ 350.00"));
        assertTrue(shown, shown.contains("Distancia al cliente: 1.80 km"));
        assertTrue(shown, shown.contains("Pago >= 300"));
        assertTrue(shown, shown.contains("Distancia al cliente (km) > 3"));
        assertTrue(shown, shown.contains("DECISIÓN: ACEPTAR (Tarifa Neta)"));

        // The verdict may be spoken only once the engine reports it is ready. If nothing has been
        // spoken after the looper idles, onInit is fired by hand so the speak path runs.
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowTextToSpeech shadowTts = shadowOf(tts);
        if (shadowTts.getLastSpokenText() == null) {
            shadowTts.getOnInitListener().onInit(TextToSpeech.SUCCESS);
        }
        assertEquals("Aceptar.", shadowTts.getLastSpokenText());

        // The voice switch lives in the default preferences file, named after the package plus
        // "_preferences".
        RuntimeEnvironment.getApplication().getSharedPreferences(RuntimeEnvironment.getApplication().getPackageName() + "_preferences", 0)
                .edit().putBoolean("global_read_voice", false).commit();
        Robolectric.buildActivity(ResultActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // With the voice off, the second screen creates no TextToSpeech, so the last instance is
        // still the first one.
        assertSame(tts, ShadowTextToSpeech.getLastTextToSpeechInstance());
    }
}
