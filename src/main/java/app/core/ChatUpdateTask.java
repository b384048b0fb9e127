/*
 * Applies one step of an AI chat exchange to the chat screen, as chosen by kind: it sets the
 * thinking text, or it hides the thinking bar, re-enables input and shows either the assistant
 * reply or an error as a system message. Each branch reads a view field from the activity and
 * calls throwUninitialized with that field's name when the view is null.
 */
package app.core;

import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import click.nivla.driver.earningsoptimizer.AiChatActivity;

public final class ChatUpdateTask implements Runnable {
    // 0: update the thinking text, 1: show the assistant reply, otherwise: show an error
    public final byte kind;
    public final AiChatActivity activity;
    public final String text;

    public ChatUpdateTask(AiChatActivity activity, String text, byte kind) {
        this.kind = kind;
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void run() {
        byte kind = this.kind;
        String message = this.text;
        AiChatActivity activity = this.activity;
        switch (kind) {
            case 0: {
                TextView textView = activity.thinkingText;
                if (textView != null) {
                    textView.setText(message);
                    return;
                }
                CoroutineUtilsKt.throwUninitialized("thinkingText");
                // If throwUninitialized returns, throw null raises a NullPointerException, so this
                // case can never fall through into the next one.
                throw null;
            }
            case 1: {
                View view = activity.thinkingBar;
                Handler handler = activity.handler;
                if (view != null) {
                    // Input is re-enabled so the user can send again.
                    view.setVisibility(View.GONE);
                    activity.setInputEnabled(true);
                    ChatMessage chatMessage = new ChatMessage(ChatRole.ASSISTANT, message);
                    // The reply goes through a posted AddMessageTask of kind 1 instead of being
                    // added here directly. When TTS is enabled with auto-play, a second task of
                    // kind 0 for the same message is posted 400 ms later on the same handler, so
                    // it runs after the add.
                    handler.post(new AddMessageTask(activity, chatMessage, (byte) 1));
                    if (activity.ttsEnabled && activity.ttsAutoPlay) {
                        handler.postDelayed(new AddMessageTask(activity, chatMessage, (byte) 0), 400L);
                        return;
                    }
                    return;
                }
                CoroutineUtilsKt.throwUninitialized("thinkingBar");
                throw null;
            }
            default: {
                View view2 = activity.thinkingBar;
                if (view2 != null) {
                    view2.setVisibility(View.GONE);
                    activity.setInputEnabled(true);
                    // An error shows as a system message prefixed with the ❌ mark, so an empty
                    // text still shows the mark on its own.
                    activity.addSystemMessage("❌ ".concat(message));
                    return;
                }
                CoroutineUtilsKt.throwUninitialized("thinkingBar");
                throw null;
            }
        }
    }
}
