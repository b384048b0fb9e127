/*
 * Keeps one ThreadState per thread. On first access it creates a wrapper around the calling thread
 * and caches it in a ThreadLocal.
 */
package app.core;

public abstract class ThreadStateHolder {

  public static final ThreadLocal threadLocal = new ThreadLocal();

  public static ThreadState current() {
    ThreadState current = (ThreadState)threadLocal.get();
    if (current == null) {
      current = new ThreadWrapper(Thread.currentThread());
      threadLocal.set(current);
    }

    return current;
  }

}
