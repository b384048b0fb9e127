package app.core;

/**
 * Has no fields, so the shared INSTANCE can serve every caller.
 */
public final class ConfigChainGuard implements ThrowingHandler {
    public static final ConfigChainGuard INSTANCE = new ConfigChainGuard();

    // The nested chain is evaluated once at class load; its result is discarded.
    static {
        // BindingSpec(1) is innermost under Config.class, and each outer map wraps the previous
        // one at the next level, 2 through 5.
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(Config.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class, new BindingSpec(1)), 2)), 3)), 4)), 5)));
    }

    // Always throws.
    @Override public final void accept(Object o, Object i) { throw CommonHelpers.classCastOf(o); }
}
