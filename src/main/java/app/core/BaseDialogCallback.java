/*
 * Abstract base joining a Play services lifecycle callback with a dialog cancel listener; concrete
 * subclasses must implement onCancel.
 */
package app.core;

import android.content.DialogInterface;

import com.google.android.gms.common.api.internal.LifecycleCallback;
import com.google.android.gms.common.api.internal.LifecycleFragment;

public abstract class BaseDialogCallback extends LifecycleCallback implements DialogInterface.OnCancelListener {
    protected BaseDialogCallback(LifecycleFragment fragment) {
        super(fragment);
    }
}
