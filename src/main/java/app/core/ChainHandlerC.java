package app.core;

/**
 * Stateless handler shared through INSTANCE. Its map nests three holders, tagged 4, 3, 2, around
 * ArgInt(1).
 */
public final class ChainHandlerC implements ThrowingHandler {
    public static final ChainHandlerC INSTANCE = new ChainHandlerC();

    // builds the nested type map once when the class loads
    static {
        Class<Reserved> reserved = Reserved.class;
        Class<Reserved> reserved1 = Reserved.class;
        Class<Reserved> reserved2 = Reserved.class;
        TypeMaps.freezeMap(TypeMaps.singletonMap(Reserved.class, DedicatedThreadHelper.createHolder(TypeMaps.singletonMap(reserved, DedicatedThreadHelper.createHolder(TypeMaps.singletonMap(reserved1, DedicatedThreadHelper.createHolder(TypeMaps.singletonMap(reserved2, new ArgInt(1)), 2)), 3)), 4)));
    }

    @Override
    public final void handle(Object obj, Object obj2) {
        // Always throws what classCastOf builds from obj, so the handler never returns normally.
        throw TypeMaps.classCastOf(obj);
    }
}
