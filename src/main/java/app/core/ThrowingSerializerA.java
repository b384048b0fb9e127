/*
 * Singleton ThrowingHandler. Loading the class nests Config.class singleton maps three deep around
 * BindingSpec(1), applies wrapWithLevel 2 and then 3 between the levels, and passes the outer map
 * to freezeMap.
 */
package app.core;

public final class ThrowingSerializerA implements ThrowingHandler {
  public static final ThrowingSerializerA INSTANCE;

  static {
    INSTANCE = new ThrowingSerializerA();
    CommonHelpers.freezeMap(CommonHelpers.singletonMap(Config.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class, new BindingSpec(1)), 2)), 3)));
  }

  /**
   * Never returns normally; it always throws the exception built from value.
   */
  @Override
  public final void fail(Object value, Object context) {
    throw CommonHelpers.unexpected(value);
  }
}
