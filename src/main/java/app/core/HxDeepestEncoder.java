package app.core;

/**
 * Handler that never encodes anything: handle always throws the exception built from the value's
 * class.
 */
public final class HxDeepestEncoder implements ThrowingHandler {
    public static final HxDeepestEncoder INSTANCE = new HxDeepestEncoder();

    static {
        // Builds an eight-level nested map once, at class load. Each inner level is wrapped with
        // its depth, from 2 up to 8, and the result is frozen.
        Class<Reserved> type0 = Reserved.class;
        Class<Reserved> type1 = Reserved.class;
        Class<Reserved> type2 = Reserved.class;
        Class<Reserved> type3 = Reserved.class;
        Class<Reserved> type4 = Reserved.class;
        Class<Reserved> type5 = Reserved.class;
        Class<Reserved> type6 = Reserved.class;
        CommonHelpers.freezeMap(CommonHelpers.singletonMapHx(Reserved.class,
                MainThreadHelper.createHolder(CommonHelpers.singletonMapHx(type6,
                MainThreadHelper.createHolder(CommonHelpers.singletonMapHx(type5,
                MainThreadHelper.createHolder(CommonHelpers.singletonMapHx(type4,
                MainThreadHelper.createHolder(CommonHelpers.singletonMapHx(type3,
                MainThreadHelper.createHolder(CommonHelpers.singletonMapHx(type2,
                MainThreadHelper.createHolder(CommonHelpers.singletonMapHx(type1,
                MainThreadHelper.createHolder(CommonHelpers.singletonMapHx(type0, new BindingSpec(1)), 2)), 3)), 4)), 5)),
                6)), 7)), 8)));
    }

    @Override
    public final void handle(Object obj, Object obj2) {
        throw CommonHelpers.classCastOf(obj);
    }
}
