package app.core;

/**
 * Stateless handler shared through INSTANCE. Its map nests two holders, tagged 3 then 2, around
 * ArgInt(1).
 */
public final class ChainHandlerA implements ThrowingHandler {
    public static final ChainHandlerA INSTANCE = new ChainHandlerA();

    // builds the nested type map once when the class loads
    static {
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(Reserved.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Reserved.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Reserved.class, new ArgInt(1)), 2)), 3)));
    }

    @Override
    public final void handle(Object obj, Object obj2) {
        // Always throws what CommonHelpers.classCastOf builds from obj; obj2 is never read.
        throw CommonHelpers.classCastOf(obj);
    }
}
