/*
 * Bounded lock-free FIFO segment whose head, tail, frozen flag and closed flag share one long
 * updated by compare-and-swap. A producer claims a slot by advancing tail and then stores into it;
 * a consumer advances head and then clears the slot. allocateNext freezes the segment and copies
 * its live elements into a segment of twice the capacity, linked through _next. After that,
 * addLast answers 1 and removeFirstOrNull answers REMOVE_FROZEN_MARKER, so work continues in the
 * next segment. close marks the segment closed unless it is already frozen.
 */
package app.core;

import java.util.concurrent.atomic.AtomicReferenceArray;

public final class ConcurrentQueueSegment {
   /**
    * Returned by removeFirstOrNull once the segment is frozen, kept distinct from null, which
    * means empty or nothing ready.
    */
   public static final Sentinel REMOVE_FROZEN_MARKER = new Sentinel("REMOVE_FROZEN", (byte) 6);
   public static final long NEXT_OFFSET;
   public static final long STATE_OFFSET;
   public final int capacity;
   public final boolean singleConsumer;
   /**
    * capacity is a power of two, so each slot index is counter & mask; head and tail keep counting
    * past capacity and wrap at 30 bits.
    */
   public final int mask;
   private volatile Object _next;
   private volatile long _state;
   public final AtomicReferenceArray array;

   static {
      // The field offsets used by the CAS calls are resolved once; any failure is rethrown
      // unchecked.
      try {
         UnsafeAccess unsafe = UnsafeAccess.UNSAFE;
         NEXT_OFFSET = unsafe.objectFieldOffset(ConcurrentQueueSegment.class.getDeclaredField("_next"));
         STATE_OFFSET = unsafe.objectFieldOffset(ConcurrentQueueSegment.class.getDeclaredField("_state"));
      } catch (Throwable e) {
         throw rethrow(e);
      }
   }

   public ConcurrentQueueSegment(int capacity, boolean singleConsumer) {
      this.capacity = capacity;
      this.singleConsumer = singleConsumer;
      this.mask = capacity - 1;
      this._next = null;
      this._state = 0L;
      this.array = new AtomicReferenceArray<>(capacity);
      // mask must fit in the 30-bit counters and capacity must be a power of two; a violation logs
      // and then throws NullPointerException through throw null.
      if (this.mask > 1073741823) {
         EventLogger.fail("Check failed.");
         throw null;
      }
      if ((capacity & this.mask) != 0) {
         EventLogger.fail("Check failed.");
         throw null;
      }
   }

   // State layout: bits 0-29 head, bits 30-59 tail, bit 60 frozen, bit 61 closed.
   public final int addLast(Object element) {
      // Returns 0 when the element is stored, 2 when the segment is closed, and 1 when it is
      // frozen, full, or the call gives up on an occupied slot.
      while (true) {
         long state = this._state;
         if ((0x3000000000000000L & state) != 0L) {
            if ((0x2000000000000000L & state) != 0L) {
               return 2;
            }
            return 1;
         }

         int head = (int) (0x3fffffffL & state);
         int tail = (int) ((0xfffffffc0000000L & state) >> 30);
         int mask = this.mask;
         // The segment counts as full when tail is two short of wrapping onto head, so it holds at
         // most capacity - 2 elements. For example, with capacity 8, head 0 and tail 6, (8 & 7)
         // equals 0 and the call returns 1.
         if ((tail + 2 & mask) == (head & mask)) {
            return 1;
         }

         // A single consumer clears its old slot before it can advance head again, and the
         // two-slot gap in the full check keeps producers off that slot, so only multi-consumer
         // mode checks that the slot is empty.
         if (singleConsumer || this.array.get(tail & mask) == null) {
            // The new state keeps the flag bits and head and replaces only tail, with tail + 1
            // wrapped to 30 bits.
            long newState = (long) (tail + 1 & 0x3fffffff) << 30 | 0xf00000003fffffffL & state;
            if (UnsafeAccess.UNSAFE.compareAndSwapLong(this, STATE_OFFSET, state, newState)) {
               this.array.set(tail & mask, element);
               ConcurrentQueueSegment segment = this;
               // If a freeze happened between the claim and the store, the copy may hold a
               // Placeholder for this slot. Each following segment whose slot holds a Placeholder
               // with this tail gets the element written over it, until a segment has none.
               while ((segment._state & 0x1000000000000000L) != 0L) {
                  segment = segment.allocateNext();
                  AtomicReferenceArray nextArray = segment.array;
                  int index = segment.mask & tail;
                  Object current = nextArray.get(index);
                  if (current instanceof Placeholder && ((Placeholder) current).index == tail) {
                     nextArray.set(index, element);
                  } else {
                     segment = null;
                  }

                  if (segment == null) {
                     break;
                  }
               }

               return 0;
            }
            continue;
         }

         int capacity = this.capacity;
         // An occupied slot is waited out by retrying only in segments of at least 1024 slots that
         // hold at most half their capacity; otherwise the call gives up with 1.
         if (capacity < 1024 || (tail - head & 0x3fffffff) > capacity >> 1) {
            break;
         }
      }
      return 1;
   }

