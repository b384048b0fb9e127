/*
 * An ApiTask that, run against an ApiRequest, removes the listener stored under its key and
 * completes its CompletionSource with whether one was found. A Status result or an exception from
 * the run fails that same source instead.
 */
package app.core;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

public final class TaskStatusCallback extends ApiTask {
    public final CompletionSource completionSource;
    public final NodeBase key;

    public TaskStatusCallback(NodeBase itemType, CompletionSource completionSource) {
        super(4);
        this.completionSource = completionSource;
        this.key = itemType;
    }

    @Override
    public final void onStatus(Status status) {
        // The Status is wrapped as a StatusResult so it can fail the task as an exception.
        StatusResult statusResult = new StatusResult(status);
        this.completionSource.setException(statusResult);
    }

    @Override
    public final void onError(Exception exception) {
        this.completionSource.setException(exception);
    }

    @Override
    public final void execute(ApiRequest apiRequest) throws DeadObjectException {
        try {
            doExecute(apiRequest);
        } catch (DeadObjectException e) {
            onStatus(ApiTask.toStatus(e));
            throw e;
        } catch (RemoteException e2) {
            onStatus(ApiTask.toStatus(e2));
        } catch (RuntimeException e3) {
            this.completionSource.setException(e3);
        }
    }

    public final void doExecute(ApiRequest apiRequest) throws RemoteException {
        // Drops the listener stored under this task's key.
        ListenerRecord removed = (ListenerRecord) apiRequest.listeners.remove(this.key);
        // Completes with whether a listener was registered under that key.
        this.completionSource.task.setResult(Boolean.valueOf(removed != null));
    }
}
