package app.core;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Background work chosen by constructor. (Context, versionName, apkUrl, ProgressDialog): downloads
 * the update APK into the cache with progress shown in the dialog, then hands it to the system
 * installer (through the app's FileProvider); the download flag is cleared either way.
 */
public final class TripBackgroundTask implements Runnable {
    public final byte kind;
    public final Context context;
    public final String first;
    public final String second;
    public final Object extra;

    public TripBackgroundTask(Context context, String versionName, String apkUrl, ProgressDialog progressDialog) {
        this.kind = 0;
        this.context = context;
        this.first = versionName;
        this.second = apkUrl;
        this.extra = progressDialog;
    }

    @Override
    public final void run() {
        switch (kind) {
            default: {
                ProgressDialog progress = (ProgressDialog) extra;
                Handler main = new Handler(Looper.getMainLooper());
                try {
                    File apk = new File(context.getCacheDir(), "update-" + first + ".apk");
                    HttpURLConnection connection = (HttpURLConnection) new URL(second).openConnection();
                    connection.setConnectTimeout(30000);
                    connection.setReadTimeout(60000);
                    int total = connection.getContentLength();
                    try (InputStream in = connection.getInputStream(); FileOutputStream out = new FileOutputStream(apk)) {
                        byte[] buffer = new byte[16384];
                        long done = 0;
                        int count;
                        while ((count = in.read(buffer)) != -1) {
                            out.write(buffer, 0, count);
                            done += count;
                            if (total > 0) {
                                int percent = (int) (done * 100 / total);
                                main.post(() -> progress.setProgress(percent));
                            }
                        }
                    } finally {
                        connection.disconnect();
                    }
                    main.post(() -> {
                        progress.dismiss();
                        OptionalModuleInstaller.installing = false;
                        Intent install = new Intent(Intent.ACTION_VIEW);
                        install.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk),
                                "application/vnd.android.package-archive");
                        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(install);
                    });
                } catch (Exception e) {
                    main.post(() -> {
                        progress.dismiss();
                        OptionalModuleInstaller.installing = false;
                        Toast.makeText(context, "Error al descargar la actualización: " + e.getMessage(), Toast.LENGTH_LONG).show();
                    });
                }
                return;
            }
        }
    }
}
