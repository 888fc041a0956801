/*
 * Single-assignment task state: once complete is set under lock, the result, exception and
 * cancelled fields no longer change. Every public method except getResult(Class) routes through
 * handle with a fixed selector. Listener and continuation registrations are enqueued on the
 * TaskQueue, then notifyListeners drains the queue if the task is already complete, so
 * registrations made after completion still fire. Completion paths set state under lock and drain
 * the queue outside it. set methods throw if the task already finished, while the try methods and
 * cancel return false instead.
 */
package tasks;

import com.google.android.gms.tasks.RuntimeExecutionException;

import java.util.concurrent.CancellationException;
import java.util.concurrent.Executor;

import app.connect2.Preconditions;
import loader.CharMapper;
import app.loader2.CipherTable;
import loader.KeyedDecoder;
import app.loader2.LongMixer;
import app.loader2.RandomSource3;
import app.loader2.RuntimeHelper;
import app.loader2.SeedRandom;
import app.loader2.StringCharReader;

public final class TaskImpl extends Task {
    /**
     * Holds pending listener and continuation holders; it is drained with this task once the task
     * completes, including for registrations made after completion.
     */
    public final TaskQueue listeners = new TaskQueue();
    /**
     * Becomes true at most once, under lock, on any completion path; once it is true, the other
     * state fields stay fixed.
     */
    public boolean complete;
    /**
     * Meaningful only when complete is true, exception is null and the task is not cancelled; null
     * is a legal result.
     */
    public Object result;
    /**
     * Monitor guarding complete, result and exception; completion paths release it before draining
     * listeners.
     */
    public final Object lock = new Object();
    public Exception exception;
    /**
     * Volatile so that isCanceled can read it without taking the lock; it is written only together
     * with complete, inside lock.
     */
    public volatile boolean cancelled;

    /**
     * Drains the queue only when the task is complete, so listeners added earlier wait for
     * completion.
     */
    private final void notifyListeners() {
        handle(374516);
    }

    /**
     * Fails through Preconditions.checkState when the task is not yet complete.
     */
    private final void checkComplete() {
        handle(323217);
    }

    /**
     * Throws CancellationException if the task was cancelled.
     */
    private final void throwIfCancelled() {
        handle(97498);
    }

    /**
     * Throws DuplicateTaskCompletionException if the task already completed, so the set methods
     * cannot overwrite an outcome.
     */
    private final void throwIfCompleted() {
        handle(174449);
    }

