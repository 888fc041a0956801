/*
 * Coordinates two ApiClientImpl managers, one for sign-in clients and one for anonymous clients,
 * behind one ConnectionClient. create() sorts the clients, options and tasks between the two
 * sides, and the constructor builds both managers and a key-to-manager map. Each public operation
 * passes a fixed id to dispatch or accessDispatch, which picks a case from that id's remainder
 * against a runtime-computed divisor. The cases connect, disconnect, query and dump both managers,
 * and they record two Status2 results plus a saved Bundle. The reconcile case later combines those
 * into a single connected or failed outcome for the MultiApiClient listener.
 */
package api.connection;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import app.codec.PlayServicesAvailability;
import app.codec.Status2;
import app.connect2.ClientSettings;
import app.connect2.Preconditions;
import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.KeySource;
import app.loader2.LongMixer;
import app.loader2.MessageDecoder;
import app.loader2.PairDecoder;
import app.loader2.RandomSource;
import app.loader2.RandomSource3;
import app.loader2.RuntimeHelper;
import app.loader2.SeedGenerator;
import app.loader2.SeedRandom;
import app.loader2.SeedTable;
import app.loader2.StringCharReader;
import app.loader2.TagDecoder;
import app.loader2.TextDecoder;

import com.google.android.gms.common.api.Api;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.locks.Lock;

import support.ArrayMap;

public final class DualConnectionManager implements ConnectionClient {

    /**
     * Shared with both managers; the isConnected and isConnecting cases read state under it.
     */
    public final Lock lock;
    public final Context context;
    public final MultiApiClient listener;
    public final Looper looper;

    public final Api.Client anyClient;
    /**
     * Accumulated connection Bundle; the merge case keeps the first one set and folds later
     * non-null bundles into it, and the reconcile case passes it to onConnected.
     */
    public Bundle savedBundle;
    /**
     * One of the two per-manager results; the connect, disconnect and suspend cases reset it to
     * null, and the reconcile case decides from it together with lastResult.
     */
    public Status2 pendingResult = null;
    public Status2 lastResult = null;
    /**
     * Connection phase: the connect case sets 2, the disconnect and result cases reset it to 0,
     * and 1 is a further value that the result and reconcile cases handle.
     */
    public int state = 0;
    /**
     * Weakly keyed set, so its entries do not keep their referents alive; one dispatch case clears
     * it.
     */
    public final Set callbacks =
            Collections.newSetFromMap(new WeakHashMap<>());
    /**
     * Maps each Api.AnyClientKey to the manager that owns that client; it is read-only once built.
     */
    public final Map clientManagers;
    public final ApiClientImpl signInManager;
    public final ApiClientImpl anonymousManager;
    public boolean isWaiting = false;

    /**
     * Creates the anonymous manager with no ClientSettings or client builder and a
     * ClientStateListener, and the sign-in manager with both and a FallbackStateListener, so only
     * the sign-in side receives settings and builder.
     */
    public DualConnectionManager(Context context, MultiApiClient ueagent,
                                 Lock lock, Looper looper, PlayServicesAvailability availability,
                                 Map signInClients, Map anonymousClients, ClientSettings settings,
                                 Api.AbstractClientBuilder builder, Api.Client anyClient,
                                 ArrayList signInTasks, ArrayList anonymousTasks,
                                 Map signInOptions, Map anonymousOptions) throws Throwable {
        this.context = context;
        this.listener = ueagent;
        this.lock = lock;
        this.looper = looper;
        this.anyClient = anyClient;
        this.anonymousManager =
                new ApiClientImpl(context, ueagent, lock, looper, availability,
                        anonymousClients, null, anonymousOptions, null, anonymousTasks, new ClientStateListener(this, null));
        this.signInManager =
                new ApiClientImpl(context, ueagent, lock, looper, availability,
                        signInClients, settings, signInOptions, builder, signInTasks, new FallbackStateListener(this, null));

        ArrayMap clientManagers = new ArrayMap();
        Iterator anonymousKeys = anonymousClients.keySet().iterator();
        while (anonymousKeys.hasNext()) {
            Api.AnyClientKey clientkey = (Api.AnyClientKey) anonymousKeys.next();
            clientManagers.put(clientkey, anonymousManager);
        }
        // Sign-in keys go in after anonymous keys, so a key present in both maps ends up pointing
        // to signInManager.
        Iterator signInKeys = signInClients.keySet().iterator();
        while (signInKeys.hasNext()) {
            Api.AnyClientKey clientkey = (Api.AnyClientKey) signInKeys.next();
            clientManagers.put(clientkey, signInManager);
        }
        this.clientManagers = Collections.unmodifiableMap(clientManagers);
    }

