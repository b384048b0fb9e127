package app.core;

/**
 * Stateless handler shared through INSTANCE. The frozen map nests five holders, tagged 6 down to
 * 2, around ArgInt(1) at the innermost level.
 */
public final class ChainHandlerF implements ThrowingHandler {
    public static final ChainHandlerF INSTANCE = new ChainHandlerF();

    // builds the nested type map once when the class loads
    static {
        Class<Reserved> reserved = Reserved.class;
        Class<Reserved> reserved1 = Reserved.class;
        Class<Reserved> reserved2 = Reserved.class;
        Class<Reserved> reserved3 = Reserved.class;
        Class<Reserved> reserved4 = Reserved.class;
        TypeMaps.freezeMap(TypeMaps.singletonMap(Reserved.class, DedicatedThreadHelper.createHolder(TypeMaps.singletonMap(reserved, DedicatedThreadHelper.createHolder(TypeMaps.singletonMap(reserved1, DedicatedThreadHelper.createHolder(TypeMaps.singletonMap(reserved2, DedicatedThreadHelper.createHolder(TypeMaps.singletonMap(reserved3, DedicatedThreadHelper.createHolder(TypeMaps.singletonMap(reserved4, new ArgInt(1)), 2)), 3)), 4)), 5)), 6)));
    }

    @Override
    public final void handle(Object obj, Object obj2) {
        // Always throws what classCastOf builds from obj.
        throw TypeMaps.classCastOf(obj);
    }
}
