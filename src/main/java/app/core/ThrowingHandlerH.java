package app.core;

public final class ThrowingHandlerH implements BiAction {
    public static final ThrowingHandlerH INSTANCE = new ThrowingHandlerH();

    static {
        Class<ValueType> cls = ValueType.class;
        ReflectUtil.freezeMap(ReflectUtil.singletonTypeMap(ValueType.class, CoreUtil.wrapWithLevel(ReflectUtil.singletonTypeMap(cls, new ReflectArgs(1)), 2)));
    }

    @Override
    public final void accept(Object p0, Object p1) {
        // Always throws from classCastOf on the first argument; the second is ignored.
        throw ReflectUtil.classCastOf(p0);
    }
}
