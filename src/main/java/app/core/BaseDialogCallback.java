package app.core;

import android.content.DialogInterface;

import com.google.android.gms.common.api.internal.LifecycleCallback;

/**
 * Abstract, so concrete subclasses must supply onCancel.
 */
public abstract class BaseDialogCallback extends LifecycleCallback implements DialogInterface.OnCancelListener {}
