package tasks;

import java.util.concurrent.Executor;

/**
 * Abstract contract for an asynchronous result. It offers listeners for cancellation, completion,
 * failure and success, each with an overload that takes the Executor to run the listener on. It
 * also offers continuations that derive new tasks and queries for state, result and exception.
 * getResult(Class) takes a class so that a stored exception matching it can be thrown as that
 * type. TaskImpl is the implementation in this package.
 */
public abstract class Task<TResult> {

    public abstract Task addOnCanceledListener(OnCanceledListener onCanceledListener);

    public abstract Task addOnCanceledListener(Executor se, OnCanceledListener onCanceledListener);

    public abstract Task addOnCompleteListener(OnCompleteListener onCompleteListener);

    public abstract Task addOnCompleteListener(Executor executor, OnCompleteListener onCompleteListener);

    public abstract Task addOnFailureListener(OnFailureListener onFailureListener);

    public abstract Task addOnFailureListener(Executor executor, OnFailureListener onFailureListener);

    public abstract Task addOnSuccessListener(OnSuccessListener onSuccessListener);

    public abstract Task addOnSuccessListener(Executor executor, OnSuccessListener onSuccessListener);

    public abstract Task continueWith(Executor executor, Continuation continuation);

    public abstract Task continueWithTask(Executor executor, Continuation continuation);

    public abstract Exception getException();

    public abstract Object getResult();

    public abstract Object getResult(Class cls);

    public abstract boolean isCanceled();

    public abstract boolean isComplete();

    public abstract boolean isSuccessful();

    public abstract Task onSuccessTask(SuccessContinuation successContinuation);

    public abstract Task onSuccessTask(Executor executor, SuccessContinuation successContinuation);

    public abstract Object dispatch(int i, Object... args);
}
