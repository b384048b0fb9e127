package app.core;

/**
 * handle always throws the failure built from its first argument; the second is ignored.
 */
public final class RethrowingHandler implements ThrowingHandler {
    public static final RethrowingHandler INSTANCE = new RethrowingHandler();

    static {
        // The three locals are the same class; only the wrap levels 2, 3 and 4 differ.
        Class<ValueType> firstType = ValueType.class;
        Class<ValueType> secondType = ValueType.class;
        Class<ValueType> thirdType = ValueType.class;
        // builds a nested type description for ValueType and registers it
        CommonHelpers.register(CommonHelpers.withType(ValueType.class, TypeDepth.wrap(CommonHelpers.withType(thirdType,
                TypeDepth.wrap(CommonHelpers.withType(secondType, TypeDepth.wrap(CommonHelpers.withType(firstType,
                new TypeSeed(1)), 2)), 3)), 4)));
    }

    @Override // app.core.ThrowingHandler
    public final void handle(Object first, Object second) {
        throw CommonHelpers.failure(first);
    }
}
