/*
 * A Runnable that performs one of 13 jobs, chosen by its byte kind, on the two stored operands.
 * Each job casts the operands to the types it expects. The jobs install a deferred supplier, queue
 * or collect a supplier, finish a scheduled job, and handle connection and sign-in results. Others
 * drain a reference queue, run a callable into a task, notify task listeners, and release a shared
 * check result. The rest run a task on one thread at a time or summarise timing samples into
 * posted events.
 */
package app.core;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.os.IBinder;
import android.os.IInterface;
import android.util.Log;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.JobInfoSchedulerService;

import java.lang.ref.ReferenceQueue;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.RandomAccess;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

public final class TaskRunner2 implements Runnable {
    /**
     * Selects the job in run. Values 0 to 11 have their own cases, and anything else takes the
     * default, including the 12 set by the PlayContext constructor.
     */
    public final byte kind;
    public final Object first;
    public final Object second;

    /**
     * The boolean only selects this overload: the operands are given in the other order, second
     * before first.
     */
    public TaskRunner2(Object second, Object first, byte kind, boolean swapped) {
        this.kind = kind;
        this.second = second;
        this.first = first;
    }

    /**
     * first and second must be the types that the chosen kind casts them to, or run throws
     * ClassCastException.
     */
    public TaskRunner2(Object first, Object second, byte kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    /**
     * Kind 12 has no case of its own, so run takes the default branch, which reads the context's
     * handlers and reports through the listener's check result.
     */
    public TaskRunner2(PlayContext playContext, StatusListener statusListener) {
        this.kind = 12;
        this.first = playContext;
        this.second = statusListener;
    }

    /**
     * Reports the task's stored exception to the dispatcher's listener, treated as a
     * ResultListener. This is the body of kind 8.
     */
    private final void notifyFailure() {
        synchronized (((ExecutorDispatcher) this.second).lock) {
            ResultListener listener = (ResultListener) ((ExecutorDispatcher) this.second).listener;
            OcrTask task = (OcrTask) this.first;
            Exception exception;
            // The locks are taken dispatcher first, then task. The task lock is held only to read
            // the exception.
            synchronized (task.lock) {
                exception = task.exception;
            }
            // Fails if the task has no stored exception, so this runs only after the task has
            // failed.
            Checks.checkNotNull(exception);
            listener.onFailure(exception);
        }
    }

    /**
     * Passes the task's result to the listener, treated as an Acceptor, while the dispatcher lock
     * is held. This is the body of kind 10.
     */
    private final void notifySuccess() {
        synchronized (((ExecutorDispatcher) this.second).lock) {
            ((Acceptor) ((ExecutorDispatcher) this.second).listener).accept(((OcrTask) this.first).getResult());
            return;
        }
    }

    @Override
    public final void run() {
        // Each case casts first and second to its own types on entry, so an operand pair built for
        // another kind fails at once.
        switch (this.kind) {
            case 0: {
                DeferredSupplier deferredSupplier = (DeferredSupplier) this.first;
                ValueSupplier supplier = (ValueSupplier) this.second;
                // A provider may be installed only while the shared null supplier is still in
                // place. Under the object's lock, the pending handler is taken, cleared and
                // replaced by the real supplier.
                if (deferredSupplier.supplier == NullableSetSupplier.nullSupplier) {
                    DeferredHandler handler;
                    synchronized (deferredSupplier) {
                        handler = deferredSupplier.handler;
                        deferredSupplier.handler = null;
                        deferredSupplier.supplier = supplier;
                    }
                    // getClass works as a null check here: it throws NullPointerException if no
                    // handler was set.
                    handler.getClass();
                } else {
                    // A second call finds a real supplier already present and goes to
                    // Errors.illegalState with the once-only message.
                    Errors.illegalState("provide() can be called only once.");
                }
                return;
            }
            case 1: {
                PendingValues pendingValues = (PendingValues) this.first;
                ValueSupplier supplier = (ValueSupplier) this.second;
                // While values is still null, the supplier itself is queued in pending. Once
                // values exists, the supplier is called under the lock and its result is added
                // directly.
                synchronized (pendingValues) {
                    if (pendingValues.values == null) {
                        pendingValues.pending.add(supplier);
                    } else {
                        pendingValues.values.add(supplier.get());
                    }
                }
                return;
            }
            case 2: {
                JobService service = (JobInfoSchedulerService) this.first;
                JobParameters params = (JobParameters) this.second;
                // Passing false as wantsReschedule tells the scheduler the job is done and should
                // not be retried.
                service.jobFinished(params, false);
                return;
            }
            case 3: {
                DataEvent result = (DataEvent) this.first;
                ViewEventForwarder forwarder = (ViewEventForwarder) this.second;
                ConnectionHandler handler = forwarder.key;
                ApiRequest apiRequest = (ApiRequest) forwarder.host.requests.get(forwarder.registry);
                // Nothing happens unless the host still holds a request for the forwarder's
                // registry key.
                if (apiRequest != null) {
                    // Status 0 marks the forwarder connected. An active handler connects only when
                    // a state from sign-in has been stored, using that state and its subscribers.
                    // An inactive handler connects with no state and its own tags.
                    if (result.statusCode == 0) {
                        forwarder.connected = true;
                        if (handler.isActive()) {
                            if (forwarder.connected) {
                                ConnectionOptions state = forwarder.state;
                                if (state != null) {
                                    handler.connect(state, forwarder.subscribers);
                                }
                            }
                        } else {
                            try {
                                handler.connect(null, handler.getTags());
                            } catch (SecurityException e) {
                                Log.e("GoogleApiManager", "Failed to get service from broker. ", e);
                                handler.setName("Failed to get service from broker.");
                                apiRequest.dispatch(new DataEvent(10), null);
                            }
                        }
                    } else {
                        // A non-zero status is passed on to the request unchanged.
                        apiRequest.dispatch(result, null);
                    }
                }
                return;
            }
            case 4: {
                SignInCoordinator signInCoordinator = (SignInCoordinator) this.second;
                SignInResponse response = (SignInResponse) this.first;
                DataEvent status = response.status;
                // A failed sign-in status goes straight to the forwarder. On success the resolved
                // account must be present, or checkNotNull fails.
                if (status.statusCode == 0) {
                    ResolveAccountResponse account = response.account;
                    Checks.checkNotNull(account);
                    DataEvent connectionResult2 = account.extras;
                    // A successful sign-in whose account extras carry a non-zero status is logged
                    // as unexpected, and that status is delivered instead.
                    if (connectionResult2.statusCode != 0) {
                        String value = String.valueOf(connectionResult2);
                        Exception ex = new Exception();
                        Log.wtf("SignInCoordinator", "Sign-in succeeded with resolve account failure: ".concat(value), ex);
                        signInCoordinator.forwarder.deliver(connectionResult2);
                    } else {
                        ViewEventForwarder callbacks = signInCoordinator.forwarder;
                        IBinder accountAccessorBinder = account.accountAccessorBinder;
                        ConnectionOptions accessor;
                        // A null binder gives a null accessor. A binder that has a local
                        // ConnectionOptions for the descriptor is used directly, and any other
                        // binder is wrapped in a proxy under the same descriptor.
                        if (accountAccessorBinder == null) {
                            accessor = null;
                        } else {
                            int ignored = AccountAccessorStub.STUB_ID;
                            IInterface local = accountAccessorBinder.queryLocalInterface("com.google.android.gms.common.internal.IAccountAccessor");
                            if (local instanceof ConnectionOptions) {
                                accessor = (ConnectionOptions) local;
                            } else {
                                accessor = new AccountAccessorProxy(accountAccessorBinder, "com.google.android.gms.common.internal.IAccountAccessor", (byte) 1);
                            }
                        }
                        Set scopes = signInCoordinator.scopes;
                        callbacks.getClass();
                        // The accessor and scopes are stored on the forwarder only when both are
                        // non-null. connect runs now only if the forwarder is already connected;
                        // otherwise the stored pair is used by kind 3's success path.
                        if (accessor != null && scopes != null) {
                            callbacks.state = accessor;
                            callbacks.subscribers = scopes;
                            if (callbacks.connected) {
                                callbacks.key.connect(accessor, scopes);
                            }
                        } else {
                            Log.wtf("GoogleApiManager", "Received null response from onSignInSuccess", new Exception());
                            // A missing accessor or missing scopes is delivered as a DataEvent
                            // with code 4.
                            callbacks.deliver(new DataEvent(4));
                        }
                    }
                } else {
                    signInCoordinator.forwarder.deliver(status);
                }
                // Runs on every branch that returns normally, success or failure, so the
                // coordinator's completion is reset after each result.
                signInCoordinator.completion.reset();
                return;
            }
            case 5: {
                ReferenceQueue referenceQueue = (ReferenceQueue) this.first;
                // Blocks on the queue until the tracked set is empty. Each dequeued reference is
                // cleared only if it could still be removed from its owners, so one that is
                // already gone is skipped without clearing.
                while (!((Set) this.second).isEmpty()) {
                    try {
                        TrackedReference reference = (TrackedReference) referenceQueue.remove();
                        if (!reference.owners.remove(reference)) {
                            continue;
                        }
                        reference.clear();
                    } catch (InterruptedException ex2) {
                        // interrupted while waiting; keep polling until the set is empty
                    }
                }
                return;
            }
            case 6: {
                Callable callable = (Callable) this.first;
                OcrTask task = ((TaskHolder) this.second).task;
                Object result2;
                try {
                    // A TaskException is stored on the task as it is. Any other Exception is
                    // wrapped with the internal-error message, and a normal return becomes the
                    // task's result. Errors are not caught.
                    result2 = callable.call();
                } catch (TaskException exceptionResult) {
                    task.setException(exceptionResult);
                    return;
                } catch (Exception e) {
                    task.setException(new TaskException("Internal error has occurred when executing ML Kit tasks", e));
                    return;
                }
                task.setResult(result2);
                return;
            }
            case 7:
                // Hands the task itself to the dispatcher's TaskListener while the dispatcher lock
                // is held.
                synchronized (((ExecutorDispatcher) this.second).lock) {
                    ((TaskListener) ((ExecutorDispatcher) this.second).listener).onComplete((OcrTask) this.first);
                }
                return;
            case 8:
                notifyFailure();
                return;
            case 9: {
                PlayCheckResult playCheckResult = (PlayCheckResult) this.first;
                TaskHolder taskHolder = (TaskHolder) this.second;
                // Each run releases one use. With remaining at 2, the first run leaves 1, the
                // second reaches 0 and releases, and a third would reach -1 and throw.
                int decrementAndGet = playCheckResult.remaining.decrementAndGet();
                if (decrementAndGet < 0) {
                    throw new IllegalStateException();
                }
                if (decrementAndGet == 0) {
                    synchronized (playCheckResult) {
                        // closed is static, so setting it here affects every PlayCheckResult,
                        // although only this instance's lock is held.
                        PlayCheckResult.closed = true;
                        playCheckResult.resource.release();
                    }
                    playCheckResult.ready.set(false);
                }
                // Both registries are cleared and the task is completed with null on every run,
                // not only the final release.
                ResourceCache.registry.clear();
                ServiceRegistry.registry.clear();
                taskHolder.task.setResult(null);
                return;
            }
            case 10:
                notifySuccess();
                return;
            case 11: {
                GuardedTask guardedTask = (GuardedTask) this.first;
                AtomicReference runningThread = guardedTask.runningThread;
                // Claims the guard for the current thread. A previous non-null owner means another
                // run is active, so it throws without running the task.
                if (runningThread.getAndSet(Thread.currentThread()) != null) {
                    throw new IllegalStateException();
                }
                Runnable task = (Runnable) this.second;
                try {
                    task.run();
                } catch (Throwable e1) {
                    try {
                        runningThread.set(null);
                        guardedTask.onFinished();
                    } catch (Throwable e2) {
                        e1.addSuppressed(e2);
                    }
                    throw e1;
                }
                // The normal path repeats the same cleanup, so onFinished runs once whichever way
                // the task ends.
                runningThread.set(null);
                guardedTask.onFinished();
                return;
            }
            default: {
                PlayContext playContext = (PlayContext) this.first;
                EventType eventType = EventType.AGGREGATED_ON_DEVICE_TEXT_DETECTION;
                StatusListener statusListener = (StatusListener) this.second;
                HashMap handlers = playContext.handlers;
                // Works only on timings collected under AGGREGATED_ON_DEVICE_TEXT_DETECTION. Each
                // settings key's Long samples are summarised into a TripTotals, wrapped in a
                // config result and posted.
                BackingMultimap eventBucket = (BackingMultimap) handlers.get(eventType);
                if (eventBucket != null) {
                    java.util.Map map = eventBucket.map;
                    MapKeySetView keys = eventBucket.keySetView;
                    // The key set view is created lazily and cached on the bucket for later calls.
                    if (keys == null) {
                        keys = new MapKeySetView(eventBucket, map);
                        eventBucket.keySetView = keys;
                    }
                    for (Object next : keys) {
                        Collection collection = (Collection) map.get(next);
                        if (collection == null) {
                            collection = new ArrayList(3);
                        }
                        List list = (List) collection;
                        // Sorting a new ArrayList copy leaves the bucket's stored list in its
                        // original order.
                        ArrayList arrayList2 = new ArrayList<>(list instanceof RandomAccess
                                ? new RandomAccessWrappedList(eventBucket, next, list, null)
                                : new WrappedCollection(eventBucket, next, list, null));
                        Collections.sort(arrayList2);
                        TransportEventBuilder transportEventBuilder = new TransportEventBuilder();
                        int size = arrayList2.size();
                        long longValue = 0L;
                        int i = 0;
                        // Sums the samples for a mean taken with integer division. For example,
                        // 10, 20 and 25 give 55 / 3 = 18.
                        while (i < size) {
                            Object value = arrayList2.get(i);
                            i++;
                            longValue = (Long) value + longValue;
                        }
                        // Masking with Long.MAX_VALUE clears the sign bit, so each stored value is
                        // non-negative. For example, -1 becomes Long.MAX_VALUE.
                        transportEventBuilder.transportName = (longValue / arrayList2.size() & Long.MAX_VALUE);
                        // Five PlayContext.percentile calls over the sorted list, at 100, 75, 50,
                        // 25 and 0, fill the remaining fields, each with its sign bit cleared.
                        transportEventBuilder.eventMillis = (PlayContext.percentile(arrayList2, 100.0) & Long.MAX_VALUE);
                        transportEventBuilder.autoMetadata = (PlayContext.percentile(arrayList2, 75.0) & Long.MAX_VALUE);
                        transportEventBuilder.encodedPayload = (PlayContext.percentile(arrayList2, 50.0) & Long.MAX_VALUE);
                        transportEventBuilder.code = (PlayContext.percentile(arrayList2, 25.0) & Long.MAX_VALUE);
                        transportEventBuilder.uptimeMillis = (Long.MAX_VALUE & PlayContext.percentile(arrayList2, 0.0));
                        TripTotals trip = new TripTotals(transportEventBuilder);
                        int count = arrayList2.size();
                        PlayCheckResult playCheckResult = (PlayCheckResult) statusListener.result;
                        SettingsValue settings = (SettingsValue) next;
                        TransportEventBuilder eventBuilder = new TransportEventBuilder();
                        // The connection type is TYPE_THICK when the check result's checker
                        // reports it is available, and TYPE_THIN otherwise.
                        eventBuilder.encodedPayload = (playCheckResult.checker.isAvailable() ? ConnectionType.TYPE_THICK : ConnectionType.TYPE_THIN);
                        KeyBuilder keyBuilder = new KeyBuilder((byte) 11);
                        // count is the number of samples for this key, with its sign bit masked
                        // off.
                        keyBuilder.count = (count & Integer.MAX_VALUE);
                        keyBuilder.settings = settings;
                        keyBuilder.trip = trip;
                        eventBuilder.autoMetadata = new ParamsHolder(keyBuilder);
                        ConfigResult configResult = new ConfigResult(eventBuilder, 0);
                        String sessionId = playContext.getSessionId();
                        // Each key gets its own post, carrying the context, config, event type and
                        // current session id.
                        CoreUtil.post(1, new LocaleLoader(playContext, configResult, eventType, sessionId));
                    }
                    // The bucket is dropped only after every key has been posted, so the same
                    // samples are not sent twice. A missing bucket posts nothing and leaves the
                    // map as it was.
                    handlers.remove(eventType);
                }
                return;
            }
        }
    }
}
