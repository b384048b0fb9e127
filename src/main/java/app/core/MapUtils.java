/*
 * Builds maps from pairs. Several pairs go into a LinkedHashMap that keeps insertion order and is
 * sized up front to avoid rehashing. No pairs give the shared empty map, and a one-pair list gives
 * an immutable singleton map. A further helper copies a map into a TreeMap ordered by a
 * comparator.
 */
package app.core;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

public abstract class MapUtils {

  public static int capacityFor(int size) {
    if (size < 0) {
      // Negative sizes pass through unchanged for the map constructor to reject.
      return size;
    }
    if (size < 3) {
      // Example: size 2 gives capacity 3.
      return size + 1;
    }
    if (size < (1 << 30)) {
      // Example: size 6 gives 6/0.75+1 = 9, enough room under the default 0.75 load factor.
      return (int) ((float) size / 0.75F + 1.0F);
    }
    // Sizes of 2^30 and above are capped at Integer.MAX_VALUE.
    return Integer.MAX_VALUE;
  }

  public static Map mapOf(Pair... pairs) {
    if (pairs.length > 0) {
      Map destination = new LinkedHashMap(capacityFor(pairs.length));
      for (Pair pair : pairs) {
        Object key = pair.first;
        Object value = pair.second;
        // For a duplicate key, the later value wins while the key keeps its first insertion
        // position.
        destination.put(key, value);
      }
      return destination;
    }
    return EmptyMap.INSTANCE;
  }

  public static Map mapOfList(ArrayList pairs) {
    switch (pairs.size()) {
      case 0:
        return EmptyMap.INSTANCE;
      case 1:
        Pair pair = (Pair) pairs.get(0);
        return Collections.singletonMap(pair.first, pair.second);
      default:
        Map destination = new LinkedHashMap(capacityFor(pairs.size()));
        for (Object rawPair : pairs) {
          Pair objPair = (Pair) rawPair;
          Object key = objPair.first;
          Object value = objPair.second;
          destination.put(key, value);
        }
        return destination;
    }
  }

  public static TreeMap toSortedMap(LinkedHashMap source, ByteComparator comparator) {
    TreeMap destination = new TreeMap(comparator);
    // Insertion order from the source is dropped; keys are re-sorted by the comparator.
    destination.putAll(source);
    return destination;
  }
}
