/*
 * Singleton ThrowingHandler whose fail ignores context and throws CommonHelpers.unexpected(value).
 * Class loading gives freezeMap a three-deep Config.class nesting around BindingSpec(1).
 */
package app.core;

public final class ThrowingSerializerB implements ThrowingHandler {
  public static final ThrowingSerializerB INSTANCE;

  static {
    INSTANCE = new ThrowingSerializerB();
    CommonHelpers.freezeMap(CommonHelpers.singletonMap(Config.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class, new BindingSpec(1)), 2)), 3)));
  }

  @Override
  public final void fail(Object value, Object context) {
    throw CommonHelpers.unexpected(value);
  }
}
