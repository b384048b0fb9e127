package app.core;

/**
 * handle always throws the failure built from its first argument; the second is ignored.
 */
public final class RethrowingHandler implements ThrowingHandler {
    public static final RethrowingHandler INSTANCE = new RethrowingHandler();

    static {
        // Every level is keyed by ValueType; only the wrap levels 2, 3 and 4 differ.
        // builds a nested type description for ValueType and freezes it
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(ValueType.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(ValueType.class,
                CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(ValueType.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(ValueType.class,
                new TypeSeed(1)), 2)), 3)), 4)));
    }

    @Override // app.core.ThrowingHandler
    public final void handle(Object first, Object second) {
        throw CommonHelpers.failure(first);
    }
}
