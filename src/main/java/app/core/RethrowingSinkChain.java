package app.core;

public final class RethrowingSinkChain implements ThrowingHandler {
    public static final RethrowingSinkChain INSTANCE = new RethrowingSinkChain();

    // Builds the nested descriptor chain when the class loads
    static {
        // Four singletonMap levels with indices 2 to 4 from the inside out.
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(Config.class,
                CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class,
                CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class,
                CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class, new BindingSpec(1)),
                2)), 3)), 4)));
    }

    @Override
    public final void accept(Object arg0, Object unused) {
        // Always throws, so accept never returns normally; the second argument is ignored.
        throw CommonHelpers.classCastOf(arg0);
    }
}
