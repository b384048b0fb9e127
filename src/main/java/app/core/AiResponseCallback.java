package app.core;

import android.graphics.Color;
import android.speech.tts.TextToSpeech;

/**
 * The three callbacks the voice assistant hands to ChatCache.sendUserMessage, called off the main
 * thread: kind 0 shows what the AI is looking up, kind 1 shows and speaks the answer, any other
 * kind shows an error. The views are touched on the overlay's main handler.
 */
public final class AiResponseCallback implements Invoker {
    public final VoiceAssistantOverlay overlay;
    public final byte kind;

    public AiResponseCallback(VoiceAssistantOverlay overlay, byte kind) {
        this.overlay = overlay;
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object argument) {
        String text = (String) argument;
        // Fails at once on a null argument, on the calling thread and before anything is posted; a
        // non-String argument fails at the cast.
        text.getClass();
        // Views may only be touched on the main thread.
        overlay.mainHandler.post(() -> apply(text));
        return UnitObject.INSTANCE;
    }

    private void apply(String text) {
        VoiceAssistantOverlay overlay = this.overlay;
        switch (kind) {
            case 0:
                if (overlay.statusText != null) overlay.statusText.setText(text);
                return;
            case 1: {
                if (overlay.aiResponseText != null) overlay.aiResponseText.setText(text);
                TextToSpeech tts = overlay.tts;
                // Closed meanwhile or no speech engine: the answer is only shown.
                if (overlay.overlayView == null || tts == null) {
                    // thinking is cleared at once, since no reading follows.
                    overlay.thinking = false;
                    return;
                }
                if (overlay.statusText != null) overlay.statusText.setText("Respondiendo...");
                // When reading ends (or fails), SpeechProgressListener posts OverlayAction 2 (or 3).
                tts.setOnUtteranceProgressListener(new SpeechProgressListener(overlay, (byte) 1));
                // QUEUE_FLUSH drops anything still being read; "voice_assistant" is the utterance
                // id the listener receives.
                tts.speak(text, TextToSpeech.QUEUE_FLUSH, null, "voice_assistant");
                return;
            }
            // Kind 2 and any other kind land here.
            default:
                overlay.thinking = false;
                if (overlay.statusText != null) overlay.statusText.setText("Error");
                if (overlay.aiResponseText != null) overlay.aiResponseText.setText("❌ " + text);
                if (overlay.micIcon != null) overlay.micIcon.setColorFilter(Color.parseColor("#94A3B8"));
                return;
        }
    }
}
