/*
 * A BiAction singleton whose accept always throws the value CommonHelpers.classCastOf gives for
 * its first argument. Its static block freezes three nested ValueType singleton maps wrapped at
 * levels 2 and 3.
 */
package app.core;

public final class ThrowingHandlerB2 implements BiAction {
    public static final ThrowingHandlerB2 INSTANCE = new ThrowingHandlerB2();

    static {
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(ValueType.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(ValueType.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(ValueType.class, new ReflectArgs(1)), 2)), 3)));
    }

    @Override
    public final void accept(Object p0, Object p1) {
        throw CommonHelpers.classCastOf(p0);
    }
}
