package app.core;

/** A thread that does nothing but sleep until it is interrupted (it keeps a thread group alive). */
public final class IdleThread extends Thread {
    public IdleThread(ThreadGroup group, String name) {
        super(group, name);
    }

    @Override
    public void run() {
        // wait needs this monitor; spurious wakeups loop back, and only an interrupt ends the
        // thread.
        synchronized (this) {
            while (true) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    return;
                }
            }
        }
    }
}