    private void finishConnection() {
        dispatch(261633);
    }

    private void applyResult(Status2 status2) {
        dispatch(461702, status2);
    }

    @Override
    public final void dump(String s, FileDescriptor filedescriptor, PrintWriter printwriter, String as[]) {
        dispatch(119759, s, filedescriptor, printwriter, as);
    }

    @Override
    public final boolean isConnected() {
        return (boolean) dispatch(303397);
    }

    @Override
    public final void connect() {
        dispatch(503728);
    }

    @Override
    public final boolean isConnecting() {
        return (boolean) dispatch(216694);
    }

    @Override
    public final void disconnect() {
        dispatch(42596);
    }

    private boolean hasPendingSignIn() {
        return (boolean) dispatch(282154);
    }

    public static boolean isSuccessful(Status2 status2) {
        return (boolean) accessDispatch(348845, status2);
    }

    public static Status2 getLastResult(DualConnectionManager _this) {
        return (Status2) accessDispatch(348846, _this);
    }

    /**
     * Partitions clients by client.r() into sign-in and anonymous maps, then routes every option
     * and every task to the side owning its client and throws IllegalStateException for any that
     * belongs to neither. For example, if the options name an Api whose key appears in neither
     * map, construction stops there.
     */
    public static DualConnectionManager create(Context context, MultiApiClient ueagent, Lock lock, Looper looper, PlayServicesAvailability availability, Map clients, ClientSettings settings, Map options, Api.AbstractClientBuilder builder, ArrayList signInTasks) throws Throwable {
        Map signInClients = new ArrayMap();
        Map anonymousClients = new ArrayMap();
        Iterator albumArtIter = clients.entrySet().iterator();
        Api.Client anyClient = null;
        do {
            if (!albumArtIter.hasNext())
                break;
            java.util.Map.Entry entry = (java.util.Map.Entry) albumArtIter.next();
            Api.Client client = (Api.Client) entry.getValue();
            // When several clients report b() as true, the last one iterated is kept as anyClient.
            if (true == client.b())
                anyClient = client;
            if (client.r())
                signInClients.put((Api.AnyClientKey) entry.getKey(), client);
            else
                anonymousClients.put((Api.AnyClientKey) entry.getKey(), client);
        } while (true);

        // At least one client must have reported r() as true; otherwise the state check fails
        // before any options are examined.
        Preconditions.checkState(!signInClients.isEmpty(), CipherTable.decodeShifted("", (short) (SeedTable.seedHash() ^ 0x412c)));

        ArrayMap optionMap = new ArrayMap();
        ArrayMap optionMap2 = new ArrayMap();
        Api.AnyClientKey clientkey;
        Api ap;
        for (Iterator interator5 = options.keySet().iterator(); interator5.hasNext(); ) {
            ap = (Api) interator5.next();
            // The Api's client key decides the side, so options are matched by key membership, not
            // by Api identity.
            clientkey = ap.b();
            if (signInClients.containsKey(clientkey))
                optionMap.put(ap, (Boolean) options.get(ap));
            else if (anonymousClients.containsKey(clientkey))
                optionMap2.put(ap, (Boolean) options.get(ap));
            else
                throw new IllegalStateException(RuntimeHelper.decodeSpan("", (short) (RandomSource.getSeedInt() ^ 0xfffff91e), (short) (RandomSource.getSeedInt() ^ 0xfffff36f)));
        }

        ArrayList arrayList1 = new ArrayList();
        ArrayList arrayList2 = new ArrayList();
        int size = signInTasks.size();
        for (int k = 0; k < size; k++) {
            ConnectionListener connectionListener = (ConnectionListener) signInTasks.get(k);
            // Tasks are matched against the option maps built above, so a task whose client has no
            // option entry falls through to the exception branch.
            if (optionMap.containsKey(connectionListener.client))
                arrayList1.add(connectionListener);
            else if (optionMap2.containsKey(connectionListener.client)) {
                arrayList2.add(connectionListener);
            } else {
                // Builds the exception message one code point at a time, offsetting each value by
                // three times a runtime key plus its position.
                short key = (short) (RandomSource3.secureInt() ^ 0x2d32);
                int[] chars = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int length = 0;
                while (reader.hasNext()) {
                    int codePoint = reader.nextCodePoint();
                    CharTransform transform = CharTransform.forCodePoint(codePoint);
                    chars[length] = transform.fromValue(key + key + key + length + transform.toValue(codePoint));
                    length++;
                }
                String message = new String(chars, 0, length);
                throw new IllegalStateException(message);
            }
        }

        // The option maps become the per-side option maps and the split task lists become the
        // per-side task lists of the two managers.
        return new DualConnectionManager(context, ueagent, lock, looper, availability, signInClients, anonymousClients, settings, builder, anyClient, arrayList1, arrayList2, optionMap, optionMap2);
    }

