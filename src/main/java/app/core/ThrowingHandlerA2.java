/*
 * A singleton BiAction whose accept always throws what CommonHelpers.classCastOf returns for its
 * first argument. Loading the class also builds and freezes three nested singleton maps keyed by
 * ErrorType, with levels 2 and 3.
 */
package app.core;

public final class ThrowingHandlerA2 implements BiAction {
    public static final ThrowingHandlerA2 INSTANCE = new ThrowingHandlerA2();

    static {
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(ErrorType.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(ErrorType.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(ErrorType.class, new ArgsProvider(1)), 2)), 3)));
    }

    @Override
    public final void accept(Object p0, Object p1) {
        throw CommonHelpers.classCastOf(p0);
    }
}
