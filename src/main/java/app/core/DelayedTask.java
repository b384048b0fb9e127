/*
 * Runnable carrying a mutable deadline and the TaskScheduler that handles it.
 */
package app.core;

public abstract class DelayedTask implements Runnable {
   public long deadline;
   public TaskScheduler handler;

   public DelayedTask(long deadline, TaskScheduler handler) {
      this.deadline = deadline;
      this.handler = handler;
   }
}
