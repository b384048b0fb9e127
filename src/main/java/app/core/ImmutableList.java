/*
 * Provides a read-only, random-access list base. Subclasses supply size() and get(int), and the
 * shown List operations are built on those two calls. Mutators throw
 * UnsupportedOperationException, and iteration goes through IndexedListIterator. subList returns
 * the list itself, the shared empty list or an OffsetView window. Null elements are never found by
 * search, and they break hashCode.
 */
package app.core;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public abstract class ImmutableList extends ImmutableCollection implements List, RandomAccess {

  /**
   * Shared iterator handed to every empty list, so no empty list allocates its own.
   */
  public static final IndexedListIterator EMPTY_ITERATOR = new IndexedListIterator(EmptyImmutableList.EMPTY, 0);

  @Override
  public final void add(int index, Object element) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final boolean addAll(int index, Collection collection) {
    throw new UnsupportedOperationException();
  }

  // Copies the elements into the given array and returns how many were written.
  @Override
  public int copyToArray(Object[] target) {
    // The target needs at least size() slots. A shorter array throws
    // ArrayIndexOutOfBoundsException after the earlier slots are written.
    int count = this.size();

    for (int i = 0; i < count; ++i) {
      target[i] = this.get(i);
    }

    return count;
  }

  @Override
  public final boolean contains(Object target) {
    // Goes through indexOf, so contains(null) is always false.
    return this.indexOf(target) >= 0;
  }

  @Override
  public ImmutableList subList(int fromIndex, int toIndex) {
    // Validates the range against the current size before any slicing.
    Checks.checkPositionIndexes(fromIndex, toIndex, this.size());
    int length = toIndex - fromIndex;
    // For a 5-element list, subList(0,5) returns this list and subList(2,2) returns the empty
    // list. subList(1,4) returns a 3-element view starting at index 1.
    return length == this.size() ? this : (length == 0 ? EmptyImmutableList.EMPTY : new OffsetView(this, fromIndex, length));
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj == this) {
      return true;
    } else if (!(obj instanceof List)) {
      return false;
    } else {
      List that = (List)obj;
      int size = this.size();
      if (size != that.size()) {
        return false;
      } else {
        Iterator iter;
        // Random-access lists are compared index by index. Other lists are walked with two
        // iterators in step.
        if (that instanceof RandomAccess) {
          for(int i = 0; i < size; ++i) {
            Object l = this.get(i);
            Object r = that.get(i);
            // Two elements match when they are the same reference or equals() says so, so a pair
            // of nulls matches.
            if (l != r && (l == null || !l.equals(r))) {
              return false;
            }
          }

          return true;
        } else {
          IndexedListIterator thisItr = this.listIterator(0);
          iter = that.iterator();

          do {
            if (!thisItr.hasNext()) {
              // This list is exhausted, so the lists are equal only if the other iterator is
              // exhausted too.
              return !iter.hasNext();
            }

            if (!iter.hasNext()) {
              return false;
            }

            Object thisNext = thisItr.next();
            Object thatNext = iter.next();
            if (thisNext != thatNext && (thisNext == null || !thisNext.equals(thatNext))) {
              return false;
            }
          } while(true);
        }
      }
    }
  }

  @Override
  public final IndexedListIterator listIterator(int start) {
    int size = this.size();
    // A start equal to size is valid and places the cursor after the last element.
    if (start >= 0 && start <= size) {
      return this.isEmpty() ? EMPTY_ITERATOR : new IndexedListIterator(this, start);
    } else {
      throw new IndexOutOfBoundsException(Checks.outOfBoundsMessage(start, size, "index"));
    }
  }

  @Override
  public final int hashCode() {
    int size = this.size();
    int hashCode = 1;

    for(int i = 0; i < size; ++i) {
      // Example: for [a, b] the result is 31*(31*1+a.hashCode())+b.hashCode(). A null element
      // throws NullPointerException.
      hashCode = hashCode * 31 + this.get(i).hashCode();
    }

    return hashCode;
  }

  @Override
  public final int indexOf(Object obj) {
    // Null never matches, so the search returns -1 without scanning.
    if (obj == null) {
      return -1;
    } else {
      int i = 0;
      for(int count = this.size(); i < count; ++i) {
        if (obj.equals(this.get(i))) {
          return i;
        }
      }

      return -1;
    }
  }

  @Override
  public final Iterator iterator() {
    return this.listIterator(0);
  }

  @Override
  public final int lastIndexOf(Object obj) {
    if (obj == null) {
      return -1;
    } else {
      // Scans from the end so the first match found is the last occurrence.
      int i = this.size() - 1;

      while(i >= 0) {
        if (obj.equals(this.get(i))) {
          return i;
        }

        --i;
      }

      return -1;
    }
  }

  @Override
  public final ListIterator listIterator() {
    return this.listIterator(0);
  }

  @Override
  public final Object remove(int index) {
    throw new UnsupportedOperationException();
  }

  @Override
  public final Object set(int index, Object element) {
    throw new UnsupportedOperationException();
  }
}
