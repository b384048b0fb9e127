/*
 * An iterator with two modes chosen by kind. Kind 0 walks a multimap's submap entries, giving each
 * key paired with a wrapped view of its value list and keeping the raw values for remove. Kind 1
 * walks a wrapped collection's delegate; before each step it checks that the delegate object has
 * not been replaced, and after a removal it asks the owner to drop itself if empty.
 */
package app.core;

import java.util.Collection;
import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.RandomAccess;

public class WrappedIterator implements Iterator {
  public final Object owner;
  public final Iterator iterator;

  /**
   * Kind 0 keeps the value collection from the last next() here and remove sets it to null; kind 1
   * keeps the delegate captured at construction.
   */
  public Collection delegateCollection;
  public final byte kind;

  public WrappedIterator(Multimap multimap) {
    this.kind = 0;
    this.owner = multimap;
    this.iterator = multimap.submap.entrySet().iterator();
  }

  public WrappedIterator(WrappedCollection collection, ListIterator iterator) {
    this.kind = 1;
    this.owner = collection;
    this.delegateCollection = collection.delegate;
    this.iterator = iterator;
  }

  public WrappedIterator(WrappedCollection collection) {
    this.kind = 1;
    this.owner = collection;
    this.delegateCollection = collection.delegate;
    java.util.Collection delegate = collection.delegate;
    this.iterator = (delegate instanceof List) ? ((List) delegate).listIterator() : delegate.iterator();
  }

  public void checkModCount() {
    WrappedCollection collection = (WrappedCollection) this.owner;
    // refreshIfEmpty may swap in a new delegate; if its identity no longer matches the captured
    // one, iteration stops with ConcurrentModificationException.
    collection.refreshIfEmpty();
    if (collection.delegate != this.delegateCollection) {
      throw new ConcurrentModificationException();
    }
  }

  @Override
  public final boolean hasNext() {
    switch (this.kind) {
      case 0:
        return this.iterator.hasNext();
      default:
        checkModCount();
        return this.iterator.hasNext();
    }
  }

  @Override
  public final Object next() {
    switch (this.kind) {
      case 0:
        Map.Entry entry = (Map.Entry) this.iterator.next();
        // Kept so that remove can clear this key's values after dropping the entry.
        this.delegateCollection = (Collection) entry.getValue();
        Object key = entry.getKey();
        Collection value = (Collection) entry.getValue();
        BackingMultimap backing = ((Multimap) this.owner).backing;
        List delegate = (List) value;
        // RandomAccess lists get RandomAccessWrappedList. Value collections must be Lists or the cast
        // fails.
        WrappedCollection wrapped = (delegate instanceof RandomAccess) ? 
          new RandomAccessWrappedList(backing, key, delegate, null) : 
          new WrappedCollection(backing, key, delegate, null);
        return new ImmutableEntry(key, wrapped);
      default:
        checkModCount();
        return this.iterator.next();
    }
  }

  @Override
  public final void remove() {
    switch (this.kind) {
      case 0:
        // A null collection means next() has not been called since the last remove, or at all.
        boolean canRemove = this.delegateCollection != null;
        if (!canRemove) {
          EventLogger.illegalState("no calls to next() since the last call to remove()");
        } else {
          // The entry leaves the submap first, and then its value collection is emptied.
          this.iterator.remove();
          this.delegateCollection.size();
          Collection collection = this.delegateCollection;
          collection.clear();
          // Cleared so that a second remove without a call to next() goes to the illegal-state
          // branch.
          this.delegateCollection = null;
        }
        break;
      default:
        // After the delegate removes the element, the owner decides whether it is now empty and
        // should be removed.
        this.iterator.remove();
        ((WrappedCollection) owner).removeIfEmpty();
    }
  }
}
