/*
 * A BiAction singleton that always throws CommonHelpers.classCastOf(p0) from accept. Its static
 * block freezes a two-level ValueType singleton map wrapped at level 2.
 */
package app.core;

public final class ThrowingHandlerE2 implements BiAction {
    public static final ThrowingHandlerE2 INSTANCE = new ThrowingHandlerE2();

    static {
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(ValueType.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(ValueType.class, new ReflectArgs(1)), 2)));
    }

    @Override
    public final void accept(Object p0, Object p1) {
        throw CommonHelpers.classCastOf(p0);
    }
}
