/*
 * Static helpers over ItemSource sequences. Two builders create sequences, one from a seed and one
 * by mapping with nulls dropped, and they only construct wrapper objects without iterating. Three
 * terminal helpers take the first element, join the elements with "|" or collect them into a List.
 */
package app.core;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class FlowUtils extends Flow {
   public static Object firstOrNull(FilteredIterable source) {
      BlockingIterator iterator = new BlockingIterator(source);
      if (!iterator.hasNext()) {
         return null;
      }
      return iterator.next();
   }

   public static ItemSource justOrEmpty(Invoker next, Object seed) {
      // Calling getClass forces a NullPointerException for a null next before anything is built.
      next.getClass();
      // A null seed gives the shared empty sequence instead of a sequence that starts from the
      // seed.
      if (seed == null) {
         return EmptyIterable.INSTANCE;
      }
      return new LazyIterable(new SupplierAdapter(seed, (byte) 2), next, (byte) 1);
   }

   public static String join(ItemSource source) throws IOException {
      StringBuilder builder = new StringBuilder();
      ((Appendable) builder).append((CharSequence) "");
      int count = 0;
      for (Iterator iterator = source.iterator(); iterator.hasNext();) {
         Object element = iterator.next();
         // The separator precedes every element except the first, so three elements give
         // element|element|element with no leading or trailing bar.
         if (++count > 1) {
            ((Appendable) builder).append((CharSequence) "|");
         }
         TextIndentKt.appendElement(builder, element, null);
      }
      ((Appendable) builder).append((CharSequence) "");
      return builder.toString();
   }

   public static FilteredIterable mapNotNull(ItemSource source, Invoker transform) {
      transform.getClass();
      LazyIterable mapped = new LazyIterable(source, transform);
      // mapNotNull's filter: true for a null item, which is then dropped
      Invoker predicate = item -> Boolean.valueOf(item == null);
      return new FilteredIterable(mapped, false, predicate);
   }

   /**
    * An empty source returns the shared empty list and a single element returns a singleton list;
    * only two or more elements produce a fresh ArrayList.
    */
   public static List toList(ItemSource source) {
      Iterator iterator = source.iterator();
      if (!iterator.hasNext()) {
         return EmptyListImpl.INSTANCE;
      }
      Object first = iterator.next();
      if (!iterator.hasNext()) {
         return ArrayUtils.singletonListOf(first);
      }
      ArrayList list = new ArrayList<>();
      list.add(first);
      while (iterator.hasNext()) {
         list.add(iterator.next());
      }
      return list;
   }
}
