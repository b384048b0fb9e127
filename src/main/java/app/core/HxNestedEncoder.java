/*
 * Shared ThrowingHandler that on class load freezes three nested maps keyed by Reserved.class,
 * with BindingSpec(1) inside and wrap levels 2 and 3. Every handle call throws what classCastOf
 * builds from the first argument.
 */
package app.core;

public final class HxNestedEncoder implements ThrowingHandler {
    public static final HxNestedEncoder INSTANCE = new HxNestedEncoder();

    static {
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(Reserved.class,
                CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Reserved.class,
                CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Reserved.class, new BindingSpec(1)), 2)), 3)));
    }

    @Override
    public final void handle(Object obj, Object obj2) {
        throw CommonHelpers.classCastOf(obj);
    }
}
