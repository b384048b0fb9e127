/*
 * Handler that rejects every value through CommonHelpers.classCastOf. Loading the class builds and
 * freezes a map that nests Config.class two levels deep, with BindingSpec(1) innermost.
 */
package app.core;

public final class ChainedFailingBinder implements ThrowingHandler {

    public static final ChainedFailingBinder INSTANCE = new ChainedFailingBinder();

    static {
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(Config.class,
                CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class, new BindingSpec(1)), 2)));
    }

    // Always rejects the value.
    @Override
    public final void fail(Object value, Object obj) {
        throw CommonHelpers.classCastOf(value);
    }
}
