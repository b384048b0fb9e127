/*
 * Starts a coroutine block: it builds an unintercepted continuation for the receiver and
 * completion, wraps it with its interceptor, and resumes it with the unit value through dispatch.
 */
package app.core;

public abstract class CoroutineStarter {
   public static void start(CoroutineBlock block, Resumable receiver, Resumable completion) {
      try {
         Continuation firstDispatchResult = CoroutineIntrinsics.createUnintercepted(receiver, completion, block);
         Continuation continuation = CoroutineIntrinsics.intercepted(firstDispatchResult);
         UnitObject result = UnitObject.INSTANCE;
         CoroutineUtilsKt.resumeWithDispatch(result, continuation);
      } catch (Throwable t) {
         // On failure the completion is resumed with the failure first, then the throwable is
         // rethrown to the caller.
         FailureResult rendezvouz = new FailureResult(t);
         completion.resumeWith(rendezvouz);
         throw t;
      }
  }
}
