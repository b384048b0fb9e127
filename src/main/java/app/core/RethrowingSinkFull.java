package app.core;

public final class RethrowingSinkFull implements ThrowingHandler {
    public static final RethrowingSinkFull INSTANCE = new RethrowingSinkFull();

    // Builds the nested descriptor chain when the class loads
    static {
        // Ten singletonMap levels with indices 2 to 10 from the inside out; keep each index in step
        // with its level. The result is not stored.
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(Config.class,
                CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class,
                CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class,
                CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class,
                CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class,
                CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class,
                CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class,
                CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class,
                CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class,
                CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class, new BindingSpec(1)),
                2)), 3)), 4)), 5)), 6)), 7)), 8)), 9)), 10)));
    }

    @Override
    public final void accept(Object arg0, Object arg1) {
        // Always throws, so accept never returns normally; arg1 is ignored.
        throw CommonHelpers.classCastOf(arg0);
    }
}
