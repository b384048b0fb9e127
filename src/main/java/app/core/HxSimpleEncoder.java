/*
 * Shared ThrowingHandler that freezes one map of Reserved.class to BindingSpec(1) on class load;
 * handle always throws.
 */
package app.core;

public final class HxSimpleEncoder implements ThrowingHandler {
    public static final HxSimpleEncoder INSTANCE = new HxSimpleEncoder();

    static {
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(Reserved.class, new BindingSpec(1)));
    }

    @Override
    public final void handle(Object obj, Object obj2) {
        throw CommonHelpers.classCastOf(obj);
    }
}
