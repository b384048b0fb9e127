/*
 * Builds a chat screen entirely in code: a header with model name and reset/history buttons, a
 * message list, a hidden "thinking" bar and an input row with a send button. Sending hides the
 * keyboard, clears and disables the input, stops any speech, posts the user's message to the list
 * and hands the question to ChatCache with three ChatMessageHandler callbacks. The shared
 * `messages` list and `lastSpokenId` track which reply is being read aloud; speakMessage and
 * clearSpeakingState keep the per-message `speaking` flags in step with it. Text-to-speech is
 * created in onCreate and released in onDestroy, and each stop path also abandons the audio focus
 * request held in AppServiceHelper's static fields.
 */
package click.nivla.driver.earningsoptimizer;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.text.Editable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.CircularProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.io.File;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import app.core.ActionClickListener;
import app.core.AddMessageTask;
import app.core.AiChatClickListener;
import app.core.AppServiceHelper;
import app.core.ChatAdapter;
import app.core.ChatCache;
import app.core.ChatMessage;
import app.core.ChatMessageHandler;
import app.core.ChatRole;
import core.ChatTtsInitListener;
import app.core.EditorActionHandler;
import app.core.FileUtils;
import app.core.HistoryDialogClickListener;
import app.core.ScrollToBottomTask;
import app.core.StringUtils;
import core.TextEncoding;
import app.core.TtsProgressListener;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Most work is done on the main thread; list changes go through `handler` so they run as later
 * main-looper messages.
 */
public final class AiChatActivity extends AppCompatActivity {
    public static final int DEFAULT_STATE;
    private static final int RED_LIGHT = -1096636;

    public final int BG_COLOR = -16052455;
    public final int INPUT_BG = -14800581;
    public final int PANEL_BG = -15788246;
    public final int AQUA = -13058568;
    public final int GREEN = -15681151;
    public final int INPUT_TEXT = Color.WHITE;
    public final int TEXT_SECONDARY = -7035976;
    public final int DIVIDER = -13418155;

    /**
     * These view fields are assigned only in onCreate and are null before it runs.
     */
    public RecyclerView recyclerView;
    public TextInputLayout inputLayout;
    public TextInputEditText inputField;
    public MaterialButton sendButton;
    public ChatAdapter adapter;
    public LinearLayout thinkingBar;
    public TextView thinkingText;

    /**
     * speakMessage does nothing unless both `ttsReady` and `ttsEnabled` are true.
     */
    public TextToSpeech tts;
    public boolean ttsReady;
    /**
     * Read from SharedPreferences in onCreate, defaulting to true when unset.
     */
    public boolean ttsEnabled;   // <- persiste en SharedPrefs
    public boolean ttsAutoPlay;    // <- reproducir automáticamente en cada respuesta
    /**
     * Null means no message is being spoken; speakMessage compares it with a tapped message's id
     * to decide between starting and stopping playback.
     */
    public Long lastSpokenId;    // <- ID del mensaje que se está hablando ahora

    /**
     * Each entry's `speaking` flag is rewritten by speakMessage and clearSpeakingState, which then
     * refresh the whole adapter.
     */
    public final ArrayList<ChatMessage> messages = new ArrayList<>();
    /**
     * Bound to the main looper, so posted tasks run on the UI thread in the order they were
     * posted.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    static {
        DEFAULT_STATE = 0;
    }

    /**
     * Picks between a greeting and a missing-key warning, then posts it as an assistant message.
     * With a blank or whitespace-only key the warning is shown and the TTS hint is dropped; with a
     * key and `ttsEnabled` true the hint is appended to the greeting.
     */
    public final void showWelcome() {
        String apiKey = ChatCache.prefs(this).getString("deepseek_api_key", "");
        // Null is mapped to "" so isBlank always receives a string.
        boolean missingKey = StringUtils.isBlank(apiKey == null ? "" : apiKey);
        String ttsHint = ttsEnabled ? "\n\n🔊 TTS disponible (toca ▶ en la respuesta para escuchar)." : "";
        String welcome = !missingKey
                ? "¡Hola! 👋 Soy tu Coach de conducción inteligente.\n\nPregúntame cosas como:\n• \"¿Cómo me fue ayer lunes?\"\n• \"¿Cuánto dinero generé esta semana?\"\n• \"¿Qué reglas tengo activas y cómo puedo cambiarlas?\"\n"
                .concat(ttsHint)
                : "⚠\ufe0f API Key no disponible.\n\nPor favor ve a Configuración → IA Asistente y guarda tu clave de DeepSeek.";
        ChatMessage message = new ChatMessage(ChatRole.ASSISTANT, welcome);
        // Posted rather than added directly; when called from onCreate it runs only after onCreate
        // has returned.
        handler.post(new AddMessageTask(this, message, (byte) 1));
    }

