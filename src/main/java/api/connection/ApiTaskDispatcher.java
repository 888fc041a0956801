/*
 * Runs an ApiMethod against a connection and sends failures to a result callback. run, hasFeature,
 * getFeatures, both fail overloads and complete each pass a fixed id to invoke, which reduces it
 * by a divisor derived from MersenneRandom.nextRandomInt() and runs the matching case. A Status
 * failure is turned into an exception by statusMapper, while an Exception goes straight to
 * resultCallback.d. complete registers the callback with a ConnectionOwner. Checked exceptions
 * that escape invoke are rethrown unchanged through sneakyThrow.
 */
package api.connection;

import android.os.DeadObjectException;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;

import app.codec.TokenInfo;
import app.loader2.LongMixer;
import app.loader2.MersenneRandom;
import app.loader2.ReflectionUtils;

public final class ApiTaskDispatcher extends FeatureCall {
    /**
     * Receives every failure, is given to apiCall when it executes, and is what
     * ConnectionOwner.register gets in the completion case.
     */
    public final N4.k_2 resultCallback;
    public final ApiMethod apiCall;
    public final ExceptionFactory statusMapper;

    @Override
    public final void run(ClientConnectionManager connectionManager) {
        invoke(307803, connectionManager);
    }

    private Object invoke(int find_id, Object... find_state) {
        try {
            switch (find_id % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
                case 1: {
                    final Status status = (Status) find_state[0];
                    final ExceptionFactory statusMapper = this.statusMapper;
                    // statusMapper alone decides which exception type a Status failure becomes.
                    this.resultCallback.d(statusMapper.createException(status));
                    break;
                }
                case 2: {
                    final Exception exception = (Exception) find_state[0];
                    this.resultCallback.d(exception);
                    break;
                }
                case 3: {
                    final ClientConnectionManager connectionManager = (ClientConnectionManager) find_state[0];
                    try {
                        // Lets the checked remote exceptions be caught below.
                        if (false) {
                            throw (DeadObjectException) null;
                        }
                        // apiCall gets the callback itself, so success is reported by the method;
                        // this case only reports what it throws.
                        this.apiCall.execute(connectionManager.getApiClient(), this.resultCallback);
                    } catch (DeadObjectException ex) {
                        // Rethrown untouched so the caller sees the dead binder instead of a
                        // failed result. The catch must come before RemoteException, its
                        // supertype, or it would be unreachable.
                        throw ex;
                    } catch (RemoteException ex) {
                        // Other remote errors become a Status through ClientTask.toStatus and go
                        // through fail(Status), so statusMapper shapes them.
                        fail(ClientTask.toStatus(ex));
                    } catch (RuntimeException ex2) {
                        // Runtime errors skip statusMapper and reach the callback unwrapped.
                        this.resultCallback.d(ex2);
                    }
                    break;
                }
                case 4: {
                    final ConnectionOwner connectionOwner = (ConnectionOwner) find_state[0];
                    final boolean flag = (boolean) find_state[1];
                    connectionOwner.register(this.resultCallback, flag);
                    break;
                }
                case 5: {
                    final ClientConnectionManager connectionManager = (ClientConnectionManager) find_state[0];
                    // Feature queries are answered by apiCall; the connection argument is only
                    // cast.
                    return this.apiCall.isEnabled();
                }
                case 6: {
                    final ClientConnectionManager connectionManager = (ClientConnectionManager) find_state[0];
                    return this.apiCall.getFeatures();
                }
            }
        } catch (Throwable th) {
            // Lets checked throwables such as DeadObjectException leave invoke without a throws
            // clause.
            throw sneakyThrow(th);
        }
        return null;
    }

    public ApiTaskDispatcher(int n, ApiMethod apiMethod, N4.k_2 completionSource, ExceptionFactory statusMapper) {
        super(n);
        this.resultCallback = completionSource;
        this.apiCall = apiMethod;
        this.statusMapper = statusMapper;
        // Construction is refused when n is 2 and apiMethod reports itself enabled.
        if (n == 2 && apiMethod.isEnabled()) {
            throw new IllegalArgumentException(ReflectionUtils.xorString("", (short) (LongMixer.getIntValue() ^ 0xffff8b07)));
        }
    }

    @Override
    public Object dispatch(int find_id, Object... find_state) {
        return invoke(find_id, find_state);
    }

    @Override
    public final boolean hasFeature(ClientConnectionManager clientConnectionManager) {
        // Unboxing throws NullPointerException if the reduced id matches no case.
        return (Boolean) invoke(56435, clientConnectionManager);
    }

    @Override
    public final TokenInfo[] getFeatures(ClientConnectionManager clientConnectionManager) {
        return (TokenInfo[]) invoke(348846, clientConnectionManager);
    }

    @Override
    public final void fail(Status status) {
        invoke(415531, status);
    }

    @Override
    public final void fail(Exception exception) {
        invoke(87212, exception);
    }

    @Override
    public final void complete(ConnectionOwner connectionOwner, boolean bl) {
        invoke(5134, connectionOwner, bl);
    }

    /**
     * E is inferred as RuntimeException at the call site, so the compiler accepts the throw, while
     * the original Throwable object is thrown as is.
     */
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable t) throws E {
        throw (E) t;
    }
}
