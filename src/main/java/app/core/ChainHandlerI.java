package app.core;

/**
 * Stateless handler shared through INSTANCE. Four nested holders, tagged 5 down to 2, wrap
 * ArgInt(1).
 */
public final class ChainHandlerI implements ThrowingHandler {
    public static final ChainHandlerI INSTANCE = new ChainHandlerI();

    // builds the nested type map once when the class loads
    static {
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(Reserved.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Reserved.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Reserved.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Reserved.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Reserved.class, new ArgInt(1)), 2)), 3)), 4)), 5)));
    }

    @Override
    public final void handle(Object obj, Object obj2) {
        // Always throws what classCastOf builds from obj.
        throw CommonHelpers.classCastOf(obj);
    }
}
