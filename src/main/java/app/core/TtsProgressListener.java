package app.core;

import android.speech.tts.UtteranceProgressListener;

import click.nivla.driver.earningsoptimizer.AiChatActivity;

/** Speech progress for the chat: when a message has been read (or reading fails), its speaking mark goes. */
public final class TtsProgressListener extends UtteranceProgressListener {
    public final byte kind;
    public final AiChatActivity activity;

    public TtsProgressListener(AiChatActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    /**
     * Nothing to do when reading starts; the mark is cleared only on completion or error.
     */
    @Override
    public final void onStart(String utteranceId) {
    }

    @Override
    public final void onDone(String utteranceId) {
        // Called on the engine's thread; the list is touched on the main thread.
        activity.handler.post(activity::clearSpeakingState);
    }

    @Override
    public final void onError(String utteranceId) {
        // A failed reading clears the mark just as a finished one does.
        activity.handler.post(activity::clearSpeakingState);
    }
}
