/*
 * Writes a log request by putting the events list of the given container under the single
 * "logRequest" field of the ValueWriter.
 */
package app.core;

import com.google.firebase.encoders.FieldDescriptor;
import java.io.IOException;
import java.util.ArrayList;

public final class LogRequestEncoder implements ThrowingHandler {
    public static final LogRequestEncoder INSTANCE = new LogRequestEncoder();
    public static final FieldDescriptor logRequestKey = FieldDescriptor.of("logRequest");

    @Override // app.core.ThrowingHandler
    public final void encode(Object obj, Object obj2) throws IOException {
        // The first argument must be an EventContainer, or the cast below fails.
        EmptyBase emptyBase = (EmptyBase) obj;
        ValueWriter valueWriter = (ValueWriter) obj2;
        ArrayList events = ((EventContainer) emptyBase).events;
        valueWriter.writeValue(logRequestKey, events);
    }
}
