package app.core;

import android.speech.tts.TextToSpeech;

import java.util.Locale;

/** The voice assistant's speech engine is ready: it speaks Spanish (Spain), like it listens. */
public final class InitCallback implements TextToSpeech.OnInitListener {
    public final VoiceAssistantOverlay overlay;
    public final byte kind;

    public InitCallback(VoiceAssistantOverlay overlay, byte kind) {
        this.overlay = overlay;
        this.kind = kind;
    }

    @Override
    public final void onInit(int status) {
        // The null check covers an overlay that holds no engine when the callback arrives.
        TextToSpeech tts = overlay.tts;
        if (status == TextToSpeech.SUCCESS && tts != null) {
            // Any other status leaves the engine's default language.
            tts.setLanguage(new Locale("es", "ES"));
        }
    }
}
