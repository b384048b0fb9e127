package app.core;

/**
 * Handler that never encodes anything: handle always throws the exception built from the value's
 * class.
 */
public final class JtDeepEncoder implements ThrowingHandler {
    public static final JtDeepEncoder INSTANCE = new JtDeepEncoder();

    static {
        // Builds a seven-level nested map keyed by Config.class once, at class load. Each inner
        // level is wrapped with its depth, from 2 up to 7, and the result is frozen.
        Class<Config> type0 = Config.class;
        Class<Config> type1 = Config.class;
        Class<Config> type2 = Config.class;
        Class<Config> type3 = Config.class;
        Class<Config> type4 = Config.class;
        Class<Config> type5 = Config.class;
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(Config.class,
                CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(type5,
                CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(type4,
                CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(type3,
                CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(type2,
                CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(type1,
                CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(type0, new FieldTagSpec(1)), 2)), 3)), 4)), 5)), 6)),
                7)));
    }

    @Override
    public final void handle(Object obj, Object obj2) {
        throw CommonHelpers.classCastOf(obj);
    }
}
