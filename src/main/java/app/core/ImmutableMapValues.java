/*
 * A read-only set view over a map and an interleaved list. Iteration and array copying go to the
 * list, while size is the map's entry count, so the two must describe the same entries.
 */
package app.core;

import java.util.Iterator;

public final class ImmutableMapValues extends AbstractImmutableSet {
  public final transient ImmutableMap map;
  public final transient InterleavedList list;

  public ImmutableMapValues(ImmutableMap map, InterleavedList entries) {
    super((byte) 0);
    this.map = map;
    this.list = entries;
  }

  @Override
  public final int copyToArray(Object[] dest) {
    InterleavedList list = this.list;
    return list.copyToArray(dest);
  }

  @Override 
  public final boolean contains(Object value) {
    // Membership is a get on the map with the argument, so any non-null result counts as present.
    return this.map.get(value) != null;
  }

  @Override 
  public final Iterator iterator() {
    InterleavedList list = this.list;
    return list.listIterator(0);
  }

  @Override
  public final int size() {
    ImmutableMap map = this.map;
    return map.entryCount;
  }
}
