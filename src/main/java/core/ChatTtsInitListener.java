package core;

import android.speech.tts.TextToSpeech;
import android.util.Log;

import java.util.Locale;

import click.nivla.driver.earningsoptimizer.AiChatActivity;

/** Reports the chat's TextToSpeech engine ready (in Spanish) once it has started. */
public final class ChatTtsInitListener implements TextToSpeech.OnInitListener {
    public final byte kind;
    public final AiChatActivity activity;

    public ChatTtsInitListener(AiChatActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void onInit(int status) {
        // Init can fail or arrive after activity.tts is null; either way ttsReady is false so
        // nothing tries to speak.
        if (status != TextToSpeech.SUCCESS || activity.tts == null) {
            Log.e("AiChatActivity", "TTS no disponible (" + status + ")");
            activity.ttsReady = false;
            return;
        }
        activity.tts.setLanguage(new Locale("es", "ES"));
        activity.ttsReady = true;
    }
}
