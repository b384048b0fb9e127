package app.core;

/**
 * Stateless handler shared through INSTANCE. The frozen map nests holders tagged 3 and 2 around
 * ArgInt(1).
 */
public final class ChainHandlerB implements ThrowingHandler {
    public static final ChainHandlerB INSTANCE = new ChainHandlerB();

    // builds the nested type map once when the class loads
    static {
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(Reserved.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Reserved.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Reserved.class, new ArgInt(1)), 2)), 3)));
    }

    @Override
    public final void handle(Object obj, Object obj2) {
        // Always throws what classCastOf builds from obj.
        throw CommonHelpers.classCastOf(obj);
    }
}
