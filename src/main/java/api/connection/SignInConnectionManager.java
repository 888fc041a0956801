/*
 * Runs a multi-client API connection with an optional sign-in step for an ApiClientImpl and
 * reports the outcome to its listener. Every public, private and static method forwards an
 * operation code to one of two switch dispatchers, which do the actual work on the shared public
 * fields. A start case resets results, wraps each client in a callback, may build a sign-in
 * client, and hands the work to a shared executor. Per-client results come back through the
 * connected and failure cases, which check the phase, record the outcome and count down
 * pendingCount. When the count reaches zero, the best-priority recorded failure is reported;
 * otherwise completion notifies the listener.
 */
package api.connection;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Future;
import java.util.concurrent.locks.Lock;

import app.auth.SignInClient;
import app.codec.PlayServicesAvailability;
import app.codec.Status2;
import app.connect2.AccountResponse;
import app.connect2.AccountService;
import app.connect2.ClientSettings;
import app.connect2.Preconditions;
import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.ContextResolver;
import app.loader2.MersenneRandom;
import app.loader2.NativeBridge;
import app.loader2.RandomSource;
import app.loader2.RandomSource3;
import app.loader2.SeedGenerator;
import app.loader2.SeedRandom;
import app.loader2.StringCharReader;
import app.loader2.StringDecoder;
import app.signin.SignInResponse;

public final class SignInConnectionManager implements ConnectionCallbacks3 {
    /**
     * Phase number: reset to 0, set to 1 when per-client connections start. The phase check
     * compares against it and logs it by name on a mismatch.
     */
    public int connectionState = 0;
    /**
     * Gathers the hint bundles from each connected client. On completion it is passed to the
     * listener, or null if nothing was added.
     */
    public final Bundle extraBundle = new Bundle();
    /**
     * Keys of clients that need sign-in. If the sign-in step is dropped, any of these without a
     * result is given status 17.
     */
    public final Set pendingClients = new HashSet();
    /**
     * Number of clients that have not yet reported. It is set to the client map size, lowered once
     * per report, and a negative value is treated as an error.
     */
    public int pendingCount;
    /**
     * True while a sign-in step is in progress. The connect-all case waits while this is set and
     * sign-in is unresolved.
     */
    public boolean connecting;
    public boolean signInResolved;
    /**
     * Starts true on reset and is cleared when a non-sign-in client reports r() true. It is then
     * combined with a status in the failure-fatal check.
     */
    public boolean allSuccessful;
    /**
     * Remember flag from the account response, passed along when the default account is stored.
     */
    public boolean allowAutoSignIn;
    /**
     * When set from the account response, completion stores the resolved account on the sign-in
     * client.
     */
    public boolean saveDefaultAccount;
    /**
     * Failure kept for reporting once all clients finish. Among candidates, the one with the
     * lowest priority value wins.
     */
    public Status2 failureResult;
    public int failurePriority;
    public final ApiClientImpl connectionManager;
    public final ClientSettings clientSettings;
    public final Map clientsByApi;
    public final PlayServicesAvailability apiAvailability;
    /**
     * Factory whose c(...) builds the sign-in client during the start case.
     */
    public final com.google.android.gms.common.api.a_2.a_3 clientBuilder;
    public final Lock lock;
    public final Context context;
    /**
     * Executor futures submitted by the start and connect-all cases. Cancelling cancels each one
     * with interruption and empties the list.
     */
    public final ArrayList pendingFutures = new ArrayList();
    public SignInClient signInClient;
    public AccountService resolvedAccount;

    /**
     * Only stores collaborators. No clients, futures or sign-in client exist until the start case
     * runs.
     */
    public SignInConnectionManager(ApiClientImpl connectionManager, ClientSettings clientSettings, Map clientsByApi,
                                   PlayServicesAvailability apiAvailability,
                                   com.google.android.gms.common.api.a_2.a_3 clientBuilder,
                                   Lock lock, Context context) {
        this.connectionManager = connectionManager;
        this.clientSettings = clientSettings;
        this.clientsByApi = clientsByApi;
        this.apiAvailability = apiAvailability;
        this.clientBuilder = clientBuilder;
        this.lock = lock;
        this.context = context;
    }

