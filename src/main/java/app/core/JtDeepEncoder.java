/*
 * Shared ThrowingHandler whose handle method always throws classCastOf's result for the first
 * argument. Its class initializer freezes seven nested single-entry maps keyed by Config.class.
 * The innermost holds FieldTagSpec(1), and each outer map wraps the inner one with wrapWithLevel
 * at levels 2 to 7.
 */
package app.core;

public final class JtDeepEncoder implements ThrowingHandler {
    public static final JtDeepEncoder INSTANCE = new JtDeepEncoder();

    static {
        CommonHelpers.freezeMap(CommonHelpers.singletonMap(Config.class,
                CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class,
                CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class,
                CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class,
                CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class,
                CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class,
                CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class, new FieldTagSpec(1)), 2)), 3)), 4)), 5)), 6)),
                7)));
    }

    @Override
    public final void handle(Object obj, Object obj2) {
        throw CommonHelpers.classCastOf(obj);
    }
}
