package app.core;

import java.util.Iterator;

/** A lazily evaluated sequence of items (Kotlin's Sequence): each iterator() walks it afresh. */
public interface ItemSource {
    /**
     * Each call must start from the first item; FilteredIterable returns a new iterator per call.
     */
    Iterator iterator();
}
