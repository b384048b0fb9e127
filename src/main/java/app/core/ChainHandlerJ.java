package app.core;

public final class ChainHandlerJ implements ThrowingHandler {
    public static final ChainHandlerJ INSTANCE = new ChainHandlerJ();

    // builds the nested type map once when the class loads
    static {
        Class<Reserved> reserved = Reserved.class;
        Class<Reserved> reserved1 = Reserved.class;
        Class<Reserved> reserved2 = Reserved.class;
        Class<Reserved> reserved3 = Reserved.class;
        Class<Reserved> reserved4 = Reserved.class;
        Class<Reserved> reserved5 = Reserved.class;
        TypeMaps.freezeMap(TypeMaps.singletonMap(Reserved.class, DedicatedThreadHelper.createHolder(TypeMaps.singletonMap(reserved, DedicatedThreadHelper.createHolder(TypeMaps.singletonMap(reserved1, DedicatedThreadHelper.createHolder(TypeMaps.singletonMap(reserved2, DedicatedThreadHelper.createHolder(TypeMaps.singletonMap(reserved3, DedicatedThreadHelper.createHolder(TypeMaps.singletonMap(reserved4, DedicatedThreadHelper.createHolder(TypeMaps.singletonMap(reserved5, new ArgInt(1)), 2)), 3)), 4)), 5)), 6)), 7)));
    }

    @Override
    public final void handle(Object obj, Object obj2) {
        throw TypeMaps.classCastOf(obj);
    }
}