    public static ApiClientImpl getAnonymousManager(DualConnectionManager _this) {
        return (ApiClientImpl) accessDispatch(92348, _this);
    }

    public static ApiClientImpl getSignInManager(DualConnectionManager _this) {
        return (ApiClientImpl) accessDispatch(46179, _this);
    }

    public static Lock getLock(DualConnectionManager _this) {
        return (Lock) accessDispatch(230860, _this);
    }

    public static void setPendingResult(DualConnectionManager _this, Status2 status2) {
        accessDispatch(200081, _this, status2);
    }

    public static void setLastResult(DualConnectionManager _this, Status2 status2) {
        accessDispatch(10272, _this, status2);
    }

    public static void setWaiting(DualConnectionManager _this, boolean flag) {
        accessDispatch(133393, _this, Boolean.valueOf(flag));
    }

    public static void notifySuspended(DualConnectionManager _this, int i, boolean flag) {
        accessDispatch(112874, _this, Integer.valueOf(i), Boolean.valueOf(flag));
    }

    public static void mergeBundle(DualConnectionManager _this, Bundle bundle) {
        accessDispatch(189825, _this, bundle);
    }

    public static void reconcile(DualConnectionManager _this) {
        accessDispatch(338596, _this);
    }

    public static boolean isWaiting(DualConnectionManager _this) {
        return (boolean) accessDispatch(87227, _this);
    }

