/*
 * Runs a connection client whose behaviour lives in a swappable state object, held in the volatile
 * field state and guarded by lock. Each public interface method passes an int selector and its
 * arguments to invoke. invoke reduces the selector modulo a value built from
 * MersenneRandom.getCode() and runs one case. Transition cases take the lock, install a new state
 * object, call disconnect on it and signal stateChanged so that waiters re-check. Other cases
 * forward connection callbacks to the current state under the lock, or post callbacks and errors
 * to a CallbackHandler bound to the supplied looper.
 */
package api.connection;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;

import app.codec.PlayServicesAvailability;
import app.codec.Status2;
import app.connect2.ClientSettings;
import app.connect2.Preconditions;
import app.loader2.CharTransform;
import app.loader2.LongMixer;
import app.loader2.MersenneRandom;
import app.loader2.RandomSource;
import app.loader2.ReflectionUtil2;
import app.loader2.StringCharReader;

/**
 * Client implementation that forwards its calls to the current connection state.
 */
public final class ApiClientImpl implements ConnectionClient, ConnectionHandler {
    /**
     * Shared lock that guards state swaps and the forwarding of connection callbacks; stateChanged
     * is created from it, so any thread awaiting that condition must hold this lock.
     */
    public final Lock lock;
    public final Context context;
    public final ClientSettings settings;
    public final Map clientMap;
    public final ClientCallbacks listener;
    public final com.google.android.gms.common.api.a_2.a_3 apiOptions;
    public final Map apiClients;
    /**
     * Volatile so that the query cases, which read it without the lock, see the latest instance
     * written under the lock.
     */
    public volatile ConnectionCallbacks3 state;
    public int retryCount;
    public final PlayServicesAvailability clientSettings;
    /**
     * Signalled with signalAll after every state replacement, waking all waiters rather than one.
     */
    public final Condition stateChanged;
    public final CallbackHandler handler;
    public final MultiApiClient stateRegistry;
    /**
     * Emptied by one invoke case, and only when the current state reports it is connected.
     */
    public final Map results = new HashMap<>();
    /**
     * Starts null and is set only by the case that records a result before falling back to
     * ConnectionCallbacks2.
     */
    public Status2 connectionResult = null;

    public ApiClientImpl(Context context, MultiApiClient stateRegistry, Lock lock, Looper looper, PlayServicesAvailability helper, Map clientMap, ClientSettings settings, Map options, com.google.android.gms.common.api.a_2.a_3 clientApiClientMap, ArrayList listeners, ClientCallbacks listener) throws Throwable {
        this.context = context;
        this.lock = lock;
        this.clientSettings = helper;
        this.clientMap = clientMap;
        this.settings = settings;
        this.apiClients = options;
        this.apiOptions = clientApiClientMap;
        this.stateRegistry = stateRegistry;
        this.listener = listener;

        // Every element is cast to ConnectionListener, so a list holding any other type throws
        // ClassCastException here, part way through construction.
        for (int sz = listeners.size(), i = 0; i < sz; ++i) {
            ((ConnectionListener) listeners.get(i)).setHandler(this);
        }

        this.handler = new CallbackHandler(this, looper);
        this.stateChanged = lock.newCondition();
        // The initial state has the same type the client returns to after a connection result is
        // recorded.
        this.state = new ConnectionCallbacks2(this);
    }

    /**
     * Returns null if the reduced selector matches neither case of invokeStatic.
     */
    public static ConnectionCallbacks3 readStateValue(ApiClientImpl client) {
        return (ConnectionCallbacks3) invokeStatic(348847, client);
    }

    public static Lock readLockValue(ApiClientImpl client) {
        return (Lock) invokeStatic(138518, client);
    }

