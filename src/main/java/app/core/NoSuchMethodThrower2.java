/*
 * Stateless handler whose handle method always throws the exception built from its first argument.
 * The static initializer builds a four-level nested singleton map keyed by Config.class and
 * freezes it.
 */
package app.core;

/**
 * Manejador cuyo método siempre lanza la excepción construida a partir del primer argumento.
 */
public final class NoSuchMethodThrower2 implements ThrowingHandler {
    public NoSuchMethodThrower2() {
    }
    public static final NoSuchMethodThrower2 INSTANCE = new NoSuchMethodThrower2();

    static {
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(Config.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class, new BindingSpec(1)), 2)), 3)), 4)));
    }

    @Override
    public final void handle(Object value, Object context) {
        // The thrown value comes from classCastOf applied to value; context is not used.
        throw CommonHelpers.classCastOf(value);
    }
}
