package app.core;

import android.text.Editable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import click.nivla.driver.earningsoptimizer.LicenseActivity;

/** The licence screen's "activate" button: sends the typed code to the licence server; an empty code is an error on its field. */
public final class LicenseActivateClick implements View.OnClickListener {
    public final TextInputEditText codeInput;
    public final TextInputLayout codeLayout;
    public final TextView statusText;
    public final LicenseActivity activity;
    public final Button button;

    public LicenseActivateClick(TextInputEditText codeInput, TextInputLayout codeLayout, TextView statusText,
                                LicenseActivity activity, Button button) {
        this.codeInput = codeInput;
        this.codeLayout = codeLayout;
        this.statusText = statusText;
        this.activity = activity;
        this.button = button;
    }

    @Override
    public final void onClick(View view) {
        Editable text = codeInput.getText();
        // A null Editable counts as empty. Spaces around the code are trimmed before the check.
        String code = text != null ? text.toString().trim() : "";
        if (code.isEmpty()) {
            codeLayout.setError("Ingresa el código de activación");
            return;
        }
        // Clears any earlier error once a code is present.
        codeLayout.setError(null);
        // Stays disabled until LicenseStatusCallback enables it, which blocks a second request
        // meanwhile.
        button.setEnabled(false);
        statusText.setTextColor(0xFF94A3B8);
        statusText.setText("⏳ Activando licencia...");
        // Kind 2 marks activation, so a non-empty server message is also shown as a toast.
        FeatureFlags.activate(activity, code, new LicenseStatusCallback(statusText, button, activity, (byte) 2));
    }
}