    // Instance operations, selected by id modulo a key computed at runtime.
    private Object dispatch(int fontSize, Object... objFuncParams33) {
        // The case reached depends on the divisor derived from SeedGenerator.nextSeed(), so the id
        // passed by a caller selects a case only through that remainder.
        switch (fontSize % (0x98f7091c ^ SeedGenerator.nextSeed())) {
            default:
                return null;
            // Result handling: in state 1 it only finishes, in state 2 it reports the failure to
            // the listener and then finishes, and in any other state it logs an error instead.
            // State is reset to 0 in every branch.
            case 2: {
                Status2 status2 = (Status2) objFuncParams33[0];
                int currentState = state;
                if (currentState != 1) {
                    if (currentState != 2) {
                        Exception error = new Exception();
                        short tagKey = (short) (LongMixer.getIntValue() ^ 0xffffca07);
                        short tagStep = (short) (LongMixer.getIntValue() ^ 0xffff81a3);
                        int[] tagChars = new int["".length()];
                        StringCharReader tagReader = new StringCharReader("");
                        int tagLength = 0;
                        while (tagReader.hasNext()) {
                            int codePoint = tagReader.nextCodePoint();
                            CharTransform transform = CharTransform.forCodePoint(codePoint);
                            // Each tag character is shifted by a keyTable entry chosen by position
                            // modulo the table length, combined with the position times tagStep
                            // plus tagKey.
                            tagChars[tagLength] = transform.fromValue(transform.toValue(codePoint)
                                    - (CipherTable.keyTable[tagLength % CipherTable.keyTable.length] ^ tagLength * tagStep + tagKey));
                            tagLength++;
                        }
                        String tag = new String(tagChars, 0, tagLength);
                        short messageKey = (short) (LongMixer.getIntValue() ^ 0xffffd092);
                        short messageOffset = (short) (LongMixer.getIntValue() ^ 0xffff999c);
                        int[] messageChars = new int["".length()];
                        StringCharReader messageReader = new StringCharReader("");
                        int messageLength = 0;
                        while (messageReader.hasNext()) {
                            int codePoint = messageReader.nextCodePoint();
                            CharTransform transform = CharTransform.forCodePoint(codePoint);
                            messageChars[messageLength] = transform.fromValue(transform.toValue(codePoint) - (messageKey + messageLength) + messageOffset);
                            messageLength++;
                        }
                        Log.wtf(tag, new String(messageChars, 0, messageLength), error);
                    } else {
                        listener.onConnectionFailed(status2);
                        finishConnection();
                    }
                } else {
                    finishConnection();
                }
                state = 0;
                return null;
            }
            case 3: {
                // Only an empty set reaches clear(); a non-empty one leaves the case by throwing.
                Iterator iterator = callbacks.iterator();
                if (iterator.hasNext()) {
                    androidx.appcompat.app.l_2.a(iterator.next());
                    throw null;
                }
                callbacks.clear();
                return null;
            }
            case 4: {
                // True only for a non-null lastResult whose status code is 4.
                Status2 result = lastResult;
                return result != null && result.getStatusCode() == 4;
            }
            // Reads state under the shared lock, so it cannot interleave with code that changes
            // state while holding the same lock.
            case 727: {
                Lock lock3 = lock;
                lock3.lock();
                boolean flag2;
                try {
                    flag2 = state == 2;
                } finally {
                    lock3.unlock();
                }
                return Boolean.valueOf(flag2);
            }
            // Enters state 2 and clears both results and the waiting flag before connecting, so
            // earlier results cannot affect the reconcile step. The anonymous side is started
            // before the sign-in side.
            case 988:
                state = 2;
                isWaiting = false;
                lastResult = null;
                pendingResult = null;
                anonymousManager.connect();
                signInManager.connect();
                return null;
            // Reports connecting only while the anonymous side is connecting and the sign-in side
            // is either connecting, pending by the pending-sign-in check, or in state 1.
            case 1234: {
                Lock lock2 = lock;
                lock2.lock();
                boolean flag1;
                try {
                    flag1 = anonymousManager.isConnecting() && (signInManager.isConnecting() || hasPendingSignIn() || state == 1);
                } finally {
                    lock2.unlock();
                }
                return Boolean.valueOf(flag1);
            }
            // Results are cleared and state reset before both managers are told to disconnect,
            // then the finishing step runs.
            case 1556:
                lastResult = null;
                pendingResult = null;
                state = 0;
                anonymousManager.disconnect();
                signInManager.disconnect();
                finishConnection();
                return null;
            // Writes a header line, dumps the sign-in manager with an extended prefix, then a
            // second header and the anonymous manager with the same extended prefix.
            case 1769: {
                String s = (String) objFuncParams33[0];
                FileDescriptor filedescriptor = (FileDescriptor) objFuncParams33[1];
                PrintWriter printwriter = (PrintWriter) objFuncParams33[2];
                String as[] = (String[]) objFuncParams33[3];
                PrintWriter header = printwriter.append(s)
                        .append(CipherTable.decodeKeyed("", (short) (LongMixer.getIntValue() ^ 0xffffb66c)));
                String decodedLine = TextDecoder.decodeText("", (short) (RandomSource.getSeedInt() ^ 0xffffbf00));
                header.println(decodedLine);
                String signInPrefix = String.valueOf(s);
                String decodedSuffix = PairDecoder.decode("", (short) (LongMixer.getIntValue() ^ 0xffffa60d),
                        (short) (LongMixer.getIntValue() ^ 0xffffd828));
                signInManager.dump(signInPrefix.concat(decodedSuffix), filedescriptor, printwriter, as);
                printwriter.append(s).append(TextDecoder.decodeLabel("", (short) (KeySource.keyValue() ^ 0x299f)))
                        .println(decodedLine);
                String anonymousPrefix = String.valueOf(s);
                anonymousManager.dump(anonymousPrefix.concat(decodedSuffix), filedescriptor, printwriter, as);
                return null;
            }
        }
    }

