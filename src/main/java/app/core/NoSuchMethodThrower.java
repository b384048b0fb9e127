package app.core;

/**
 * Manejador cuyo método siempre lanza la excepción construida a partir del primer argumento.
 */
public final class NoSuchMethodThrower implements ThrowingHandler {
    public NoSuchMethodThrower() {
    }
    public static final NoSuchMethodThrower INSTANCE = new NoSuchMethodThrower();

    static {
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(Config.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class, new BindingSpec(1)), 2)), 3)));
    }

    /**
     * Never returns normally. The second argument is ignored, and only the first shapes the thrown
     * exception.
     */
    @Override
    public final void handle(Object value, Object context) {
        throw CommonHelpers.classCastOf(value);
    }
}