    @Override
    public final void onClientConnectionFailed(Status2 status, com.google.android.gms.common.api.a_2 api, boolean isSignIn) {
        this.dispatch(159736, status, api, isSignIn);
    }

    @Override
    public final boolean disconnect() {
        // The result is unboxed, so the selected case must return a Boolean or the cast throws.
        return (Boolean) this.dispatch(207138, new Object[0]);
    }

    @Override
    public final void onConnected(Bundle bundle) {
        this.dispatch(103617, bundle);
    }

    @Override
    public final void connect() {
        this.dispatch(190984, new Object[0]);
    }

    @Override
    public final void onConnectionSuspended(int state) {
        this.dispatch(186240, state);
    }

    @Override
    public final void begin() {
        this.dispatch(37663, new Object[0]);
    }

    /**
     * Static entry points give helper classes access to private steps and fields through the
     * static dispatcher, with the manager passed first.
     */
    public static void handleFailure(SignInConnectionManager manager, Status2 status) {
        dispatchStatic(405272, manager, status);
    }

    public static void handleClientFailure(SignInConnectionManager manager, Status2 status, com.google.android.gms.common.api.a_2 api, boolean isSignIn) {
        dispatchStatic(333453, manager, status, api, isSignIn);
    }

    public static void completeConnection(SignInConnectionManager manager) {
        dispatchStatic(117994, manager);
    }

    public static boolean isConnecting(SignInConnectionManager manager) {
        return (Boolean) dispatchStatic(482225, manager);
    }

    public static boolean hasPendingRequest(SignInConnectionManager manager, int state) {
        return (Boolean) dispatchStatic(87216, manager, state);
    }

    public static boolean isSignInResolved(SignInConnectionManager manager) {
        return (Boolean) dispatchStatic(235987, manager);
    }

    public static boolean shouldResolveFailure(SignInConnectionManager manager, Status2 status) {
        return (Boolean) dispatchStatic(436058, manager, status);
    }

    private final void onFailure(Status2 status) {
        this.dispatch(415543, status);
    }

    private final void recordFailure(Status2 status, com.google.android.gms.common.api.a_2 api, boolean isSignIn) {
        this.dispatch(189824, status, api, isSignIn);
    }

    private final void connectAll() {
        this.dispatch(420675);
    }

    private final void cancelFutures() {
        this.dispatch(56439);
    }

    private final void resetResults() {
        this.dispatch(441190);
    }

    private final void disconnectClient(boolean keepCallbacks) {
        this.dispatch(241121, keepCallbacks);
    }

    private final void finishSignIn() {
        this.dispatch(425802);
    }

    private final boolean verifyPhase(int expectedState) {
        return (Boolean) this.dispatch(307816, expectedState);
    }

    private final boolean onClientFinished() {
        return (Boolean) this.dispatch(395027);
    }

    private final boolean isFailureFatal(Status2 status) {
        return (Boolean) this.dispatch(364248, status);
    }

    /**
     * Returns the text used when a phase value is logged.
     */
    public static final String describeState(int state) {
        return (String) dispatchStatic(287299, state);
    }

    public static Context getContext(SignInConnectionManager manager) {
        return (Context) dispatchStatic(323210, manager);
    }

    public static PlayServicesAvailability getApiAvailability(SignInConnectionManager manager) {
        return (PlayServicesAvailability) dispatchStatic(389901, manager);
    }

    public static ApiClientImpl getConnectionManager(SignInConnectionManager manager) {
        return (ApiClientImpl) dispatchStatic(333472, manager);
    }