    /**
     * Resets playback state: clears `lastSpokenId`, lowers every raised `speaking` flag, and
     * redraws all rows because any of them may have shown a playing state.
     */
    public final void clearSpeakingState() {
        lastSpokenId = null;
        for (int index = 0; index < messages.size(); index++) {
            ChatMessage message = messages.get(index);
            if (message.speaking) {
                message.speaking = false;
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Runs only for non-blank input; otherwise it returns before touching the keyboard, the field
     * or playback. The input is disabled here and this method never re-enables it.
     */
    public final void sendMessage() {
        Editable text = inputField.getText();
        if (text == null) {
            return;
        }
        // Trimmed before the blank check, so "  hola \n" is sent as "hola" and "   " returns
        // early.
        String question = StringUtils.trim(text.toString()).toString();
        if (StringUtils.isBlank(question)) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(inputField.getWindowToken(), 0);
        Editable current = inputField.getText();
        if (current != null) {
            current.clear();
        }
        setInputEnabled(false);
        // Stops any reply being read and clears its flags before the new question appears.
        stopSpeaking();
        ChatMessage message = new ChatMessage(ChatRole.USER, question);
        handler.post(new AddMessageTask(this, message, (byte) 1));
        // Posted after the add task on the same handler, so the scroll runs once the new message
        // is in the list.
        handler.post(new ScrollToBottomTask(this, (byte) 1));
        // Three ChatMessageHandler instances are passed, each built with a different byte code.
        ChatCache.sendUserMessage(this, question, new ChatMessageHandler(this, (byte) 2),
                new ChatMessageHandler(this, (byte) 0), new ChatMessageHandler(this, (byte) 1));
    }

    /**
     * The send button is dimmed to half opacity while disabled.
     */
    public final void setInputEnabled(boolean enabled) {
        inputField.setEnabled(enabled);
        sendButton.setEnabled(enabled);
        sendButton.setAlpha(enabled ? 1.0f : 0.5f);
    }

    /**
     * Loads past conversations from `ai_conversations.json` in the app's internal files directory.
     * A missing file gives an empty array, and a read or parse error is logged and also treated as
     * empty; either way the user sees a system message instead of a dialog.
     */
    public final void showHistory() {
        try {
            JSONArray conversations;
            try {
                File file = new File(getFilesDir(), "ai_conversations.json");
                if (file.exists()) {
                    conversations = new JSONArray(new String(FileUtils.readBytes(file), TextEncoding.CHARSET));
                } else {
                    conversations = new JSONArray();
                }
            } catch (Exception e) {
                Log.e("AiRepo", "Error cargando historial: " + e.getMessage());
                conversations = new JSONArray();
            }
            if (conversations.length() == 0) {
                addSystemMessage("📭 No hay conversaciones guardadas.");
                return;
            }
            // `labels` and `ids` are filled in the same order, so the dialog row at position i
            // corresponds to `ids.get(i)`.
            ArrayList<String> labels = new ArrayList<>();
            ArrayList<String> ids = new ArrayList<>();
            DateFormat format = new SimpleDateFormat("dd/MM HH:mm", Locale.getDefault());
            // newest conversations first
            for (int index = conversations.length() - 1; index >= 0; index--) {
                JSONObject conversation = conversations.getJSONObject(index);
                String userMessage = conversation.optString("user_message", "");
                long createdAt = conversation.optLong("created_at", 0L);
                // Label format is "[dd/MM HH:mm] question"; a missing or zero `created_at` gives
                // "[] question".
                labels.add("[" + (createdAt > 0L ? format.format(new Date(createdAt)) : "") + "] " + userMessage);
                ids.add(conversation.optString("id", ""));
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(this, android.R.style.Theme_Material_Dialog_Alert);
            builder.setTitle("📜 Historial de Consultas");
            // ActionClickListener receives the id list and the parsed array so the tapped row can
            // be resolved.
            builder.setItems(labels.toArray(new String[0]), new ActionClickListener(ids, this, conversations));
            builder.setNeutralButton("🗑\ufe0f Eliminar todo", new HistoryDialogClickListener(this, (byte) 6));
            builder.setNegativeButton("Cerrar", null);
            builder.show();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Posted like other messages, so it appears after anything already queued on the handler.
     */
    public final void addSystemMessage(String text) {
        ChatMessage message = new ChatMessage(ChatRole.SYSTEM, text);
        handler.post(new AddMessageTask(this, message, (byte) 1));
    }

    /**
     * Stops speech, abandons the audio focus request if AppServiceHelper holds one, then clears
     * speaking flags. A failure while abandoning focus is logged and does not stop the state
     * reset.
     */
    public final void stopSpeaking() {
        if (tts != null) {
            tts.stop();
        }
        try {
            AudioFocusRequest focusRequest = AppServiceHelper.focusRequest;
            if (focusRequest != null) {
                AudioManager audioManager = AppServiceHelper.audioManager;
                if (audioManager != null) {
                    audioManager.abandonAudioFocusRequest(focusRequest);
                }
                Log.d("AudioSpeechHelper", "Foco de audio liberado.");
            }
        } catch (Exception e) {
            Log.e("AudioSpeechHelper", "Error al liberar foco de audio", e);
        }
        clearSpeakingState();
    }

    /**
     * Toggles playback for one message. A message other than the one playing (or any message when
     * none plays) stops current speech, releases focus, becomes the only message marked speaking
     * and is read aloud; tapping the message already playing stops it and clears state.
     */
    public final void speakMessage(ChatMessage message) {
        if (ttsReady && ttsEnabled) {
            long messageId = message.id;
            // Compared through longValue, so a boxed id with the same value counts as the same
            // message.
            if (lastSpokenId == null || lastSpokenId.longValue() != messageId) {
                if (tts != null) {
                    tts.stop();
                }
                try {
                    AudioFocusRequest focusRequest = AppServiceHelper.focusRequest;
                    if (focusRequest != null) {
                        AudioManager audioManager = AppServiceHelper.audioManager;
                        if (audioManager != null) {
                            audioManager.abandonAudioFocusRequest(focusRequest);
                        }
                        Log.d("AudioSpeechHelper", "Foco de audio liberado.");
                    }
                } catch (Exception e) {
                    Log.e("AudioSpeechHelper", "Error al liberar foco de audio", e);
                }
                for (int index = 0; index < messages.size(); index++) {
                    messages.get(index).speaking = false;
                }
                // Marked before speaking starts so the adapter refresh shows the new state right
                // away.
                message.speaking = true;
                lastSpokenId = messageId;
                adapter.notifyDataSetChanged();
                // strip markdown markers before speaking
                String cleaned = Pattern.compile("\\*+").matcher(message.text).replaceAll("");
                cleaned = Pattern.compile("#+\\s*").matcher(cleaned).replaceAll("");
                cleaned = Pattern.compile("`+").matcher(cleaned).replaceAll("");
                String speech = StringUtils.trim(StringUtils.replaceWith(cleaned, "•", "", false)).toString();
                // Ties the utterance to the message, e.g. id 42 gives "ai_response_42".
                String utteranceId = "ai_response_" + messageId;
                AppServiceHelper.speakWithAudioFocus(this, tts, speech, utteranceId, new TtsProgressListener(this, (byte) 1));
                return;
            }
            // tapping the message being spoken stops it
            if (tts != null) {
                tts.stop();
            }
            try {
                AudioFocusRequest focusRequest = AppServiceHelper.focusRequest;
                if (focusRequest != null) {
                    AudioManager audioManager = AppServiceHelper.audioManager;
                    if (audioManager != null) {
                        audioManager.abandonAudioFocusRequest(focusRequest);
                    }
                    Log.d("AudioSpeechHelper", "Foco de audio liberado.");
                }
            } catch (Exception e) {
                Log.e("AudioSpeechHelper", "Error al liberar foco de audio", e);
            }
            clearSpeakingState();
        }
    }

    /**
     * Reads the TTS flags, builds the whole view tree in code, wires the click and editor
     * listeners, attaches the adapter, starts TTS initialisation and queues the welcome message.
     * Sizes, paddings and margins passed here are raw pixels, not dp.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This file name is the one Android uses for default shared preferences. Both TTS flags
        // default to true when unset.
        SharedPreferences prefs = getSharedPreferences(getPackageName() + "_preferences", MODE_PRIVATE);
        this.ttsEnabled = prefs.getBoolean("ai_tts_enabled", true);
        this.ttsAutoPlay = prefs.getBoolean("ai_tts_auto", true);

        LinearLayout root = new LinearLayout(this);
        // Header, divider, chat, thinking bar and input are stacked top to bottom.
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(BG_COLOR);
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout header = new LinearLayout(this);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setBackgroundColor(BG_COLOR);
        header.setPadding(40, 24, 40, 24);
        TextView tvSubtitle = new TextView(this);
        // The model name comes from preferences, with "deepseek-chat" when none is stored.
        tvSubtitle.setText("🤖 DeepSeek · " + prefs.getString("deepseek_model", "deepseek-chat"));
        tvSubtitle.setTextSize(12.0f);
        tvSubtitle.setTextColor(TEXT_SECONDARY);
        tvSubtitle.setTypeface(null, Typeface.BOLD);
        // Zero width with weight 1 lets the subtitle take the leftover width and pushes both
        // buttons to the right edge.
        tvSubtitle.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));
        MaterialButton btnReset = new MaterialButton(this, null,
                com.google.android.material.R.attr.materialButtonOutlinedStyle);
        btnReset.setText("Reiniciar");
        btnReset.setTextSize(11.0f);
        btnReset.setAllCaps(false);
        btnReset.setTextColor(RED_LIGHT);
        btnReset.setStrokeColor(ColorStateList.valueOf(1156531268));
        btnReset.setCornerRadius(24);
        btnReset.setOnClickListener(new AiChatClickListener(this, (byte) 0));
        MaterialButton btnHistory = new MaterialButton(this, null,
                com.google.android.material.R.attr.materialButtonOutlinedStyle);
        btnHistory.setText("Historial");
        btnHistory.setTextSize(11.0f);
        btnHistory.setAllCaps(false);
        btnHistory.setTextColor(AQUA);
        btnHistory.setStrokeColor(ColorStateList.valueOf(1144569336));
        btnHistory.setCornerRadius(24);
        btnHistory.setOnClickListener(new AiChatClickListener(this, (byte) 1));
        header.addView(tvSubtitle);
        header.addView(btnReset);
        header.addView(btnHistory);
        root.addView(header);


        View divider = new View(this);
        divider.setBackgroundColor(DIVIDER);
        // 1 pixel tall.
        divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
        root.addView(divider);

        FrameLayout chatContainer = new FrameLayout(this);
        // Zero height with weight 1 makes the chat area fill whatever vertical space the header,
        // divider, thinking bar and input leave.
        chatContainer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));

        LinearLayoutManager lm = new LinearLayoutManager(this);
        // Stacking from the end keeps a short conversation anchored to the bottom, next to the
        // input.
        lm.setStackFromEnd(true);

        this.recyclerView = new RecyclerView(this);
        this.recyclerView.setLayoutManager(lm);
        this.recyclerView.setBackgroundColor(Color.TRANSPARENT);
        this.recyclerView.setPadding(0, 16, 0, 16);
        // Items can scroll through the 16-pixel top and bottom padding instead of being cut at its
        // edge.
        this.recyclerView.setClipToPadding(false);
        this.recyclerView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        chatContainer.addView(this.recyclerView);
        root.addView(chatContainer);

        this.thinkingBar = new LinearLayout(this);
        this.thinkingBar.setOrientation(LinearLayout.HORIZONTAL);
        this.thinkingBar.setGravity(Gravity.CENTER_VERTICAL);
        this.thinkingBar.setPadding(40, 14, 40, 14);
        this.thinkingBar.setBackgroundColor(PANEL_BG);
        // The bar takes no space until it is shown.
        this.thinkingBar.setVisibility(View.GONE);
        CircularProgressIndicator spinner = new CircularProgressIndicator(this);
        spinner.setIndeterminate(true);
        spinner.setIndicatorSize(18);
        spinner.setTrackThickness(3);
        spinner.setIndicatorColor(AQUA);
        LinearLayout.LayoutParams spinParams = new LinearLayout.LayoutParams(36, 36);
        spinParams.setMargins(0, 0, 20, 0);
        spinner.setLayoutParams(spinParams);
        this.thinkingText = new TextView(this);
        this.thinkingText.setText("Pensando...");
        this.thinkingText.setTextSize(13.0f);
        this.thinkingText.setTextColor(TEXT_SECONDARY);
        this.thinkingText.setTypeface(null, Typeface.ITALIC);
        this.thinkingBar.addView(spinner);
        this.thinkingBar.addView(this.thinkingText);
        root.addView(this.thinkingBar);

        LinearLayout inputArea = new LinearLayout(this);
        inputArea.setOrientation(LinearLayout.VERTICAL);
        inputArea.setBackgroundColor(PANEL_BG);
        inputArea.setPadding(24, 20, 24, 24);

        LinearLayout inputRow = new LinearLayout(this);
        inputRow.setOrientation(LinearLayout.HORIZONTAL);
        inputRow.setGravity(Gravity.CENTER_VERTICAL);

        this.inputLayout = new TextInputLayout(this, null,
                com.google.android.material.R.attr.textInputOutlinedStyle);
        this.inputLayout.setHint("Pregúntale al Coach...");
        this.inputLayout.setBoxBackgroundColor(INPUT_BG);
        // Matches the outlined style used to build the layout.
        this.inputLayout.setBoxBackgroundMode(TextInputLayout.BOX_BACKGROUND_OUTLINE);
        this.inputLayout.setBoxStrokeColorStateList(ColorStateList.valueOf(AQUA));
        this.inputLayout.setHintTextColor(ColorStateList.valueOf(AQUA));
        this.inputLayout.setDefaultHintTextColor(ColorStateList.valueOf(TEXT_SECONDARY));
        this.inputLayout.setBoxCornerRadii(32.0f, 32.0f, 32.0f, 32.0f);
        // Weight 1 makes the text box take the row's width apart from the 12-pixel gap and the
        // send button.
        LinearLayout.LayoutParams inputParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
        inputParams.setMargins(0, 0, 12, 0);
        this.inputLayout.setLayoutParams(inputParams);

        this.inputField = new TextInputEditText(this.inputLayout.getContext());
        // The field grows to at most four lines.
        this.inputField.setMaxLines(4);
        this.inputField.setTextColor(INPUT_TEXT);
        this.inputField.setTextSize(14.0f);
        // The listener below handles the keyboard's send key.
        this.inputField.setImeOptions(EditorInfo.IME_ACTION_SEND);
        this.inputField.setOnEditorActionListener(new EditorActionHandler(this, (byte) 0));
        this.inputLayout.addView(this.inputField);
        inputRow.addView(this.inputLayout);

        this.sendButton = new MaterialButton(this);
        this.sendButton.setText("↑");
        this.sendButton.setTextSize(18.0f);
        this.sendButton.setTypeface(null, Typeface.BOLD);
        this.sendButton.setBackgroundTintList(ColorStateList.valueOf(AQUA));
        this.sendButton.setTextColor(BG_COLOR);
        this.sendButton.setCornerRadius(48);
        this.sendButton.setInsetTop(0);
        this.sendButton.setInsetBottom(0);
        // A fixed 110×110-pixel square.
        this.sendButton.setLayoutParams(new LinearLayout.LayoutParams(110, 110));
        this.sendButton.setOnClickListener(new AiChatClickListener(this, (byte) 2));
        inputRow.addView(this.sendButton);
        inputArea.addView(inputRow);

        root.addView(inputArea);
        setContentView(root);

        ActionBar ab = getSupportActionBar();
        if (ab != null) {
            ab.setTitle("🤖 COACH INTELIGENTE");
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setBackgroundDrawable(new ColorDrawable(BG_COLOR));
        }

        this.adapter = new ChatAdapter(this);
        this.recyclerView.setAdapter(this.adapter);
        // TextToSpeech initialises asynchronously; ChatTtsInitListener is called when the engine
        // is ready or has failed.
        this.tts = new TextToSpeech(this, new ChatTtsInitListener(this, (byte) 0));

        showWelcome();
    }

    /**
     * Stops speech and releases audio focus the same way stopSpeaking does, then shuts the engine
     * down. Unlike stopSpeaking it leaves the message flags and adapter untouched.
     */
    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (tts != null) {
            tts.stop();
        }
        try {
            AudioFocusRequest focusRequest = AppServiceHelper.focusRequest;
            if (focusRequest != null) {
                AudioManager audioManager = AppServiceHelper.audioManager;
                if (audioManager != null) {
                    audioManager.abandonAudioFocusRequest(focusRequest);
                }
                Log.d("AudioSpeechHelper", "Foco de audio liberado.");
            }
        } catch (Exception e) {
            Log.e("AudioSpeechHelper", "Error al liberar foco de audio", e);
        }
        if (tts != null) {
            // Shutdown comes last; the engine cannot be used after it.
            tts.shutdown();
        }
    }

    /**
     * The action bar's up arrow closes this screen and reports the event as handled.
     */
    @Override
    public final boolean onSupportNavigateUp() {
        finish();
        return true;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Generic erasure removes the cast at run time, so the original throwable propagates as
        // is. The RuntimeException return type lets callers write `throw sneakyThrow(...)` so the
        // compiler treats that path as ending.
        throw (T) thrown;
    }
}
