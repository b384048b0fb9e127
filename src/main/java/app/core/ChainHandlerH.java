package app.core;

/**
 * Stateless handler shared through INSTANCE. Its map holds a single ArgInt(1) entry.
 */
public final class ChainHandlerH implements ThrowingHandler {
    public static final ChainHandlerH INSTANCE = new ChainHandlerH();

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