    public static ClientSettings getClientSettings(SignInConnectionManager manager) {
        return (ClientSettings) dispatchStatic(10283, manager);
    }

    public static AccountService getResolvedAccount(SignInConnectionManager manager) {
        return (AccountService) dispatchStatic(477114, manager);
    }

    public static SignInClient getSignInClient(SignInConnectionManager manager) {
        return (SignInClient) dispatchStatic(471985, manager);
    }

    public static Set getPendingClients(SignInConnectionManager manager) {
        return (Set) dispatchStatic(189836, manager);
    }

    public static Lock getLock(SignInConnectionManager manager) {
        return (Lock) dispatchStatic(312957, manager);
    }

    public static void resetState(SignInConnectionManager manager) {
        dispatchStatic(395038, manager);
    }

    public static void handleSignInResponse(SignInConnectionManager manager, SignInResponse response) {
        dispatchStatic(46199, manager, response);
    }

    // Operation codes are reduced modulo a runtime key before being dispatched.
    public static Object dispatchStatic(int op, Object... args) {
        // Every case that needs a manager casts args[0] to it, so callers must pass arguments in
        // exactly the order the case reads them. Any value without a case returns null.
        switch (op % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            // Cases 2 to 8 only forward to the private instance methods and return their result,
            // or null for void ones.
            case 2:
                ((SignInConnectionManager) args[0]).onFailure((Status2) args[1]);
                return null;
            case 3:
                ((SignInConnectionManager) args[0]).recordFailure((Status2) args[1],
                        (com.google.android.gms.common.api.a_2) args[2], (Boolean) args[3]);
                return null;
            case 4:
                ((SignInConnectionManager) args[0]).connectAll();
                return null;
            case 5:
                return ((SignInConnectionManager) args[0]).connecting;
            case 6: {
                SignInConnectionManager manager8 = (SignInConnectionManager) args[0];
                ((Integer) args[1]).intValue();
                return manager8.verifyPhase(0);
            }
            case 7:
                return ((SignInConnectionManager) args[0]).onClientFinished();
            case 8:
                return ((SignInConnectionManager) args[0]).isFailureFatal((Status2) args[1]);
            // Builds a text for a phase value, taking one path for non-zero values and another for
            // zero.
            case 19:
                int mode17 = (Integer) args[0];
                if (mode17 != 0) {
                    short step0 = (short) (SeedGenerator.nextInt() ^ 0x19d6);
                    short step1 = (short) (SeedGenerator.nextInt() ^ 0x63f5);
                    int[] sample19 = new int["".length()];
                    StringCharReader reader19 = new StringCharReader("");
                    int idx19 = 0;

                    while (reader19.hasMore()) {
                        int codePoint19 = reader19.nextCodePoint();
                        CharTransform transform19 = CharTransform.forCode(codePoint19);
                        int raw19 = transform19.offsetFor(codePoint19);
                        sample19[idx19] = transform19.apply(raw19 + step0 + idx19 + step1);
                        idx19++;
                    }

                    return new String(sample19, 0, idx19);
                }

                return StringDecoder.decode("", (short) (RandomSource3.secureInt() ^ 0x3daf));
            // Cases 20 to 25 and 27 return a field unchanged, so helpers see the live object
            // rather than a snapshot.
            case 20:
                return ((SignInConnectionManager) args[0]).context;
            case 21:
                return ((SignInConnectionManager) args[0]).apiAvailability;
            case 22:
                return ((SignInConnectionManager) args[0]).connectionManager;
            case 23:
                return ((SignInConnectionManager) args[0]).clientSettings;
            case 24:
                return ((SignInConnectionManager) args[0]).resolvedAccount;
            case 25:
                return ((SignInConnectionManager) args[0]).signInClient;
            // Collects the scopes to request. Without client settings the immutable empty set is
            // returned.
            case 26: {
                SignInConnectionManager manager7 = (SignInConnectionManager) args[0];
                if (manager7.clientSettings == null) {
                    return Collections.EMPTY_SET;
                } else {
                    // A new HashSet, so changes to the result do not touch the settings' own scope
                    // set.
                    Set required = new HashSet(manager7.clientSettings.getScopes());
                    Map options = manager7.clientSettings.getOptionalApis();

                    for (com.google.android.gms.common.api.a_2 api7 : (Set<com.google.android.gms.common.api.a_2>) options.keySet()) {
                        if (!manager7.connectionManager.results.containsKey(api7.b())) {
                            androidx.appcompat.app.l_2.a(options.get(api7));
                            throw null;
                        }
                    }

                    return required;
                }
            }
            case 27:
                return ((SignInConnectionManager) args[0]).lock;
            case 28:
                ((SignInConnectionManager) args[0]).resetResults();
                return null;
            // Handles the sign-in response, and only while the phase is 0; otherwise the phase
            // check logs and fails. A success with a successful account resolves sign-in and
            // connects every client. A success with a failed account fails with the account's
            // status. A failed response either falls back to a plain connection or fails outright.
            case 29: {
                SignInConnectionManager manager6 = (SignInConnectionManager) args[0];
                SignInResponse response = (SignInResponse) args[1];
                if (!((Boolean) manager6.dispatch(307816, 0)).booleanValue()) {
                    return null;
                }
                Status2 status = response.getPrimary();
                if (status.isSuccess()) {
                    // A successful primary result must carry an account part; checkNotNull throws
                    // if it is absent.
                    AccountResponse account = (AccountResponse) Preconditions.checkNotNull(response.getSecondary());
                    Status2 accountStatus = account.getConnectionResult();
                    if (!accountStatus.isSuccess()) {
                        String statusStr = String.valueOf(accountStatus);
                        Exception failure = new Exception();
                        short tagKey = (short) (RandomSource.getSeedInt() ^ 0xfffff0a7);
                        short tagStep = (short) (RandomSource.getSeedInt() ^ 0xffff9eb4);
                        int[] tagChars = new int["".length()];
                        StringCharReader tagReader = new StringCharReader("");
                        int tagIdx = 0;

                        while (tagReader.hasMore()) {
                            int codePoint = tagReader.nextCodePoint();
                            CharTransform transform = CharTransform.forCode(codePoint);
                            tagChars[tagIdx] = transform.apply(transform.offsetFor(codePoint) - (tagIdx * tagStep ^ tagKey));
                            tagIdx++;
                        }

                        String tag = new String(tagChars, 0, tagIdx);
                        short messageKey = (short) (RandomSource3.secureInt() ^ 0x5f6d);
                        int[] messageChars = new int["".length()];
                        StringCharReader messageReader = new StringCharReader("");
                        int messageIdx = 0;

                        while (messageReader.hasMore()) {
                            int codePoint = messageReader.nextCodePoint();
                            CharTransform transform = CharTransform.forCode(codePoint);
                            messageChars[messageIdx] = transform.apply(transform.offsetFor(codePoint) - (messageKey ^ messageIdx));
                            messageIdx++;
                        }

                        // The fresh Exception gives the log a stack trace, and the account status
                        // text is appended to the message.
                        Log.wtf(tag, new String(messageChars, 0, messageIdx).concat(statusStr), failure);
                        manager6.onFailure(accountStatus);
                        return null;
                    } else {
                        // Setting this first lets connectAll pass its guard while connecting is
                        // still true.
                        manager6.signInResolved = true;
                        // The account accessor is required, and it is what completion later stores
                        // as the default account.
                        manager6.resolvedAccount = (AccountService) Preconditions.checkNotNull(account.getAccountAccessor());
                        manager6.saveDefaultAccount = account.isGranted();
                        manager6.allowAutoSignIn = account.isRemember();
                        manager6.connectAll();
                    }
                } else if (manager6.isFailureFatal(status)) {
                    manager6.resetResults();
                    manager6.connectAll();
                } else {
                    manager6.onFailure(status);
                }
                return null;
            }
            default:
                return null;
        }
    }

