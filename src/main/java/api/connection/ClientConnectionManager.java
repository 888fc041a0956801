/*
 * Manages the connection of one API client and the ClientTask work that depends on it. It queues
 * tasks while the client is not ready and starts a connection, with an optional sign-in step. Once
 * connected it runs the queued tasks, and after errors, suspensions or missing features it fails
 * them or schedules retries. Each small wrapper method passes a fixed call id to one of two switch
 * dispatchers, and the matching case body does the work. Many case bodies begin with
 * Preconditions.checkHandlerThread, so they expect to run on the manager handler's thread. Delays
 * are driven by handler messages that carry apiKey as their object, and these are posted and
 * removed as the connection changes state.
 */
package api.connection;

import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import app.codec.Status2;
import app.codec.TokenInfo;
import app.connect2.Objects2;
import app.connect2.Preconditions;
import app.client2.ServiceClient;
import app.loader2.CharFormatter;
import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.CompatUtil;
import app.loader2.LongMixer;
import app.loader2.LongStore;
import app.loader2.MersenneRandom;
import app.loader2.RandomSource;
import app.loader2.RandomSource3;
import app.loader2.ReflectionUtils;
import app.loader2.ReflectiveHelper;
import app.loader2.ReflectiveLoader3;
import app.loader2.SeedGenerator;
import app.loader2.SeedRandom;
import app.loader2.SeedTable;
import app.loader2.StringCharReader;
import app.loader2.TextDecoder;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.UnsupportedApiCallException;
import support.CompactMap;
import tasks.TaskCompletionSource;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

/**
 * Implements the connection-callback and failure-listener interfaces together with
 * ConnectionHandler, so the callbacks, the ConnectionHandler.call entry point and the wrappers all
 * end in the same dispatcher.
 */
public final class ClientConnectionManager implements GoogleApiClient.b_2, GoogleApiClient.c_2, ConnectionHandler {

    /**
     * FIFO of ClientTask objects waiting for a connection or a feature. A task leaves it when it
     * runs successfully or when it is failed with a status or exception.
     */
    public final Queue pendingTasks;
    /**
     * Read from builder.i() and handed unchanged to resolveError and to the resolution listener's
     * onError whenever an error is reported.
     */
    public final int timeout;
    /**
     * Used as the object of the delayed handler messages, so removeMessages can cancel only this
     * connection's messages and leave other connections alone.
     */
    public final ConnectionKey apiKey;
    /**
     * Built against the manager handler's looper, so its callbacks are tied to the same thread
     * that the handler-thread checks demand.
     */
    public final com.google.android.gms.common.api.a_2.f_2 client;
    public final ConnectionOwner resultStore;
    /**
     * Iterated and cleared in one case body; when the set is empty that case only clears it.
     */
    public final Set pendingKeys;
    /**
     * Keys are treated as ParamStore during shutdown. The set must be empty before an idle
     * disconnect is allowed.
     */
    public final Map listenerMap;
    /**
     * One FeatureAlert per missing feature. contains, indexOf and remove all compare by equals, so
     * a newly built alert with the same key and feature finds the tracked one.
     */
    public final List featureAlerts;
    /**
     * Stays null unless client.r() returned true at construction; the connect path calls
     * checkNotNull on it only under that same condition.
     */
    public final ConnectionManager signInClient;
    /**
     * Set when the connection is suspended or fails with code 18. While it is true, the delayed
     * messages for this key stay armed and a pending feature retry is skipped.
     */
    public boolean resolving;
    /**
     * Holds the last failure seen when no tasks were queued. A later task fails at once with it if
     * it has a resolution, and one case clears it.
     */
    public Status2 lastError;
    /**
     * Only one case increments this counter and another returns it; nothing resets it.
     */
    public int attempts;
    public final ApiConnectionManager manager;

    public ClientConnectionManager(ApiConnectionManager apiConnectionManager, com.google.android.gms.common.api.b_2 builder) {
        
        this.manager = apiConnectionManager;
        this.pendingTasks = new LinkedList();
        this.pendingKeys = new HashSet();
        this.listenerMap = new HashMap();
        this.featureAlerts = new ArrayList();
        this.lastError = null;
        this.attempts = 0;
        // The client is built with the handler's looper and this object as its callback target, so
        // this constructor runs after manager is assigned.
        this.client = builder.j(ApiConnectionManager.getHandler(this.manager).getLooper(), this);
        this.apiKey = builder.f();
        this.resultStore = new ConnectionOwner();
        this.timeout = builder.i();
        // signInClient is created only when client.r() is true at this moment; the field is final,
        // so a later change in r() does not create it.
        if (this.client.r()) {
            this.signInClient = builder.k(ApiConnectionManager.getContext(this.manager), ApiConnectionManager.getHandler(this.manager));
        }
        else {
            this.signInClient = null;
        }
    } 

    
    public final void disposeClient(){
      dispatch(10261);
    }
    /**
     * The result is cast to Boolean and unboxed, so the selected case must produce a value; a null
     * result would throw NullPointerException here.
     */
    private final boolean disconnectIfIdle(boolean p0){
      return (Boolean)dispatch(430950,p0);
    }
    public static com.google.android.gms.common.api.a_2.f_2 clientOf(ClientConnectionManager p0){
      return (com.google.android.gms.common.api.a_2.f_2 )dispatchStatic(148801,p0);
    }
    private final boolean reportError(Status2 p0){
      return (Boolean)dispatch(328349,p0);
    }
    public static void failWith(ClientConnectionManager p0, Status p1){
      dispatchStatic(76983,p0, p1);
    }
    private final void runTask(ClientTask p0){
      dispatch(343736,p0);
    }
    private final TokenInfo findMissingFeature(TokenInfo[] p0){
      return (TokenInfo)dispatch(194958,(Object) p0);
    }
    public static void handleSuspended(ClientConnectionManager p0, int p1){
      dispatchStatic(374525,p0, p1);
    }

