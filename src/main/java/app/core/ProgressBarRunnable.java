package app.core;

import androidx.core.widget.ContentLoadingProgressBar;

/**
 * Calls one of four static ContentLoadingProgressBar methods on progressBar, picked by action: 0
 * runs d, 1 runs c, 2 runs a, any other value runs b.
 */
public final class ProgressBarRunnable implements Runnable {
    public final byte action;
    public final ContentLoadingProgressBar progressBar;

    public ProgressBarRunnable(ContentLoadingProgressBar contentLoadingProgressBar, byte b) {
        this.action = b;
        this.progressBar = contentLoadingProgressBar;
    }

    @Override
    public final void run() {
        ContentLoadingProgressBar contentLoadingProgressBar = this.progressBar;
        switch (this.action) {
            case (byte) 0:
                ContentLoadingProgressBar.d(contentLoadingProgressBar);
                return;
            case (byte) 1:
                ContentLoadingProgressBar.c(contentLoadingProgressBar);
                return;
            case (byte) 2:
                ContentLoadingProgressBar.a(contentLoadingProgressBar);
                return;
            default:
                ContentLoadingProgressBar.b(contentLoadingProgressBar);
                return;
        }
    }
}
