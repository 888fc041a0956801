/*
 * Coordinates one ClientConnectionManager per ConnectionKey and moves most work onto a single
 * Handler. Public entry points such as enqueueApiCall, registerApi, reconnectAll and queueResult
 * post Messages, and handleMessage later does the work on the looper thread through the large
 * switch in dispatch. reportConnectionFailure first checks isResolutionAvailable on the calling
 * thread and posts message 5 only when that returns false. Shared state includes clientsByKey, the
 * keysToRemove set consumed by message 10, the pendingBatch buffer flushed by message 17, and the
 * scope set guarded by the static lock. getInstance creates the singleton lazily under that lock,
 * and the constructor at once posts message 6, which sets up application-level callbacks.
 */
package api.connection;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.common.api.Status;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import app.codec.ErrorDialogManager;
import app.codec.Status2;
import app.connect2.ClientFactory;
import app.connect2.ConfigHolder;
import app.connect2.Client;
import app.connect2.ConnectionManager;
import app.connect2.ErrorCodeCache;
import app.connect2.ItemBatch;
import app.connect2.ResultParcel;
import app.connect2.SettingsParcel;
import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.ContextLocator;
import app.loader2.LabelDecoder;
import app.loader2.LongMixer;
import app.loader2.LongStore;
import app.loader2.MachineOpCodes;
import app.loader2.MersenneRandom;
import app.loader2.MessageDecoder;
import app.loader2.RandomSource;
import app.loader2.RandomSource3;
import app.loader2.ReflectionUtils;
import app.loader2.ReflectiveHelper;
import app.loader2.ReflectiveLoader3;
import app.loader2.SeedTable;
import app.loader2.StringCharReader;
import app.loader2.TagDecoder;
import support.ScopeSet;
import api.connection.ConnectionHandler;
import tasks.Task;
import tasks.TaskCompletionSource;

/**
 * handleMessage is the Handler.Callback entry; every message type it knows is handled inside the
 * 2806 branch of dispatch.
 */
public class ApiConnectionManager implements Handler.Callback {

    /**
     * Singleton assigned once inside getInstance while holding lock; getInstance always returns
     * this field after the check.
     */
    public static ApiConnectionManager instance;
    /**
     * Status code 4 built in the static initializer; messages 4, 8 and 13 fail a queued call with
     * it when its generation no longer matches.
     */
    public static final Status canceledStatus;
    /**
     * Also status code 4, exposed through getInternalErrorStatus and dispatchStatic.
     */
    public static final Status internalErrorStatus;
    /**
     * Guards both singleton creation in getInstance and the currentScopeSet/pendingScopes pair, so
     * those two fields always change together.
     */
    public static final Object lock;

    public final Context context;
    public final Handler handler;
    public final ErrorDialogManager availability;
    public final ErrorCodeCache apiAvailabilityHelper;
    /**
     * ConcurrentHashMap keyed by ConnectionKey; getOrCreateClient and message 10 change it, while
     * getClient reads it from any thread.
     */
    public final Map clientsByKey;
    /**
     * Starts at 1 and uses getAndIncrement, so the first id handed out is 1, then 2, and so on.
     */
    public final AtomicInteger requestCounter;
    /**
     * Read by enqueueApiCall as a snapshot stored in each ApiRegistration; a differing value at
     * handling time cancels calls for clients that require sign-in.
     */
    public final AtomicInteger generation;
    /**
     * Holds the scopes of currentScopeSet; only addScopeSet and removeScopeSet change it, both
     * under lock.
     */
    public final Set pendingScopes;
    /**
     * Keys of clients that reported requiresSignIn; message 10 removes and disconnects each of
     * them, then empties the set.
     */
    public final Set keysToRemove;

    /**
     * Created on first use by getBatchLogger and reused afterwards.
     */
    public Client telemetryLogger;
    /**
     * Collects results that share one batchId until message 17 flushes it or message 18 sees an
     * entry that does not fit.
     */
    public ItemBatch pendingBatch;
    /**
     * The SecretBlobE whose scopes are in pendingScopes; null after removeScopeSet drops the
     * current set.
     */
    public SecretBlobE currentScopeSet;
    /**
     * Delay before each message 12 idle check; 10000 at start, set by message 1 to 10000 or
     * 300000, and to 300000 by message 6 when startIfNeeded returns false.
     */
    public long timeoutMillis;
    /**
     * While true, isGooglePlayAvailable returns false; set by pause and dispatchStatic, cleared
     * only by message 19.
     */
    public boolean paused;
    /**
     * Volatile so isEnabled sees a change from any thread; the constructor clears it when the
     * check on the context returns true.
     */
    public volatile boolean enabled;

