package app.core;

public final class RethrowingSinkSingle implements ThrowingHandler {
    public static final RethrowingSinkSingle INSTANCE = new RethrowingSinkSingle();

    // Builds the nested descriptor chain when the class loads
    static {
        // One wrapType level inside another, with index 2.
        CommonHelpers.freezeMap(CommonHelpers.wrapType(Config.class,
                CommonHelpers.withIndex(CommonHelpers.wrapType(Config.class, new BindingSpec(1)), 2)));
    }

    @Override
    public final void accept(Object arg0, Object unused) {
        // Always throws; the second argument is ignored.
        throw CommonHelpers.classCastOf(arg0);
    }
}