    /**
     * Static dispatch: case 7 yields the instance's state and case 8 its lock, while any other
     * reduced selector returns null, so callers' casts then yield null.
     */
    public static Object invokeStatic(int field, Object... paramVarArgs) {
        Object value;
        switch (field % (0x98f7091c ^ MersenneRandom.getCode())) {
            case 7:
                value = ((ApiClientImpl) paramVarArgs[0]).state;
                break;
            case 8:
                value = ((ApiClientImpl) paramVarArgs[0]).lock;
                break;
            default:
                return null;
        }
        return value;
    }

    @Override
    public final void handleFailure(Status2 status, com.google.android.gms.common.api.a_2 api, boolean filterByOptions) {
        invoke(20916, status, api, filterByOptions);
    }

    @Override
    public final boolean isConnecting() {
        return (Boolean) invoke(175147);
    }

    @Override
    public final void connect() {
        invoke(165148);
    }

    @Override
    public final boolean isConnected() {
        return (Boolean) invoke(262864);
    }

    @Override
    public final void disconnect() {
        invoke(140066);
    }

    @Override
    public final void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
        invoke(88979, prefix, fd, writer, args);
    }

    public final void restartConnection() {
        invoke(261631);
    }

    public final void stopConnection() {
        invoke(107732);
    }

    public final void setConnectionResult(Status2 result) {
        invoke(374493, result);
    }

    public final void postResult(LockedCallback k) {
        invoke(456574, k);
    }

    public final void postError(RuntimeException e) {
        invoke(210335, e);
    }

    @Override
    public final void onConnected(Bundle bundle) {
        invoke(183018, bundle);
    }

    @Override
    public final void onConnectionSuspended(int cause) {
        invoke(136850, cause);
    }

    @Override
    public Object invoke(int field, Object... paramVarArgs) {
        Boolean result = null;
        // Only cases 727 and 1234 assign result; every other matched case returns null, and an
        // unmatched selector also returns null.
        switch (field % (0x98f7091c ^ MersenneRandom.getCode())) {
            // Cancels any pending reconnect on the registry before installing
            // ConnectionController, so a queued reconnect cannot run against the new state.
            case 1:
                this.lock.lock();
                try {
                    this.stateRegistry.cancelPendingReconnect();
                    this.state = new ConnectionController(this);
                    this.state.disconnect();
                    this.stateChanged.signalAll();
                } finally {
                    this.lock.unlock();
                }
                break;
            case 2:
                this.lock.lock();
                try {
                    // The sign-in state receives the settings, the API map, the availability
                    // helper, the options, the shared lock and the context.
                    this.state = new SignInConnectionManager(this, this.settings, this.apiClients, this.clientSettings, this.apiOptions, this.lock, this.context);
                    this.state.disconnect();
                    this.stateChanged.signalAll();
                } finally {
                    this.lock.unlock();
                }
                break;
            case 3: {
                // The result is stored before the state is reset, so code woken by signalAll can
                // read it right away.
                Status2 connectionResult = (Status2) paramVarArgs[0];
                this.lock.lock();
                try {
                    this.connectionResult = connectionResult;
                    this.state = new ConnectionCallbacks2(this);
                    this.state.disconnect();
                    this.stateChanged.signalAll();
                } finally {
                    this.lock.unlock();
                }
                break;
            }
            case 4: {
                LockedCallback callback = (LockedCallback) paramVarArgs[0];
                // Message what 1 carries the callback and what 2, below, carries the error; both
                // are handled on the looper thread by CallbackHandler, not on the caller's thread.
                this.handler.sendMessage(this.handler.obtainMessage(1, callback));
                break;
            }
            case 5: {
                RuntimeException error = (RuntimeException) paramVarArgs[0];
                this.handler.sendMessage(this.handler.obtainMessage(2, error));
                break;
            }
            case 396: {
                Status2 status = (Status2) paramVarArgs[0];
                com.google.android.gms.common.api.a_2 api = (com.google.android.gms.common.api.a_2) paramVarArgs[1];
                boolean filterByOptions = (Boolean) paramVarArgs[2];
                // Taking the lock keeps the failure report from interleaving with a concurrent
                // state swap.
                this.lock.lock();
                try {
                    this.state.onConnectionFailed(status, api, filterByOptions);
                } finally {
                    this.lock.unlock();
                }
                break;
            }
            case 727:
                // Reads the volatile state without locking; the answer can be stale by the time
                // the caller uses it.
                result = this.state instanceof SignInConnectionManager;
                break;
            case 988:
                // connect runs on the current state without taking the lock.
                this.state.connect();
                break;
            case 1234:
                result = this.state instanceof ConnectionController;
                break;
            case 1556:
                if (this.state.isConnected()) {
                    this.results.clear();
                }
                break;
            case 1769: {
                String prefix = (String) paramVarArgs[0];
                FileDescriptor fd = (FileDescriptor) paramVarArgs[1];
                PrintWriter writer = (PrintWriter) paramVarArgs[2];
                String[] args = (String[]) paramVarArgs[3];
                // Dump output is the prefix, a label and the state, then one line per API in
                // apiClients, then each API's own client dump with a lengthened prefix.
                PrintWriter stateWriter = writer.append(prefix);
                short key1 = (short) (LongMixer.getIntValue() ^ 0xffffb203);
                short key2 = (short) (LongMixer.getIntValue() ^ 0xfffffa99);
                int[] chars = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int index = 0;
                // Decodes the label printed before the state
                while (reader.hasNext()) {
                    int code = reader.next();
                    CharTransform transform = CharTransform.forCode(code);
                    chars[index] = transform.toChar(key1 + index + transform.offsetOf(code) + key2);
                    index++;
                }
                stateWriter.append(new String(chars, 0, index)).println(this.state);
                Iterator iterator = this.apiClients.keySet().iterator();

                while (iterator.hasNext()) {
                    // String.valueOf turns a null prefix into the text "null" rather than
                    // throwing.
                    String s_1 = String.valueOf(prefix);
                    com.google.android.gms.common.api.a_2 api = (com.google.android.gms.common.api.a_2) iterator.next();
                    // The API's client is looked up in clientMap by api.b() and checked for null
                    // before it is asked to dump with the extended prefix.
                    PrintWriter apiWriter = writer.append(prefix).append(api.d());
                    short key3 = (short) (LongMixer.getIntValue() ^ 0xffff88ab);
                    int[] labelChars = new int["".length()];
                    StringCharReader labelReader = new StringCharReader("");
                    int labelIndex = 0;
                    // Decodes the suffix printed after the API name
                    while (labelReader.hasNext()) {
                        int code = labelReader.next();
                        CharTransform transform = CharTransform.forCode(code);
                        labelChars[labelIndex] = transform.toChar(key3 + key3 + key3 + labelIndex + transform.offsetOf(code));
                        labelIndex++;
                    }
                    apiWriter.println(new String(labelChars, 0, labelIndex));
                    ((com.google.android.gms.common.api.a_2.f_2) Preconditions.checkNotNull((com.google.android.gms.common.api.a_2.f_2) this.clientMap.get(api.b())))
                            .i(s_1.concat(ReflectionUtil2.decode("", (short) (RandomSource.getSeedInt() ^ 0xffffd9e6),
                                    (short) (RandomSource.getSeedInt() ^ 0xffffd5f7))), fd, writer, args);
                }
                break;
            }
            case 3468: {
                Bundle bundle = (Bundle) paramVarArgs[0];
                this.lock.lock();
                try {
                    // The bundle is forwarded under the lock so that the state cannot be swapped
                    // mid-callback.
                    this.state.onConnected(bundle);
                } finally {
                    this.lock.unlock();
                }
                break;
            }
            case 3470: {
                int cause = (Integer) paramVarArgs[0];
                this.lock.lock();
                try {
                    // The suspension cause is passed through unchanged while the lock is held.
                    this.state.onConnectionSuspended(cause);
                } finally {
                    this.lock.unlock();
                }
                break;
            }
            default:
                return null;
        }
        return result;
    }

}
