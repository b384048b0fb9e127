/*
 * Factory task that turns its input into one of three components, chosen by the kind byte fixed at
 * construction. Each branch gets the application context and an Options object from the
 * ContextProvider instance and returns the new component in place of the input. The input's
 * runtime type must match its branch, or the cast fails.
 */
package app.core;

import android.content.Context;

import java.util.ArrayList;

public final class ComponentCreator extends BaseCoroutineTask {
   public final byte kind;

   public ComponentCreator(byte kind) {
      super();
      this.kind = kind;
   }

   @Override
   public final Object create(Object input) {
      ContextProvider provider;
      Context context;
      switch(this.kind) {
      // Kind 0 needs a RequestInfo; a FanoutListener built from it and the context is handed to a
      // new ComponentImpl.
      case 0:
         RequestInfo request = (RequestInfo)input;
         Object instanceLock = ComponentImpl.instanceLock;
         provider = ContextProvider.getInstance();
         context = ContextProvider.getInstance().getApplicationContext();
         FanoutListener listener = new FanoutListener(context, request);
         context = provider.getApplicationContext();
         Options options = (Options)provider.get(Options.class);
         input = new ComponentImpl(context, options, listener);
         break;
      // Kind 1 needs a ModelInput. It initializes the transport registry with the application
      // context and asks it for a factory for Destination.INSTANCE, then builds a
      // ModuleInitializer from the context and Options.
      case 1:
         ModelInput modelInput = (ModelInput)input;
         Object moduleMap = ModuleInitializer.moduleMap;
         provider = ContextProvider.getInstance();
         context = ContextProvider.getInstance().getApplicationContext();
         ArrayList converters = new ArrayList();
         modelInput.getClass();
         JsonConverter converter = new JsonConverter();
         Destination registry = Destination.INSTANCE;
         TransportRegistry.initialize(context);
         TransportRegistry.getInstance().newFactory(registry);
         EncodingName encoding = new EncodingName("json");
         Destination.ENCODINGS.contains(encoding);
         converters.add(converter);
         context = provider.getApplicationContext();
         Options moduleOptions = (Options)provider.get(Options.class);
         input = new ModuleInitializer(context, moduleOptions);
         break;
      // Every other kind needs a ComponentRequest. Its name goes to the PlayContext together with
      // an EventDispatcher built from the request.
      default:
         ComponentRequest componentRequest = (ComponentRequest)input;
         Object playLock = PlayContext.instanceLock;
         provider = ContextProvider.getInstance();
         context = ContextProvider.getInstance().getApplicationContext();
         EventDispatcher dispatcher = new EventDispatcher(context, componentRequest);
         String name = componentRequest.name;
         context = provider.getApplicationContext();
         Options playOptions = (Options)provider.get(Options.class);
         input = new PlayContext(context, playOptions, dispatcher, name);
      }

      return input;
   }
}
