package app.core;

public final class ThrowingHandlerA2 implements BiAction {
    public static final ThrowingHandlerA2 INSTANCE = new ThrowingHandlerA2();

    static {
        Class<ErrorType> cls = ErrorType.class;
        Class<ErrorType> cls2 = ErrorType.class;
        ReflectUtil.freezeMap(ReflectUtil.singletonMap(ErrorType.class, ReflectUtil.wrapWithLevel(ReflectUtil.singletonMap(cls2, ReflectUtil.wrapWithLevel(ReflectUtil.singletonMap(cls, new ArgsProvider(1)), 2)), 3)));
    }

    @Override
    public final void accept(Object p0, Object p1) {
        // Always throws the exception built by classCastOf from the first argument; the second is
        // never read.
        throw ReflectUtil.classCastOf(p0);
    }
}
