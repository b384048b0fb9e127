package app.core;

public final class ThrowingHandlerB2 implements BiAction {
    public static final ThrowingHandlerB2 INSTANCE = new ThrowingHandlerB2();

    static {
        Class<ValueType> cls = ValueType.class;
        Class<ValueType> cls2 = ValueType.class;
        ReflectUtil.freezeMap(ReflectUtil.singletonTypeMap(ValueType.class, CoreUtil.wrapWithLevel(ReflectUtil.singletonTypeMap(cls2, CoreUtil.wrapWithLevel(ReflectUtil.singletonTypeMap(cls, new ReflectArgs(1)), 2)), 3)));
    }

    @Override
    public final void accept(Object p0, Object p1) {
        // Always throws the exception classCastOf builds from the first argument; the second
        // argument is never used.
        throw ReflectUtil.classCastOf(p0);
    }
}
