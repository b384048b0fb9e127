/*
 * Sends ConfigResult payloads through a transport client. The constructor initializes
 * TransportRegistry with the context and gets a factory for Destination.INSTANCE. The client is
 * created lazily on the first dispatch and reused after that.
 */
package app.core;

import android.content.Context;

public final class TransportSender implements Transport {
   public final ComponentRequest componentRequest;
   public final LazyValue clientSupplier;

   public TransportSender(Context context, ComponentRequest componentRequest) {
      this.componentRequest = componentRequest;
      Destination destination = Destination.INSTANCE;
      TransportRegistry.initialize(context);
      KeyBuilder factory = TransportRegistry.getInstance().newFactory(destination);
      if (Destination.ENCODINGS.contains(new EncodingName("json"))) {
         new LazyValue(new SerializerFactory(factory, (byte) 2));
      }
      this.clientSupplier = new LazyValue(new SerializerFactory(factory, (byte) 3));
   }

   @Override
   public final void dispatch(ConfigResult result) {
      // getClass throws NullPointerException for a null componentRequest before any client is
      // created.
      componentRequest.getClass();
      Client client = (Client) this.clientSupplier.get();
      Event event;
      // High-priority results are sent with Priority.DEFAULT and all others with
      // Priority.VERY_LOW; both carry the same serialized bytes.
      if (result.highPriority) {
         byte[] bytes = result.toByteArray();
         event = new Event(bytes, Priority.DEFAULT);
      } else {
         byte[] bytes = result.toByteArray();
         event = new Event(bytes, Priority.VERY_LOW);
      }
      client.send(event);
   }
}
