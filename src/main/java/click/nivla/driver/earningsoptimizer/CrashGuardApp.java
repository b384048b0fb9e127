/*
 * Installs a process-wide handler for uncaught exceptions that writes the thread name and stack
 * trace to `last_crash.log` in internal storage, then passes the crash to the handler that was
 * installed before. Once the handler is in place it starts a background thread running
 * RadarLoadTask.
 */
package click.nivla.driver.earningsoptimizer;

import android.app.Application;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;

import app.core.FileUtils;
import app.core.RadarLoadTask;
import core.TextEncoding;

// ─────────────────────────────────────────────────────────────────────────────
//  APLICACIÓN PRINCIPAL
// ─────────────────────────────────────────────────────────────────────────────
public final class CrashGuardApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        // Captured before replacement so the previous handler still runs after the log is written;
        // when it is null, nothing runs after logging.
        final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new java.lang.Thread.UncaughtExceptionHandler() {
            public void uncaughtException(Thread t, final Throwable e) {
                    try {
                        StringWriter sw = new StringWriter();
                        e.printStackTrace(new PrintWriter(sw));

                        StringBuilder sb = new StringBuilder();
                        sb.append("thread=").append(t.getName()).append("\n");
                        sb.append(sw.toString()).append("\n");

                        Log.e("EODebug", "UNCAUGHT_CRASH", e);

                        // The stream opens in overwrite mode, so the file holds only the most
                        // recent crash.
                        try (FileOutputStream fos = new FileOutputStream(new File(CrashGuardApp.this.getFilesDir(), "last_crash.log"))) {
                            FileUtils.writeText(fos, sb.toString(), TextEncoding.CHARSET);
                        }
                    } catch (Throwable th) {
                        // writing the crash log is best effort; the default handler still runs
                    }

                    if (defaultHandler != null) {
                        defaultHandler.uncaughtException(t, e);
                    }
                }
        });
        // Started after the handler is installed, so an uncaught crash on this thread is logged as
        // well.
        new Thread(new RadarLoadTask(this, (byte) 1)).start();
    }
}
