package app.core;

/**
 * Stateless handler shared through INSTANCE. Its map nests two holders, tagged 3 then 2, around
 * ArgInt(1).
 */
public final class ChainHandlerA implements ThrowingHandler {
    public static final ChainHandlerA INSTANCE = new ChainHandlerA();

    // builds the nested type map once when the class loads
    static {
        Class<Reserved> reserved = Reserved.class;
        Class<Reserved> reserved1 = Reserved.class;
        TypeMaps.freezeMap(TypeMaps.singletonMap(Reserved.class, DedicatedThreadHelper.createHolder(TypeMaps.singletonMap(reserved, DedicatedThreadHelper.createHolder(TypeMaps.singletonMap(reserved1, new ArgInt(1)), 2)), 3)));
    }

    @Override
    public final void handle(Object obj, Object obj2) {
        // Always throws what TypeMaps.classCastOf builds from obj; obj2 is never read.
        throw TypeMaps.classCastOf(obj);
    }
}