    private Object dispatch(int op, Object... args) {
        switch (op % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            // Reads the size once, cancels each future with interruption, then clears the list so
            // no future is cancelled twice.
            case 9: {
                int size9 = this.pendingFutures.size();

                for (int i9 = 0; i9 < size9; i9++) {
                    ((Future) this.pendingFutures.get(i9)).cancel(true);
                }

                this.pendingFutures.clear();
                return null;
            }
            // Drops the sign-in step. It clears connecting, empties the registry scopes and gives
            // each sign-in client that has no result status 17, so connect-all treats it as
            // already finished.
            case 10:
                this.connecting = false;
                this.connectionManager.stateRegistry.scopes = Collections.EMPTY_SET;

                for (com.google.android.gms.common.api.a_2.c_2 key9 : (Set<com.google.android.gms.common.api.a_2.c_2>) this.pendingClients) {
                    if (!this.connectionManager.results.containsKey(key9)) {
                        this.connectionManager.results.put(key9, new Status2(17, null));
                    }
                }

                return null;
            // Shuts down the sign-in client, if any. Its account is cleared only when the flag is
            // true and a() reports true; the resolved account is always dropped.
            case 11: {
                boolean flag = (Boolean) args[0];
                if (this.signInClient != null) {
                    if (this.signInClient.a() && flag) {
                        this.signInClient.clearAccount();
                    }

                    this.signInClient.h();
                    Preconditions.checkNotNull(this.clientSettings);
                    this.resolvedAccount = null;
                }

                return null;
            }
            // Completes the connection. After the restart and the executor task, the default
            // account is stored if requested, and the sign-in client is disconnected without
            // clearing its account.
            case 12: {
                this.connectionManager.restartConnection();
                ExecutorHolder.getExecutor().execute(new ConnectionRunnable(this));
                if (this.signInClient != null) {
                    if (this.saveDefaultAccount) {
                        this.signInClient.storeDefaultAccount((AccountService) Preconditions.checkNotNull(this.resolvedAccount), this.allowAutoSignIn);
                    }

                    this.disconnectClient(false);
                }

                // Every key in results must have a client in clientMap; checkNotNull throws
                // otherwise.
                for (com.google.android.gms.common.api.a_2.c_2 key11 : (Set<com.google.android.gms.common.api.a_2.c_2>) this.connectionManager.results.keySet()) {
                    ((com.google.android.gms.common.api.a_2.f_2) Preconditions.checkNotNull((com.google.android.gms.common.api.a_2.f_2) this.connectionManager.clientMap.get(key11))).h();
                }

                // An empty hint bundle is reported as null rather than as an empty Bundle.
                Bundle hints = this.extraBundle.isEmpty() ? null : this.extraBundle;
                this.connectionManager.listener.notifyConnected(hints);
                return null;
            }
            // Fails the connection. The sign-in account is cleared only when the status has no
            // resolution, so a resolvable failure keeps it for a later retry.
            case 13:
                Status2 status13 = (Status2) args[0];
                this.cancelFutures();
                this.disconnectClient(!status13.hasResolution());
                this.connectionManager.setConnectionResult(status13);
                this.connectionManager.listener.notifyConnectionFailed(status13);
                return null;
            // Records one client's failure. The status is always stored under the API key, but it
            // becomes the reported failure only if it is eligible and beats the current one.
            // Eligible means not sign-in, resolvable, or having an install intent.
            case 14: {
                Status2 status12 = (Status2) args[0];
                com.google.android.gms.common.api.a_2 api12 = (com.google.android.gms.common.api.a_2) args[1];
                boolean signIn12 = (Boolean) args[2];
                int priority12 = api12.c().b();
                // The existing failure is replaced only by a strictly lower priority. With a
                // stored priority of 2, a new priority of 1 replaces it, while another 2 keeps the
                // first.
                if ((!signIn12 || status12.hasResolution() || this.apiAvailability.getInstallIntent(status12.getStatusCode()) != null)
                        && (this.failureResult == null || priority12 < this.failurePriority)) {
                    this.failureResult = status12;
                    this.failurePriority = priority12;
                }

                this.connectionManager.results.put(api12.b(), status12);
                return null;
            }
            // Starts per-client connections. It exits while clients are still counted or sign-in
            // is pending, then enters phase 1 with the count equal to the client map size.
            case 15: {
                if (this.pendingCount != 0 || this.connecting && !this.signInResolved) {
                    return null;
                }
                ArrayList manager5 = new ArrayList();
                this.connectionState = 1;
                this.pendingCount = this.connectionManager.clientMap.size();

                // Clients without a result are gathered for the executor. Those with a result
                // count as finished right away. For example, with 3 clients of which 1 already has
                // status 17, the count drops from 3 to 2 and 2 clients are submitted.
                for (com.google.android.gms.common.api.a_2.c_2 key5 : (Set<com.google.android.gms.common.api.a_2.c_2>) this.connectionManager.clientMap.keySet()) {
                    if (!this.connectionManager.results.containsKey(key5)) {
                        manager5.add((com.google.android.gms.common.api.a_2.f_2) this.connectionManager.clientMap.get(key5));
                    } else if (this.onClientFinished()) {
                        this.finishSignIn();
                    }
                }

                // A notifier task is only submitted when at least one client still has to connect.
                if (!manager5.isEmpty()) {
                    this.pendingFutures.add(ExecutorHolder.getExecutor().submit(new CallbackNotifier(this, manager5)));
                }

                return null;
            }
            // Checks the phase. On a mismatch it logs the registry state, this object, the pending
            // count and both phase names, then fails with status 8 and returns false.
            case 16: {
                int int15 = (Integer) args[0];
                if (this.connectionState != int15) {
                    String stateStr17 = this.connectionManager.stateRegistry.dumpState();
                    short step1 = (short) (SeedGenerator.nextInt() ^ 0x5603);
                    short step2 = (short) (SeedGenerator.nextInt() ^ 0x4014);
                    int[] sample17 = new int["".length()];
                    StringCharReader reader17 = new StringCharReader("");
                    int idx17 = 0;

                    while (reader17.hasMore()) {
                        int codePoint17 = reader17.nextCodePoint();
                        CharTransform transform17 = CharTransform.forCode(codePoint17);
                        int raw17 = transform17.offsetFor(codePoint17);
                        sample17[idx17] = transform17.apply(raw17 - step1 - idx17 - step2);
                        idx17++;
                    }

                    String tag17 = new String(sample17, 0, idx17);
                    Log.w(tag17, stateStr17);
                    String selfStr = this.toString();
                    short selfKey = (short) (RandomSource.getSeedInt() ^ 0xffffb080);
                    int[] selfChars = new int["".length()];
                    StringCharReader selfReader = new StringCharReader("");
                    int selfIdx = 0;

                    while (selfReader.hasMore()) {
                        int codePoint = selfReader.nextCodePoint();
                        CharTransform transform = CharTransform.forCode(codePoint);
                        selfChars[selfIdx] = transform.apply(transform.offsetFor(codePoint) - (selfKey + selfKey + selfKey + selfIdx));
                        selfIdx++;
                    }

                    Log.w(tag17, new String(selfChars, 0, selfIdx).concat(selfStr));
                    int pending = this.pendingCount;
                    StringBuilder builder17 = new StringBuilder();
                    short countKey = (short) (RandomSource.getSeedInt() ^ 0xffff946f);
                    short countStep = (short) (RandomSource.getSeedInt() ^ 0xffffcb5d);
                    int[] countChars = new int["".length()];
                    StringCharReader countReader = new StringCharReader("");
                    int countIdx = 0;

                    while (countReader.hasMore()) {
                        int codePoint = countReader.nextCodePoint();
                        CharTransform transform = CharTransform.forCode(codePoint);
                        countChars[countIdx] = transform.apply((countIdx * countStep ^ countKey) + transform.offsetFor(codePoint));
                        countIdx++;
                    }

                    Log.w(tag17, builder17.append(new String(countChars, 0, countIdx)).append(pending).toString());
                    String currentState = describeState(this.connectionState);
                    StringBuilder expected = new StringBuilder()
                            .append(NativeBridge.reveal("", (short) (MersenneRandom.nextRandomInt() ^ 0x54ab))).append(currentState);
                    short keySeed = (short) (RandomSource.getSeedInt() ^ 0xffffe9ab);
                    short keyStep = (short) (RandomSource.getSeedInt() ^ 0xffffba2b);

                    int[] sample18 = new int["".length()];
                    StringCharReader reader18 = new StringCharReader("");
                    int idx18 = 0;

                    while (reader18.hasMore()) {
                        int codePoint18 = reader18.nextCodePoint();
                        CharTransform transform18 = CharTransform.forCode(codePoint18);
                        int raw18 = transform18.offsetFor(codePoint18);
                        int keyword = CipherTable.table[idx18 % CipherTable.table.length];
                        sample18[idx18] = transform18.apply(raw18 - (keyword ^ idx18 * keyStep + keySeed));
                        idx18++;
                    }

                    Log.e(tag17, expected.append(new String(sample18, 0, idx18)).append(describeState(int15)).toString(),
                            new Exception());
                    // Failing here disconnects and notifies the listener, so callers just return
                    // when the check is false.
                    this.onFailure(new Status2(8, null));
                    return false;
                } else {
                    return true;
                }
            }
            // Counts one client as finished and returns true only when it was the last one and no
            // failure is held. For example, a count of 1 drops to 0 and returns true, and the
            // caller then completes.
            case 17: {
                this.pendingCount--;
                if (this.pendingCount > 0) {
                    return false;
                } else if (this.pendingCount < 0) {
                    String stateStr18 = this.connectionManager.stateRegistry.dumpState();
                    String tag18 = ContextResolver.resolve("", (short) (RandomSource3.secureInt() ^ 0x2c68),
                            (short) (RandomSource3.secureInt() ^ 0x224));
                    Log.w(tag18, stateStr18);
                    Log.wtf(tag18, new StringBuilder(CipherTable.decodeShifted("",
                            (short) (SeedRandom.nextInt2() ^ 0x5c77))).toString(), new Exception());
                    this.onFailure(new Status2(8, null));
                    return false;
                } else if (this.failureResult != null) {
                    // Before reporting the held failure, its priority is copied into the
                    // connection manager's retryCount.
                    this.connectionManager.retryCount = this.failurePriority;
                    this.onFailure(this.failureResult);
                    return false;
                } else {
                    return true;
                }
            }
            // A failure is fatal here only when allSuccessful is still true and the status has no
            // resolution.
            case 18:
                Status2 status6 = (Status2) args[0];
                return this.allSuccessful && !status6.hasResolution();
            // Handles a client failure during phase 1. It records the failure, counts the client,
            // and lets the last report decide the outcome.
            case 706: {
                Status2 status5 = (Status2) args[0];
                com.google.android.gms.common.api.a_2 api5 = (com.google.android.gms.common.api.a_2) args[1];
                boolean signIn5 = (Boolean) args[2];
                if (!this.verifyPhase(1)) {
                    return null;
                }
                this.recordFailure(status5, api5, signIn5);
                if (this.onClientFinished()) {
                    this.finishSignIn();
                }

                return null;
            }
            // Handles a client connection during phase 1. It merges any hint bundle into
            // extraBundle, then counts the client as finished.
            case 1017: {
                Bundle bundle = (Bundle) args[0];
                if (!this.verifyPhase(1)) {
                    return null;
                }
                // A null bundle adds no hints, but the client is still counted.
                if (bundle != null) {
                    this.extraBundle.putAll(bundle);
                }

                if (this.onClientFinished()) {
                    this.finishSignIn();
                }

                return null;
            }
            // Does nothing and returns null.
            case 1174:
                return null;
            // Fails the connection with status 8, whatever value is passed.
            case 1560:
                ((Integer) args[0]).intValue();
                this.onFailure(new Status2(8, null));
                return null;
            // Starts a connection. It clears results and flags, then walks every API; an API whose
            // c().b() is 1 turns off the sign-in step for the whole attempt.
            case 1753:
                this.connectionManager.results.clear();
                this.connecting = false;
                this.failureResult = null;
                this.connectionState = 0;
                this.allSuccessful = true;
                this.signInResolved = false;
                this.saveDefaultAccount = false;
                Map results1753 = new HashMap();
                boolean hasNewApi1753 = false;
                for (com.google.android.gms.common.api.a_2 api1753 : (Set<com.google.android.gms.common.api.a_2>) this.clientsByApi.keySet()) {
                    com.google.android.gms.common.api.a_2.f_2 client1753 = (com.google.android.gms.common.api.a_2.f_2) Preconditions.checkNotNull((com.google.android.gms.common.api.a_2.f_2) this.connectionManager.clientMap.get(api1753.b()));
                    hasNewApi1753 |= api1753.c().b() == 1;
                    boolean signIn1753 = (Boolean) this.clientsByApi.get(api1753);
                    // For example, API A with r() true and sign-in true, plus API B with r() true
                    // and sign-in false, give connecting true, pendingClients holding A's key, and
                    // allSuccessful false.
                    if (client1753.r()) {
                        this.connecting = true;
                        if (signIn1753) {
                            this.pendingClients.add(api1753.b());
                        } else {
                            this.allSuccessful = false;
                        }
                    }
                    // Each client gets a ListenerCallback carrying its API and sign-in flag, which
                    // are later handed to the remote task.
                    results1753.put(client1753, new ListenerCallback(this, api1753, signIn1753));
                }

                if (hasNewApi1753) {
                    this.connecting = false;
                }

                if (this.connecting) {
                    // A sign-in step requires both client settings and a client builder;
                    // checkNotNull throws if either is absent.
                    Preconditions.checkNotNull(this.clientSettings);
                    Preconditions.checkNotNull(this.clientBuilder);
                    // The session id comes from the registry's identity hash, so it differs for
                    // each registry object.
                    this.clientSettings.setSessionId(System.identityHashCode(this.connectionManager.stateRegistry));
                    // One callbacks object serves as both the connection and the failure listener
                    // of the sign-in client.
                    ConnectionCallbacks callbacks1753 = new ConnectionCallbacks(this, null);
                    this.signInClient = (SignInClient) this.clientBuilder.c(
                            this.context,
                            this.connectionManager.stateRegistry.getLooper(),
                            this.clientSettings,
                            this.clientSettings.getClientOptions(),
                            callbacks1753,
                            callbacks1753);
                }

                // The count covers every client in the map, not just those in clientsByApi.
                this.pendingCount = this.connectionManager.clientMap.size();
                this.pendingFutures.add(ExecutorHolder.getExecutor().submit(new RemoteHandle(this, results1753)));
                return null;
            // Disconnects. It cancels pending futures, shuts down the sign-in client clearing its
            // account, clears the stored connection result and returns true.
            case 1938:
                this.cancelFutures();
                this.disconnectClient(true);
                this.connectionManager.setConnectionResult(null);
                return true;
            default:
                return null;
        }
    }

    /**
     * Lets holders of the callback interface reach the instance dispatcher with a raw operation
     * code.
     */
    @Override
    public Object invoke(int op, Object... args) {
        return dispatch(op, args);
    }
}
