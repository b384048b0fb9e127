/*
 * HandledCompletion subclass carrying an exception and a handled flag, with a volatile _resumed
 * int that starts at zero.
 */
package app.core;

public final class ResumableFailure extends HandledCompletion {

  // Offset of _resumed, for atomic updates through Unsafe
  public static final long RESUMED_OFFSET;

  private volatile int _resumed = 0;

  static {
    try {
      RESUMED_OFFSET = UnsafeAccess.unsafe.objectFieldOffset(ResumableFailure.class.getDeclaredField("_resumed"));
    } catch (Throwable thrown) {
      throw sneakyThrow(thrown);
    }
  }

  public ResumableFailure(ResumableTask parent, Throwable exception,  boolean handled) {
    super(handled, exception);
  }

  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
