/*
 * A singleton BiAction whose accept always throws what CommonHelpers.classCastOf returns for its
 * first argument. Loading the class builds five nested ValueType singleton maps around a
 * ReflectArgs(1), each wrapped at levels 2 through 5 from the inside out, and freezes the
 * outermost one.
 */
package app.core;

public final class ThrowingHandlerG implements BiAction {
    public static final ThrowingHandlerG INSTANCE = new ThrowingHandlerG();

    static {
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(ValueType.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(ValueType.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(ValueType.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(ValueType.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(ValueType.class, new ReflectArgs(1)), 2)), 3)), 4)), 5)));
    }

    @Override
    public final void accept(Object p0, Object p1) {
        throw CommonHelpers.classCastOf(p0);
    }
}
