package app.core;

/**
 * Stateless handler shared through INSTANCE. The frozen map nests five holders, tagged 6 down to
 * 2, around ArgInt(1) at the innermost level.
 */
public final class ChainHandlerF implements ThrowingHandler {
    public static final ChainHandlerF INSTANCE = new ChainHandlerF();

    // builds the nested type map once when the class loads
    static {
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(Reserved.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Reserved.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Reserved.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Reserved.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Reserved.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Reserved.class, new ArgInt(1)), 2)), 3)), 4)), 5)), 6)));
    }

    @Override
    public final void handle(Object obj, Object obj2) {
        // Always throws what classCastOf builds from obj.
        throw CommonHelpers.classCastOf(obj);
    }
}
