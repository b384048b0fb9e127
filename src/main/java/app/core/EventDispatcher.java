/*
 * Fans each config result out to a list of transports. The constructor seeds the list with one
 * sender built from the context and request.
 */
package app.core;

import android.content.Context;

import java.util.ArrayList;

public final class EventDispatcher implements Transport {

  public final ArrayList listeners = new ArrayList();

  public EventDispatcher(Context context, ComponentRequest source) {
    // Throws NullPointerException on a null request before any sender is built.
    source.getClass();
    listeners.add(new TransportSender(context, source));
  }

  @Override
  public final void dispatch(ConfigResult payload) {
    for (Object listener: listeners) {
      // Every entry must be a Transport, or the cast throws.
      Transport typedListener = (Transport) listener;
      typedListener.dispatch(payload);
    }
  }
}
