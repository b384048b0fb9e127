/*
 * Handles a dialog button click in one of two ways chosen by kind: kind 0 copies the payload
 * string to the clipboard of the chat activity held in target and reports the copy in the chat,
 * while any other kind hands the click to the trip history activity's text-confirm handler.
 */
package app.core;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.EditText;

import click.nivla.driver.earningsoptimizer.AiChatActivity;
import click.nivla.driver.earningsoptimizer.TripHistoryActivity;

public final class CopyClickListener implements DialogInterface.OnClickListener {
    public final KeyEvent.Callback target;
    public final Object payload;
    public final byte kind;

    public CopyClickListener(KeyEvent.Callback target, Object payload, byte kind) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The meaning of target and payload depends on kind, and a mismatched pair fails with
        // ClassCastException at the casts below.
        switch (kind) {
            case 0:
                android.content.ClipboardManager clipboard =
                        (android.content.ClipboardManager) ((AiChatActivity)target).getSystemService(android.content.Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(
                        android.content.ClipData.newPlainText("consulta_ia", (String)payload));
                ((AiChatActivity)target).addSystemMessage("📋 Todo copiado al portapapeles.");
                break;
            default:
                TripHistoryActivity.onUberTextConfirmed((EditText)target, (TripHistoryActivity)payload, dialog, which);
                break;
        }
    }
}