    /**
     * Cases reached by the selector break out of the switch to return opaque, which holds this for
     * listener registrations, the new child task for continuations, or a state value. Selectors
     * that reach the default return null straight away.
     */
    private Object handle(final int i, Object... args) {
        Object opaque = null;
        TaskImpl task;
        switch (i % (0x98f7091c ^ RuntimeHelper.nextRandomInt())) {
            case 1:
                {
                    OnCanceledListener listener = (OnCanceledListener) args[0];
                    // Single-argument listener forms delegate to the executor overload using
                    // TaskExecutors.directExecutor.
                    addOnCanceledListener(TaskExecutors.directExecutor, listener);
                    opaque = this;
                    break;
                }
            case 2:
                {
                    Executor executor = (Executor) args[0];
                    OnCanceledListener listener = (OnCanceledListener) args[1];
                    // Enqueueing before draining means a listener added after completion runs at
                    // once instead of being lost.
                    listeners.enqueue(new ListenerRegistry(executor, listener));
                    notifyListeners();
                    opaque = this;
                    break;
                }
            case 3:
                {
                    OnCompleteListener listener = (OnCompleteListener) args[0];
                    listeners.enqueue(new CompleteListenerHolder(TaskExecutors.directExecutor, listener));
                    notifyListeners();
                    opaque = this;
                    break;
                }
            case 4:
                {
                    Executor executor = (Executor) args[0];
                    OnCompleteListener listener = (OnCompleteListener) args[1];
                    listeners.enqueue(new CompleteListenerHolder(executor, listener));
                    notifyListeners();
                    opaque = this;
                    break;
                }
            case 5:
                {
                    OnFailureListener listener = (OnFailureListener) args[0];
                    addOnFailureListener(TaskExecutors.directExecutor, listener);
                    opaque = this;
                    break;
                }
            case 6:
                {
                    Executor executor = (Executor) args[0];
                    OnFailureListener listener = (OnFailureListener) args[1];
                    listeners.enqueue(new FailureListenerHolder(executor, listener));
                    notifyListeners();
                    opaque = this;
                    break;
                }
            case 7:
                {
                    OnSuccessListener listener = (OnSuccessListener) args[0];
                    addOnSuccessListener(TaskExecutors.directExecutor, listener);
                    opaque = this;
                    break;
                }
            case 8:
                {
                    Executor executor = (Executor) args[0];
                    OnSuccessListener listener = (OnSuccessListener) args[1];
                    listeners.enqueue(new SuccessListenerHolder(executor, listener));
                    notifyListeners();
                    opaque = this;
                    break;
                }
            case 9:
                {
                    Executor executor = (Executor) args[0];
                    Continuation continuation = (Continuation) args[1];
                    // The child task is returned before any continuation runs; it is handed to the
                    // ResultDispatcher together with the continuation and executor.
                    task = new TaskImpl();
                    opaque = task;
                    listeners.enqueue(new ResultDispatcher(executor, continuation, task));
                    notifyListeners();
                    break;
                }
            case 10:
                {
                    Executor executor = (Executor) args[0];
                    Continuation continuation = (Continuation) args[1];
                    task = new TaskImpl();
                    opaque = task;
                    // Same pattern as continueWith, but the child is handed to a TaskDispatcher
                    // instead.
                    listeners.enqueue(new TaskDispatcher(executor, continuation, task));
                    notifyListeners();
                    break;
                }
            case 11:
                synchronized (lock) {
                    // Returns null while the task is incomplete, and also when it completed with a
                    // result or by cancellation.
                    opaque = exception;
                }
                break;
            case 12:
                synchronized (lock) {
                    // The checks run in a fixed order: an incomplete task fails first, then a
                    // cancelled one, then a stored exception, which is wrapped in
                    // RuntimeExecutionException. Only a clean completion returns result.
                    checkComplete();
                    throwIfCancelled();
                    Exception failure = exception;
                    if (failure != null) throw new RuntimeExecutionException(failure);
                    opaque = result;
                }
                break;
            case 14:
                // Read without the lock because the field is volatile.
                opaque = cancelled;
                break;
            case 15:
                {
                    boolean done;
                    synchronized (lock) {
                        done = complete;
                    }
                    opaque = done;
                    break;
                }
            case 16:
                {
                    boolean successful;
                    synchronized (lock) {
                        successful = false;
                        // Success requires completion, no cancellation and no exception; a null
                        // result still counts as success.
                        if (complete && !cancelled && exception == null) {
                            successful = true;
                        }
                    }
                    opaque = successful;
                    break;
                }
            case 17:
                {
                    SuccessContinuation continuation = (SuccessContinuation) args[0];
                    task = new TaskImpl();
                    opaque = task;
                    listeners.enqueue(new TaskResultRelay(TaskExecutors.directExecutor, continuation, task));
                    notifyListeners();
                    break;
                }
            case 18:
                {
                    Executor executor = (Executor) args[0];
                    SuccessContinuation continuation = (SuccessContinuation) args[1];
                    task = new TaskImpl();
                    opaque = task;
                    // The continuation runs through the TaskResultRelay holder with the child
                    // task; the single-argument form above differs only in using
                    // TaskExecutors.directExecutor.
                    listeners.enqueue(new TaskResultRelay(executor, continuation, task));
                    notifyListeners();
                    break;
                }
            case 19:
                {
                    Exception failure = (Exception) args[0];
                    short key = (short) (LongMixer.getIntValue() ^ 0xffff90ca);
                    short step = (short) (LongMixer.getIntValue() ^ 0xffffec29);
                    int[] codes = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int length = 0;
                    while (reader.hasNext()) {
                        int ch = reader.next();
                        CharMapper mapper = CharMapper.of(ch);
                        int value = mapper.toValue(ch);
                        codes[length] = mapper.fromValue(
                                (CipherTable.key[length % CipherTable.key.length] ^ key + key + length * step) + value);
                        length++;
                    }
                    // The failure is checked with Preconditions.checkNotNull before any state
                    // changes.
                    Preconditions.checkNotNull(failure, new String(codes, 0, length));
                    synchronized (lock) {
                        // Throws if the task is already complete, so a second setException, or one
                        // after setResult, fails and leaves the first outcome in place.
                        throwIfCompleted();
                        complete = true;
                        exception = failure;
                    }
                    // Listeners drain outside the lock so that other threads can query the task
                    // while callbacks run.
                    listeners.drainQueue(this);
                    break;
                }
            case 20:
                {
                    Object value = (Object) args[0];
                    synchronized (lock) {
                        throwIfCompleted();
                        complete = true;
                        // A null value is accepted; isSuccessful then reports true and getResult
                        // returns null.
                        result = value;
                    }
                    listeners.drainQueue(this);
                    break;
                }
            case 21:
                {
                    boolean changed;
                    synchronized (lock) {
                        // Cancelling a finished task changes nothing and returns false. Setting
                        // cancelled together with complete makes isSuccessful report false.
                        if (complete) {
                            changed = false;
                        } else {
                            changed = true;
                            complete = true;
                            cancelled = true;
                        }
                    }
                    // Only the call that actually completed the task drains the queue here.
                    if (changed) {
                        listeners.drainQueue(this);
                    }
                    opaque = changed;
                    break;
                }
            case 22:
                {
                    Exception failure = (Exception) args[0];
                    short key = (short) (SeedRandom.nextInt2() ^ 0x6af9);
                    int[] codes = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int length = 0;
                    while (reader.hasNext()) {
                        int ch = reader.next();
                        CharMapper mapper = CharMapper.of(ch);
                        codes[length] = mapper.fromValue(key + length + mapper.toValue(ch));
                        length++;
                    }
                    Preconditions.checkNotNull(failure, new String(codes, 0, length));
                    boolean changed;
                    synchronized (lock) {
                        // Returns false without changing anything if the task already finished;
                        // for example, trySetException after setResult keeps the result.
                        if (complete) {
                            changed = false;
                        } else {
                            changed = true;
                            complete = true;
                            exception = failure;
                        }
                    }
                    if (changed) {
                        listeners.drainQueue(this);
                    }
                    opaque = changed;
                    break;
                }
            case 23:
                {
                    Object value = (Object) args[0];
                    boolean changed;
                    synchronized (lock) {
                        // The first outcome wins: after trySetResult(1) and then trySetResult(2),
                        // result is 1 and the second call returns false.
                        if (complete) {
                            changed = false;
                        } else {
                            changed = true;
                            complete = true;
                            result = value;
                        }
                    }
                    if (changed) {
                        listeners.drainQueue(this);
                    }
                    opaque = changed;
                    break;
                }
            case 26:
                // Runs the queued listeners only once the task has completed
                synchronized (lock) {
                    // Breaking out inside synchronized leaves the switch without draining and
                    // returns opaque as null.
                    if (!complete) {
                        break;
                    }
                }
                listeners.drainQueue(this);
                break;
            case 27:
                {
                    // Reads complete without the lock; both shown callers, getResult and
                    // getResult(Class), already hold it.
                    boolean done = complete;
                    short key = (short) (RandomSource3.secureInt() ^ 0xc1f);
                    int[] codes = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int length = 0;
                    while (reader.hasNext()) {
                        int ch = reader.next();
                        CharMapper mapper = CharMapper.of(ch);
                        // Each mapped value is shifted down by key plus its position. For example,
                        // with key 7, a value of 30 at position 2 becomes fromValue(21).
                        codes[length] = mapper.fromValue(mapper.toValue(ch) - (key + length));
                        length++;
                    }
                    Preconditions.checkState(done, new String(codes, 0, length));
                    break;
                }
            case 28:
                // Reads the volatile flag and throws CancellationException with a message decoded
                // at runtime.
                if (cancelled)
                    throw new CancellationException(
                            KeyedDecoder.decode(
                                    "",
                                    (short) (RuntimeHelper.nextRandomInt() ^ 0x15b4)));
                break;
            case 29:
                // Callers hold lock, so complete cannot change between this check and their write.
                if (complete) throw DuplicateTaskCompletionException.a(this);
                break;
            default:
                return null;
        }
        return opaque;
    }

