/*
 * A one-element list that reads its element from an array. The offset flag picks slot 0 or slot 1.
 */
package app.core;

public final class SingletonImmutableList extends ImmutableList {

  public final transient Object[] elements;
  public final transient boolean offsetFlag;

  public SingletonImmutableList(Object[] firstHolder, int secondHolder) {
    elements = firstHolder;
    offsetFlag = secondHolder != 0;
  }

  @Override
  public final Object get(int index) {
    Checks.checkElementIndex(index, 1);
    // Only index 0 passes the check, so this reads elements[1] when the flag is set and
    // elements[0] otherwise.
    Object element = elements[index + index + (offsetFlag ? 1 : 0)];
    // A null element throws NullPointerException.
    element.getClass();

    return element;
  }

  @Override
  public final int size() {
    return 1;
  }
}
