package app.core;

public final class ThrowingHandler3 implements ThrowingHandler {
    public static final ThrowingHandler3 INSTANCE = new ThrowingHandler3();

    static {
        // builds a type description for ValueType and freezes it
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(ValueType.class, new TypeSeed(1)));
    }

    /**
     * Never returns: always throws the failure built from the first argument, ignoring the second.
     */
    @Override // app.core.ThrowingHandler
    public final void handle(Object first, Object second) {
        throw CommonHelpers.failure(first);
    }
}
