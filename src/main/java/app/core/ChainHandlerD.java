package app.core;

/**
 * Same shape as ChainHandlerC: three nested holders tagged 4, 3, 2 around ArgInt(1).
 */
public final class ChainHandlerD implements ThrowingHandler {
    public static final ChainHandlerD INSTANCE = new ChainHandlerD();

    // builds the nested type map once when the class loads
    static {
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(Reserved.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Reserved.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Reserved.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Reserved.class, new ArgInt(1)), 2)), 3)), 4)));
    }

    @Override
    public final void handle(Object obj, Object obj2) {
        // Always throws. The exception comes from obj; obj2 is ignored.
        throw CommonHelpers.classCastOf(obj);
    }
}
