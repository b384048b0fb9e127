package app.core;

import click.nivla.driver.earningsoptimizer.AiChatActivity;

/** Kind 1 appends the message to the chat list and scrolls to it; kind 0 reads it aloud. */
public final class AddMessageTask implements Runnable {
    public final byte kind;
    public final AiChatActivity activity;
    public final ChatMessage message;

    public AddMessageTask(AiChatActivity activity, ChatMessage message, byte kind) {
        this.kind = kind;
        this.activity = activity;
        this.message = message;
    }

    @Override
    public final void run() {
        // Only kind 0 speaks; every other kind, not only 1, appends.
        switch (kind) {
            case 0:
                activity.speakMessage(message);
                return;
            default:
                activity.messages.add(message);
                // Index of the message just added, used for both the insert notice and the scroll;
                // it touches the adapter, so this must run on the UI thread.
                int position = activity.messages.size() - 1;
                activity.adapter.notifyItemInserted(position);
                activity.recyclerView.scrollToPosition(position);
                return;
        }
    }
}
