/*
 * Runnable that performs one action on its payload, chosen by the kind byte. Kind 0 queues an
 * UploadStep on the request's serial runner, and kind 1 refreshes an ApiRequest. Kind 2 renames
 * the sentinel target's connection with a signed-out suffix, and kind 3 delivers DataEvent(4)
 * through a sign-in forwarder. Any other kind reaches throw null, which raises
 * NullPointerException.
 */
package app.core;

public final class DispatchTask3 implements Runnable {
    public final byte kind;
    public final Object payload;

    public DispatchTask3(Object payload, byte kind) {
        this.kind = kind;
        this.payload = payload;
    }

    public DispatchTask3(BaseDialogCallback callback, QueuedRequest request) {
        this.kind = 4;
        this.payload = request;
    }

    @Override
    public final void run() {
        byte kind = this.kind;
        Object payload = this.payload;
        switch (kind) {
            case 0: {
                UploadRequest request = (UploadRequest)payload;
                // The runner is cast to SerialRunner, so a runner of another type fails with
                // ClassCastException.
                TaskRunner runner = (TaskRunner)request.runner;
                UploadStep step = new UploadStep(request);
                SerialRunner serialRunner = (SerialRunner)runner;
                serialRunner.enqueue(step);
                break;
            }
            case 1:
                ((ApiRequest)payload).refresh();
                break;
            case 2: {
                Sentinel sentinel = (Sentinel)payload;
                ConnectionHandler connection = ((ApiRequest)sentinel.target).connection;
                // The new name is the connection's class name followed by the suffix, for example
                // "Foo disconnecting because it was signed out."
                connection.setName(connection.getClass().getName().concat(" disconnecting because it was signed out."));
                break;
            }
            case 3:
                ((SignInCoordinator)payload).forwarder.deliver(new DataEvent(4));
                break;
            default:
                throw null;
        }
    }
}
