/*
 * Rejects every value through CommonHelpers.classCastOf. Loading the class freezes a single map
 * from Reserved.class to ArgInt(1).
 */
package app.core;

public final class HxFailingBinderSimple implements ThrowingHandler {

    public static final HxFailingBinderSimple INSTANCE = new HxFailingBinderSimple();

    static {
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(Reserved.class, new ArgInt(1)));
    }

    // Always rejects the value.
    @Override
    public final void fail(Object o, Object o2) {
        throw CommonHelpers.classCastOf(o);
    }
}