    // Routes the static accessors by their call id.
    public static Object dispatchStatic(int k, Object... args) {
        
        Object result = null;
        // Picks a case from the remainder of k modulo a value derived at run time from
        // MersenneRandom.nextRandomInt(). An id that lands on no case returns null without
        // touching any state.
        switch (k % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 17:  
                // The static cases read private state directly from the instance given as args[0];
                // that instance must not be null.
                result = ((ClientConnectionManager) args[0]).resolving;
                break;
            case 31:  
                result = ((ClientConnectionManager) args[0]).client;
                break;
            case 32:  
                result = ((ClientConnectionManager) args[0]).apiKey;
                break;
            case 33:  
                ((ClientConnectionManager) args[0]).failWithStatus((Status) args[1]);
                break;
            case 34:  
                ((ClientConnectionManager) args[0]).processConnected();
                break;
            case 35:  
                ((ClientConnectionManager) args[0]).processSuspended((Integer) args[1]);
                break;
            // Retries a feature alert. This is a no-op once the alert has been dropped or while
            // resolving is set. Otherwise it reconnects if client.a() is false, or runs the queue
            // again if it is true.
            case 36:  
                {
                    ClientConnectionManager p_0 = (ClientConnectionManager) args[0];
                    FeatureAlert p_1 = (FeatureAlert) args[1];
                    if (!p_0.featureAlerts.contains(p_1) || p_0.resolving)
                        break;
                    if (!p_0.client.a()) {
                        p_0.startConnect();
                        break;
                    }
                    p_0.drainQueue();
                    break;
                    
                }
            case 37:  
                {
                    ClientConnectionManager p_0 = (ClientConnectionManager) args[0];
                    FeatureAlert p_1 = (FeatureAlert) args[1];
                    
                    // Everything below runs only if the alert was still tracked. Dropping an
                    // unknown alert therefore cancels no messages and fails no task.
                    if (p_0.featureAlerts.remove(p_1)) {
                        // Cancels both delayed messages (15 and 16) that were posted for this
                        // alert object, so neither fires after the alert is gone.
                        ApiConnectionManager.getHandler(p_0.manager).removeMessages(15, p_1);
                        ApiConnectionManager.getHandler(p_0.manager).removeMessages(16, p_1);
                        TokenInfo feature = FeatureAlert.getFeature(p_1);
                        Collection tasks = p_0.pendingTasks;
                        // Matching tasks are collected first and removed in a second pass, because
                        // removing them from the queue while the for-each loop runs over it would
                        // throw ConcurrentModificationException.
                        ArrayList matching = new ArrayList<>(tasks.size());
                        for (ClientTask task : (Queue<ClientTask>) p_0.pendingTasks){
                            if (task instanceof FeatureCall) {
                                // Only FeatureCall tasks that declare a feature list are examined;
                                // a null list means the task is never failed for this feature.
                                TokenInfo[] features = ((FeatureCall) task).getFeatures(p_0);
                                if (features != null && com.google.android.gms.common.util.b_2.b(features, feature)) {
                                    matching.add(task);
                                }
                            }
                        }
                        int size = matching.size();
                        for (int i1 = 0; i1 < size; i1++) {
                            ClientTask task = (ClientTask) matching.get(i1);
                            p_0.pendingTasks.remove(task);
                            // Each matched task is taken out of the queue before it is told the
                            // feature is unsupported, so it cannot run later.
                            task.reportException(new UnsupportedApiCallException(feature));
                        }
                    }
                    break;
                }
            default:
                return null;
                
        }
        return result;
    } 

    public final void stopTasks(){
      dispatch(395019);
    }
    @Override
    public final void handleFailure(Status2 p_1, com.google.android.gms.common.api.a_2 p_2, boolean p_3){
      dispatch(236376,p_1,p_2,p_3);
    }
    public static void dropFeature(ClientConnectionManager p_0,FeatureAlert p_1){
      dispatchStatic(318097,p_0,p_1);
    }
    public static void handleConnected(ClientConnectionManager p_0){
      dispatchStatic(507904,p_0);
    }
    public static void retryFeature(ClientConnectionManager p_0,FeatureAlert p_1){
      dispatchStatic(220626,p_0,p_1);
    }
    private final boolean tryRunTask(ClientTask p_1) {
        return (Boolean)dispatch(374518,p_1);
    }
    private final void scheduleKeepAlive(){
      dispatch(210355);
    }
    private final void processConnected(){
      dispatch(410423);
    }

    @Override
    public final void onConnected(Bundle p_1){
      dispatch(208668, p_1);
    }
    @Override
    public final void onConnectionSuspended(int p_1){
      dispatch(85550, p_1);
    }
    @Override
    public final void onConnectionFailed(Status2 p_1){
      dispatch(506209, p_1);
    }
    public final Map getListenerMap(){
      return (Map)dispatch(282165);
    }
    private final void processSuspended(int p_1){
      dispatch(395034,p_1);
    }


    private final void clearMessages(){
      dispatch(466857);
    }
    public static ConnectionKey keyOf(ClientConnectionManager p_0){
      return (ConnectionKey )dispatchStatic(61592,p_0);
    }

    public final int getStatusCode(){
      return (Integer)dispatch(184692);
    }

    public final void resumeSignIn(){
      dispatch(369367);
    }
    public final void cancelAllTasks(){
      dispatch(225728);
    }

    private final void dispatchResult(Status2 p_1){
      dispatch(328339,p_1);
    }

