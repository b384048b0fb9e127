package app.core;

/**
 * Sends one summary event of the recognizer session.
 */
public final class LocaleLoader implements Runnable {
    public final PlayContext session;
    public final ConfigResult event;
    public final EventType type;
    public final String sessionId;

    public LocaleLoader(PlayContext session, ConfigResult event, EventType type, String sessionId) {
        this.session = session;
        this.event = event;
        this.type = type;
        this.sessionId = sessionId;
    }

    @Override
    public void run() {
        // Only the event is dispatched. It runs on whichever thread runs this Runnable.
        this.session.dispatcher.dispatch(this.event);
    }
}
