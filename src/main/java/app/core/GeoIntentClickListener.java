/*
 * Dialog click handler that opens a map view through an ACTION_VIEW geo URI, either pinned at the
 * stored coordinates or searching the stored text.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public final class GeoIntentClickListener implements DialogInterface.OnClickListener {

    public final double latitude;
    public final double longitude;
    public final String query;
    public final Context context;

    public GeoIntentClickListener(double lat, double lng, String searchQuery, Context context) {
        super();
        this.latitude = lat;
        this.longitude = lng;
        this.query = searchQuery;
        this.context = context;
    }

    @Override
    public final void onClick( DialogInterface invoker, int which) {
        Uri u = null;
        final String query = this.query;
        final Context context = this.context;
        final double lat = this.latitude;
        final double lng = this.longitude;
        // Any failure, such as a context that isn't an Activity or no app to handle the URI, is
        // swallowed, and the click does nothing.
        try {
            // Both coordinates must be nonzero, so (0, 12.5) skips the pin and falls back to a
            // non-blank query if there is one; otherwise nothing opens.
            if (lat != 0 && lng != 0) {
                u = Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng + "(Zona+Bono)");
            } else if (query != null && !StringUtils.isBlank(query)) {
                u = Uri.parse("geo:0,0?q=" + Uri.encode(query));
            }
            if (u != null) {
                final Intent intent = new Intent(Intent.ACTION_VIEW, u);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ((Activity) context).startActivity(intent);
            }
        } catch (Exception ignored) {
        }
    }
}