    @Override
    public final Task addOnCanceledListener(OnCanceledListener onCanceledListener) {
        return (Task) handle(487351, onCanceledListener);
    }

    @Override
    public final Task addOnCanceledListener(Executor executor, OnCanceledListener onCanceledListener) {
        return (Task) handle(482222, executor, onCanceledListener);
    }

    @Override
    public final Task addOnCompleteListener(OnCompleteListener onCompleteListener) {
        return (Task) handle(128253, onCompleteListener);
    }

    @Override
    public final Task addOnCompleteListener(Executor executor, OnCompleteListener onCompleteListener) {
        return (Task) handle(353974, executor, onCompleteListener);
    }

    @Override
    public final Task addOnFailureListener(OnFailureListener onFailureListener) {
        return (Task) handle(430925, onFailureListener);
    }

    @Override
    public final Task addOnFailureListener(Executor executor, OnFailureListener onFailureListener) {
        return (Task) handle(384756, executor, onFailureListener);
    }

    @Override
    public final Task addOnSuccessListener(OnSuccessListener onSuccessListener) {
        return (Task) handle(482227, onSuccessListener);
    }

    @Override
    public final Task addOnSuccessListener(Executor executor, OnSuccessListener onSuccessListener) {
        return (Task) handle(179558, executor, onSuccessListener);
    }

