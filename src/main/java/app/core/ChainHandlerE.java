package app.core;

/**
 * Stateless handler shared through INSTANCE. Its map nests four holders, tagged 5 down to 2,
 * around ArgInt(1).
 */
public final class ChainHandlerE implements ThrowingHandler {
    public static final ChainHandlerE INSTANCE = new ChainHandlerE();

    // builds the nested type map once when the class loads
    static {
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(Reserved.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Reserved.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Reserved.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Reserved.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Reserved.class, new ArgInt(1)), 2)), 3)), 4)), 5)));
    }

    @Override
    public final void handle(Object obj, Object obj2) {
        // Always throws what classCastOf builds from obj; obj2 is ignored.
        throw CommonHelpers.classCastOf(obj);
    }
}
