/*
 * Singleton ThrowingHandler whose fail throws CommonHelpers.classCastOf of its first argument and
 * ignores the second. Its static block freezes a two-level map keyed by Config.class, with
 * BindingSpec(1) innermost.
 */
package app.core;

public final class JtErrorThrowerSingle implements ThrowingHandler {
    public static final JtErrorThrowerSingle INSTANCE = new JtErrorThrowerSingle();

    static {
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(Config.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class, new BindingSpec(1)), 2)));
    }

    @Override
    public final void fail(Object obj, Object obj2) {
        throw CommonHelpers.classCastOf(obj);
    }
}
