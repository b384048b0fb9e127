package app.core;

import java.util.Map;

public final class ThrowingHandler5 implements BiAction {
    public static final ThrowingHandler5 INSTANCE = new ThrowingHandler5();

    static {
        // Builds single-entry maps keyed by Config.class, nested at levels 2 through 6 around
        // ArgsProvider(1). The frozen result is not stored in any field.
        Map<Class<?>, BiAction> disp = ReflectUtil.singletonMap(
                Config.class, ReflectUtil.wrapWithLevel(ReflectUtil.singletonMap(Config.class,

                ReflectUtil.wrapWithLevel(ReflectUtil.singletonMap(Config.class,

                ReflectUtil.wrapWithLevel(ReflectUtil.singletonMap(Config.class,

                ReflectUtil.wrapWithLevel(ReflectUtil.singletonMap(Config.class,

                ReflectUtil.wrapWithLevel(ReflectUtil.singletonMap(Config.class, new ArgsProvider(1)), 2)), 3)), 4)), 5)), 6));
        ReflectUtil.freezeMap(disp);
    }

    @Override
    public void accept(Object handler, Object ann) { throw ReflectUtil.classCastOf(handler); }
}
