/*
 * DialogFragment that uses an assigned Dialog when one is present, otherwise builds a single empty
 * AlertDialog and reuses it. It passes cancel events to an optional listener.
 */
package app.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

public class SafeDialogFragment extends DialogFragment {

    public Dialog dialog;
    public DialogInterface.OnCancelListener cancelListener;
    public AlertDialog alertDialog;

    public SafeDialogFragment() {}

    @Override
    public final void onCancel( DialogInterface in) {
        if(cancelListener != null) {
            cancelListener.onCancel(in);
        }
    }

    @Override
    public final Dialog onCreateDialog( Bundle bundle) {
        Dialog localDialog = dialog;
        if(localDialog == null) {
            // Showing as a dialog is switched off only when no dialog was assigned.
            setShowsDialog(false);
            localDialog = alertDialog;
            if(localDialog == null) {
                Activity localActivity = getActivity();
                // Needs an attached activity; the built dialog is cached in alertDialog so later
                // calls return it.
                Checks.checkNotNull(localActivity);
                localDialog = new AlertDialog.Builder(localActivity).create();
                alertDialog = (AlertDialog) localDialog;
            }
        }
        return localDialog;
    }

    /**
     * The int is ignored, and all fields start null.
     */
    public SafeDialogFragment(int i) {}
}