    // Routes the instance methods by their call id.
    private Object dispatch(int k, Object... args) {
      try {
        Object result = null;
        // Same case selection as dispatchStatic, but inside a try. Any Throwable, including
        // checked reflection errors, leaves through rethrow unchanged.
        switch (k % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 1:  
                // Clears the remembered failure, so the next queued task starts a connection
                // instead of failing at once with the old error.
                Preconditions.checkHandlerThread(ApiConnectionManager.getHandler(this.manager));
                this.lastError = null;
                break;
            case 2:  
                {
                    Preconditions.checkHandlerThread(ApiConnectionManager.getHandler(this.manager));
                    // Does nothing when either client.a() or client.e() is already true, so
                    // calling it repeatedly does not start overlapping connects.
                    if (!this.client.a() && !this.client.e()) {
                        // The connect label is left early only when the availability code is 0.
                        // Control then goes straight to building the ServiceCallback below.
                        connect: {
                            IllegalStateException error;
                            failure: {
                                Status2 connectionResult;
                                try {
                                    ApiConnectionManager manager = this.manager;
                                    // Any nonzero code becomes the failure result. For example,
                                    // code 2 gives new Status2(2, null), which is logged and
                                    // handed to onFailure.
                                    int code = ApiConnectionManager.getAvailabilityCache(manager).checkAvailability(ApiConnectionManager.getContext(manager), this.client);
                                    if (code == 0) {
                                        break connect;
                                    }
                                    connectionResult = new Status2(code, null);
                                } catch (IllegalStateException e1) {
                                    error = e1;
                                    break failure;
                                }
                                short s1 = (short) (SeedGenerator.seedHash() ^ 0x4757);
                                short s2 = (short) (SeedGenerator.seedHash() ^ 0x3e2f);
                                // The log tag is assembled character by character through
                                // CharTransform, using a shift derived from SeedGenerator and the
                                // character index.
                                int[] codes = new int["".length()];
                                StringCharReader reader = new StringCharReader("");
                                int i1 = 0;
                                while (reader.hasNext()) {
                                    int i2 = reader.next();
                                    CharTransform transform = CharTransform.forChar(i2);
                                    codes[i1] = transform.fromCode(s1 + i1 + transform.toCode(i2) + s2);
                                    i1++;
                                }
                                String tag = new String(codes, 0, i1);
                                logged: {
                                    String name;
                                    String resultText;
                                    StringBuilder builder;
                                    try {
                                        name = this.client.getClass().getName();
                                        resultText = connectionResult.toString();
                                        builder = new StringBuilder();
                                    } catch (IllegalStateException e1) {
                                        error = e1;
                                        break logged;
                                    }
                                    String prefix = TextDecoder.decode("",
                                            (short) (SeedTable.seedValue() ^ 0x3f82));
                                    StringBuilder builder1;
                                    try {
                                        builder1 = builder.append(prefix).append(name);
                                    } catch (IllegalStateException e1) {
                                        error = e1;
                                        break logged;
                                    }
                                    String separator = CompatUtil.decodeRange("",
                                            (short) (MersenneRandom.nextRandomInt() ^ 0x3b5e), (short) (MersenneRandom.nextRandomInt() ^ 0x2981));
                                    try {
                                        Log.w(tag, builder1.append(separator).append(resultText).toString());
                                        // After the warning, the real availability code is
                                        // reported with no exception. The break leaves the switch
                                        // and skips the generic code 10 failure below.
                                        onFailure(connectionResult, null);
                                        break;
                                    } catch (IllegalStateException e1) {
                                        error = e1;
                                    }
                                }
                            }
                            // Reached only through a caught IllegalStateException. It reports code
                            // 10 with that exception attached.
                            onFailure(new Status2(10), error);
                            break;
                        }
                        ApiConnectionManager manager = this.manager;
                        com.google.android.gms.common.api.a_2.f_2 apiClient = this.client;
                        ConnectionKey key = apiKey;
                        // The callback carries the manager, client and key, so sign-in and the
                        // connect call report back to this connection.
                        ServiceCallback callback = new ServiceCallback(manager, apiClient, key);
                        // The sign-in client is started before client.j, so the sign-in step is
                        // already running when the connection attempt begins.
                        if (apiClient.r()) {
                            ((ConnectionManager) Preconditions.checkNotNull(this.signInClient)).start(callback);
                        }
                        try {
                            this.client.j(callback);
                        } catch (SecurityException e1) {
                            // A SecurityException from the connect call is turned into a code 10
                            // failure instead of propagating to the caller.
                            onFailure(new Status2(10), e1);
                        }
                    }
                    break;
                }
            case 3:  
                {
                    ClientTask p_2 = (ClientTask) args[0];
                    
                    Preconditions.checkHandlerThread(ApiConnectionManager.getHandler(this.manager));
                    // When client.a() is true, the task is tried at once. If it ran, the
                    // keep-alive timer is pushed back; if it is waiting for a feature, it joins
                    // the queue.
                    if(this.client.a()){  
                        
                        if(tryRunTask(p_2)){  
                            
                            scheduleKeepAlive();
                            break;
                        }
                        this.pendingTasks.add(p_2);
                        break;
                    }
                    // While not ready, the task is always queued first, so a later connect or
                    // failure sees it in pendingTasks.
                    this.pendingTasks.add(p_2);
                    Status2 p_4 = this.lastError;
                    // A remembered error with a resolution fails the new task right away instead
                    // of starting another connection that would hit the same error.
                    if(p_4 != null && p_4.hasResolution()){  
                        
                        onFailure(this.lastError,null);
                        break;
                    }
                    startConnect();
                    break;
                }
            case 4:  
                attempts++;
                break;
            case 5:  
                {
                    // Failure handling. It stops sign-in, disposes the client, resets the
                    // availability cache and dispatches the result, and only then decides what
                    // happens to the queued tasks.
                    Status2 connectionResult = (Status2) args[0];
                    Exception exception = (Exception) args[1];
                    Preconditions.checkHandlerThread(ApiConnectionManager.getHandler(this.manager));
                    ConnectionManager v_7 = this.signInClient;
                    if (v_7 != null) {
                        v_7.stop();
                    }
                    disposeClient();
                    ApiConnectionManager.getAvailabilityCache(this.manager).reset();
                    dispatchResult(connectionResult);
                    // For a ServiceClient failure with any code other than 24, the manager is
                    // marked unavailable and message 19 is posted after 300000 ms, which is five
                    // minutes.
                    if (this.client instanceof ServiceClient && connectionResult.getErrorCode() != 24) {
                        ApiConnectionManager.setUnavailable(this.manager, true);
                        ApiConnectionManager manager = this.manager;
                        ApiConnectionManager.getHandler(manager).sendMessageDelayed(ApiConnectionManager.getHandler(manager).obtainMessage(19), 300000L);
                    }
                    // Code 4 fails every queued task with the manager's sign-in-required status
                    // and skips the retry logic.
                    if (connectionResult.getErrorCode() == 4) {
                        failWithStatus(ApiConnectionManager.getSignInRequiredStatus());
                        break  ;
                    }
                    // With nothing queued, the error is only remembered in lastError, and the next
                    // task decides what to do with it.
                    if (this.pendingTasks.isEmpty()) {
                        this.lastError = connectionResult;
                        break  ;
                    }
                    // An exception fails every queued task with that exception, whether retryable
                    // or not.
                    if (exception != null) {
                        Preconditions.checkHandlerThread(ApiConnectionManager.getHandler(this.manager));
                        failTasks(null, exception, false);
                        break  ;
                    }
                    if (ApiConnectionManager.shouldRetry(this.manager)) {
                        // The true flag fails only tasks whose kind is 2; other tasks stay queued
                        // for the resolution steps below.
                        failTasks(ApiConnectionManager.errorStatus(apiKey, connectionResult), null, true);
                        // Stops here when no tasks remain, when a resolution listener took the
                        // error, or when the manager's resolveError handled it.
                        if (this.pendingTasks.isEmpty() || (reportError(connectionResult) || this.manager.resolveError(connectionResult, timeout))) {
                            break;
                        }
                        // Code 18 always enters the resolving state, even if resolving was false
                        // before this failure.
                        if (connectionResult.getErrorCode() == 18) {
                            this.resolving = true;
                        }
                        if (this.resolving) {
                            ApiConnectionManager manager = this.manager;
                            ConnectionKey key = apiKey;
                            // While resolving, the remaining tasks are not failed. Message 9 for
                            // this key is posted after 5000 ms instead.
                            ApiConnectionManager.getHandler(manager).sendMessageDelayed(Message.obtain(ApiConnectionManager.getHandler(manager), 9, key), 5000L);
                            break;
                        }
                        failWithStatus(ApiConnectionManager.errorStatus(apiKey, connectionResult));
                        break;
                    }
                    // When the manager reports that no retry should happen, every queued task is
                    // failed with the status built from apiKey and the result.
                    failWithStatus(ApiConnectionManager.errorStatus(apiKey, connectionResult));
                    break  ;
                }
            case 6:  
                {
                    Status2 connectionResult = (Status2) args[0];
                    Preconditions.checkHandlerThread(ApiConnectionManager.getHandler(this.manager));
                    com.google.android.gms.common.api.a_2.f_2 apiClient = this.client;
                    // Builds a message from the client's class name and the result text, passes it
                    // to client.d, then runs the normal failure path with no exception.
                    String name = apiClient.getClass().getName();
                    String resultText = String.valueOf(connectionResult);
                    StringBuilder builder = new StringBuilder();
                    short s2 = (short) (RandomSource.seedSlot() ^ 0xffffbfff);
                    int[] codes = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int i1 = 0;
                    while (reader.hasNext()) {
                        int i2 = reader.next();
                        CharTransform transform = CharTransform.forChar(i2);
                        codes[i1] = transform.fromCode(transform.toCode(i2) - (s2 ^ i1));
                        i1++;
                    }
                    apiClient.d(builder.append(new String(codes, 0, i1)).append(name)
                            .append(CipherTable.decode("", (short) (LongStore.getCachedInt() ^ 0xffff860b))).append(resultText)
                            .toString());
                    onFailure(connectionResult, null);
                    break;
                }
            case 7:  
                Preconditions.checkHandlerThread(ApiConnectionManager.getHandler(this.manager));
                // Reconnects only while resolving; if nothing is being resolved, this case changes
                // nothing.
                if (this.resolving) {
                    startConnect();
                }
                break;
            case 8:  
                {
                    // Shutdown. Queued tasks fail with SHUTDOWN_STATUS, stored results are
                    // cleared, and each listener key gets a ListenerResultDispatcher task.
                    Preconditions.checkHandlerThread(ApiConnectionManager.getHandler(this.manager));
                    failWithStatus(ApiConnectionManager.SHUTDOWN_STATUS);
                    resultStore.clear();
                    Set keys = this.listenerMap.keySet();
                    // Iterates over an array copy of the keys, so changes to listenerMap during
                    // enqueue cannot disturb this loop.
                    for (ParamStore key : (ParamStore[]) keys.toArray(new ParamStore[0])) {
                        TaskCompletionSource source = new TaskCompletionSource();
                        enqueue(new ListenerResultDispatcher(null, source));
                    }
                    // A Status2 of code 4 is dispatched before the client is handed a
                    // HandlerRegistrar, and that hand-off happens only if client.a() is true.
                    dispatchResult(new Status2(4));
                    if (this.client.a()) {
                        this.client.k(new HandlerRegistrar(this));
                    }
                    break;
                }
            case 9:  
                Preconditions.checkHandlerThread(ApiConnectionManager.getHandler(this.manager));
                // Acts only while still resolving. If the resolving state was cleared before this
                // message arrived, the case does nothing.
                if (this.resolving) {
                    clearMessages();
                    ApiConnectionManager manager = this.manager;
                    Status status;
                    // The status code depends on the availability check. A result of 18 gives
                    // status 21, and any other value gives status 22.
                    if (ApiConnectionManager.getAvailability(manager).availabilityCode(ApiConnectionManager.getContext(manager)) == 18) {
                        String s1 = ReflectionUtils.decodeBytes("",
                                (short) (MersenneRandom.nextRandomInt() ^ 0x2f7d));
                        status = new Status(21, s1);
                    } else {
                        short s1 = (short) (LongMixer.getIntValue() ^ 0x1be0);
                        short s2 = (short) (LongMixer.getIntValue() ^ 0x2f3e);
                        int[] codes = new int["".length()];
                        StringCharReader reader = new StringCharReader("");
                        int i1 = 0;
                        while (reader.hasNext()) {
                            int i2 = reader.next();
                            CharTransform transform = CharTransform.forChar(i2);
                            int i3 = transform.toCode(i2);
                            codes[i1] = transform.fromCode((CipherTable.KEYS[i1 % CipherTable.KEYS.length] ^ s1 + s1 + i1 * s2) + i3);
                            i1++;
                        }
                        String s3 = new String(codes, 0, i1);
                        status = new Status(22, s3);
                    }
                    // Queued tasks fail with the chosen status before client.d is called with a
                    // message built below.
                    failWithStatus(status);
                    com.google.android.gms.common.api.a_2.f_2 apiClient = this.client;
                    short s1 = (short) (SeedRandom.nextInt2() ^ 0x6d62);
                    int[] codes = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int i1 = 0;
                    while (reader.hasNext()) {
                        int i2 = reader.next();
                        CharTransform transform = CharTransform.forChar(i2);
                        codes[i1] = transform.fromCode(s1 + i1 + transform.toCode(i2));
                        i1++;
                    }
                    apiClient.d(new String(codes, 0, i1));
                }
                break;
            case 10:  
                // Returns client.r(), the same test used to decide whether signInClient exists.
                result = this.client.r();
                break;
            case 11:  
                // Calls the idle check with true, so a busy connection gets its keep-alive timer
                // rescheduled instead of being released.
                result = disconnectIfIdle(true);
                break;
            case 12:  
                result = timeout;
                break;
            case 13:  
                result = attempts;
                break;
            case 14:  
                result = this.client;
                break;
            case 15:  
                result = this.listenerMap;
                break;
            case 18:  
                {
                    // Returns the first requested feature the client cannot serve, or null when
                    // the request is null or empty.
                    TokenInfo[] p_11 = (TokenInfo[]) args[0];
                    result = null;
                    if (p_11 != null && p_11.length != 0) {
                        TokenInfo[] v_11 = this.client.n();
                        // A null answer from client.n() is treated as an empty list, so every
                        // requested feature is then reported as missing.
                        if (v_11 == null) {
                            v_11 = new TokenInfo[0];
                        }
                        int length = v_11.length;
                        Map v_6 = new CompactMap(length);
                        for (int v_4 = 0; v_4 < v_11.length; v_4++) {
                            TokenInfo v_5 = v_11[v_4];
                            // Maps each available feature's name to its version. If two entries
                            // share a name, the later one wins.
                            v_6.put(v_5.getName(), v_5.getVersion());
                        }
                        for (TokenInfo v_0 : p_11) {
                            Long v_7 = (Long) v_6.get(v_0.getName());
                            // A feature is missing if its name is absent or its available version
                            // is lower. For example, available a=2 and requested a=3 returns the
                            // request, while requested a=2 does not.
                            if (v_7 == null || v_7 < v_0.getVersion()) {
                                result = v_0;
                                break;
                            }
                        }
                    }
                    break;
                }
            case 19:  
                {
                    Status2 connectionResult = (Status2) args[0];
                    Iterator iterator = pendingKeys.iterator();
                    if (iterator.hasNext()) {
                        androidx.appcompat.app.l_2.a(iterator.next());
                        if (Objects2.equal(connectionResult, Status2.SUCCESS)) {
                            this.client.f();
                        }
                        throw null;
                    }
                    // With no pending keys the set is cleared and nothing else happens.
                    pendingKeys.clear();
                    break;
                }
            case 20:  
                {
                    Status status = (Status) args[0];
                    Preconditions.checkHandlerThread(ApiConnectionManager.getHandler(this.manager));
                    // Fails every queued task with the status, retryable or not, because
                    // onlyRetryable is false here.
                    failTasks(status, null, false);
                    break;
                }
            case 21:  
                {
                    Status status = (Status) args[0];
                    Exception exception = (Exception) args[1];
                    boolean onlyRetryable = (Boolean) args[2];
                    Preconditions.checkHandlerThread(ApiConnectionManager.getHandler(this.manager));
                    // Exactly one of status and exception must be given.
                    if ((status != null ? 0 : 1) != (exception != null ? 0 : 1)) {
                        Iterator iterator = this.pendingTasks.iterator();
                        while (iterator.hasNext()) {
                            ClientTask task = (ClientTask) iterator.next();
                            // With onlyRetryable set, tasks whose kind is not 2 are skipped and
                            // stay in the queue.
                            if (onlyRetryable && task.kind != 2) {
                                continue;
                            }
                            if (status != null) {
                                task.reportStatus(status);
                            } else {
                                task.reportException(exception);
                            }
                            // Removing through the iterator lets the loop drop each failed task
                            // without a ConcurrentModificationException.
                            iterator.remove();
                        }
                        break;
                    }
                    short s1 = (short) (SeedGenerator.seedHash() ^ 0x10f1);
                    short s2 = (short) (SeedGenerator.seedHash() ^ 0x212a);
                    int[] codes = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int i1 = 0;
                    while (reader.hasNext()) {
                        int i2 = reader.next();
                        CharTransform transform = CharTransform.forChar(i2);
                        codes[i1] = transform.fromCode(transform.toCode(i2) - (s1 + i1) - s2);
                        i1++;
                    }
                    String s3 = new String(codes, 0, i1);
                    // Giving both a status and an exception, or neither, throws
                    // IllegalArgumentException and leaves the queue untouched.
                    throw new IllegalArgumentException(s3);
                }
            case 22:  
                {
                    Queue queue = this.pendingTasks;
                    // Works on a copy of the queue, because tryRunTask and the removal below
                    // change pendingTasks during the loop.
                    List v_0 = new ArrayList<>(queue);
                    int v_4 = v_0.size();
                    for (int v_1 = 0; v_1 < v_4; ++v_1) {  
                        
                        ClientTask v_5 = (ClientTask) v_0.get(v_1);
                        // Stops as soon as client.a() turns false, for example after a task's
                        // failure suspends the connection, so the remaining tasks wait.
                        if (!this.client.a()) {  
                            
                            break;
                        }
                        // Only tasks that tryRunTask reports as handled are removed; tasks waiting
                        // on a feature alert stay queued.
                        if (tryRunTask(v_5)) {  
                            
                            this.pendingTasks.remove(v_5);
                        }
                    }
                    break  ;
                }
            case 23:  
                {
                    // After a connection, the client is disposed and a success result is
                    // dispatched before pending messages are cleared and the queue is run.
                    disposeClient();
                    dispatchResult(Status2.SUCCESS);
                    clearMessages();
                    Iterator iterator = this.listenerMap.values().iterator();
                    if (iterator.hasNext()) {
                        androidx.appcompat.app.l_2.a(iterator.next());
                        throw null;
                    }
                    drainQueue();
                    // The keep-alive timer is armed after the queue has run, so an idle connection
                    // can be released later.
                    scheduleKeepAlive();
                    break;
                }
            case 24:  
                {
                    // Suspension. It sets resolving and passes the cause and client.p() to the
                    // result store before arming the delayed messages.
                    int cause = (Integer) args[0];
                    disposeClient();
                    this.resolving = true;
                    String message = this.client.p();
                    resultStore.notifySuspended(cause, message);
                    ConnectionKey key = apiKey;
                    ApiConnectionManager manager = this.manager;
                    // Message 9 follows after 5000 ms and message 11 after 120000 ms, both keyed
                    // by apiKey, and they are cancelled together when resolving is cleared.
                    ApiConnectionManager.getHandler(manager).sendMessageDelayed(Message.obtain(ApiConnectionManager.getHandler(manager), 9, key), 5000L);
                    ConnectionKey key2 = apiKey;
                    ApiConnectionManager manager2 = this.manager;
                    ApiConnectionManager.getHandler(manager2).sendMessageDelayed(Message.obtain(ApiConnectionManager.getHandler(manager2), 11, key2), 120000L);
                    ApiConnectionManager.getAvailabilityCache(this.manager).reset();
                    Iterator iterator = this.listenerMap.values().iterator();
                    if (iterator.hasNext()) {
                        androidx.appcompat.app.l_2.a(iterator.next());
                        throw null;
                    }
                    break;
                }
            case 25:  
                {
                    ConnectionKey v_5 = apiKey;
                    // Removing the pending message 12 first keeps at most one keep-alive message
                    // for this key. Each call therefore pushes the deadline later.
                    ApiConnectionManager.getHandler(this.manager).removeMessages(12, v_5);
                    ConnectionKey v_3 = apiKey;
                    ApiConnectionManager manager = this.manager;
                    ApiConnectionManager.getHandler(manager).sendMessageDelayed(ApiConnectionManager.getHandler(manager).obtainMessage(12, v_3), ApiConnectionManager.getKeepAliveDelay(this.manager));
                    break;
                }
            case 26:  
                {
                    ClientTask p_11 = (ClientTask) args[0];
                    // The task is attached to the result store and told whether sign-in is
                    // required before run is called.
                    p_11.attach(resultStore, requiresSignIn());
                    try {
                        if (false) {
                            throw (DeadObjectException) null;
                        }
                        p_11.run(this);
                        break;
                    }
                    catch (DeadObjectException v_0)
                    {
                        // A DeadObjectException is treated as a suspension with cause 1, then a
                        // message is passed to client.d. The exception does not reach the caller.
                        onConnectionSuspended(1);
                        this.client.d(CipherTable.decodeXor("", (short) (SeedRandom.nextInt2() ^ 0x3660)));
                        break;
                    }
                }
            case 27:  
                // Cancels messages 11 and 9 for this key before clearing resolving. When resolving
                // is already false, the messages are left as they are.
                if (this.resolving) {
                    ApiConnectionManager manager = this.manager;
                    ConnectionKey key = apiKey;
                    ApiConnectionManager.getHandler(manager).removeMessages(11, key);
                    ApiConnectionManager manager2 = this.manager;
                    ConnectionKey key2 = apiKey;
                    ApiConnectionManager.getHandler(manager2).removeMessages(9, key2);
                    this.resolving = false;
                }
                break;
            case 28:  
                {
                    ClientTask task = (ClientTask) args[0];
                    boolean isFeatureCall = task instanceof FeatureCall;
                    // The result is true when the task was handled, either run or failed, and
                    // false only when it must wait in the queue for a feature.
                    boolean flag = true;
                    if (!isFeatureCall) {
                        runTask(task);
                    } else {
                        FeatureCall call = (FeatureCall) task;
                        // Runs the task at once if the client offers every feature it declares;
                        // otherwise it logs a warning built from the class, feature name and
                        // version.
                        TokenInfo feature = findMissingFeature(call.getFeatures(this));
                        if (feature == null) {
                            runTask(task);
                        } else {
                            String name = this.client.getClass().getName();
                            String featureName = feature.getName();
                            long version = feature.getVersion();
                            StringBuilder builder = new StringBuilder().append(name)
                                    .append(ReflectiveLoader3.decodeLimited("",
                                    (short) (SeedGenerator.seedHash() ^ 0x62aa), (short) (SeedGenerator.seedHash() ^ 0x734e))).append(featureName);
                            short s2 = (short) (MersenneRandom.nextRandomInt() ^ 0x5d4b);
                            int[] codes = new int["".length()];
                            StringCharReader reader = new StringCharReader("");
                            int i1 = 0;
                            while (reader.hasNext()) {
                                int i2 = reader.next();
                                CharTransform transform = CharTransform.forChar(i2);
                                codes[i1] = transform.fromCode(transform.toCode(i2)
                                        - (CipherTable.KEYS[i1 % CipherTable.KEYS.length] ^ s2 + i1));
                                i1++;
                            }
                            String message = builder.append(new String(codes, 0, i1)).append(version)
                                    .append(CharFormatter.decodeChunk("", (short) (LongMixer.getIntValue() ^ 0x2337),
                                    (short) (LongMixer.getIntValue() ^ 0x5aec))).toString();
                            short s5 = (short) (LongMixer.getIntValue() ^ 0x35f4);
                            short s6 = (short) (LongMixer.getIntValue() ^ 0x6718);
                            int[] codes1 = new int["".length()];
                            StringCharReader reader1 = new StringCharReader("");
                            int i2 = 0;
                            while (reader1.hasNext()) {
                                int i3 = reader1.next();
                                CharTransform transform = CharTransform.forChar(i3);
                                codes1[i2] = transform.fromCode(transform.toCode(i3) - (s5 + i2) + s6);
                                i2++;
                            }
                            Log.w(new String(codes1, 0, i2), message);
                            // Waiting for a feature requires that the manager allows retries and
                            // that the call reports itself as retryable; otherwise the call fails
                            // with UnsupportedApiCallException.
                            if (ApiConnectionManager.shouldRetry(this.manager) && call.isRetryable(this)) {
                                ConnectionKey key = apiKey;
                                FeatureAlert alert = new FeatureAlert(key, feature, null);
                                int index = featureAlerts.indexOf(alert);
                                // A matching alert is already tracked, so only its message 15 is
                                // moved back to fire 5000 ms from now; message 16 keeps its
                                // original deadline.
                                if (index >= 0) {
                                    FeatureAlert pending = (FeatureAlert) featureAlerts.get(index);
                                    ApiConnectionManager.getHandler(this.manager).removeMessages(15, pending);
                                    ApiConnectionManager manager = this.manager;
                                    ApiConnectionManager.getHandler(manager).sendMessageDelayed(Message.obtain(ApiConnectionManager.getHandler(manager), 15, pending), 5000L);
                                } else {
                                    // A new alert gets message 15 after 5000 ms and message 16
                                    // after 120000 ms. A Status2 of code 2 is offered to the
                                    // resolution listener or, failing that, to resolveError.
                                    featureAlerts.add(alert);
                                    ApiConnectionManager manager = this.manager;
                                    ApiConnectionManager.getHandler(manager).sendMessageDelayed(Message.obtain(ApiConnectionManager.getHandler(manager), 15, alert), 5000L);
                                    ApiConnectionManager manager2 = this.manager;
                                    ApiConnectionManager.getHandler(manager2).sendMessageDelayed(Message.obtain(ApiConnectionManager.getHandler(manager2), 16, alert), 120000L);
                                    Status2 status = new Status2(2, null);
                                    if (!reportError(status)) {
                                        this.manager.resolveError(status, timeout);
                                    }
                                }
                                flag = false;
                            } else {
                                call.reportException(new UnsupportedApiCallException(feature));
                            }
                        }
                    }
                    // A false result tells the callers to keep the task in pendingTasks.
                    result = flag;
                    break;
                }
            case 29:  
                {
                    Status2 p_2 = (Status2) args[0];
                    Object lock = ApiConnectionManager.getLock();
                    boolean reported;
                    // The resolution listener and the tracked key set are read under the manager's
                    // shared lock, so they are checked and used together.
                    synchronized (lock) {
                        ApiConnectionManager v_2 = this.manager;
                        // The error is forwarded only when a listener is registered and this
                        // connection's key is tracked; the result tells the caller whether it was
                        // taken.
                        if (ApiConnectionManager.getResolutionListener(v_2) != null && ApiConnectionManager.getTrackedKeys(v_2).contains(apiKey)) {
                            ApiConnectionManager.getResolutionListener(this.manager).onError(p_2, timeout);
                            reported = true;
                        } else {
                            reported = false;
                        }
                    }
                    result = reported;
                    break;
                }
            case 30:  
                {
                    boolean p_2 = (Boolean) args[0];
                    Preconditions.checkHandlerThread(ApiConnectionManager.getHandler(this.manager));
                    boolean disconnected;
                    // Only a connection with client.a() true and no listeners can be released; any
                    // other state returns false and changes nothing.
                    if (this.client.a() && this.listenerMap.isEmpty()) {
                        // With no pending results, a message is passed to client.d and true is
                        // returned. Otherwise the flag decides whether the keep-alive timer is
                        // pushed back.
                        if (!resultStore.hasPendingResults()) {
                            com.google.android.gms.common.api.a_2.f_2 apiClient = this.client;
                            short s1 = (short) (RandomSource.seedSlot() ^ 0xfffff7ad);
                            int[] codes = new int["".length()];
                            StringCharReader reader = new StringCharReader("");
                            int i1 = 0;
                            while (reader.hasNext()) {
                                int i2 = reader.next();
                                CharTransform transform = CharTransform.forChar(i2);
                                codes[i1] = transform.fromCode(transform.toCode(i2) - (s1 + s1 + i1));
                                i1++;
                            }
                            apiClient.d(new String(codes, 0, i1));
                            disconnected = true;
                        } else {
                            if (p_2) {
                                scheduleKeepAlive();
                            }
                            disconnected = false;
                        }
                    } else {
                        disconnected = false;
                    }
                    result = disconnected;
                    break;
                }
            case 396:  
                {
                    Status2 connectionResult = (Status2) args[0];
                    com.google.android.gms.common.api.a_2 api = (com.google.android.gms.common.api.a_2) args[1];
                    ((Boolean) args[2]).booleanValue();
                    throw null;
                }
            case 3468:  
                {
                    Bundle bundle = (Bundle) args[0];
                    ApiConnectionManager manager = this.manager;
                    // When already on the handler's looper, processConnected runs in place;
                    // otherwise a ClientOwnerTask is posted to that handler.
                    if (Looper.myLooper() == ApiConnectionManager.getHandler(manager).getLooper()) {
                        processConnected();
                        break;
                    }
                    // Posts the work to the manager's handler through reflection.
                    Handler handler = ApiConnectionManager.getHandler(this.manager);
                    ClientOwnerTask ownerTask = new ClientOwnerTask(this);
                    short s1 = (short) (LongMixer.getIntValue() ^ 0x6a1b);
                    int[] codes = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int i1 = 0;
                    while (reader.hasNext()) {
                        int i2 = reader.next();
                        CharTransform transform = CharTransform.forChar(i2);
                        codes[i1] = transform.fromCode((s1 ^ i1) + transform.toCode(i2));
                        i1++;
                    }
                    // The handler class, parameter type and method name are all resolved by name
                    // at run time before the call.
                    Class<?> handlerClass = Class.forName(new String(codes, 0, i1));
                    Class[] paramTypes = new Class[1];
                    short s2 = (short) (SeedGenerator.seedHash() ^ 0x7e40);
                    short s3 = (short) (SeedGenerator.seedHash() ^ 0x3da4);
                    int[] codes1 = new int["".length()];
                    StringCharReader reader1 = new StringCharReader("");
                    int i2 = 0;
                    while (reader1.hasNext()) {
                        int i3 = reader1.next();
                        CharTransform transform = CharTransform.forChar(i3);
                        codes1[i2] = transform.fromCode(s2 + i2 + transform.toCode(i3) - s3);
                        i2++;
                    }
                    paramTypes[0] = Class.forName(new String(codes1, 0, i2));
                    Object[] invokeArgs = {ownerTask};
                    short s5 = (short) (LongStore.getCachedInt() ^ 0xffffb7e6);
                    int[] codes2 = new int["".length()];
                    StringCharReader reader2 = new StringCharReader("");
                    int i3 = 0;
                    while (reader2.hasNext()) {
                        int i4 = reader2.next();
                        CharTransform transform = CharTransform.forChar(i4);
                        codes2[i3] = transform.fromCode(s5 + s5 + i3 + transform.toCode(i4));
                        i3++;
                    }
                    Method method = handlerClass.getMethod(new String(codes2, 0, i3), paramTypes);
                    try {
                        method.setAccessible(true);
                        method.invoke(handler, invokeArgs);
                        break;
                    } catch (InvocationTargetException v_9) {
                        // Unwraps the reflective call's exception so the caller sees the original
                        // Throwable and not the InvocationTargetException.
                        throw v_9.getCause();
                    }
                }
            case 3469:  
                // Forwards the failure result to onFailure with no exception.
                onFailure((Status2) args[0], null);
                break;
            case 3470:  
                {
                    int p_2 = (Integer) args[0];
                    ApiConnectionManager manager = this.manager;
                    // The same thread check applies here; off that looper, the cause travels in a
                    // ResultTask posted to the handler.
                    if (Looper.myLooper() == ApiConnectionManager.getHandler(manager).getLooper()) {
                        processSuspended(p_2);
                        break;
                    }
                    // Posts the work to the manager's handler through reflection.
                    Handler handler = ApiConnectionManager.getHandler(this.manager);
                    ResultTask resultTask = new ResultTask(this, p_2);
                    Class<?> handlerClass = Class.forName(ReflectiveHelper.decodeName("",
                            (short) (RandomSource3.secureInt() ^ 0xffffef51), (short) (RandomSource3.secureInt() ^ 0xffff899f)));
                    Class[] paramTypes = new Class[1];
                    short s1 = (short) (SeedGenerator.seedHash() ^ 0x3ceb);
                    int[] codes = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int i1 = 0;
                    while (reader.hasNext()) {
                        int i2 = reader.next();
                        CharTransform transform = CharTransform.forChar(i2);
                        codes[i1] = transform.fromCode(transform.toCode(i2) - (s1 + s1 + s1 + i1));
                        i1++;
                    }
                    paramTypes[0] = Class.forName(new String(codes, 0, i1));
                    Object[] invokeArgs = {resultTask};
                    Method method = handlerClass.getMethod(ReflectiveLoader3.decodeLimited("", (short) (SeedGenerator.seedHash() ^ 0x37e3),
                            (short) (SeedGenerator.seedHash() ^ 0x55f9)), paramTypes);
                    try {
                        method.setAccessible(true);
                        method.invoke(handler, invokeArgs);
                        break;
                    } catch (InvocationTargetException v_9) {
                        throw v_9.getCause();
                    }
                }
            default:
                return null;
                
        }
        return result;
        
        } catch (Throwable wet) {
            // Every Throwable, checked or not, leaves unchanged through rethrow and is never
            // wrapped.
            throw rethrow(wet);
        }
    } 

