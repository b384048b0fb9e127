package app.core;

public final class RethrowingSinkSingle implements ThrowingHandler {
    public static final RethrowingSinkSingle INSTANCE = new RethrowingSinkSingle();

    // Builds the nested descriptor chain when the class loads
    static {
        // One singletonMap level inside another, with index 2.
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(Config.class,
                CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class, new BindingSpec(1)), 2)));
    }

    @Override
    public final void accept(Object arg0, Object unused) {
        // Always throws; the second argument is ignored.
        throw CommonHelpers.classCastOf(arg0);
    }
}
