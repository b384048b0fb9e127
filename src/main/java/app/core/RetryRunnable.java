package app.core;

/** Listens again after "No entendí" (kind 1), unless the assistant was closed meanwhile. */
public final class RetryRunnable implements Runnable {
    public final VoiceAssistantOverlay overlay;
    public final byte kind;

    public RetryRunnable(VoiceAssistantOverlay overlay, byte kind) {
        this.overlay = overlay;
        this.kind = kind;
    }

    @Override
    public final void run() {
        // A null view means the assistant closed while the delay ran. Listening then would open
        // the mic with no overlay.
        if (overlay.overlayView == null) {
            return;
        }
        overlay.startListening();
        overlay.fadeMicHalo();
    }
}
