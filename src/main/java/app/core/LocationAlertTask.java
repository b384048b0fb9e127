/*
 * Shows an informational or alert dialog when run. The title is one of two prefixes, chosen by
 * isAlert, followed by the current value of titleSource. The message is messageSource's value,
 * which must be a CharSequence. Both refs are read at run time, so changes made after construction
 * but before run appear in the dialog. Only alerts get an extra button that hands the stored
 * coordinates and label to a GeoIntentClickListener.
 */
package app.core;

import android.app.AlertDialog;
import android.content.Context;

public final class LocationAlertTask implements Runnable {
    public final Context context;
    public final boolean isAlert;
    public final MutableRef titleSource;
    public final MutableRef messageSource;
    public final double latitude;
    public final double longitude;
    public final String label;

    public LocationAlertTask(Context context, boolean isAlert, MutableRef titleSource, MutableRef messageSource, double latitude, double longitude, String label) {
        this.context = context;
        this.isAlert = isAlert;
        this.titleSource = titleSource;
        this.messageSource = messageSource;
        this.latitude = latitude;
        this.longitude = longitude;
        this.label = label;
    }

    @Override
    public final void run() {
        Context context;
        AlertDialog.Builder builder = new AlertDialog.Builder(context = this.context);
        // Read here rather than in the constructor, so the latest value held by the ref is used.
        Object title = titleSource.value;
        boolean isAlert = this.isAlert;
        // The positive button has a null listener, so pressing it only dismisses the dialog.
        AlertDialog.Builder chained = builder.setTitle((isAlert ? new StringBuilder("\ud83d\udd25 ")
                : new StringBuilder("\ud83d\udce2 ")).append(title).toString()).setMessage((CharSequence) messageSource.value)
                .setPositiveButton("Entendido", null);
        if (isAlert) {
            chained.setNeutralButton("\ud83d\uddfa\ufe0f Ver en Mapa", new GeoIntentClickListener(latitude, longitude, label, context));
        }
        chained.show();
    }
}
