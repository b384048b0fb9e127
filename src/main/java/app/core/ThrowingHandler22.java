package app.core;

import java.util.Map;

public final class ThrowingHandler22 implements BiAction {
    public static final ThrowingHandler22 INSTANCE = new ThrowingHandler22();

    static {
        // Builds single-entry maps keyed by Config.class, nested at levels 2 and 3 around
        // ArgsProvider(1). The frozen result is not stored.
        Map<Class<?>, BiAction> disp = ReflectUtil.singletonMap(
                Config.class, ReflectUtil.wrapWithLevel(ReflectUtil.singletonMap(Config.class,

                ReflectUtil.wrapWithLevel(ReflectUtil.singletonMap(Config.class, new ArgsProvider(1)), 2)), 3));
        ReflectUtil.freezeMap(disp);
    }

    @Override
    public void accept(Object handler, Object ann) { throw ReflectUtil.classCastOf(handler); }
}
