package app.core;

/**
 * Stateless handler shared through INSTANCE. Its map holds one entry, ArgInt(1).
 */
public final class ChainHandlerG implements ThrowingHandler {
    public static final ChainHandlerG INSTANCE = new ChainHandlerG();

    // builds the type map once when the class loads
    static {
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(Reserved.class, new ArgInt(1)));
    }

    @Override
    public final void handle(Object obj, Object obj2) {
        // Always throws what classCastOf builds from obj.
        throw CommonHelpers.classCastOf(obj);
    }
}
