/*
 * A singleton handler that always throws the exception derived from its value. At class load three
 * nested Config-keyed singleton maps are wrapped at levels 2 and 3 and then frozen.
 */
package app.core;

public final class ThrowingChainTwoAlt implements ThrowingHandler {
  public static final ThrowingChainTwoAlt INSTANCE = new ThrowingChainTwoAlt();
  
  static {
    CommonHelpers.freezeMap(CommonHelpers.singletonMap(Config.class, CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class,
        CommonHelpers.wrapWithLevel(CommonHelpers.singletonMap(Config.class, new BindingSpec(1)), 2)), 3)));
  }
  
  @Override
  public final void handle(Object value, Object context) {
    throw CommonHelpers.classCastOf(value);
  }
}