   /**
    * Returns true if the segment already is or now becomes closed, and false if it is frozen, in
    * which case the closed bit stays clear.
    */
   public final boolean close() {
      long state;
      do {
         state = this._state;
         if ((state & 0x2000000000000000L) != 0L) {
            return true;
         }

         if ((0x1000000000000000L & state) != 0L) {
            return false;
         }
      } while (!UnsafeAccess.UNSAFE.compareAndSwapLong(this, STATE_OFFSET, state, state | 0x2000000000000000L));
      return true;
   }

   public final int size() {
      long state = this._state;
      // Subtraction binds tighter than &, so this computes (tail - head) masked to 30 bits, which
      // stays correct across wraparound: head 0x3ffffffe and tail 1 give 3.
      return 0x3fffffff & (int) ((state & 0xfffffffc0000000L) >> 30) - (int) (0x3fffffffL & state);
   }

   public final boolean isEmpty() {
      long state = this._state;
      return (int) (0x3fffffffL & state) == (int) ((state & 0xfffffffc0000000L) >> 30);
   }

   /**
    * Freezes the segment, then returns _next, creating it if needed; concurrent callers all
    * receive the one segment whose CAS on _next succeeded.
    */
   public final ConcurrentQueueSegment allocateNext() {
      while (true) {
         long state = this._state;
         long frozenState;
         if ((state & 0x1000000000000000L) != 0L) {
            frozenState = state;
         } else {
            frozenState = state | 0x1000000000000000L;
            if (!UnsafeAccess.UNSAFE.compareAndSwapLong(this, STATE_OFFSET, state, frozenState)) {
               continue;
            }
         }

         while (true) {
            ConcurrentQueueSegment next = (ConcurrentQueueSegment) this._next;
            if (next != null) {
               return next;
            }

            ConcurrentQueueSegment created = new ConcurrentQueueSegment(this.capacity * 2, singleConsumer);
            int head = (int) (0x3fffffffL & frozenState);
            int tail = (int) ((0xfffffffc0000000L & frozenState) >> 30);
            while (true) {
               int mask = this.mask;
               int index = head & mask;
               if (index == (mask & tail)) {
                  break;
               }

               Object element = this.array.get(index);
               // A claimed slot whose element is not stored yet is copied as a Placeholder tagged
               // with its counter, which addLast later overwrites.
               if (element == null) {
                  element = new Placeholder(head);
               }

               created.array.set(created.mask & head, element);
               head++;
            }

            // The new segment inherits head, tail and the closed bit, with the frozen bit cleared.
            created._state = 0xefffffffffffffffL & frozenState;
            UnsafeAccess unsafe;
            long offset;
            // Retries only while the CAS fails and _next is still null; if another thread
            // installed its segment, this copy is dropped and the outer loop returns that segment.
            do {
               unsafe = UnsafeAccess.UNSAFE;
               offset = NEXT_OFFSET;
            } while (!unsafe.compareAndSwapObject(this, offset, null, created) && unsafe.getObjectVolatile(this, offset) == null);
         }
      }
   }

   /**
    * Takes the element at head, or returns null when the segment is empty or the head slot is not
    * usable yet.
    */
   public final Object removeFirstOrNull() {
      ConcurrentQueueSegment segment = this;

      while (true) {
         long state = this._state;
         if ((state & 0x1000000000000000L) != 0L) {
            return REMOVE_FROZEN_MARKER;
         }

         int head = (int) (state & 0x3fffffffL);
         int mask = this.mask;
         int index = mask & head;
         if (((int) ((0xfffffffc0000000L & state) >> 30) & mask) == index) {
            return null;
         }

         Object element = this.array.get(index);
         // A null slot means a producer claimed it but has not stored yet; multiple consumers spin
         // here, while a single consumer falls through to return null.
         if (element == null) {
            if (!singleConsumer) {
               continue;
            }
         } else if (!(element instanceof Placeholder)) {
            long newHead = head + 1 & 0x3fffffff;
            if (UnsafeAccess.UNSAFE.compareAndSwapLong(this, STATE_OFFSET, state, state & ~0x3fffffffL | newHead)) {
               this.array.set(this.mask & head, null);
               return element;
            }

            // With one consumer, head changes nowhere else, so this CAS fails only when producers,
            // close or a freeze change the state. The consumer then advances head in the current
            // segment, following _next past frozen ones, and returns the element it already read.
            if (singleConsumer) {
               while (true) {
                  long segmentState = segment._state;
                  int segmentHead = (int) (segmentState & 0x3fffffffL);
                  if ((segmentState & 0x1000000000000000L) != 0L) {
                     segment = segment.allocateNext();
                  } else {
                     if (!UnsafeAccess.UNSAFE.compareAndSwapLong(segment, STATE_OFFSET, segmentState, segmentState & ~0x3fffffffL | newHead)) {
                        continue;
                     }

                     segment.array.set(segmentHead & segment.mask, null);
                     segment = null;
                  }

                  if (segment == null) {
                     return element;
                  }
               }
            }
            continue;
         }

         // A Placeholder at head, or a still-empty slot with a single consumer, yields null.
         return null;
      }
   }

   /**
    * Throws any Throwable without a checked declaration by casting it to an inferred unchecked
    * type; the RuntimeException return type lets callers write throw rethrow(e).
    */
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
}
