package app.core;

import java.util.Map;

public final class ThrowingHandler12 implements BiAction {
    public static final ThrowingHandler12 INSTANCE = new ThrowingHandler12();

    static {
        // Wraps one Config.class map around ArgsProvider(1) at level 2. The frozen result is not
        // stored.
        Map<Class<?>, BiAction> disp = ReflectUtil.singletonMap(
                Config.class, ReflectUtil.wrapWithLevel(ReflectUtil.singletonMap(Config.class, new ArgsProvider(1)), 2));
        ReflectUtil.freezeMap(disp);
    }

    @Override
    public void accept(Object handler, Object ann) { throw ReflectUtil.classCastOf(handler); }
}
