/*
 * Singleton ThrowingHandler. Class loading nests Config.class singleton maps five deep around
 * BindingSpec(1), applies wrapWithLevel 2, 3, 4 and 5 from the inside out, and passes the
 * outermost map to freezeMap.
 */
package app.core;

public final class ThrowingSerializerC implements ThrowingHandler {
  public static final ThrowingSerializerC INSTANCE;

  static {
    INSTANCE = new ThrowingSerializerC();
    CommonHelpers.freezeMap(CommonHelpers.singletonMap(Config.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class, new BindingSpec(1)), 2)), 3)), 4)), 5)));
  }

  /**
   * Always throws the exception built from value.
   */
  @Override
  public final void fail(Object value, Object context) {
    // The context argument is not used.
    throw CommonHelpers.unexpected(value);
  }
}
