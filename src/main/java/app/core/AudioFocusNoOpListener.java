/*
 * Audio focus listener whose onAudioFocusChange ignores every focus change and does nothing.
 */
package app.core;

import android.media.AudioManager;

public final class AudioFocusNoOpListener implements AudioManager.OnAudioFocusChangeListener {
    public AudioFocusNoOpListener() {
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
    }
}
