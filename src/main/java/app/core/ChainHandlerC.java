package app.core;

/**
 * Stateless handler shared through INSTANCE. Its map nests three holders, tagged 4, 3, 2, around
 * ArgInt(1).
 */
public final class ChainHandlerC implements ThrowingHandler {
    public static final ChainHandlerC INSTANCE = new ChainHandlerC();

    // builds the nested type map once when the class loads
    static {
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(Reserved.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Reserved.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Reserved.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Reserved.class, new ArgInt(1)), 2)), 3)), 4)));
    }

    @Override
    public final void handle(Object obj, Object obj2) {
        // Always throws what classCastOf builds from obj, so the handler never returns normally.
        throw CommonHelpers.classCastOf(obj);
    }
}
