/*
 * Callback that takes a string argument and posts a ChatUpdateTask carrying it and the activity to
 * the activity's handler, then returns the unit object. The kind byte set at construction picks
 * the task code: kind 0 posts code 1, kind 1 posts code 2, and any other kind posts code 0.
 */
package app.core;

import click.nivla.driver.earningsoptimizer.AiChatActivity;

public final class ChatMessageHandler implements Invoker {
    public final byte kind;
    public final AiChatActivity activity;

    public ChatMessageHandler(AiChatActivity activity, byte kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public final Object invoke(Object argument) {
        byte kind = this.kind;
        UnitObject unit = UnitObject.INSTANCE;
        AiChatActivity activity = this.activity;
        String text = (String)argument;
        switch (kind) {
            case 0: {
                // getClass() makes a null argument throw NullPointerException before any task is
                // posted.
                text.getClass();
                activity.handler.post(new ChatUpdateTask(activity, text, (byte)1));
                return unit;
            }
            case 1: {
                text.getClass();
                activity.handler.post(new ChatUpdateTask(activity, text, (byte)2));
                return unit;
            }
            default: {
                text.getClass();
                activity.handler.post(new ChatUpdateTask(activity, text, (byte)0));
                return unit;
            }
        }
    }
}
