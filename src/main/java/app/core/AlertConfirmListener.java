/*
 * Click listener that hands a dialog button press to MainActivity.onDialogConfirm, passing the
 * name field, the phone field, the activity and the dialog captured at construction, along with
 * the clicked view.
 */
package app.core;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import click.nivla.driver.earningsoptimizer.MainActivity;

public final class AlertConfirmListener implements View.OnClickListener {
   public final MainActivity activity;
   public final AlertDialog dialog;
   public final EditText nameInput;
   public final EditText phoneInput;

   public AlertConfirmListener(EditText nameInput, EditText phoneInput, AlertDialog dialog, MainActivity activity) {
      this.nameInput = nameInput;
      this.phoneInput = phoneInput;
      this.activity = activity;
      this.dialog = dialog;
   }

   @Override
   public final void onClick(View view) {
      // The arguments go in an order that differs from the constructor's order.
      MainActivity.onDialogConfirm(this.nameInput, this.phoneInput, this.activity, this.dialog, view);
   }
}
