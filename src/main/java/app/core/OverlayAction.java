package app.core;

import android.graphics.Color;

/**
 * What the voice assistant does once the spoken answer ends: kind 2 (read to the end) listens for
 * the next question, any other kind (reading failed) stops and says so.
 */
public final class OverlayAction implements Runnable {
    public final VoiceAssistantOverlay overlay;
    public final byte kind;

    public OverlayAction(VoiceAssistantOverlay overlay, byte kind) {
        this.overlay = overlay;
        this.kind = kind;
    }

    @Override
    public final void run() {
        VoiceAssistantOverlay overlay = this.overlay;
        // This is cleared before the closed check, so it resets even when the overlay has gone.
        overlay.thinking = false;
        // Closed while speaking: nothing to come back to.
        if (overlay.overlayView == null) {
            return;
        }
        switch (kind) {
            case 2:
                // Removes the grey tint that the failure branch sets.
                if (overlay.micIcon != null) overlay.micIcon.clearColorFilter();
                overlay.startListening();
                overlay.fadeMicHalo();
                return;
            default:
                // Each view is null-checked on its own, and a missing one is skipped.
                if (overlay.statusText != null) overlay.statusText.setText("No se pudo leer la respuesta");
                if (overlay.micIcon != null) overlay.micIcon.setColorFilter(Color.parseColor("#94A3B8"));
                return;
        }
    }
}
