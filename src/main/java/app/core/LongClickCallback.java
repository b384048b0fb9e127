package app.core;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.Toast;

/** A long press on the assistant's answer copies it to the clipboard. */
public final class LongClickCallback implements View.OnLongClickListener {
    public final VoiceAssistantOverlay overlay;
    /**
     * Stored only. onLongClick behaves the same for every kind.
     */
    public final byte kind;

    public LongClickCallback(VoiceAssistantOverlay overlay, byte kind) {
        this.overlay = overlay;
        this.kind = kind;
    }

    @Override
    public final boolean onLongClick(View view) {
        VoiceAssistantOverlay overlay = this.overlay;
        CharSequence text = overlay.aiResponseText != null ? overlay.aiResponseText.getText() : null;
        // Returning false when there is no answer leaves the long press unconsumed.
        if (text == null || text.length() == 0) {
            return false;
        }
        // The overlay's service supplies the context for the clipboard and the toast.
        ClipboardManager clipboard = (ClipboardManager) overlay.service.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("Respuesta IA", text));
        Toast.makeText(overlay.service, "Respuesta copiada", Toast.LENGTH_SHORT).show();
        return true;
    }
}
