package app.core;

import android.view.View;
import androidx.core.widget.ContentLoadingProgressBar;

/**
 * One of the four deferred steps of a ContentLoadingProgressBar, picked by action: 0 hides it
 * now, 1 shows it now, 2 hides it (after its minimum show time), any other value shows it (after
 * its delay).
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
                contentLoadingProgressBar.setVisibility(View.GONE);
                return;
            case (byte) 1:
                contentLoadingProgressBar.setVisibility(View.VISIBLE);
                return;
            case (byte) 2:
                contentLoadingProgressBar.hide();
                return;
            default:
                contentLoadingProgressBar.show();
                return;
        }
    }
}
