package click.nivla.driver.earningsoptimizer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import androidx.test.core.app.ApplicationProvider;

import app.core.BackgroundExecutor;
import app.core.ChatAdapter;
import app.core.ChatCache;
import app.core.ChatMessage;
import app.core.ChatRole;
import app.core.FeatureFlags;
import app.core.TripDatabaseHelper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import stubs.ChatCompletionsStub;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AiChatActivityTest {
    private ChatCompletionsStub stub;

    @After
    public void stopStub() {
        // stub is null when the test used open() without a stub.
        if (stub != null) {
            stub.stop();
        }
        // ChatCache.history is static; clearing it keeps one test's conversation out of the next.
        ChatCache.history.clear();
    }

    /** Asking about earnings calls get_earnings_summary; the reply comes from the stored trips; the conversation is kept, shown, copied and deleted. */
    @Test
    public void earningsQuestionIsAnsweredFromStoredTripsAndKept() throws Exception {
        Context ctx = ApplicationProvider.getApplicationContext();
        long now = System.currentTimeMillis();
        TripDatabaseHelper db = TripDatabaseHelper.Companion.getInstance(ctx);
        // The asserted reply matches the ACCEPT and NONE trips, 120 + 180.50 + 10 = 310.50, and
        // two accepted; the REJECT trip is not counted.
        insert(db, trip(now - 3600_000L, 120.0, 0.0, 0.0, "ACCEPT"));
        insert(db, trip(now - 7200_000L, 200.0, 180.5, 10.0, "NONE"));
        insert(db, trip(now - 9000_000L, 90.0, 0.0, 0.0, "REJECT"));
        AiChatActivity activity = openWithStub();

        ask(activity, "¿Cuánto dinero generé este mes?");
        String reply = last(activity).text;
        assertTrue(reply, reply.contains("2 viajes aceptados") && reply.contains("$310.50"));

        activity.showHistory();
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        // History entries read "[time] first question".
        assertTrue(shadowOf(list).getItems()[0].toString().endsWith("] ¿Cuánto dinero generé este mes?"));
        shadowOf(list).clickOnItem(0);
        idle();
        AlertDialog detail = ShadowAlertDialog.getLatestAlertDialog();
        String shown = shadowOf(detail).getMessage().toString();
        assertTrue(shown, shown.contains("📊 Resumen de ganancias") && shown.contains("🤖 IA: " + reply));

        // The positive button copies the detail text exactly as shown.
        detail.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ClipboardManager clipboard = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(shown, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The neutral button deletes this conversation: the file becomes an empty array, and a
        // deletion note precedes the empty-list message.
        detail.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertEquals("[]", savedConversations(activity).replaceAll("\\s", ""));
        assertTrue(activity.messages.get(activity.messages.size() - 2).text.endsWith(" Conversación eliminada."));
        assertEquals("📭 No hay conversaciones guardadas.", last(activity).text);
    }

    /** Asking to change the rules calls set_decision_rules and a new rule set is saved; all history can be deleted; reset clears the chat. */
    @Test
    public void ruleChangeIsSavedThenHistoryClearedAndChatReset() throws Exception {
        AiChatActivity activity = openWithStub();

        ask(activity, "Cambia mis reglas: rechazar si pickupDistanceKm > 4.5; aceptar si fareAmount >= 150");
        assertTrue(last(activity).text, last(activity).text.startsWith("Listo: 2 reglas guardadas."));
        // Waiting on an empty task lets the queued rule save finish, as long as the executor runs
        // tasks in order.
        BackgroundExecutor.executor.submit(() -> { }).get();
        RuleSet saved = TripDatabaseHelper.Companion.getInstance(activity).findActiveRuleSet();
        assertNotNull(saved);
        assertEquals(2, saved.getRules().size());
        DecisionRule first = saved.getRules().get(0);
        // Rules keep the order the user gave them: the reject rule comes first, its threshold
        // printed as 4.5.
        assertEquals("pickupDistanceKm gt 4.5 reject", first.getMetric() + " " + first.getComparator() + " " + first.getThreshold() + " " + first.getDecision());
        assertTrue(savedConversations(activity).contains("set_decision_rules"));

        activity.showHistory();
        // In the list dialog the neutral button clears everything and removes the file itself.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        idle();
        assertFalse(new File(activity.getFilesDir(), "ai_conversations.json").exists());
        assertTrue(last(activity).text.endsWith(" Historial eliminado."));

        clickButton(activity, "Reiniciar");
        // After reset only the welcome message remains.
        assertEquals(1, activity.messages.size());
        assertTrue(ChatCache.history.isEmpty());
    }

    /** With "Incluir datos del viaje actual en contexto" on, the prompt's context block carries the trip stored in the last minutes; off, it does not. */
    @Test
    public void currentTripJoinsThePromptOnlyWhenSwitchedOn() throws Exception {
        Context ctx = ApplicationProvider.getApplicationContext();
        // A trip stored a minute ago counts as the current trip.
        insert(TripDatabaseHelper.Companion.getInstance(ctx), trip(System.currentTimeMillis() - 60_000L, 147.5, 0.0, 0.0, "REJECT"));
        AiChatActivity activity = openWithStub();
        // Numbers go through %.2f, so 147.5 becomes 147.50 and 1.8 becomes 1.80.
        String tripLine = "Viaje actual detectado (uber): tarifa $" + String.format("%.2f", 147.5) + ", al cliente 5 min / "
                + String.format("%.2f", 1.8) + " km, con cliente 15 min / " + String.format("%.2f", 6.2) + " km";

        ask(activity, "Hola");
        // The raw request is the failure message, to show what was sent.
        assertFalse(stub.lastRequest, systemPrompt().contains("Viaje actual"));

        // commit() is synchronous, so the next question already sees the switch on.
        ChatCache.prefs(ctx).edit().putBoolean("ai_include_trip_context", true).commit();
        ask(activity, "Hola");
        assertTrue(systemPrompt(), systemPrompt().contains(tripLine));
    }

    /** Without an API key (the licence server gives none) the chat says so and sends nothing. */
    @Test
    public void withoutApiKeyTheChatSaysSo() {
        AiChatActivity activity = open();
        // open() sets no key, so the welcome already warns.
        assertTrue(last(activity).text.startsWith("⚠️ API Key no disponible."));

        activity.inputField.setText("¿Cómo me fue ayer?");
        activity.sendButton.performClick();
        idle();
        // Without a key, sending answers with a SYSTEM message and no request.
        assertEquals("❌ No hay API Key. Ve a Configuración → IA Asistente.", last(activity).text);
        assertEquals(ChatRole.SYSTEM, last(activity).role);
    }

    /** A coach message's ▶ reads it aloud; the mark goes when reading ends. */
    @Test
    public void replyCanBeSpoken() {
        AiChatActivity activity = open();
        // The TTS engine here never calls its init listener, so SUCCESS is fired by hand to set
        // ttsReady.
        shadowOf(activity.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        idle();
        ChatMessage welcome = activity.messages.get(0);

        row(activity, 0).speakButton.performClick();
        assertTrue(welcome.speaking);
        // Spoken text drops bullet characters and is trimmed.
        assertEquals(welcome.text.replace("•", "").trim(), shadowOf(activity.tts).getLastSpokenText());
        assertEquals("⏹ Detener", row(activity, 0).speakButton.getText().toString());

        // Running the looper lets the utterance finish, which clears speaking.
        idle();
        assertFalse(welcome.speaking);
    }

    private AiChatActivity openWithStub() throws Exception {
        // Port 0 lets the stub take any free port; its url() points the app at it.
        stub = ChatCompletionsStub.start(0);
        // The key normally comes from the licence server's answer (FeatureFlags); here the test stands in for it.
        ChatCache.prefs(ApplicationProvider.getApplicationContext()).edit()
                .putString("deepseek_api_key", "test-key")
                .putString("deepseek_api_url", stub.url())
                .putBoolean("ai_tts_auto", false)
                .commit();
        return open();
    }

    /** Licensed for the AI section (as FeatureFlags keeps a granted licence), Settings' AI button opens the chat. */
    private static AiChatActivity open() {
        Context ctx = ApplicationProvider.getApplicationContext();
        // A current checked_at makes the stored grant count as fresh, so Settings offers the AI
        // button.
        ctx.getSharedPreferences(FeatureFlags.STATE_PREFS, 0).edit().putBoolean("authorized", true)
                .putString("features", "{\"cfg_ai\":true}").putLong("checked_at", System.currentTimeMillis()).commit();
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        clickButton(settings, "Abrir Chat con IA");
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(AiChatActivity.class.getName(), intent.getComponent().getClassName());
        AiChatActivity activity = Robolectric.buildActivity(AiChatActivity.class, intent).setup().get();
        idle();
        return activity;
    }

    private static void ask(AiChatActivity activity, String question) throws InterruptedException {
        int before = activity.messages.size();
        activity.inputField.setText(question);
        activity.sendButton.performClick();
        // A reply means two new messages and a last one that is not the user's.
        waitFor(() -> activity.messages.size() >= before + 2 && last(activity).role != ChatRole.USER);
        assertEquals(ChatRole.ASSISTANT, last(activity).role);
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Up to 300 × 50 ms = 15 s, running the main looper each pass so posted UI updates happen.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The chat row at position, after a layout pass of the list. */
    private static ChatAdapter.Holder row(AiChatActivity activity, int position) {
        // Without a measure and layout pass the list creates no rows and the lookup returns null.
        int exactly = android.view.View.MeasureSpec.EXACTLY;
        activity.recyclerView.measure(android.view.View.MeasureSpec.makeMeasureSpec(1080, exactly),
                android.view.View.MeasureSpec.makeMeasureSpec(1920, exactly));
        activity.recyclerView.layout(0, 0, 1080, 1920);
        return (ChatAdapter.Holder) activity.recyclerView.findViewHolderForAdapterPosition(position);
    }

    private static ChatMessage last(AiChatActivity activity) {
        return activity.messages.get(activity.messages.size() - 1);
    }

    private static void clickButton(Activity activity, String text) {
        java.util.ArrayList<android.view.View> found = new java.util.ArrayList<>();
        // Matching is a case-insensitive substring; the first view found is clicked.
        activity.getWindow().getDecorView().findViewsWithText(found, text, android.view.View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        idle();
    }

    private String systemPrompt() throws Exception {
        // The system prompt is the first entry of the request's messages.
        return new org.json.JSONObject(stub.lastRequest).getJSONArray("messages").getJSONObject(0).getString("content");
    }

    private static String savedConversations(AiChatActivity activity) throws Exception {
        return new String(Files.readAllBytes(new File(activity.getFilesDir(), "ai_conversations.json").toPath()), StandardCharsets.UTF_8);
    }

    private static void insert(TripDatabaseHelper db, TripRecord trip) {
        db.getWritableDatabase().insert("trip_history", null, TripDatabaseHelper.toContentValues(trip));
    }

    /**
     * Only time, fare, real earnings, bonus and user action vary; an id of 0 lets the database
     * assign one.
     */
    private static TripRecord trip(long timestamp, double precio, double gananciaReal, double bonus, String userAction) {
        return new TripRecord(0L, "uber", timestamp, precio, "Centro", "Norte", 5, 15, 1.8, 6.2, 4.9, 120,
                "ACCESSIBILITY", "", "", "", 0.0, 0.0, 0.0, 0.0, 0.0, 0.0, "", bonus, null, null, 0.0, 0.0,
                gananciaReal, "ACCEPT", "", userAction, 0L, "", false);
    }
}
