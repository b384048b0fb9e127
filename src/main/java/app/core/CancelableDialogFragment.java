/*
 * Supplies the fragment's dialog. A preset dialog is returned when one is set; otherwise a blank
 * alert dialog is built once, cached and reused. Cancel events go to an optional listener.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class CancelableDialogFragment extends DialogFragment {

    public AlertDialog alertDialog;
    public DialogInterface.OnCancelListener cancelListener;
    public Dialog dialog;

    @Override
    public final Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog builtDialog = this.dialog;
        if (builtDialog != null) {
            return builtDialog;
        } else {
            // Only the fallback path turns off dialog showing. A preset dialog leaves the flag as
            // it was.
            this.setShowsDialog(false);
            Dialog fallbackDialog = this.alertDialog;
            if (fallbackDialog == null) {
                Context context = this.getContext();
                // Throws a NullPointerException when the fragment has no context, for example
                // before it is attached.
                Intrinsics.checkNotNull(context);
                AlertDialog createdDialog = (new AlertDialog.Builder(context)).create();
                fallbackDialog = createdDialog;
                // Caching means later calls return this same alert dialog instead of building
                // another.
                this.alertDialog = createdDialog;
            }

            return fallbackDialog;
        }
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        DialogInterface.OnCancelListener cancelListener = this.cancelListener;
        // With no listener set, a cancel is silently ignored.
        if (cancelListener != null) {
            cancelListener.onCancel(dialog);
        }

    }

}
