/*
 * Handler on the current thread's looper, or the main looper when the thread has none. It reacts
 * to message code 1 by checking Play services availability and showing an error notification for
 * certain results. Any other message code is logged as a warning and ignored.
 */
package app.core;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

public final class PlayServicesErrorHandler extends LooperHandler {
    public final ApiAvailability apiClient;
    public final Context appContext;

    public PlayServicesErrorHandler(ApiAvailability base, Context ctx) {
        super(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper(), (byte) 0);
        this.apiClient = base;
        this.appContext = ctx.getApplicationContext();
    }

    @Override
    public final void handleMessage(Message m) {
        int code = m.what;

        if (code != 1) {
            Log.w("GoogleApiAvailability", "Don't know how to handle this message: " + code);
            return;
        }

        int status = PlayConfig.versionCode;

        ApiAvailability util = apiClient;
        Context ctx = appContext;

        int resultCode = util.isServicesAvailable(ctx, status);
        int primaryThreadFlag = ThreadFlags.DEFAULT_MODE;

        // Only results 1, 2, 3 and 9 lead to a notification; every other result does nothing.
        if (resultCode == 1 || resultCode == 2 || resultCode == 3 || resultCode == 9) {
            Intent intent = util.getErrorResolutionIntent(ctx, resultCode, "n");
            // The pending intent is built with FLAG_UPDATE_CURRENT and FLAG_IMMUTABLE. Without a
            // resolution intent, the notification gets a null pending intent.
            util.showErrorNotification(ctx, resultCode, intent == null ? null : PendingIntent.getActivity(ctx, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        }
    }

}
