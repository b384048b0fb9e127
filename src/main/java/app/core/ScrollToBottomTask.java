package app.core;

import android.view.View;
import click.nivla.driver.earningsoptimizer.AiChatActivity;

/** Scrolls the chat to its last line; kind 1 (a question just went out) first shows the thinking bar. */
public final class ScrollToBottomTask implements Runnable {
    public final byte kind;
    public final AiChatActivity activity;

    public ScrollToBottomTask(AiChatActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Only kind 1 shows the bar; any other kind just scrolls.
        switch (kind) {
            case 1:
                activity.thinkingText.setText("Pensando...");
                // ChatUpdateTask hides the bar again when the answer or an error comes.
                activity.thinkingBar.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        int count = activity.messages.size();
        // An empty chat has no last position, so nothing scrolls.
        if (count > 0) {
            activity.recyclerView.scrollToPosition(count - 1);
        }
    }
}