    static {
        // Builds the canceledStatus text by mapping each code point through CharTransform with a
        // seed, the position index and an offset, each drawn from MersenneRandom and XORed with a
        // constant.
        short seed = (short) (MersenneRandom.nextRandomInt() ^ 0x460);
        short offset = (short) (MersenneRandom.nextRandomInt() ^ 0x606f);
        int[] codes = new int["".length()];
        StringCharReader reader = new StringCharReader("");
        int index = 0;
        while (reader.hasNext()) {
            int codePoint = reader.nextChar();
            CharTransform transform = CharTransform.forChar(codePoint);
            codes[index] = transform.fromCode(seed + index + transform.toCode(codePoint) - offset);
            index++;
        }
        String canceledMessage = new String(codes, 0, index);
        canceledStatus = new Status(4, canceledMessage);
        // Second text for internalErrorStatus; each code point is shifted by twice the seed plus
        // its index.
        short seed2 = (short) (RandomSource3.secureInt() ^ 0x574c);
        int[] codes2 = new int["".length()];
        StringCharReader reader2 = new StringCharReader("");
        int index2 = 0;
        while (reader2.hasNext()) {
            int codePoint = reader2.nextChar();
            CharTransform transform = CharTransform.forChar(codePoint);
            codes2[index2] = transform.fromCode(seed2 + seed2 + index2 + transform.toCode(codePoint));
            index2++;
        }
        String internalErrorMessage = new String(codes2, 0, index2);
        internalErrorStatus = new Status(4, internalErrorMessage);
        lock = new Object();
    }

    /**
     * Fields are set before the handler exists, and message 6 is posted last. Its handling
     * therefore runs on the looper thread and sees a fully built manager. The map is created with
     * initial capacity 5 and concurrency level 1.
     */
    public ApiConnectionManager(Context context, Looper looper, ErrorDialogManager availability) throws Throwable {
        this.timeoutMillis = 10000L;
        this.paused = false;
        this.requestCounter = new AtomicInteger(1);
        this.generation = new AtomicInteger(0);
        // Concurrency level 1 fits a map written mainly from the handler thread and read
        // elsewhere.
        this.clientsByKey = new ConcurrentHashMap(5, 0.75F, 1);
        this.currentScopeSet = null;
        this.pendingScopes = new ScopeSet();
        this.keysToRemove = new ScopeSet();
        this.enabled = true;
        this.context = context;
        this.handler = new ConnectionHandler(looper, this);
        this.availability = availability;
        this.apiAvailabilityHelper = new ErrorCodeCache(availability);
        if (com.google.android.gms.common.util.j_2.a(context)) {
            this.enabled = false;
        }

        // Message 6 resolves the Application and registers a ConnectionResultForwarder with
        // ConnectionHelper.
        this.handler.sendMessage(this.handler.obtainMessage(6));
    }

    /**
     * These static accessors read the manager's fields without taking lock; only enabled is
     * volatile, so the others may show a stale value to threads other than the handler thread.
     */
    public static boolean isEnabled(ApiConnectionManager manager) {
        return manager.enabled;
    }

    /**
     * The message text is a decoded prefix, then the api name from the key, then a separator, then
     * String.valueOf(status). The new Status wraps the given status. For an api named Foo, the
     * text is prefix + "Foo" + separator + the status text.
     */
    public static Status createStatus(ConnectionKey key, Status2 status) {
        String apiName = key.getApiName();
        String statusText = String.valueOf(status);
        StringBuilder builder = new StringBuilder()
                .append(LabelDecoder.decode("", (short) (LongMixer.getIntValue() ^ 0xffffb256),
                        (short) (LongMixer.getIntValue() ^ 0xffff89d8))).append(apiName);
        short seed = (short) (MersenneRandom.nextRandomInt() ^ 0x6cf2);
        int[] codes = new int["".length()];
        StringCharReader reader = new StringCharReader("");
        int index = 0;
        while (reader.hasNext()) {
            int codePoint = reader.nextChar();
            CharTransform transform = CharTransform.forChar(codePoint);
            // Each code point is reduced by three times the seed plus its index, so the same
            // character at positions 0 and 1 maps to different codes.
            codes[index] = transform.fromCode(transform.toCode(codePoint) - (seed + seed + seed + index));
            index++;
        }
        String message = builder.append(new String(codes, 0, index)).append(statusText).toString();
        return new Status(status, message);
    }

    public static long getTimeoutMillis(ApiConnectionManager manager) {
        return manager.timeoutMillis;
    }

    public static Context getContext(ApiConnectionManager manager) {
        return manager.context;
    }

    public static Handler getHandler(ApiConnectionManager manager) {
        return manager.handler;
    }

    public static ErrorDialogManager getAvailability(ApiConnectionManager manager) {
        return manager.availability;
    }

    public static Status getInternalErrorStatus() {
        return internalErrorStatus;
    }

