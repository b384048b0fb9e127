package app.core;

public final class ConfigPairGuard implements ThrowingHandler {
    public static final ConfigPairGuard INSTANCE = new ConfigPairGuard();

    // The nested chain is evaluated once at class load; its result is discarded.
    static {
        // Same shape as ConfigChainGuard's chain but one level shorter: BindingSpec(1) wrapped at
        // levels 2 through 4.
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(Config.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class, new BindingSpec(1)), 2)), 3)), 4)));
    }

    // Always throws.
    @Override public final void accept(Object o, Object i) { throw CommonHelpers.classCastOf(o); }
}
