/*
 * A task queue made of a 128-slot ring buffer, filled by add and drained by poll, plus one
 * lastScheduledTask slot that other queues may steal from. The indices grow without bound and are
 * masked into the buffer, so producerIndex minus consumerIndex is the fill count. A steal moves a
 * task into this queue's slot and pushes any task it displaces into the buffer. The blocking count
 * lets steal scans stop early, and the Unsafe offsets and field updaters give atomic access to the
 * volatile fields.
 */
package app.core;

import java.util.concurrent.atomic.AtomicIntegerFieldUpdater;
import java.util.concurrent.atomic.AtomicReferenceArray;

public final class WorkQueue {
  /**
   * The length must stay a power of two because indices are masked with length - 1; with 128 slots
   * at most 127 tasks are held.
   */
  public final AtomicReferenceArray buffer = new AtomicReferenceArray(128);
  
  private volatile Object lastScheduledTask = null;
  private volatile int producerIndex = 0;
  private volatile int consumerIndex = 0;
  /**
   * Number of blocking tasks currently in the buffer, raised by add and lowered by poll and by
   * blocking steals.
   */
  private volatile int blockingTasksInBuffer = 0;
  public static final long lastScheduledTaskOffset;
  public static final AtomicIntegerFieldUpdater producerIndexUpdater;
  public static final long consumerIndexOffset;
  public static final AtomicIntegerFieldUpdater blockingTasksInBufferUpdater;

  // Returns the task itself when the buffer is full, otherwise null.
  public final DelayedTask add(DelayedTask newTask) {
    if (newTask.handler.blocking) {
      blockingTasksInBufferUpdater.incrementAndGet(this);
    }
    // The buffer is full at length - 1 tasks: for example, producer 200 and consumer 73 differ by
    // 127, so the task is handed back.
    if (producerIndex - consumerIndex == buffer.length() - 1) {
      return newTask;
    }
    int index = producerIndex & buffer.length()-1;
    // A consumer can advance consumerIndex before it clears the slot, so this waits until the slot
    // is empty.
    while (buffer.get(index) != null) {
      Thread.yield();
    }
    // The slot is written before producerIndex is raised, so a consumer that sees the new index
    // finds the task.
    buffer.lazySet(index, newTask);
    producerIndexUpdater.incrementAndGet(this);
    return null;
  }

  public final int size() {
    Object lastScheduledTask = this.lastScheduledTask;
    int pIndex = producerIndex;
    int cIndex = consumerIndex;
    // A task in lastScheduledTask counts as one more than the buffer holds.
    return lastScheduledTask == null ? pIndex - cIndex : pIndex - cIndex + 1;
  }

  public final DelayedTask poll() {
    for (;;) {
      int cIndex = consumerIndex;
      // The queue is empty when the two indices are equal.
      if (cIndex - producerIndex == 0) {
        return null;
      }
      int index = cIndex & buffer.length() - 1;
      // The CAS hands each index to exactly one consumer; if the race is lost, the loop rereads
      // consumerIndex.
      if (UnsafeAccess.UNSAFE.compareAndSwapInt(this, consumerIndexOffset, cIndex, cIndex + 1)) {
        DelayedTask task = (DelayedTask) buffer.getAndSet(index, null);
        // A blocking steal may already have nulled this slot without moving consumerIndex; the
        // index is used up, so go on to the next.
        if (task == null) {
          continue;
        }

        if (task.handler.blocking) {
          blockingTasksInBufferUpdater.decrementAndGet(this);
        }
        return task;
      }
    }
  }

