/*
 * A singleton BiAction. accept always throws whatever CommonHelpers.classCastOf builds from the
 * first argument. Class loading freezes a three-deep ValueType singleton map nesting wrapped at
 * levels 2 and 3.
 */
package app.core;

public final class ThrowingHandlerC2 implements BiAction {
    public static final ThrowingHandlerC2 INSTANCE = new ThrowingHandlerC2();

    static {
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(ValueType.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(ValueType.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(ValueType.class, new ReflectArgs(1)), 2)), 3)));
    }

    @Override
    public final void accept(Object p0, Object p1) {
        throw CommonHelpers.classCastOf(p0);
    }
}
