/*
 * Immutable value that pairs a required non-null payload with a priority; equality and hashing use
 * both fields.
 */
package app.core;

public final class Event {
    public final Object payload;
    public final Priority priority;

    public Event(Object payload, Priority priority) {
        // Only payload is checked here; priority is stored as given.
        if (payload == null) {
            EventLogger.reportNull("Null payload");
            throw null;
        }
        this.payload = payload;
        this.priority = priority;
    }

    @Override
    public final boolean equals(Object other) {
        if (other == this) return true;
        if (other instanceof Event) {
            Event that = (Event) other;
            return this.payload.equals(that.payload) && this.priority.equals(that.priority);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return ((1000003 * 1000003) ^ this.payload.hashCode()) * 1000003 ^ this.priority.hashCode();
    }

    @Override
    public final String toString() {
        // The code part of the text is always the literal null; only payload and priority come
        // from the instance.
        return "Event{code=null, payload=" + this.payload + ", priority=" + this.priority + "}";
    }
}
