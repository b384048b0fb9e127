/*
 * Full-screen voice assistant drawn over other apps from an OverlayService. show() checks the
 * microphone permission, builds and adds the overlay, then starts Spanish speech recognition. As
 * the RecognitionListener, this class updates the status, transcript and mic views and hands the
 * first final hypothesis to ChatCache for an AI reply. The listening and thinking flags carry
 * state between those callbacks. release() stops speech output, drops audio focus, removes the
 * view and destroys the recognizer, so a later show() can rebuild everything.
 */
package app.core;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import click.nivla.driver.earningsoptimizer.OverlayService;
import click.nivla.driver.earningsoptimizer.R;

import java.util.ArrayList;

public final class VoiceAssistantOverlay implements RecognitionListener {

    public final OverlayService service;
    public final WindowManager windowManager;
    /**
     * Bound to the main looper, so the delayed retry posted in onResults runs on the UI thread.
     */
    public final Handler mainHandler;

    /**
     * Set by show() and cleared by release(); show() returns early while it is non-null.
     */
    public View overlayView;
    /**
     * These references are null when the layout lacks the id, so every use is null-checked.
     */
    public TextView statusText;
    public TextView recognizedText;
    public View micHalo;
    public TextView aiResponseText;
    public ImageView micIcon;

    /**
     * Destroyed and nulled by release(), so each show() creates a new one. The TextToSpeech
     * instance is only stopped there and is reused across shows.
     */
    public SpeechRecognizer recognizer;
    public TextToSpeech tts;

    /**
     * True from startListening() until speech ends, an error arrives or release() runs.
     */
    public boolean listening;
    /**
     * Set by processText() and cleared only by startListening(); while set, onError() returns
     * without touching the UI.
     */
    public boolean thinking;

    public VoiceAssistantOverlay(OverlayService service, WindowManager windowManager) {
        this.service = service;
        this.windowManager = windowManager;
        this.mainHandler = new Handler(Looper.getMainLooper());
    }

    public void show() {
        // Prevents adding a second window for the same overlay.
        if (overlayView != null) return;

        // Validación de permisos
        int permissionStatus = ContextCompat.checkSelfPermission(service, Manifest.permission.RECORD_AUDIO);
        // Returns before any view exists, so there is nothing for release() to undo.
        if (permissionStatus != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(service, "Permiso de micrófono requerido para el asistente", Toast.LENGTH_LONG).show();
            return;
        }

        // Full-screen translucent overlay window. TYPE_APPLICATION_OVERLAY needs the
        // draw-over-other-apps permission, and addView fails without it.
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                PixelFormat.TRANSLUCENT
        );
        params.gravity = Gravity.CENTER;

        // Usamos el Theme.EarningsOptimizer explícitamente
        LayoutInflater inflater = LayoutInflater.from(new ContextThemeWrapper(service, R.style.Theme_EarningsOptimizer));
        // A Service context carries no activity theme, so the wrapper lets the layout's theme
        // attributes resolve. Inflating with a null root drops the layout root's params, and the
        // window params above apply instead.
        overlayView = inflater.inflate(R.layout.activity_voice_assistant, null);

        statusText = overlayView != null ? overlayView.findViewById(R.id.status_text) : null;
        recognizedText = overlayView != null ? overlayView.findViewById(R.id.recognized_text) : null;
        aiResponseText = overlayView != null ? overlayView.findViewById(R.id.ai_response_text) : null;
        
        // Each callback gets this instance and a distinct byte tag. The close button, the overlay
        // background and the mic container use tags 0, 1 and 2.
        if (aiResponseText != null) aiResponseText.setOnLongClickListener(new LongClickCallback(this, (byte) 1));

        View closeBtn = overlayView != null ? overlayView.findViewById(R.id.btn_close) : null;
        if (closeBtn != null) closeBtn.setOnClickListener(new ClickCallback(this, (byte) 0));

        if (overlayView != null) overlayView.setOnClickListener(new ClickCallback(this, (byte) 1));

