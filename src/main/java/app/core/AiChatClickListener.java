/*
 * Routes a click to one of three chat-screen actions, chosen by the mode byte given at
 * construction: 0 clears the conversation, 1 opens history, and any other value sends the typed
 * message. Clearing resets the shared ChatCache fields and the activity's message list, then
 * refreshes the adapter.
 */
package app.core;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import click.nivla.driver.earningsoptimizer.AiChatActivity;

public final class AiChatClickListener implements View.OnClickListener {
    public final byte mode;
    public final AiChatActivity activity;

    public AiChatClickListener(AiChatActivity activity, byte mode) {
        this.mode = mode;
        this.activity = activity;
    }

    private void clearChat() {
        ChatCache.history.clear();
        ChatCache.requestId = null;
        ChatCache.lastMessage = "";
        this.activity.stopSpeaking();
        // The messages list must be emptied before the adapter is notified below, so the redraw
        // shows an empty list and then the welcome view.
        this.activity.messages.clear();
        RecyclerView.Adapter adapter = this.activity.adapter;
        if (adapter == null) {
            CoroutineUtilsKt.throwUninitialized("adapter");
            throw null;
        }
        adapter.notifyDataSetChanged();
        this.activity.showWelcome();
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0 -> clearChat();
            case 1 -> openHistory();
            default -> send();
        }
    }

    private void send() {
        this.activity.sendMessage();
    }

    private void openHistory() {
        this.activity.showHistory();
    }
}
