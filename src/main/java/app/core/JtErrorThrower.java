/*
 * Singleton ThrowingHandler whose fail throws whatever CommonHelpers.classCastOf returns for its
 * first argument; the second argument is unused. The static block runs once at class load and
 * freezes a map nested seven levels deep, every level keyed by Config.class, with BindingSpec(1)
 * innermost.
 */
package app.core;

public final class JtErrorThrower implements ThrowingHandler {
    public static final JtErrorThrower INSTANCE = new JtErrorThrower();

    static {
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(Config.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class, new BindingSpec(1)), 2)), 3)), 4)), 5)), 6)), 7)));
    }

    @Override
    public final void fail(Object obj, Object obj2) {
        throw CommonHelpers.classCastOf(obj);
    }
}
