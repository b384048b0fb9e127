package app.core;

/**
 * Handler that never encodes anything: handle always throws the exception built from the value's
 * class.
 */
public final class HxDepthEncoder implements ThrowingHandler {
    public static final HxDepthEncoder INSTANCE = new HxDepthEncoder();

    static {
        // Builds and freezes a three-level nested map once, at class load.
        Class<Reserved> type0 = Reserved.class;
        Class<Reserved> type1 = Reserved.class;
        CommonHelpers.freezeMap(CommonHelpers.singletonMapHx(Reserved.class,
                MainThreadHelper.createHolder(CommonHelpers.singletonMapHx(type1,
                MainThreadHelper.createHolder(CommonHelpers.singletonMapHx(type0, new BindingSpec(1)), 2)), 3)));
    }

    @Override
    public final void handle(Object obj, Object obj2) {
        throw CommonHelpers.classCastOf(obj);
    }
}
