/*
 * Receives text-to-speech utterance callbacks and acts according to mode. In mode 0, every end
 * callback (done, either error form, stop) logs and then releases audio focus through the request
 * and manager stored in AppServiceHelper's static fields. After that it forwards the same call to
 * an optional delegate listener. In other modes only completion and errors reach the overlay, as
 * OverlayAction codes posted to its main handler.
 */
package app.core;

import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.speech.tts.UtteranceProgressListener;
import android.util.Log;

// Mode 0 releases audio focus and forwards to a delegate listener; other modes post to the voice overlay.
public final class SpeechProgressListener extends UtteranceProgressListener {
    /**
     * In mode 0 this is an optional UtteranceProgressListener to forward to. In other modes it
     * must be a non-null VoiceAssistantOverlay, or the overlay callbacks throw.
     */
    public final Object delegate;
    private void ignore(String id) { }
    public final byte mode;
    public SpeechProgressListener(Object delegate, byte mode) { this.mode = mode; this.delegate = delegate; }

    public void onStart(String utteranceId) {
        // Outside mode 0 a start event does nothing.
        switch (mode) {
            case 0:
                Log.d("AudioSpeechHelper", "Iniciando locución: " + utteranceId);
                if (delegate != null) ((UtteranceProgressListener) delegate).onStart(utteranceId);
                break;
        }
    }

    public void onDone(String utteranceId) {
        switch (mode) {
            case 0:
                Log.d("AudioSpeechHelper", "Locución terminada: " + utteranceId + ". Liberando foco.");
                try {
                    // The request and manager are shared static state set elsewhere. If no request
                    // was stored, nothing is released and no release is logged.
                    AudioFocusRequest request = AppServiceHelper.focusRequest;
                    if (request != null) {
                        AudioManager manager = AppServiceHelper.audioManager;
                        if (manager != null) manager.abandonAudioFocusRequest(request);
                        Log.d("AudioSpeechHelper", "Foco de audio liberado.");
                    }
                } catch (Exception e) { Log.e("AudioSpeechHelper", "Error al liberar foco de audio", e); }
                // The delegate hears the event only after the focus release has been attempted.
                if (delegate != null) ((UtteranceProgressListener) delegate).onDone(utteranceId);
                break;
            default:
                // Posting moves the overlay work onto the handler's thread instead of the speech
                // callback thread. Completion posts code 2, and the one-argument error posts code
                // 3.
                VoiceAssistantOverlay overlay = (VoiceAssistantOverlay) delegate;
                overlay.mainHandler.post(new OverlayAction(overlay, (byte) 2));
                break;
        }
    }

    public void onError(String utteranceId) {
        switch (mode) {
            case 0:
                Log.e("AudioSpeechHelper", "Error en locución: " + utteranceId + ". Liberando foco.");
                try {
                    AudioFocusRequest request = AppServiceHelper.focusRequest;
                    if (request != null) {
                        AudioManager manager = AppServiceHelper.audioManager;
                        if (manager != null) manager.abandonAudioFocusRequest(request);
                        Log.d("AudioSpeechHelper", "Foco de audio liberado.");
                    }
                } catch (Exception e) { Log.e("AudioSpeechHelper", "Error al liberar foco de audio", e); }
                // Forwards to the delegate's one-argument onError, matching the form this call
                // arrived in.
                if (delegate != null) ((UtteranceProgressListener) delegate).onError(utteranceId);
                break;
            default:
                VoiceAssistantOverlay overlay = (VoiceAssistantOverlay) delegate;
                overlay.mainHandler.post(new OverlayAction(overlay, (byte) 3));
                break;
        }
    }

    /**
     * Outside mode 0 the superclass default is used, which passes the call on to the one-argument
     * onError, so the overlay still receives code 3.
     */
    public void onError(String utteranceId, int errorCode) {
        switch (mode) {
            case 0:
                Log.e("AudioSpeechHelper", "Error en locución: " + utteranceId + " (code " + errorCode + "). Liberando foco.");
                try {
                    AudioFocusRequest request = AppServiceHelper.focusRequest;
                    if (request != null) {
                        AudioManager manager = AppServiceHelper.audioManager;
                        if (manager != null) manager.abandonAudioFocusRequest(request);
                        Log.d("AudioSpeechHelper", "Foco de audio liberado.");
                    }
                } catch (Exception e) { Log.e("AudioSpeechHelper", "Error al liberar foco de audio", e); }
                // The error code is passed through unchanged to the delegate.
                if (delegate != null) ((UtteranceProgressListener) delegate).onError(utteranceId, errorCode);
                break;
            default:
                super.onError(utteranceId, errorCode);
                break;
        }
    }

    /**
     * In mode 0 a stop, interrupted or not, releases focus the same way completion does.
     */
    public void onStop(String utteranceId, boolean interrupted) {
        switch (mode) {
            case 0:
                Log.d("AudioSpeechHelper", "Locución interrumpida/detenida: " + utteranceId + ". Liberando foco.");
                try {
                    AudioFocusRequest request = AppServiceHelper.focusRequest;
                    if (request != null) {
                        AudioManager manager = AppServiceHelper.audioManager;
                        if (manager != null) manager.abandonAudioFocusRequest(request);
                        Log.d("AudioSpeechHelper", "Foco de audio liberado.");
                    }
                } catch (Exception e) { Log.e("AudioSpeechHelper", "Error al liberar foco de audio", e); }
                if (delegate != null) ((UtteranceProgressListener) delegate).onStop(utteranceId, interrupted);
                break;
            default:
                // Outside mode 0 a stop is left to the superclass default and nothing is posted to
                // the overlay.
                super.onStop(utteranceId, interrupted);
                break;
        }
    }
}
