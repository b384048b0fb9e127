package app.core;

public final class HxWrappedFailingBinder implements ThrowingHandler {

    public static final HxWrappedFailingBinder INSTANCE = new HxWrappedFailingBinder();

    static {
        Class<Reserved> innerClass = Reserved.class;
        Class<Reserved> middleClass = Reserved.class;
        CommonHelpers.freezeMap(CommonHelpers.argIntMap(Reserved.class, NestingHelpers.wrapWithLevelHx(
                CommonHelpers.argIntMap(middleClass, NestingHelpers.wrapWithLevelHx(
                        CommonHelpers.argIntMap(innerClass, new ArgInt(1)), 2)), 3)));
    }

    // Always rejects the value.
    @Override
    public final void fail(Object value, Object obj) {
        throw CommonHelpers.classCastOf(value);
    }
}