        View card = overlayView != null ? overlayView.findViewById(R.id.assistant_card) : null;
        if (card != null) {
            // Setting a listener makes the card clickable, so taps on it are consumed by the card
            // and do not reach the overlay's own click listener.
            card.setOnClickListener(new CardClickListener());
        }

        micHalo = overlayView != null ? overlayView.findViewById(R.id.mic_halo) : null;
        micIcon = overlayView != null ? overlayView.findViewById(R.id.mic_icon) : null;

        View micContainer = overlayView != null ? overlayView.findViewById(R.id.mic_container) : null;
        if (micContainer != null) micContainer.setOnClickListener(new ClickCallback(this, (byte) 2));

        // The window is added only after every listener is attached.
        windowManager.addView(overlayView, params);

        // Inicializar Motores
        if (tts == null) {
            // Created only once; release() stops it but keeps the instance.
            tts = new TextToSpeech(service, new InitCallback(this, (byte) 3));
        }

        if (recognizer == null) {
            recognizer = SpeechRecognizer.createSpeechRecognizer(service);
            // Routes recognition callbacks to this class's listener methods.
            if (recognizer != null) recognizer.setRecognitionListener(this);
        }

        // Listening starts at once on each show, together with the halo fade.
        startListening();
        fadeMicHalo();
    }

    /**
     * Resets both flags and clears the previous transcript before a new recognition session.
     */
    public void startListening() {
        listening = true;
        thinking = false;
        if (statusText != null) statusText.setText("Escuchando...");
        if (recognizedText != null) recognizedText.setText("");

        String language = "es-ES";

        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE, language);
        // Only one hypothesis is requested, matching onResults(), which reads just the first
        // entry.
        intent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
        intent.putExtra(RecognizerIntent.EXTRA_CALLING_PACKAGE, service.getPackageName());

        if (recognizer != null) {
            recognizer.startListening(intent);
        }
    }

    /**
     * Over one second, scales the halo to 130% while fading it to transparent. The end action is a
     * SaveRulesTask given the halo and this overlay. Does nothing if the layout has no halo view.
     */
    public void fadeMicHalo() {
        View halo = micHalo;
        if (halo == null) return;
        halo.animate().scaleX(1.3f).scaleY(1.3f).alpha(0f).setDuration(1000)
            .withEndAction(new SaveRulesTask(halo, this, (byte) 14))
            .start();
    }

    /**
     * Teardown order: stop speech output, give up the shared audio focus, remove the window,
     * destroy the recognizer.
     */
    public void release() {
        listening = false;
        if (tts != null) tts.stop();
        
        // Liberar el foco de audio
        try {
            // The focus request and audio manager live in static fields of AppServiceHelper. Any
            // exception is logged so the remaining teardown still runs.
            AudioFocusRequest focusRequest = AppServiceHelper.focusRequest;
            if (focusRequest != null) {
                AudioManager audioManager = AppServiceHelper.audioManager;
                if (audioManager != null) audioManager.abandonAudioFocusRequest(focusRequest);
                Log.d("AudioSpeechHelper", "Foco de audio liberado.");
            }
        } catch (Exception e) {
            Log.e("AudioSpeechHelper", "Error al liberar foco de audio", e);
        }

        if (overlayView != null) {
            // removeView throws if the view is not attached; swallowing that keeps the rest of
            // release() running.
            try { windowManager.removeView(overlayView); } catch (Exception ignored) {}
        }
        // Clearing the reference lets show() build the overlay again.
        overlayView = null;

        // Destroyed and nulled so the next show() creates a fresh recognizer.
        if (recognizer != null) recognizer.destroy();
        recognizer = null;
    }

    // RecognitionListener Methods
    @Override public void onReadyForSpeech(Bundle params) {}
    @Override public void onBeginningOfSpeech() {}
    @Override public void onRmsChanged(float rmsdB) {}
    @Override public void onBufferReceived(byte[] buffer) {}
    /**
     * Marks the session finished and shows the processing state: a red mic tint and a hidden halo
     * until results or an error arrive.
     */
    @Override
    public void onEndOfSpeech() { 
        listening = false;
        if (statusText != null) statusText.setText("Procesando...");
        if (micIcon != null) micIcon.setColorFilter(Color.parseColor("#EF4444"));
        if (micHalo != null) micHalo.setAlpha(0f);
    }
    
    @Override
    public void onError(int error) {
        if (thinking) return; // Se ignora mientras se procesa una respuesta
        
        final String msg;
        switch (error) {
            case SpeechRecognizer.ERROR_NO_MATCH: msg = "No se detectó voz"; break;
            case SpeechRecognizer.ERROR_NETWORK: msg = "Error de red"; break;
            case SpeechRecognizer.ERROR_NETWORK_TIMEOUT: msg = "Tiempo de red agotado"; break;
            case SpeechRecognizer.ERROR_SPEECH_TIMEOUT: msg = "Sin respuesta (Timeout)"; break;
            case SpeechRecognizer.ERROR_RECOGNIZER_BUSY: msg = "Micrófono ocupado"; break;
            case SpeechRecognizer.ERROR_SERVER: msg = "Error en servidor"; break;
            case SpeechRecognizer.ERROR_AUDIO: msg = "Error de hardware de audio"; break;
            case SpeechRecognizer.ERROR_CLIENT: msg = "Reinicia el servicio flotante (Falta permiso)"; break;
            case SpeechRecognizer.ERROR_INSUFFICIENT_PERMISSIONS: msg = "Permiso denegado"; break;
            // Unlisted codes land here with the raw number; for example, code 99 shows as "Error
            // desconocido (99)".
            default: msg = "Error desconocido (" + error + ")"; break;
        }
        if (statusText != null) statusText.setText(msg);
        listening = false;
        // A grey tint and hidden halo mark the mic as idle; listening is not restarted here.
        if (micIcon != null) micIcon.setColorFilter(Color.parseColor("#94A3B8"));
        if (micHalo != null) micHalo.setAlpha(0f);
    }

    @Override
    public void onResults(Bundle results) {
        // A null bundle or an empty match list is handled like an unrecognised utterance.
        ArrayList<String> matches = results != null ? results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION) : null;
        if (matches != null && !matches.isEmpty()) {
            String text = matches.get(0);
            if (recognizedText != null) recognizedText.setText("\"" + text + "\"");
            // The transcript is shown in quotes, so hola becomes "hola", and the unquoted text is
            // passed on.
            processText(text);
        } else {
            if (statusText != null) statusText.setText("No entendí, intenta de nuevo.");
            // Schedules a RetryRunnable on the main thread after 1500 ms instead of acting at
            // once.
            mainHandler.postDelayed(new RetryRunnable(this, (byte) 1), 1500);
        }
    }

    /**
     * Sets thinking so recognizer errors are ignored while the reply is pending. Then sends the
     * text through ChatCache with this service as context and three callbacks on this overlay,
     * tagged 0, 1 and 2.
     */
    private void processText(String text) {
        thinking = true;
        if (statusText != null) statusText.setText("Pensando...");

        // Usar el gestor centralizado de IA
        ArrayList history = ChatCache.history;
        ChatCache.sendUserMessage(service, text, 
            new AiResponseCallback(this, (byte) 0),
            new AiResponseCallback(this, (byte) 1),
            new AiResponseCallback(this, (byte) 2)
        );
    }

    /**
     * Shows the first partial hypothesis unquoted; the final result in onResults() replaces it
     * with a quoted copy.
     */
    @Override public void onPartialResults(Bundle partialResults) {
        ArrayList<String> matches = partialResults != null ? partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION) : null;
        if (matches != null && !matches.isEmpty()) {
            if (recognizedText != null) recognizedText.setText(matches.get(0));
        }
    }
    @Override public void onEvent(int eventType, Bundle params) {}
}
