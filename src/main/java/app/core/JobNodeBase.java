/*
 * Base for a node attached to a Job, used as a disposable handle; its job reference must be set
 * before use. dispose detaches the node either by unlinking it from the job's node list or by
 * swapping it out of the job's state.
 */
package app.core;

public abstract class JobNodeBase extends JobSupportBase implements Disposable, ProgressSource, Invoker {
   public Job state;

   @Override
   public final boolean isReady() {
      return true;
   }

   @Override
   public final Notifier getState() {
      return null;
   }

   @Override
   public final void dispose() {
      Job job = this.getJob();

      while(true) {
         Object wrapper = job.currentState();
         if (!(wrapper instanceof JobNodeBase)) {
            // Still incomplete with a node list: unlink this node from it
            if (wrapper instanceof ProgressSource && ((ProgressSource)wrapper).getState() != null) {
               this.unlink();
            }

            return;
         }

         // The state holds a different node, so this node has nothing to remove.
         if (wrapper != this) {
            return;
         }

         // Swap the job's state from this node to the replacement state; re-read the state if it changed meanwhile
         UnsafeAccess unsafe;
         long offset;
         do {
            unsafe = UnsafeAccess.unsafe;
            offset = Job.stateOffset;
            if (unsafe.compareAndSwapObject(job, offset, wrapper, CompletionStates.TRUE_STATE)) {
               return;
            }
         } while (unsafe.getObjectVolatile(job, offset) == wrapper);
      }
   }

   /**
    * Never returns null: an unset job reference ends in an exception, so dispose and toString need
    * the job to be assigned first.
    */
   public final Job getJob() {
      Job job = this.state;
      if (job != null) {
         return job;
      } else {
         CoroutineUtilsKt.throwUninitialized("job");
         throw null;
      }
   }

   public abstract void onFailure(Throwable cause);

   /**
    * Formats as the class simple name, '@', the node's identity hash, then '[job@' and the job's
    * identity hash closed by ']'.
    */
   @Override
   public final String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append(this.getClass().getSimpleName());
      builder.append('@');
      builder.append(ReflectionHelper.identityHash(this));
      builder.append("[job@");
      builder.append(ReflectionHelper.identityHash(this.getJob()));
      builder.append(']');
      return builder.toString();
   }
}
