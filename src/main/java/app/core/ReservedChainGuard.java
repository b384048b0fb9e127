package app.core;

public final class ReservedChainGuard implements ThrowingHandler {
    public static final ReservedChainGuard INSTANCE = new ReservedChainGuard();

    // The nested chain is evaluated once at class load; its result is discarded.
    static {
        // Three Reserved.class-keyed levels, with ArgInt(1) innermost, wrapped at levels 2 then 3,
        // then frozen.
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(Reserved.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Reserved.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Reserved.class, new ArgInt(1)), 2)), 3)));
    }

    // Always throws.
    @Override public final void accept(Object o, Object i) { throw CommonHelpers.classCastOf(o); }
}