    // Static operations, selected by id modulo a key computed at runtime.
    public static Object accessDispatch(int fontSize, Object... objFuncParams33) {
        // Uses the same divisor computation as dispatch, so static ids resolve to cases the same
        // way.
        switch (fontSize % (0x98f7091c ^ SeedGenerator.nextSeed())) {
            default:
                return null;
            // Null-safe success test: a null status counts as not successful.
            case 5: {
                Status2 status2 = (Status2) objFuncParams33[0];
                return status2 != null && status2.isSuccess();
            }
            case 6:
                return ((DualConnectionManager) objFuncParams33[0]).lastResult;
            case 8:
                return ((DualConnectionManager) objFuncParams33[0]).anonymousManager;
            case 9:
                return ((DualConnectionManager) objFuncParams33[0]).signInManager;
            case 10:
                return ((DualConnectionManager) objFuncParams33[0]).lock;
            case 11:
                ((DualConnectionManager) objFuncParams33[0]).pendingResult = (Status2) objFuncParams33[1];
                return null;
            case 12:
                ((DualConnectionManager) objFuncParams33[0]).lastResult = (Status2) objFuncParams33[1];
                return null;
            case 13:
                ((DualConnectionManager) objFuncParams33[0]).isWaiting = ((Boolean) objFuncParams33[1]).booleanValue();
                return null;
            // Passes the suspension code and flag to the listener, then clears both results so a
            // later reconcile starts fresh.
            case 14: {
                DualConnectionManager _this = (DualConnectionManager) objFuncParams33[0];
                int i = ((Integer) objFuncParams33[1]).intValue();
                boolean flag = ((Boolean) objFuncParams33[2]).booleanValue();
                _this.listener.onConnectionSuspended2(i, flag);
                _this.lastResult = null;
                _this.pendingResult = null;
                return null;
            }
            // The first call stores the bundle as given, even null; later non-null bundles are
            // copied into it, keeping the stored Bundle object.
            case 15: {
                DualConnectionManager _this2 = (DualConnectionManager) objFuncParams33[0];
                Bundle bundle = (Bundle) objFuncParams33[1];
                if (_this2.savedBundle == null)
                    _this2.savedBundle = bundle;
                else if (bundle != null)
                    _this2.savedBundle.putAll(bundle);
                return null;
            }
            // Combines the two results. If pendingResult succeeded, it completes once lastResult
            // also succeeded or a sign-in is pending, otherwise it applies a non-null lastResult.
            // A failed pendingResult with a successful lastResult disconnects the sign-in side and
            // applies pendingResult.
            case 16: {
                DualConnectionManager _this1 = (DualConnectionManager) objFuncParams33[0];
                if (isSuccessful(_this1.pendingResult)) {
                    if (isSuccessful(_this1.lastResult) || _this1.hasPendingSignIn()) {
                        // State 2 reports onConnected with the saved bundle before finishing,
                        // state 1 only finishes, and any other state logs an AssertionError.
                        switch (_this1.state) {
                            case 1:
                                _this1.finishConnection();
                                break;
                            case 2:
                                ((MultiApiClient) Preconditions.checkNotNull(_this1.listener)).onConnected(_this1.savedBundle);
                                _this1.finishConnection();
                                break;
                            default:
                                AssertionError error = new AssertionError();
                                Log.wtf(TagDecoder.decode("",
                                        (short) (LongMixer.getIntValue() ^ 0xffffb344),
                                        (short) (LongMixer.getIntValue() ^ 0xffffa77b)),
                                        MessageDecoder.decode("",
                                        (short) (SeedRandom.seedValue() ^ 0x45aa)), error);
                        }
                        _this1.state = 0;
                    } else if (_this1.lastResult != null) {
                        if (_this1.state == 1) {
                            _this1.finishConnection();
                        } else {
                            // Applies the anonymous-side result and disconnects the anonymous
                            // manager so it does not stay connected alone.
                            _this1.applyResult(_this1.lastResult);
                            _this1.anonymousManager.disconnect();
                        }
                    }
                } else if (_this1.pendingResult != null && isSuccessful(_this1.lastResult)) {
                    _this1.signInManager.disconnect();
                    _this1.applyResult((Status2) Preconditions.checkNotNull(_this1.pendingResult));
                } else if (_this1.pendingResult != null && _this1.lastResult != null) {
                    Status2 status2;
                    // When both results are non-null and neither branch above matched, the side
                    // with the higher retryCount wins. For example, sign-in 1 and anonymous 3
                    // applies lastResult, while equal counts apply pendingResult.
                    if (_this1.signInManager.retryCount < _this1.anonymousManager.retryCount)
                        status2 = _this1.lastResult;
                    else
                        status2 = _this1.pendingResult;
                    _this1.applyResult(status2);
                }
                return null;
            }
            case 17:
                return ((DualConnectionManager) objFuncParams33[0]).isWaiting;
        }
    }

    @Override
    public Object invokeDispatch(int fontSize, Object... objFuncParams33) {
        return dispatch(fontSize, objFuncParams33);
    }
}