    @Override
    public final Task continueWith(Executor executor, Continuation continuation) {
        return (Task) handle(333460, executor, continuation);
    }

    @Override
    public final Task continueWithTask(Executor executor, Continuation continuation) {
        return (Task) handle(384759, executor, continuation);
    }

    @Override
    public final Exception getException() {
        return (Exception) handle(410411);
    }

    @Override
    public final Object getResult() {
        // A cancelled, failed or incomplete task throws from handle instead of returning a value.
        return (Object) handle(297552);
    }

    @Override
    public final Object getResult(Class cls) {
        try {
            synchronized (lock) {
                checkComplete();
                throwIfCancelled();
                // If the stored exception is an instance of cls, it is thrown as is so callers can
                // catch their own type. isInstance(null) is false, so a success falls through to
                // the null-checked path.
                if (cls.isInstance(exception)) {
                    throw (Throwable) cls.cast(exception);
                }
                Exception failure = exception;
                if (failure != null) {
                    throw new RuntimeExecutionException(failure);
                }
                return result;
            }
        } catch (Throwable thrown) {
            // rethrow lets an exception of type cls escape this method without a throws clause.
            throw rethrow(thrown);
        }
    }

    @Override
    public final boolean isCanceled() {
        // Unboxing the handle result throws NullPointerException if the selector reaches the
        // default case.
        return (boolean) handle(246254);
    }

    @Override
    public final boolean isComplete() {
        return (boolean) handle(471975);
    }

    @Override
    public final boolean isSuccessful() {
        return (boolean) handle(230866);
    }

    @Override
    public final Task onSuccessTask(SuccessContinuation successContinuation) {
        return (Task) handle(205217, successContinuation);
    }

    @Override
    public final Task onSuccessTask(Executor executor, SuccessContinuation successContinuation) {
        return (Task) handle(456588, executor, successContinuation);
    }

    /**
     * Throws through throwIfCompleted if the task already finished; trySetException returns false
     * instead.
     */
    public final void setException(Exception exc) {
        handle(246259, exc);
    }

    public final void setResult(Object obj) {
        handle(194960, obj);
    }

    /**
     * Returns true only for the call that moved an incomplete task to cancelled.
     */
    public final boolean cancel() {
        return (boolean) handle(174441);
    }

    public final boolean trySetException(Exception exception) {
        return (boolean) handle(46192, exception);
    }

    public final boolean trySetResult(Object obj) {
        return (boolean) handle(35933, obj);
    }

    @Override
    public Object dispatch(int i, Object... args) {
        return handle(i, args);
    }

    // Throws any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
