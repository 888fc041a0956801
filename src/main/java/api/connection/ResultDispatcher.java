/*
 * Base FeatureCall that runs a subclass's onExecute against a connection and reports failures to
 * callback. run and both fail overloads send fixed ids to invoke. A Status failure is wrapped in
 * ApiException, while an Exception goes to callback.d unchanged. The run case calls onExecute and
 * sorts what it throws, and checked throwables that escape invoke are rethrown unchanged by
 * sneakyThrow.
 */
package api.connection;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;

import app.loader2.MersenneRandom;

public abstract class ResultDispatcher extends FeatureCall {
    /**
     * Gets d(...) for each failure; subclasses report other outcomes on it themselves.
     */
    public final N4.k_2 callback;

    public ResultDispatcher(int api, N4.k_2 source) {
        super(api);
        this.callback = source;
    }

    @Override
    public final void run(ClientConnectionManager client2) {
        invoke(15393, client2);
    }

    @Override
    public final void fail(Exception exception) {
        invoke(246242, exception);
    }

    @Override
    public final void fail(Status status) {
        invoke(379621, status);
    }

    private Object invoke(int task_id, Object... args) {
        try {
            switch (task_id % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
                case 1: {
                    Status status = (Status) args[0];
                    this.callback.d(new ApiException(status));
                    break;
                }
                case 2: {
                    Exception exception = (Exception) args[0];
                    this.callback.d(exception);
                    break;
                }
                case 3: {
                    ClientConnectionManager client = (ClientConnectionManager) args[0];
                    try {
                        // Lets the checked remote exceptions be caught below.
                        if (false) {
                            throw (DeadObjectException) null;
                        }
                        onExecute(client);
                    } catch (DeadObjectException e) {
                        // A dead binder is both reported to the callback as a failed Status and
                        // rethrown, so the caller sees it too.
                        fail(ClientTask.toStatus(e));
                        throw e;
                    } catch (RemoteException e) {
                        // Other remote errors only become a failed Status through fail(Status),
                        // which wraps it in ApiException.
                        fail(ClientTask.toStatus(e));
                    } catch (RuntimeException e) {
                        // Runtime errors reach the callback unwrapped.
                        this.callback.d(e);
                    }
                }
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
        return null;
    }

    /**
     * Subclasses do the call's work here; whatever it throws is sorted by the run case in invoke.
     */
    public abstract void onExecute(ClientConnectionManager client2);

    @Override
    public Object dispatch(int task_id, Object... task_state) {
        return invoke(task_id, task_state);
    }

    /**
     * E is inferred as RuntimeException, so a checked throwable passes the compiler and is thrown
     * unchanged.
     */
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable t) throws E {
        throw (E) t;
    }
}
