package app.core;

public final class ThrowingHandlerG implements BiAction {
    public static final ThrowingHandlerG INSTANCE = new ThrowingHandlerG();

    static {
        Class<ValueType> cls = ValueType.class;
        Class<ValueType> cls2 = ValueType.class;
        Class<ValueType> cls3 = ValueType.class;
        Class<ValueType> cls4 = ValueType.class;
        ReflectUtil.freezeMap(ReflectUtil.singletonTypeMap(ValueType.class, CoreUtil.wrapWithLevel(ReflectUtil.singletonTypeMap(cls4, CoreUtil.wrapWithLevel(ReflectUtil.singletonTypeMap(cls3, CoreUtil.wrapWithLevel(ReflectUtil.singletonTypeMap(cls2, CoreUtil.wrapWithLevel(ReflectUtil.singletonTypeMap(cls, new ReflectArgs(1)), 2)), 3)), 4)), 5)));
    }

    @Override
    public final void accept(Object p0, Object p1) {
        // Always throws the exception that classCastOf builds from the first argument; the second
        // argument is never read or checked.
        throw ReflectUtil.classCastOf(p0);
    }
}