    /**
     * Forwards to createStatus unchanged, which lets callers outside this class build the same
     * message.
     */
    public static Status createStatusFor(ConnectionKey key, Status2 status) {
        return createStatus(key, status);
    }

    /**
     * Returns currentScopeSet, despite the name, and reads it without taking lock.
     */
    public static SecretBlobE getLogger(ApiConnectionManager manager) {
        return manager.currentScopeSet;
    }

    /**
     * Creates the singleton under lock on first call. A class is loaded by a decoded name, its
     * public no-argument method with a decoded name is invoked on the given context, and the
     * result, cast to Context, becomes the manager's context. The Looper comes from
     * ConnectionManager's handler thread. A failure inside the invoked method is unwrapped to its
     * cause, and any Throwable is rethrown unchecked through sneakyThrow.
     */
    public static ApiConnectionManager getInstance(Context context) {
        try {
            synchronized (lock) {
                if (instance == null) {
                    Looper looper = ConnectionManager.getHandlerThread().getLooper();
                    Class<?> contextClass = Class.forName(ContextLocator.decodeClassName("", (short) (SeedTable.seedHash() ^ 11243), (short) (SeedTable.seedHash() ^ 12600)));
                    Class[] parameterTypes = new Class[0];
                    Object[] arguments = new Object[0];
                    short seed = (short) (MersenneRandom.nextRandomInt() ^ 0x5e00);
                    int[] codes = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int index = 0;
                    while (reader.hasNext()) {
                        int codePoint = reader.nextChar();
                        CharTransform transform = CharTransform.forChar(codePoint);
                        codes[index] = transform.fromCode(transform.toCode(codePoint)
                                - (CipherTable.keys[index % CipherTable.keys.length] ^ seed + index));
                        index++;
                    }
                    Method method = contextClass.getMethod(new String(codes, 0, index), parameterTypes);

                    Object result;
                    try {
                        method.setAccessible(true);
                        result = method.invoke(context, arguments);
                    } catch (InvocationTargetException e) {
                        // Rethrowing the cause rather than the wrapper lets the caller see the
                        // real exception from the invoked method.
                        throw e.getCause();
                    }

                    Context appContext = (Context) result;
                    ErrorDialogManager dialogManager = ErrorDialogManager.getInstance2();
                    instance = new ApiConnectionManager(appContext, looper, dialogManager);
                }

                return instance;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Exposes the ErrorCodeCache that isGooglePlayAvailable queries.
     */
    public static ErrorCodeCache getApiHelper(ApiConnectionManager manager) {
        return manager.apiAvailabilityHelper;
    }

    /**
     * Callers that share the scope fields must synchronize on this same object.
     */
    public static Object getLock() {
        return lock;
    }

    /**
     * Returns the live map, not a copy, so changes made by callers affect the manager directly.
     */
    public static Map getClients(ApiConnectionManager manager) {
        return manager.clientsByKey;
    }

    public static Set getPendingScopes(ApiConnectionManager manager) {
        return manager.pendingScopes;
    }

    // Always marks the manager as paused, whatever flag is passed.
    public static void pause(ApiConnectionManager manager, boolean pause) {
        manager.paused = true;
    }

    // Routes an operation code to the matching static accessor.
    public static Object dispatchStatic(int op, Object... args) {
        Object result = null;
        switch (op % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 14:
                result = ((ApiConnectionManager) args[0]).enabled;
                break;
            case 15:
                result = createStatus((ConnectionKey) args[0], (Status2) args[1]);
                break;
            case 20:
                result = ((ApiConnectionManager) args[0]).timeoutMillis;
                break;
            case 21:
                result = ((ApiConnectionManager) args[0]).context;
                break;
            case 22:
                result = ((ApiConnectionManager) args[0]).handler;
                break;
            case 23:
                result = ((ApiConnectionManager) args[0]).availability;
                break;
            case 24:
                result = internalErrorStatus;
                break;
            case 25:
                result = createStatus((ConnectionKey) args[0], (Status2) args[1]);
                break;
            case 26:
                result = ((ApiConnectionManager) args[0]).currentScopeSet;
                break;
            case 27:
                result = getInstance((Context) args[0]);
                break;
            case 28:
                result = ((ApiConnectionManager) args[0]).apiAvailabilityHelper;
                break;
            case 29:
                result = lock;
                break;
            case 30:
                result = ((ApiConnectionManager) args[0]).clientsByKey;
                break;
            case 31:
                result = ((ApiConnectionManager) args[0]).pendingScopes;
                break;
            case 32:
                ((ApiConnectionManager) args[0]).paused = true;
                break;
            default:
                return null;
        }
        return result;
    }

    /**
     * Looks up the client for the key returned by api.f() and creates and stores one if it is
     * absent. The lookup and the put are two separate steps. A client that requires sign-in is
     * added to keysToRemove so that message 10 can drop it later. connect runs each time,
     * including for an existing client.
     */
    private final ClientConnectionManager getOrCreateClient(com.google.android.gms.common.api.b_2 api) {
        ConnectionKey key = api.f();
        ClientConnectionManager client = (ClientConnectionManager) this.clientsByKey.get(key);
        if (client == null) {
            client = new ClientConnectionManager(this, api);
            this.clientsByKey.put(key, client);
        }

        if (client.requiresSignIn()) {
            this.keysToRemove.add(key);
        }

        client.connect();
        return client;
    }

    /**
     * Lazy creation without locking; callers in this class reach it from message handling.
     */
    private final Client getBatchLogger() {
        if (this.telemetryLogger == null) {
            this.telemetryLogger = ClientFactory.createDefaultClient(this.context);
        }

        return this.telemetryLogger;
    }

    /**
     * Sends the batch when its id is positive or isGooglePlayAvailable is true. pendingBatch is
     * cleared in either case, so a batch that fails both tests is dropped. For example, batchId 0
     * while paused is discarded.
     */
    private final void flushPendingBatch() {
        ItemBatch batch = this.pendingBatch;
        if (batch != null) {
            if (batch.getBatchId() > 0 || this.isGooglePlayAvailable()) {
                this.getBatchLogger().connect(this.pendingBatch);
            }

            this.pendingBatch = null;
        }
    }

    /**
     * A methodKey of 0 means no reporting. ResultReporter.create may return null, in which case
     * nothing is attached. Otherwise the reporter runs through a HandlerExecutor on this manager's
     * handler once the task completes.
     */
    private final void sendAcknowledgement(TaskCompletionSource source, int methodKey, com.google.android.gms.common.api.b_2 api) {
        if (methodKey != 0) {
            ResultReporter reporter = ResultReporter.create(this, methodKey, api.f());
            if (reporter != null) {
                Task task = source.getTask();
                Handler taskHandler = this.handler;
                task.addOnCompleteListener(new HandlerExecutor(taskHandler), reporter);
            }

        }
    }

    /**
     * Wraps the result in a BatchEntry and posts message 18. The batching rules, including the
     * special case of a zero delay, are applied there on the handler thread.
     */
    public final void queueResult(ResultParcel result, int batchId, long delayMillis, int maxBatchSize) {
        BatchEntry entry = new BatchEntry(result, batchId, delayMillis, maxBatchSize);
        Message message = this.handler.obtainMessage(18, entry);
        this.handler.sendMessage(message);
    }

    /**
     * isResolutionAvailable runs on the caller's thread; only when it returns false is message 5
     * posted, with clientId in arg1 and the status as obj.
     */
    public final void reportConnectionFailure(Status2 status, int clientId) {
        if (!this.isResolutionAvailable(status, clientId)) {
            Handler failureHandler = this.handler;
            failureHandler.sendMessage(failureHandler.obtainMessage(5, clientId, 0, status));
        }

    }

    /**
     * Message 3 resets and reconnects every known client.
     */
    public final void reconnectAll() {
        this.handler.sendMessage(this.handler.obtainMessage(3));
    }

    /**
     * Message 7 calls getOrCreateClient on the handler thread.
     */
    public final void registerApi(com.google.android.gms.common.api.b_2 api) {
        Handler apiHandler = this.handler;
        apiHandler.sendMessage(apiHandler.obtainMessage(7, api));
    }

    /**
     * Switching to a different SecretBlobE clears the old scopes first, while passing the same one
     * again merges its scopes. For example, A with {x} and then A with {x,y} gives {x,y}, and a
     * later B with {z} gives {z}.
     */
    public final void addScopeSet(SecretBlobE secretBlobE) {
        synchronized(lock) {
            if (this.currentScopeSet != secretBlobE) {
                this.currentScopeSet = secretBlobE;
                this.pendingScopes.clear();
            }

            this.pendingScopes.addAll(secretBlobE.getScopes());
            return;
        }
    }

    /**
     * A set that is not the current one is ignored, so removing a stale set cannot wipe the active
     * scopes.
     */
    public final void removeScopeSet(SecretBlobE secretBlobE) {
        synchronized(lock) {
            if (this.currentScopeSet == secretBlobE) {
                this.currentScopeSet = null;
                this.pendingScopes.clear();
            }

        }
    }

    /**
     * Returns false while paused. Otherwise it returns true only when the config is missing or
     * allows auto-connect, and the cached error code for the context is -1 or 0.
     */
    public final boolean isGooglePlayAvailable() {
        boolean available = false;
        if (!this.paused) {
            SettingsParcel settings = ConfigHolder.getInstance().getConfig();
            if (settings == null || settings.isAutoConnect()) {
                int errorCode = this.apiAvailabilityHelper.getErrorCode(this.context, 203400000);
                if (errorCode == -1 || errorCode == 0) {
                    available = true;
                }
            }
        }

        return available;
    }

    /**
     * Delegates to ErrorDialogManager.sendErrorNotification; a true result makes
     * reportConnectionFailure skip message 5.
     */
    public final boolean isResolutionAvailable(Status2 status, int clientId) {
        return this.availability.sendErrorNotification(this.context, status, clientId);
    }

    public final int nextRequestId() {
        return this.requestCounter.getAndIncrement();
    }

    /**
     * Returns null for an unknown key; the map read needs no lock.
     */
    public final ClientConnectionManager getClient(ConnectionKey connectionKey) {
        return (ClientConnectionManager)this.clientsByKey.get(connectionKey);
    }

    /**
     * The completion listener is attached before the call is posted, so it is in place however
     * quickly the task finishes. The generation is read at enqueue time and stored in the
     * ApiRegistration that message 4 later compares.
     */
    public final void enqueueApiCall(com.google.android.gms.common.api.b_2 api, int type, ApiMethod method, TaskCompletionSource source, ExceptionFactory exceptionFactory) {
        this.sendAcknowledgement(source, method.getMethodKey(), api);
        ApiTaskDispatcher dispatcher = new ApiTaskDispatcher(type, method, source, exceptionFactory);
        int currentGeneration = this.generation.get();
        ApiRegistration registration = new ApiRegistration(dispatcher, currentGeneration, api);
        Message message = this.handler.obtainMessage(4, registration);
        this.handler.sendMessage(message);
    }

    // Routes an operation code to the matching instance operation.
    private Object dispatch(int op, Object... args) {
        try {
            switch (op % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
                case 1: {
                    ResultParcel result = (ResultParcel) args[0];
                    int batchId = (Integer) args[1];
                    long delayMillis = (Long) args[2];
                    int maxBatchSize = (Integer) args[3];
                    BatchEntry entry = new BatchEntry(result, batchId, delayMillis, maxBatchSize);
                    Message message = this.handler.obtainMessage(18, entry);
                    this.handler.sendMessage(message);
                    return null;
                }
                case 2: {
                    Status2 status = (Status2) args[0];
                    int clientId = (Integer) args[1];
                    if (this.isResolutionAvailable(status, clientId)) {
                        return null;
                    }

                    Handler failureHandler = this.handler;
                    failureHandler.sendMessage(failureHandler.obtainMessage(5, clientId, 0, status));
                    return null;
                }
                case 3: {
                    Handler reconnectHandler = this.handler;
                    reconnectHandler.sendMessage(reconnectHandler.obtainMessage(3));
                    return null;
                }
                case 4: {
                    com.google.android.gms.common.api.b_2 api = (com.google.android.gms.common.api.b_2) args[0];
                    Handler apiHandler = this.handler;
                    apiHandler.sendMessage(apiHandler.obtainMessage(7, api));
                    return null;
                }
                case 5: {
                    SecretBlobE secretBlobE = (SecretBlobE) args[0];
                    synchronized (lock) {
                        if (this.currentScopeSet != secretBlobE) {
                            this.currentScopeSet = secretBlobE;
                            this.pendingScopes.clear();
                        }
                        this.pendingScopes.addAll(secretBlobE.getScopes());
                    }
                    return null;
                }
                case 6: {
                    SecretBlobE secretBlobE = (SecretBlobE) args[0];
                    synchronized (lock) {
                        if (this.currentScopeSet == secretBlobE) {
                            this.currentScopeSet = null;
                            this.pendingScopes.clear();
                        }
                    }
                    return null;
                }
                case 7: {
                    boolean available = false;
                    if (!this.paused) {
                        SettingsParcel settings = ConfigHolder.getInstance().getConfig();
                        if (settings == null || settings.isAutoConnect()) {
                            int errorCode = this.apiAvailabilityHelper.getErrorCode(this.context, 203400000);
                            if (errorCode == -1 || errorCode == 0) {
                                available = true;
                            }
                        }
                    }

                    return available;
                }
                case 8: {
                    Status2 status = (Status2) args[0];
                    int clientId = (Integer) args[1];
                    return this.availability.sendErrorNotification(this.context, status, clientId);
                }
                case 9:
                    return this.requestCounter.getAndIncrement();
                case 10:
                    return (ClientConnectionManager) this.clientsByKey.get((ConnectionKey) args[0]);
                case 11: {
                    com.google.android.gms.common.api.b_2 api = (com.google.android.gms.common.api.b_2) args[0];
                    int type = (Integer) args[1];
                    ApiMethod method = (ApiMethod) args[2];
                    TaskCompletionSource source = (TaskCompletionSource) args[3];
                    ExceptionFactory exceptionFactory = (ExceptionFactory) args[4];
                    this.sendAcknowledgement(source, method.getMethodKey(), api);
                    ApiTaskDispatcher dispatcher = new ApiTaskDispatcher(type, method, source, exceptionFactory);
                    int currentGeneration = this.generation.get();
                    ApiRegistration registration = new ApiRegistration(dispatcher, currentGeneration, api);
                    Message message = this.handler.obtainMessage(4, registration);
                    this.handler.sendMessage(message);
                    return null;
                }
                default:
                    return null;
                case 16:
                    return this.getOrCreateClient((com.google.android.gms.common.api.b_2) args[0]);
                case 17:
                    return this.getBatchLogger();
                case 18: {
                    ItemBatch batch = this.pendingBatch;
                    if (batch != null) {
                        if (batch.getBatchId() > 0 || this.isGooglePlayAvailable()) {
                            this.getBatchLogger().connect(batch);
                        }

                        this.pendingBatch = null;
                    }

                    return null;
                }
                case 19: {
                    TaskCompletionSource source = (TaskCompletionSource) args[0];
                    int methodKey = (Integer) args[1];
                    com.google.android.gms.common.api.b_2 api = (com.google.android.gms.common.api.b_2) args[2];
                    if (methodKey != 0) {
                        ResultReporter reporter = ResultReporter.create(this, methodKey, api.f());
                        if (reporter != null) {
                            Task task = source.getTask();
                            Handler taskHandler = this.handler;
                            task.addOnCompleteListener(new HandlerExecutor(taskHandler), reporter);
                        }
                    }

                    return null;
                }
                case 2806: {
                    Message message = (Message) args[0];
                    int what = message.what;
                    // Long interval used by message 1 when its Boolean is false, and again in
                    // message 6.
                    long idleTimeoutMillis = 300000L;
                    String tag = TagDecoder.decode("", (short) (MersenneRandom.nextRandomInt() ^ 0x4bfa),
                            (short) (MersenneRandom.nextRandomInt() ^ 0x41f4));
                    // Stays true for every recognised what; only the default branch clears it.
                    boolean handled = true;
                    switch (what) {
                        case 1:
                            // A true obj gives 10000 ms, false gives 300000 ms. Pending message 12
                            // checks are removed first so each key keeps only one idle check,
                            // rescheduled with the new delay.
                            this.timeoutMillis = ((Boolean) message.obj).booleanValue() ? 10000L : idleTimeoutMillis;
                            this.handler.removeMessages(12);
                            for (ConnectionKey key : (Set<ConnectionKey>) this.clientsByKey.keySet()) {
                                Handler timeoutHandler = this.handler;
                                timeoutHandler.sendMessageDelayed(timeoutHandler.obtainMessage(12, key), this.timeoutMillis);
                            }
                            break;
                        case 2:
                            androidx.appcompat.app.l_2.a(message.obj);
                            throw null;
                        case 3:
                            // Each client is reset before connect, so reconnection starts from a
                            // cleared state.
                            for (ClientConnectionManager client : (Collection<ClientConnectionManager>) this.clientsByKey.values()) {
                                client.resetState();
                                client.connect();
                            }
                            break;
                        // The client is created if the key is unknown. When it requires sign-in
                        // and generation changed after enqueueApiCall, the call is failed with
                        // canceledStatus and the client is disconnected instead of being queued.
                        case 4:
                        case 8:
                        case 13: {
                            ApiRegistration registration = (ApiRegistration) message.obj;
                            ClientConnectionManager client = (ClientConnectionManager) this.clientsByKey.get(registration.api.f());
                            if (client == null) {
                                client = this.getOrCreateClient(registration.api);
                            }

                            if (client.requiresSignIn() && this.generation.get() != registration.generation) {
                                registration.call.fail(canceledStatus);
                                client.disconnect();
                                break;
                            }

                            client.enqueue(registration.call);
                            break;
                        }
                        // Finds the client whose id matches arg1 by a linear scan. Error code 13
                        // yields a status 17 whose text combines the error string and the error
                        // message. Other codes go through createStatus with the client's key. An
                        // unknown id only logs a wtf with that id.
                        case 5: {
                            int clientId = message.arg1;
                            Status2 status = (Status2) message.obj;
                            ClientConnectionManager found = null;
                            for (ClientConnectionManager client : (Collection<ClientConnectionManager>) this.clientsByKey.values()) {
                                if (client.getClientId() == clientId) {
                                    found = client;
                                    break;
                                }
                            }

                            if (found != null) {
                                if (status.getErrorCode() == 13) {
                                    String errorString = this.availability.getErrorString(status.getErrorCode());
                                    String errorMessage = status.getErrorMessage();
                                    String text = MessageDecoder.decode("",
                                            (short) (LongMixer.getIntValue() ^ 0xffffdb8d)) + errorString
                                            + CipherTable.decodeXor("", (short) (RandomSource3.secureInt() ^ 0x49ca)) + errorMessage;
                                    ClientConnectionManager.failWith(found, new Status(17, text));
                                    break;
                                }

                                ClientConnectionManager.failWith(found, createStatus(ClientConnectionManager.getKey(found), status));
                                break;
                            }

                            Log.wtf(tag,
                                    ReflectionUtils.decodeName("",
                                    (short) (RandomSource3.secureInt() ^ 0x2046)) + clientId
                                    + MachineOpCodes.decodeWithKey("",
                                    (short) (LongStore.getCachedInt() ^ 0xfffffd45),
                                    (short) (LongStore.getCachedInt() ^ 0xffffe812)), new Exception());
                            break;
                        }
                        // Gets a Context by a reflective no-argument call on this.context. Only
                        // when that is an Application does a second reflective call supply the
                        // Application for ConnectionHelper.initialize. A ConnectionResultForwarder
                        // is then registered, and timeoutMillis becomes 300000 if
                        // startIfNeeded(true) returns false.
                        case 6: {
                            Context baseContext = this.context;
                            short seed = (short) (RandomSource.getSeedInt() ^ 0xffff9476);
                            int[] codes = new int["".length()];
                            StringCharReader reader = new StringCharReader("");
                            int index = 0;
                            while (reader.hasNext()) {
                                int codePoint = reader.nextChar();
                                CharTransform transform = CharTransform.forChar(codePoint);
                                codes[index] = transform.fromCode(transform.toCode(codePoint) - (seed + seed + index));
                                index++;
                            }
                            Class<?> contextClass = Class.forName(new String(codes, 0, index));
                            Class[] parameterTypes = new Class[0];
                            Object[] arguments = new Object[0];
                            Method method = contextClass.getMethod(ReflectiveHelper.decodeMethodName("",
                                    (short) (RandomSource3.secureInt() ^ 0x31ed), (short) (RandomSource3.secureInt() ^ 0x543)),
                                    parameterTypes);

                            Object result;
                            try {
                                method.setAccessible(true);
                                result = method.invoke(baseContext, arguments);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }

                            if ((Context) result instanceof Application) {
                                Context appContext = this.context;
                                Class<?> appContextClass = Class.forName(ReflectiveLoader3.decodeAlt("",
                                        (short) (RandomSource.getSeedInt() ^ 0xffffa3b3)));
                                Class[] appParameterTypes = new Class[0];
                                Object[] appArguments = new Object[0];
                                short appSeed = (short) (LongStore.getCachedInt() ^ 0xffffafbe);
                                short appStep = (short) (LongStore.getCachedInt() ^ 0xffffa1ed);
                                int[] appCodes = new int["".length()];
                                StringCharReader appReader = new StringCharReader("");
                                int appIndex = 0;
                                while (appReader.hasNext()) {
                                    int codePoint = appReader.nextChar();
                                    CharTransform transform = CharTransform.forChar(codePoint);
                                    // Multiplication binds before ^, so each code point loses
                                    // (appIndex * appStep) XOR appSeed.
                                    appCodes[appIndex] = transform.fromCode(transform.toCode(codePoint) - (appIndex * appStep ^ appSeed));
                                    appIndex++;
                                }
                                Method appMethod = appContextClass.getMethod(new String(appCodes, 0, appIndex), appParameterTypes);

                                Object application;
                                try {
                                    appMethod.setAccessible(true);
                                    application = appMethod.invoke(appContext, appArguments);
                                } catch (InvocationTargetException e) {
                                    throw e.getCause();
                                }

                                ConnectionHelper.initialize((Application) application);
                                ConnectionHelper.getInstance().addCallback(new ConnectionResultForwarder(this));
                                if (!ConnectionHelper.getInstance().startIfNeeded(true)) {
                                    this.timeoutMillis = 300000L;
                                }
                            }
                            break;
                        }
                        // Same path as registerApi; the created client is connected.
                        case 7:
                            this.getOrCreateClient((com.google.android.gms.common.api.b_2) message.obj);
                            break;
                        // Messages 9, 11 and 12 act only on keys still in the map, so a message
                        // that arrives after its client was removed does nothing.
                        case 9:
                            if (this.clientsByKey.containsKey(message.obj)) {
                                ((ClientConnectionManager) this.clientsByKey.get(message.obj)).resume();
                            }
                            break;
                        // Drops every client recorded as requiring sign-in; a key already gone
                        // yields null and is skipped, and the set is emptied afterwards.
                        case 10:
                            for (ConnectionKey key : (Set<ConnectionKey>) this.keysToRemove) {
                                ClientConnectionManager client = (ClientConnectionManager) this.clientsByKey.remove(key);
                                if (client != null) {
                                    client.disconnect();
                                }
                            }

                            this.keysToRemove.clear();
                            break;
                        case 11:
                            if (this.clientsByKey.containsKey(message.obj)) {
                                ((ClientConnectionManager) this.clientsByKey.get(message.obj)).restart();
                            }
                            break;
                        case 12:
                            if (this.clientsByKey.containsKey(message.obj)) {
                                ((ClientConnectionManager) this.clientsByKey.get(message.obj)).checkIdle();
                            }
                            break;
                        case 14:
                            androidx.appcompat.app.l_2.a(message.obj);
                            throw null;
                        // A feature alert for an unknown key is ignored.
                        case 15: {
                            FeatureAlert alert = (FeatureAlert) message.obj;
                            if (this.clientsByKey.containsKey(FeatureAlert.keyOf(alert))) {
                                ClientConnectionManager.addFeatureRequest((ClientConnectionManager) this.clientsByKey.get(FeatureAlert.keyOf(alert)), alert);
                            }
                            break;
                        }
                        case 16: {
                            FeatureAlert alert = (FeatureAlert) message.obj;
                            if (this.clientsByKey.containsKey(FeatureAlert.keyOf(alert))) {
                                ClientConnectionManager.removeFeatureRequest((ClientConnectionManager) this.clientsByKey.get(FeatureAlert.keyOf(alert)), alert);
                            }
                            break;
                        }
                        // Posted with a delay by message 18 once a new batch starts.
                        case 17:
                            this.flushPendingBatch();
                            break;
                        // A zero delay sends a single-item batch at once, bypassing pendingBatch
                        // and the availability check in flushPendingBatch. Otherwise the result
                        // joins the current batch when the batchId matches and the batch is not
                        // full. If not, the scheduled flush is cancelled, the current batch is
                        // flushed, and a new batch with its own delayed flush is started.
                        case 18: {
                            BatchEntry entry = (BatchEntry) message.obj;
                            if (entry.delayMillis == 0L) {
                                int batchId = entry.batchId;
                                List items = Arrays.asList(new ResultParcel[]{entry.result});
                                ItemBatch batch = new ItemBatch(batchId, items);
                                this.getBatchLogger().connect(batch);
                                break;
                            }

                            ItemBatch batch = this.pendingBatch;
                            if (batch != null) {
                                List items = batch.getItems();
                                // A null item list counts as room. For example, with maxBatchSize
                                // 2 and batchId 5, r1 starts [r1], r2 gives [r1,r2], and r3
                                // flushes them and starts [r3].
                                if (batch.getBatchId() == entry.batchId && (items == null || items.size() < entry.maxBatchSize)) {
                                    this.pendingBatch.addItem(entry.result);
                                } else {
                                    this.handler.removeMessages(17);
                                    this.flushPendingBatch();
                                }
                            }

                            // Only a new batch schedules message 17, so appended items share the
                            // flush time set by the batch's first entry.
                            if (this.pendingBatch == null) {
                                ArrayList items = new ArrayList<>();
                                items.add(entry.result);
                                int batchId = entry.batchId;
                                this.pendingBatch = new ItemBatch(batchId, items);
                                Handler batchHandler = this.handler;
                                batchHandler.sendMessageDelayed(batchHandler.obtainMessage(17), entry.delayMillis);
                            }
                            break;
                        }
                        // The only place that clears paused, which enables isGooglePlayAvailable
                        // again.
                        case 19:
                            this.paused = false;
                            break;
                        // Unknown what values are logged with their number and reported as
                        // unhandled by returning false.
                        default: {
                            StringBuilder builder = new StringBuilder();
                            short seed = (short) (SeedTable.seedHash() ^ 0x135e);
                            short offset = (short) (SeedTable.seedHash() ^ 0x1d48);
                            int[] codes = new int["".length()];
                            StringCharReader reader = new StringCharReader("");
                            int index = 0;
                            while (reader.hasNext()) {
                                int codePoint = reader.nextChar();
                                CharTransform transform = CharTransform.forChar(codePoint);
                                codes[index] = transform.fromCode(transform.toCode(codePoint) - (seed + index) + offset);
                                index++;
                            }
                            Log.w(tag, builder.append(new String(codes, 0, index)).append(what).toString());
                            handled = false;
                            break;
                        }
                    }

                    return handled;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Public entry to the private dispatch; handleMessage goes through it.
     */
    public Object dispatchInstance(int op, Object... args) {
        return dispatch(op, args);
    }

    /**
     * Passes the message with operation code 105406. The result is unboxed as Boolean, so a null
     * from the selected case would throw.
     */
    @Override
    public final boolean handleMessage(Message message) {
        return (Boolean) dispatchInstance(105406, message);
    }

    /**
     * The type parameter is erased, so any Throwable, checked or not, propagates without a throws
     * clause. The RuntimeException return type only lets callers write throw sneakyThrow(x), since
     * the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
