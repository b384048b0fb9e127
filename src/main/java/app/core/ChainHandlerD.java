package app.core;

/**
 * Same shape as ChainHandlerC: three nested holders tagged 4, 3, 2 around ArgInt(1).
 */
public final class ChainHandlerD implements ThrowingHandler {
    public static final ChainHandlerD INSTANCE = new ChainHandlerD();

    // builds the nested type map once when the class loads
    static {
        Class<Reserved> reserved = Reserved.class;
        Class<Reserved> reserved1 = Reserved.class;
        Class<Reserved> reserved2 = Reserved.class;
        TypeMaps.freezeMap(TypeMaps.singletonMap(Reserved.class, DedicatedThreadHelper.createHolder(TypeMaps.singletonMap(reserved, DedicatedThreadHelper.createHolder(TypeMaps.singletonMap(reserved1, DedicatedThreadHelper.createHolder(TypeMaps.singletonMap(reserved2, new ArgInt(1)), 2)), 3)), 4)));
    }

    @Override
    public final void handle(Object obj, Object obj2) {
        // Always throws. The exception comes from obj; obj2 is ignored.
        throw TypeMaps.classCastOf(obj);
    }
}
