/*
 * Routes a dialog button click to either the trip-history screen or the chat screen. kind is fixed
 * at construction and picks the target. Values 0 to 5 call the matching static handler on
 * TripHistoryActivity, passing the dialog and the clicked button index. Any other value treats the
 * activity as an AiChatActivity and deletes its saved conversation file. The activity must be of
 * the type the kind expects, or the cast throws ClassCastException when the click arrives.
 */
package app.core;

import android.content.DialogInterface;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import click.nivla.driver.earningsoptimizer.AiChatActivity;
import click.nivla.driver.earningsoptimizer.TripHistoryActivity;

import java.io.File;
import java.util.ArrayList;

public final class HistoryDialogClickListener implements DialogInterface.OnClickListener {
    public final byte kind;
    public final AppCompatActivity activity;

    public HistoryDialogClickListener(AppCompatActivity appCompatActivity, byte b) {
        this.kind = b;
        this.activity = appCompatActivity;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        byte b = this.kind;
        AppCompatActivity appCompatActivity = this.activity;
        switch (b) {
            case 0:
                TripHistoryActivity.onExportOptionSelected((TripHistoryActivity) appCompatActivity, dialogInterface, i);
                break;
            case 1:
                TripHistoryActivity.reloadAfterOcrDialog((TripHistoryActivity) appCompatActivity, dialogInterface, i);
                break;
            case 2:
                TripHistoryActivity.reloadAfterKmlImport((TripHistoryActivity) appCompatActivity, dialogInterface, i);
                break;
            case 3:
                TripHistoryActivity.reloadAfterUberSync((TripHistoryActivity) appCompatActivity, dialogInterface, i);
                break;
            case 4:
                TripHistoryActivity.openUberWeb((TripHistoryActivity) appCompatActivity, dialogInterface, i);
                break;
            case 5:
                TripHistoryActivity.onClearHistoryConfirmed((TripHistoryActivity) appCompatActivity, dialogInterface, i);
                break;
            default:
                AiChatActivity aiChatActivity = (AiChatActivity) appCompatActivity;
                ArrayList arrayList = ChatCache.history;
                try {
                    // The conversations file lives in the app's private files directory; deletion
                    // is attempted only when the file exists, and its boolean result is ignored.
                    File file = new File(aiChatActivity.getFilesDir(), "ai_conversations.json");
                    if (file.exists()) {
                        file.delete();
                    }
                } catch (Exception e) {
                    // Any failure is logged under the AiRepo tag rather than thrown, so the click
                    // handler does not crash here.
                    Log.e("AiRepo", "Error limpiando historial: " + e.getMessage());
                }
                // The confirmation is added even when the file was absent or the deletion failed.
                aiChatActivity.addSystemMessage("\ud83d\uddd1\ufe0f Historial eliminado.");
                break;
        }
    }
}
