/*
 * Provides a shared ThrowingHandler whose handle method never returns normally. It throws whatever
 * classCastOf builds from the first argument, and the second argument is ignored.
 */
package app.core;

public final class HxDeepestEncoder implements ThrowingHandler {
    public static final HxDeepestEncoder INSTANCE = new HxDeepestEncoder();

    static {
        // The innermost map binds Reserved.class to BindingSpec(1). Each outer single-entry map,
        // also keyed by Reserved.class, wraps the inner one with wrapWithLevel at levels 2 through
        // 8, giving eight maps in all. freezeMap's result is not stored.
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(Reserved.class,
                CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Reserved.class,
                CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Reserved.class,
                CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Reserved.class,
                CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Reserved.class,
                CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Reserved.class,
                CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Reserved.class,
                CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Reserved.class, new BindingSpec(1)), 2)), 3)), 4)), 5)),
                6)), 7)), 8)));
    }

    @Override
    public final void handle(Object obj, Object obj2) {
        throw CommonHelpers.classCastOf(obj);
    }
}
