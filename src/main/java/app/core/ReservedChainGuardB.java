package app.core;

public final class ReservedChainGuardB implements ThrowingHandler {
    public static final ReservedChainGuardB INSTANCE = new ReservedChainGuardB();

    // The nested chain is evaluated once at class load; its result is discarded.
    static {
        // Same chain as ReservedChainGuard: ArgInt(1) innermost under Reserved.class, wrapped at
        // levels 2 and 3.
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(Reserved.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Reserved.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Reserved.class, new ArgInt(1)), 2)), 3)));
    }

    // Always throws.
    @Override public final void accept(Object o, Object i) { throw CommonHelpers.classCastOf(o); }
}