  // Returns -1 when a task was stolen, -2 when there is nothing to steal or no room for it,
  // otherwise the time to wait before trying again.
  public final long tryStealBlocking(WorkQueue victim) {
    // A full buffer could not take the task a steal displaces from lastScheduledTask.
    if (this.lastScheduledTask != null && this.producerIndex - this.consumerIndex == this.buffer.length() - 1) {
      return -2L;
    }
    // A snapshot of the victim's indices bounds the scan; slots filled later are not seen.
    int consumerIndex = victim.consumerIndex;
    int producerIndex = victim.producerIndex;
    AtomicReferenceArray buffer = victim.buffer;
    for (; consumerIndex != producerIndex; consumerIndex++) {
      int index = consumerIndex & buffer.length() - 1;
      // Stop as soon as the victim has no blocking tasks left in its buffer.
      if (victim.blockingTasksInBuffer == 0) break;
      DelayedTask value = (DelayedTask) buffer.get(index);
      if (value == null || !value.handler.blocking) {
        continue;
      }

      // Retry the CAS only while the slot still holds this task; if another thread takes it, the
      // scan moves on.
      do {
        if (buffer.compareAndSet(index, value, null)) {
          blockingTasksInBufferUpdater.decrementAndGet(victim);
          // The stolen task takes this queue's slot, and any task it displaces goes back into the
          // buffer.
          DelayedTask real = (DelayedTask) UnsafeAccess.UNSAFE.getAndSetObject(this, lastScheduledTaskOffset, value);
          if (real != null) {
            add(real);
          }
          return -1L;
        }
      } while (buffer.get(index) == value);
    }

    // No blocking task was found in the buffer, so try the victim's lastScheduledTask, limited to
    // blocking tasks.
    return tryStealTask(victim, true);
  }

  public final long tryStealTask(WorkQueue victim, boolean blocking) {
    for (;;) {
      DelayedTask task = (DelayedTask) victim.lastScheduledTask;
      // As in tryStealBlocking, a full buffer steals nothing.
      if (task == null || blocking && !task.handler.blocking
          || lastScheduledTask != null && producerIndex - consumerIndex == buffer.length() - 1) {
        return -2L;
      }

      // A task can be stolen only once stealResolutionNanos have passed since its deadline value;
      // for example, a resolution of 100000 with 30000 elapsed returns 70000 to wait.
      long elapsed = System.nanoTime() - task.deadline;
      long resolution = SchedulerTiming.stealResolutionNanos;
      if (elapsed < resolution) {
        return resolution - elapsed;
      }

      for (;;) {
        // The task is taken only if the victim's slot still holds this same task.
        if (UnsafeAccess.UNSAFE.compareAndSwapObject(victim, lastScheduledTaskOffset, task, null)) {
          DelayedTask real = (DelayedTask) UnsafeAccess.UNSAFE.getAndSetObject(this, lastScheduledTaskOffset, task);
          if (real != null) {
            add(real);
          }
          return -1L;
        }

        // If the victim's slot changed, the outer loop starts again with the new value; otherwise
        // the CAS is retried.
        if (UnsafeAccess.UNSAFE.getObjectVolatile(victim, lastScheduledTaskOffset) != task) {
          break;
        }
      }
    }
  }

  static {
    UnsafeAccess unsafe;
    try {
      unsafe = UnsafeAccess.UNSAFE;
      // The offsets serve the Unsafe CAS and swap on lastScheduledTask and consumerIndex; the
      // updaters serve atomic counting on producerIndex and blockingTasksInBuffer.
      lastScheduledTaskOffset = unsafe.objectFieldOffset(WorkQueue.class.getDeclaredField("lastScheduledTask"));
      producerIndexUpdater = AtomicIntegerFieldUpdater.newUpdater(WorkQueue.class, "producerIndex");
      consumerIndexOffset = unsafe.objectFieldOffset(WorkQueue.class.getDeclaredField("consumerIndex"));
      blockingTasksInBufferUpdater = AtomicIntegerFieldUpdater.newUpdater(WorkQueue.class, "blockingTasksInBuffer");
    } catch (Throwable ex) { throw rethrow(ex); }
  }

  /**
   * Throws any throwable without checked-exception rules, because the cast to T is erased; the
   * return type lets callers write throw rethrow(...).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