    private final void drainQueue(){
      dispatch(251392);
    }
    private final void failWithStatus(final Status p_1){
      dispatch(189830,p_1);
    }
    private final void failTasks(Status p_1, Exception p_2, boolean p_3){
      dispatch(256521,p_1,p_2,p_3);
    }

    public final void enqueue(ClientTask p_1){
      dispatch(256503,p_1);
    }

    public final void startConnect(){
      dispatch(492482);
    }

    public static boolean isResolving(ClientConnectionManager p_0){
      return (Boolean)dispatchStatic(17,p_0);
    }
    public final void incrementAttempts(){
      dispatch(230854);
    }
    public final void onFailure(Status2 p_1, Exception p_2){
      dispatch(430925,p_1,p_2);
    }
    public final void disconnectWithError(Status2 p_1){
      dispatch(487356,p_1);
    }
    public final boolean requiresSignIn(){
      // The Boolean is unboxed, so the selected case must produce a value.
      return (Boolean)dispatch(61570);
    }
    public final boolean releaseIfIdle(){
      return (Boolean)dispatch(405281);
    }
    public final int getAttempts(){
      return (Integer)dispatch(400153);
    }
    public final com.google.android.gms.common.api.a_2.f_2 getApiClient(){
      return (com.google.android.gms.common.api.a_2.f_2)dispatch(374504);
    }

    @Override
    public Object call(int k, Object... args) {
      return dispatch(k, args);
    }

    /**
     * T is inferred as RuntimeException at the call site, so checked exceptions pass the compiler.
     * The method never returns normally, and callers write throw rethrow(...) to satisfy flow
     * analysis.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
