package app.core;

import android.app.Notification;
import android.content.pm.ServiceInfo;

import click.nivla.driver.earningsoptimizer.FloatingResultService;

/** Calls that need a newer API level than the app's minimum. */
public final class ApiCompatHelper {
    private ApiCompatHelper() {
    }

    /** From API 34 a foreground service must name its type; the floating panel is a special use. */
    public static void startFloatingForeground(FloatingResultService service, Notification notification) {
        // 3001 is the notification id. Callers must check the API level, since this three-argument
        // startForeground exists only from API 29.
        service.startForeground(3001, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_SPECIAL_USE);
    }
}
