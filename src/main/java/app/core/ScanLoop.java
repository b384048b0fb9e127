package app.core;

import click.nivla.driver.earningsoptimizer.MainActivity;

/**
 * Self-rescheduling scan cycle. Each run requests a scan, restarts the countdown, then re-posts
 * itself while scanning is on.
 */
public final class ScanLoop implements Runnable {
    public final MainActivity activity;

    public ScanLoop(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void run() {
        MainActivity mainActivity = this.activity;
        if (mainActivity.logGeneral) {
            Logger.debug(mainActivity.TAG, "[CICLO] Enviando orden de escaneo...");
        }
        mainActivity.requestScreenScan(false, false);
        mainActivity.startCountdown();
        if (mainActivity.isScanning) {
            long j = 3000;
            try {
                String interval = mainActivity.safeGetString("scan_interval", "3");
                // scan_interval is in seconds. A missing or unparsable value keeps the 3000 ms
                // default.
                j = Long.parseLong(interval) * 1000;
            } catch (Exception unused) {
            }
            mainActivity.scanHandler.postDelayed(this, j);
        }
    }
}
