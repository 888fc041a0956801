/*
 * Keeps one client's binding to a remote Android service and drives it through integer states held
 * in connectionState under stateLock: 1 after a reset, 2 and 3 while connecting, 4 when connected,
 * and 5, which makes getService throw DeadObjectException. updateState is the hub: state 1
 * releases the outstanding ServiceConnector, states 2 and 3 build a ServiceDescriptor and bind
 * through ConnectionManager, and state 4 records the connect time. Outcomes that arrive from other
 * threads are sent to the looper-bound handler as numbered messages, each carrying the generation
 * counter's value at the time it was sent. Once a RegistrationService is set,
 * requestAccountAndScopes builds a GetServiceRequest and sends it under callbackLock, and dump
 * prints a snapshot of all this state.
 */
package app.connect2;

import android.accounts.Account;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.common.api.Scope;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;

import app.codec.PlayServicesAvailability;
import app.codec.Status2;
import app.codec.TokenInfo;
import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.CompatUtil;
import app.loader2.ContextResolver;
import app.loader2.LongMixer;
import app.loader2.LongStore;
import app.loader2.MersenneRandom;
import app.loader2.PairDecoder;
import app.loader2.RandomSource;
import app.loader2.RandomSource3;
import app.loader2.ReflectionHelper2;
import app.loader2.ReflectionUtil2;
import app.loader2.ReflectionUtils;
import app.loader2.ReflectiveHelper;
import app.loader2.ReflectiveLoader3;
import app.loader2.RuntimeHelper;
import app.loader2.SeedGenerator;
import app.loader2.SeedRandom;
import app.loader2.SeedTable;
import app.loader2.StringCharReader;
import app.loader2.SymbolDecoder;
import app.loader2.TextDecoder;
import app.strings2.StringLookup;

public abstract class ServiceConnector2 {

  /**
   * Shared zero-length array returned by the default getRequestFeatures and always placed in the
   * request's defaultFeatures, so no new empty array is made per request.
   */
  public static final TokenInfo[] EMPTY_FEATURES = new TokenInfo[0];

  public static final String[] DEFAULT_NAMES = {
      ReflectionHelper2.decodePair("", (short) (RandomSource3.nextSeed() ^ 0x2758),
          (short) (RandomSource3.nextSeed() ^ 0x30d3)),
      ReflectionUtils.decode("", (short) (SeedRandom.nextInt2() ^ 0x7848))};

  /**
   * Created in the constructor on the supplied looper, so every message posted by postResult,
   * postBindResult, notifySuspended, startResolution and setConnectionStatus is handled on that
   * looper's thread.
   */
  public final Handler handler;

  /**
   * Volatile so a value written by setServiceName is seen by other threads without a lock; each
   * write also triggers a full refreshConnection.
   */
  public volatile String serviceName;
  /**
   * Monitor for connectionState and serviceInterface; updateState, compareAndSetState,
   * isConnected, isConnecting, getService and dump all read or write those two fields under it.
   */
  public final Object stateLock;
  /**
   * Monitor held while remoteService is cleared in refreshConnection, used in
   * requestAccountAndScopes and read in dump; getCallbackLock hands it out.
   */
  public final Object callbackLock;
  public final Context context;
  public final Looper looper;
  public final ConnectionManager clientManager;
  public final PlayServicesAvailability availability;

  /**
   * Bumped by refreshConnection and after an outstanding connector is released in updateState; its
   * current value goes into arg1 of most handler messages and into each new ServiceConnector and
   * ClientCallbacks.
   */
  public AtomicInteger generation;
  /**
   * Set from the minApkVersion argument of the short constructor and passed as the second argument
   * of every GetServiceRequest; it is a separate value from the abstract getMinApkVersion.
   */
  public final int apiVersion;
  public final String clientTag;

  /**
   * Raw list of WorkItem objects; refreshConnection calls release on each and then clears it while
   * holding the list's own monitor.
   */
  public final ArrayList listeners;
  /**
   * Starts at 1 and changes only through updateState; 4 means connected and 2 or 3 mean
   * connecting.
   */
  public int connectionState;
  /**
   * Written together with connectionState; the argument check in updateState allows it to be
   * non-null only when the state is 4.
   */
  public IInterface serviceInterface;
  /**
   * Target of outgoing service requests; null means requestAccountAndScopes only logs a warning
   * and sends nothing.
   */
  public RegistrationService remoteService;
  /**
   * Volatile value passed as the final argument of GetServiceRequest in requestAccountAndScopes.
   */
  public volatile String descriptor;

  public final ConnectionCallbacks connectionCallbacks;
  public final ConnectionFailedListener connectionFailedListener;
  /**
   * Latest callback given to connect or startResolution; stored here for the message handling to
   * use.
   */
  public ResultCallback pendingCallback;

  public Status2 connectionResult;

  /**
   * Connector of the bind now outstanding; a non-null value makes updateState release it on state
   * 1 or before it binds again.
   */
  public ServiceConnector retryCallback;
  /**
   * Descriptor of the most recent bind target; getRemoteName and the release calls read its
   * action, package and exported flag.
   */
  public ServiceDescriptor connectionConfig;
  /**
   * Volatile holder of the last response set by setConnectionInfo; getRemoteRequest,
   * getResponseFeatures and hasConnectionInfo read it without a lock.
   */
  public volatile AccountResponse2 connectionInfo;

  /**
   * Code and wall-clock time from setFailedState; dump prints them only when the time is above
   * zero and has labels for codes 1, 2 and 3.
   */
  public int lastErrorCode;
  public long lastErrorTime;

  /**
   * Status code and time from recordConnectionResult; dump turns the code into text through
   * StringLookup.
   */
  public int lastResultCode;
  public long lastResultTime;

  /**
   * Set by handleConnected when the state becomes 4; dump prints it only when above zero, so 0
   * means no connect yet.
   */
  public long lastConnectTime;
  /**
   * Set only by setConnectionStatus when the state is 3; once true, isLocalServiceAvailable always
   * returns false.
   */
  public boolean resolutionPending;

  /**
   * Convenience constructor that fetches the shared ConnectionManager and PlayServicesAvailability
   * instances and null-checks both callbacks before delegating, so a null callback fails before
   * any field is set; minApkVersion becomes apiVersion.
   */
  public ServiceConnector2(
      Context context,
      Looper looper,
      int minApkVersion,
      ConnectionCallbacks connectionCallbacks,
      ConnectionFailedListener connectionFailedListener,
      String clientTag) {

      this(
          context,
          looper,
          ConnectionManager.getInstance(context),
          PlayServicesAvailability.getInstance(),
          minApkVersion,
          Preconditions.checkNotNull(connectionCallbacks),
          Preconditions.checkNotNull(connectionFailedListener),
          clientTag);
  }

  /**
   * Main constructor: sets the initial state 1 and generation 0, null-checks context, looper,
   * clientManager and availability with a message each, and creates the handler before storing the
   * remaining plain values.
   */
  public ServiceConnector2(
      Context context,
      Looper looper,
      ConnectionManager clientManager,
      PlayServicesAvailability availability,
      int apiVersion,
      ConnectionCallbacks connectionCallbacks,
      ConnectionFailedListener connectionFailedListener,
      String clientTag) {

    this.serviceName = null;
    this.stateLock = new Object();
    this.callbackLock = new Object();
    this.listeners = new ArrayList();
    this.connectionState = 1;
    this.connectionResult = null;
    this.resolutionPending = false;
    this.connectionInfo = null;
    this.generation = new AtomicInteger(0);

    Preconditions.checkNotNull(
        context,
        CompatUtil.decodeTriple(
            "", (short) (SeedRandom.nextInt2() ^ 0x6248), (short) (SeedRandom.nextInt2() ^ 0x4a92)));
    this.context = context;

    // Builds the looper's null-check message one character at a time, lowering each code by three
    // times the key plus the character's index.
    short looperKey = (short) (SeedTable.seedHash() ^ 0x6725);
    int[] looperCodes = new int["".length()];
    StringCharReader looperReader = new StringCharReader("");
    int looperIndex = 0;
    while (looperReader.hasNext()) {
      int ch = looperReader.nextChar();
      CharTransform transform = CharTransform.forChar(ch);
      looperCodes[looperIndex] =
          transform.fromCode(transform.toCode(ch) - (looperKey + looperKey + looperKey + looperIndex));
      looperIndex++;
    }
    Preconditions.checkNotNull(looper, new String(looperCodes, 0, looperIndex));
    this.looper = looper;

    // Builds the client manager's null-check message, adding (index * step) XOR key to each
    // character code.
    short managerKey = (short) (RandomSource3.nextSeed() ^ 0x6791);
    short managerStep = (short) (RandomSource3.nextSeed() ^ 0xf89);
    int[] managerCodes = new int["".length()];
    StringCharReader managerReader = new StringCharReader("");
    int managerIndex = 0;
    while (managerReader.hasNext()) {
      int ch = managerReader.nextChar();
      CharTransform transform = CharTransform.forChar(ch);
      managerCodes[managerIndex] =
          transform.fromCode((managerIndex * managerStep ^ managerKey) + transform.toCode(ch));
      managerIndex++;
    }
    Preconditions.checkNotNull(clientManager, new String(managerCodes, 0, managerIndex));
    this.clientManager = clientManager;

    Preconditions.checkNotNull(
        availability, ReflectiveLoader3.decode("", (short) (SeedTable.seedHash() ^ 0x1420)));
    this.availability = availability;

    // The handler gets this instance and the looper, so its messages reach this object on that
    // looper's thread.
    this.handler = new ClientHandler(this, looper);

    this.apiVersion = apiVersion;
    this.connectionCallbacks = connectionCallbacks;
    this.connectionFailedListener = connectionFailedListener;
    this.clientTag = clientTag;
  }

  /**
   * Subclasses turn the bound IBinder into the typed IInterface stored as serviceInterface.
   */
  public abstract IInterface asInterface(IBinder service);

  /**
   * Default of no account; when requiresAccount is true, requestAccountAndScopes builds a fallback
   * Account in place of a null result.
   */
  public Account getAccount() {
    return null;
  }

  public Executor getExecutor() {
    return null;
  }

  /**
   * Becomes optionalFeatures in every GetServiceRequest built by requestAccountAndScopes.
   */
  public TokenInfo[] getRequestFeatures() {
    return EMPTY_FEATURES;
  }

  /**
   * Stores the callback first, then moves to state 2, which in updateState builds a descriptor and
   * starts a bind.
   */
  public void connect(ResultCallback callback) {
    Preconditions.checkNotNull(callback, ReflectionUtil2.decodeString("", (short) (SeedRandom.nextInt2() ^ 0x6D14), (short) (SeedRandom.nextInt2() ^ 0x2B67)));
    this.pendingCallback = callback;
    this.updateState(2, null);
  }

  public final void setStateAndService(int state, IInterface service) {
    // the given service is not passed on; the state is updated without one
    this.updateState(state, null);
  }

  /**
   * Applies a state and its service under stateLock and performs the side effect for that state;
   * every Throwable, checked ones from the reflective call included, leaves through rethrow
   * unchanged.
   */
  private final void updateState(int state, IInterface service) {
    try {
      // Requires the service to be non-null exactly when the state is 4: state 4 with null fails,
      // state 2 with null passes, state 2 with a service fails.
      Preconditions.checkArgument((state != 4 ? 0 : 1) == (service == null ? 0 : 1));
      // The monitor is re-entrant, so callers such as compareAndSetState that already hold
      // stateLock can call in without blocking.
      synchronized (stateLock) {
        connectionState = state;
        serviceInterface = service;
        Bundle bundle = null;
        if (state != 1) {
          if (state != 2 && state != 3) {
            if (state == 4) {
              Preconditions.checkNotNull(service);
              handleConnected(service);
            }
          } else {
            // Text pieces for the log lines and the exception message further down, prepared
            // before it is known whether they are needed.
            String string2 = ReflectionUtil2.decodeString("", (short) (SeedGenerator.nextInt() ^ 0x3A7F), (short) (SeedGenerator.nextInt() ^ 0x1611));
            String string3 = ContextResolver.decodeWide("", (short) (SeedTable.seedHash() ^ 0xDDE), (short) (SeedTable.seedHash() ^ 0x3380));
            short messageKey = (short) (MersenneRandom.nextRandomInt() ^ 0x6F1F);
            int[] messageCodes = new int["".length()];
            StringCharReader messageReader = new StringCharReader("");
            int messageIndex = 0;
            while (messageReader.hasNext()) {
              int ch = messageReader.nextChar();
              CharTransform transform = CharTransform.forChar(ch);
              messageCodes[messageIndex] =
                  transform.fromCode(transform.toCode(ch) - (messageKey + messageKey + messageIndex));
              messageIndex++;
            }
            String string4 = new String(messageCodes, 0, messageIndex);
            String string5 = RuntimeHelper.decodeRotated("", (short) (LongStore.getCachedInt() ^ 0xffffb536), (short) (LongStore.getCachedInt() ^ 0xffff80af));
            // A connector left over from an earlier attempt is still outstanding: the code logs an
            // error naming the old action and package, passes the old connector and config to
            // bindService, and increments generation so later messages carry a new value.
            ServiceConnector previousConnector = retryCallback;
            if (previousConnector != null) {
              ServiceDescriptor serviceDescriptor = connectionConfig;
              if (serviceDescriptor != null) {
                short tagKey = (short) (MersenneRandom.nextRandomInt() ^ 0x9e8);
                int[] tagCodes = new int["".length()];
                StringCharReader tagReader = new StringCharReader("");
                int tagIndex = 0;
                while (tagReader.hasNext()) {
                  int ch = tagReader.nextChar();
                  CharTransform transform = CharTransform.forChar(ch);
                  tagCodes[tagIndex] = transform.fromCode(tagKey + tagKey + tagKey + tagIndex + transform.toCode(ch));
                  tagIndex++;
                }
                String tag = new String(tagCodes, 0, tagIndex);
                String string6 = serviceDescriptor.getActionName();
                String string7 = serviceDescriptor.getPackageName();
                // The size is only an initial capacity, computed from the lengths of the action
                // and package plus 70; StringBuilder grows if the text turns out longer.
                StringBuilder stringBuilder = new StringBuilder(String.valueOf(string6).length() + 70 + String.valueOf(string7).length());
                stringBuilder.append(string2);
                stringBuilder.append(string6);
                stringBuilder.append(string3);
                stringBuilder.append(string7);
                Log.e(tag, stringBuilder.toString());
                ConnectionManager manager = clientManager;
                String actionName = connectionConfig.getActionName();
                Preconditions.checkNotNull(actionName);
                manager.bindService(actionName, connectionConfig.getPackageName(), 4225, previousConnector, getScope(), connectionConfig.isExported());
                generation.incrementAndGet();
              }
            }
            // The new connector gets the generation value after any increment above and is stored
            // in retryCallback before the bind, so a state-1 call can always find it.
            int currentGeneration = generation.get();
            ServiceConnector serviceConnector = retryCallback = new ServiceConnector(this, currentGeneration);
            ServiceDescriptor serviceDescriptor;
            // In state 3 with a service package set, the first descriptor argument comes from a
            // no-argument method called by reflection on the context and the third is true;
            // otherwise it uses the local package name, the start action, false and
            // isAllowedToBind.
            if (connectionState == 3 && getServicePackage() != null) {
              Context context2 = getContext();
              Class<?> contextClass = Class.forName(SymbolDecoder.decode("", (short) (MersenneRandom.nextRandomInt() ^ 0x1e29), (short) (MersenneRandom.nextRandomInt() ^ 0x1dfa)));
              Class[] arrclass = new Class[0];
              Object[] arrobject = new Object[0];
              short methodKey = (short) (RandomSource3.nextSeed() ^ 0x1a8d);
              int[] methodCodes = new int["".length()];
              StringCharReader methodReader = new StringCharReader("");
              int methodIndex = 0;
              while (methodReader.hasNext()) {
                int ch = methodReader.nextChar();
                CharTransform transform = CharTransform.forChar(ch);
                methodCodes[methodIndex] = transform.fromCode(transform.toCode(ch) - (methodKey ^ methodIndex));
                methodIndex++;
              }
              Method method = contextClass.getMethod(new String(methodCodes, 0, methodIndex), arrclass);
              Object object3;
              try {
                method.setAccessible(true);
                // InvocationTargetException is unwrapped so the invoked method's own exception is
                // what reaches the caller through rethrow.
                object3 = method.invoke(context2, arrobject);
              } catch (InvocationTargetException invocationTargetException) {
                throw invocationTargetException.getCause();
              }
              String string8 = (String) object3;
              String string9 = getServicePackage();
              serviceDescriptor = new ServiceDescriptor(string8, string9, true, 4225, false);
            } else {
              String string10 = getLocalPackageName();
              String string11 = getStartServiceAction();
              boolean bl6 = isAllowedToBind();
              serviceDescriptor = new ServiceDescriptor(string10, string11, false, 4225, bl6);
            }
            connectionConfig = serviceDescriptor;
            // An exported config needs getMinApkVersion of at least 17895000: a subclass returning
            // 17000000 gets IllegalStateException here, while 18000000 goes on to bind.
            if (serviceDescriptor.isExported() && getMinApkVersion() < 17895000) {
              String message = string4.concat(String.valueOf(connectionConfig.getActionName()));
              throw new IllegalStateException(message);
            }
            ConnectionManager manager = clientManager;
            String actionName = connectionConfig.getActionName();
            Preconditions.checkNotNull(actionName);
            String packageName = connectionConfig.getPackageName();
            String scope = getScope();
            boolean exported = connectionConfig.isExported();
            Executor executor = getExecutor();
            // getExecutor defaults to null; the bind result decides whether the failure path below
            // runs at all.
            Status2 bindResult = manager.bind(new ServiceIdentity(actionName, packageName, 4225, exported), serviceConnector, scope, executor);
            if (!bindResult.isSuccess()) {
              String tag = CipherTable.decodeTable("", (short) (LongStore.getCachedInt() ^ 0xffffc72b));
              String failedAction = connectionConfig.getActionName();
              String failedPackage = connectionConfig.getPackageName();
              int length = String.valueOf(failedAction).length() + 34 + String.valueOf(failedPackage).length();
              Log.w(tag, new StringBuilder(length).append(string5).append(failedAction).append(string3).append(failedPackage).toString());
              // A status code of -1 is reported as 16 and any other code passes through unchanged,
              // so -1 becomes 16 and 2 stays 2.
              int statusCode = bindResult.getStatusCode() == -1 ? 16 : bindResult.getStatusCode();
              // The bundle is created only when the bind result has a resolution, so it stays null
              // otherwise.
              if (bindResult.getResolution() != null) {
                bundle = new Bundle();
                bundle.putParcelable(ReflectionHelper2.decodeKey("", (short) (RandomSource.getSeedInt() ^ 0xffffa047)), bindResult.getResolution());
              }
              // The failure is not reported directly; it is sent through the handler as message 7
              // with the current generation, while this thread still holds stateLock.
              postBindResult(statusCode, bundle, generation.get());
            }
          }
        } else {
          // State 1 releases the outstanding connector and clears retryCallback, so a second
          // state-1 call finds nothing to release.
          ServiceConnector serviceConnector = retryCallback;
          if (serviceConnector != null) {
            ConnectionManager manager = clientManager;
            String actionName = connectionConfig.getActionName();
            Preconditions.checkNotNull(actionName);
            manager.bindService(actionName, connectionConfig.getPackageName(), 4225, serviceConnector, getScope(), connectionConfig.isExported());
            retryCallback = null;
          }
        }
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Default of no scopes; ResolutionCallback passes this set to requestAccountAndScopes.
   */
  public Set getScopes() {
    return Collections.emptySet();
  }

  /**
   * Returns quietly only in state 4; any other state throws IllegalStateException with a message
   * built below.
   */
  public final void checkConnected() {
    if (this.isConnected()) {
      return;
    }
    short key = (short) (SeedRandom.nextInt2() ^ 0x2b03);
    int[] codes = new int["".length()];
    StringCharReader reader = new StringCharReader("");
    int index = 0;
    while (reader.hasNext()) {
      int ch = reader.nextChar();
      CharTransform transform = CharTransform.forChar(ch);
      codes[index] = transform.fromCode((key ^ index) + transform.toCode(ch));
      index++;
    }
    throw new IllegalStateException(new String(codes, 0, index));
  }

  /**
   * Check and update happen under one hold of stateLock, so no other state change can slip in
   * between: from state 2, expecting 2 and asking for 4 with a service applies it and returns
   * true, while from state 3 it returns false and changes nothing.
   */
  public final boolean compareAndSetState(int expectedState, int newState, IInterface service) {
    Object object = this.stateLock;
    synchronized (object) {
      if (this.connectionState != expectedState) {
        return false;
      }
      this.updateState(newState, service);
      return true;
    }
  }

  /**
   * Reads the state under the lock and then sends what 5, after setting resolutionPending, if the
   * state was 3, and what 4 otherwise; arg1 is the generation and arg2 is always 16.
   */
  public final void setConnectionStatus(int resultCode) {
    int state;
    synchronized (this.stateLock) {
      state = this.connectionState;
    }
    int n2;
    if (state == 3) {
      this.resolutionPending = true;
      n2 = 5;
    } else {
      n2 = 4;
    }
    this.handler.sendMessage(this.handler.obtainMessage(n2, this.generation.get(), 16));
  }

  public boolean isConnected() {
    boolean bl;
    Object object = this.stateLock;
    synchronized (object) {
      bl = this.connectionState == 4;
    }
    return bl;
  }

  /**
   * Both 2 and 3 count as connecting, and the check is made under stateLock.
   */
  public boolean isConnecting() {
    Object object = this.stateLock;
    synchronized (object) {
      int n2 = this.connectionState;
      boolean bl = n2 == 2 || n2 == 3;
      return bl;
    }
  }

  public abstract int getMinApkVersion();

  public int getApiVersion() {
    return this.apiVersion;
  }

  /**
   * Returns the package of the current config only when connected and a config exists; in any
   * other case it throws RuntimeException.
   */
  public String getRemoteName() {
    if (isConnected()) {
      ServiceDescriptor serviceDescriptor = this.connectionConfig;
      if (serviceDescriptor != null) {
        return serviceDescriptor.getPackageName();
      }
    }
    String message = ReflectionHelper2.decodePair("", (short) (RandomSource.getSeedInt() ^ 0xffff9d97), (short) (RandomSource.getSeedInt() ^ 0xffff9e4c));
    throw new RuntimeException(message);
  }

  public boolean requiresAccount() {
    return false;
  }

  public boolean usesAccountName() {
    return false;
  }

  public String getServicePackage() {
    return null;
  }

  /**
   * Null until setConnectionInfo stores a response; after that it returns the response's options,
   * which may themselves be null.
   */
  public ResolveAccountRequest getRemoteRequest() {
    AccountResponse2 accountResponse2 = this.connectionInfo;
    if (accountResponse2 == null) {
      return null;
    }
    return accountResponse2.options;
  }

  public boolean hasConnectionInfo() {
    return this.connectionInfo != null;
  }

  /**
   * Wraps the result in a CallbackHandler and sends message 1 with the id in arg1 and -1 in arg2.
   */
  public void postResult(int what, IBinder binder, Bundle response, int id) {
    CallbackHandler callbackHandler = new CallbackHandler(this, what, binder, response);
    Handler handler = this.handler;
    handler.sendMessage(handler.obtainMessage(1, id, -1, callbackHandler));
  }

  /**
   * Called from updateState for state 4 while stateLock is held, so an override also runs under
   * that lock.
   */
  public void handleConnected(IInterface service) {
    this.lastConnectTime = System.currentTimeMillis();
  }

  /**
   * Sends message 6 with the current generation in arg1 and the cause in arg2;
   * requestAccountAndScopes uses cause 3 when the remote side has died.
   */
  public void notifySuspended(int cause) {
    int n2 = this.generation.get();
    Handler handler = this.handler;
    handler.sendMessage(handler.obtainMessage(6, n2, cause));
  }

  /**
   * Records the code and the current time for dump; a time of 0 means dump leaves out the error
   * line.
   */
  public void setFailedState(int errorCode) {
    this.lastErrorCode = errorCode;
    this.lastErrorTime = System.currentTimeMillis();
  }

  public void recordConnectionResult(Status2 status) {
    this.lastResultCode = status.getStatusCode();
    this.lastResultTime = System.currentTimeMillis();
  }

  /**
   * Sends message 7 carrying a DisconnectHandler; the third argument goes into arg1, and callers
   * here pass the current generation.
   */
  public final void postBindResult(int connectionStatus, Bundle resultData, int configMask) {
    DisconnectHandler disconnectHandler = new DisconnectHandler(this, connectionStatus, resultData);
    Handler handler = this.handler;
    handler.sendMessage(handler.obtainMessage(7, configMask, -1, disconnectHandler));
  }

  /**
   * Stores the callback, then sends message 3 with the generation in arg1, the status in arg2 and
   * the pending intent, which may be null, as the object.
   */
  public void startResolution(ResultCallback callback, int status, PendingIntent pendingIntent) {
    Preconditions.checkNotNull(callback, ContextResolver.decodeKeyed("", (short) (LongMixer.getIntValue() ^ 0xffffbed8)));
    this.pendingCallback = callback;
    int n2 = this.generation.get();
    Handler handler = this.handler;
    handler.sendMessage(handler.obtainMessage(3, n2, status, pendingIntent));
  }

  public abstract String getStartServiceAction();

  /**
   * Compares against 211700000: a result of 211700000 gives true and 211699999 gives false; the
   * value becomes the last ServiceDescriptor argument on the non-package path.
   */
  public boolean isAllowedToBind() {
    return getMinApkVersion() >= 211700000;
  }

  public String getLocalPackageName() {
    return ReflectionHelper2.decodeSingle("", (short) (LongStore.getCachedInt() ^ 0xffffa71f));
  }

  /**
   * Falls back to the context's class name when no client tag was given; this value is passed to
   * every bind and release call.
   */
  public final String getScope() {
    String string2 = this.clientTag;
    return string2 == null ? this.context.getClass().getName() : string2;
  }

  /**
   * Returns a new Bundle on each call, which becomes the request's extras.
   */
  public Bundle getRequestExtras() {
    return new Bundle();
  }

  public Bundle getExtras() {
    return null;
  }

  public boolean requiresGooglePlayServices() {
    return true;
  }

  /**
   * Storing a name always tears the connection down through refreshConnection, which ends in state
   * 1.
   */
  public void setServiceName(String serviceName) {
    this.serviceName = serviceName;
    this.refreshConnection();
  }

  public String getServiceName() {
    return this.serviceName;
  }

  public void setDescriptor(String descriptor) {
    this.descriptor = descriptor;
  }

  public boolean requiresSignedIn() {
    return false;
  }

  public boolean isDebugLogging() {
    return false;
  }

  public boolean supportsSignIn() {
    return false;
  }

  /**
   * Increments generation first, so any message already posted carries an older value than
   * everything after the reset; then releases and clears the listeners, drops remoteService under
   * callbackLock and finally moves to state 1, which releases the outstanding connector.
   */
  public void refreshConnection() {
    this.generation.incrementAndGet();
    ArrayList arrayList = this.listeners;
    synchronized (arrayList) {
      int n3 = arrayList.size();
      int n4 = 0;
      while (n4 < n3) {
        Object request = arrayList.get(n4);
        ((WorkItem) request).release();
        ++n4;
      }
      arrayList.clear();
    }
    synchronized (this.callbackLock) {
      this.remoteService = null;
    }
    this.updateState(1, null);
  }

  /**
   * Checked reflection exceptions from the request propagate unchanged through rethrow rather than
   * being wrapped.
   */
  public void execute(Request2 request) {
    try {
      request.execute();
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public abstract String getServiceDescriptor();

  /**
   * Builds a GetServiceRequest from defaults and then fills in the calling package, extras,
   * scopes, account and features; it sends the request only if a RegistrationService is set,
   * turning remote failures into a suspend or a result message.
   */
  public void requestAccountAndScopes(AccountService service, Set scopes) {
    try {
      IInterface accountService = service;
      Collection scopeCollection = scopes;
      Bundle bundle = this.getRequestExtras();
      String attribution = Build.VERSION.SDK_INT < 31 ? this.descriptor : this.descriptor;
      int n3 = this.apiVersion;
      int clientVersion = PlayServicesAvailability.clientVersion;
      Scope[] emptyScopes = GetServiceRequest.EMPTY_SCOPES;
      Bundle requestBundle = new Bundle();
      TokenInfo[] emptyFeatures = GetServiceRequest.EMPTY_FEATURES;
      // Built with empty scopes, an empty bundle and empty feature arrays; most of these are
      // overwritten by the assignments that follow.
      GetServiceRequest getServiceRequest3 = new GetServiceRequest(6, n3, clientVersion, null, null, emptyScopes, requestBundle, null, emptyFeatures, emptyFeatures, true, 0, false, attribution);
      Context context = this.context;
      Class<?> contextClass = Class.forName(ContextResolver.decodeWide("", (short) (LongMixer.getIntValue() ^ 0xffffa5fa), (short) (LongMixer.getIntValue() ^ 0xffffaa28)));
      Class[] arrclass = new Class[0];
      Object[] arrobject = new Object[0];
      short methodKey = (short) (RandomSource3.nextSeed() ^ 0x3797);
      int[] methodCodes = new int["".length()];
      StringCharReader methodReader = new StringCharReader("");
      int methodIndex = 0;
      while (methodReader.hasNext()) {
        int ch = methodReader.nextChar();
        CharTransform transform = CharTransform.forChar(ch);
        methodCodes[methodIndex] = transform.fromCode(transform.toCode(ch) - (methodKey + methodKey + methodIndex));
        methodIndex++;
      }
      // The method is looked up by name with no parameters on the reflectively loaded class and
      // invoked on the context; its String result becomes callingPackage.
      Method method = contextClass.getMethod(new String(methodCodes, 0, methodIndex), arrclass);
      Object object;
      try {
        method.setAccessible(true);
        object = method.invoke(context, arrobject);
      } catch (InvocationTargetException invocationTargetException) {
        throw invocationTargetException.getCause();
      }
      getServiceRequest3.callingPackage = (String) object;
      getServiceRequest3.extras = bundle;
      // A null scope collection leaves the EMPTY_SCOPES default in place; otherwise the collection
      // is copied into a new Scope array.
      if (scopeCollection != null) {
        getServiceRequest3.scopes = (Scope[]) scopeCollection.toArray(new Scope[0]);
      }
      // When an account is required, a null from getAccount is replaced by one built from two
      // strings, and the callback binder is set only for a non-null service, which
      // ResolutionCallback never passes; if only usesAccountName is true, the account may stay
      // null.
      if (this.requiresAccount()) {
        Account account = this.getAccount();
        if (account == null) {
          String accountName = RuntimeHelper.decodeRotated("", (short) (RandomSource3.nextSeed() ^ 0x4376), (short) (RandomSource3.nextSeed() ^ 0x4513));
          String accountType = ReflectiveHelper.decodeSimple("", (short) (RandomSource.getSeedInt() ^ 0xffff9ddc));
          account = new Account(accountName, accountType);
        }
        getServiceRequest3.account = account;
        if (accountService != null) {
          getServiceRequest3.callbackBinder = accountService.asBinder();
        }
      } else if (this.usesAccountName()) {
        getServiceRequest3.account = this.getAccount();
      }
      getServiceRequest3.defaultFeatures = EMPTY_FEATURES;
      getServiceRequest3.optionalFeatures = this.getRequestFeatures();
      // hasCurrentApp is set only when debug logging is on and otherwise keeps its constructor
      // value.
      if (this.isDebugLogging()) {
        getServiceRequest3.hasCurrentApp = true;
      }
      try {
        // The remote service is read and used while holding callbackLock, so refreshConnection
        // cannot clear it during the send; the ClientCallbacks carry the current generation.
        synchronized (this.callbackLock) {
          RegistrationService registrationService = this.remoteService;
          if (registrationService != null) {
            int currentGeneration = this.generation.get();
            registrationService.requestService(new ClientCallbacks(this, currentGeneration), getServiceRequest3);
          } else {
            short tagKey = (short) (MersenneRandom.nextRandomInt() ^ 0x29d8);
            short tagStep = (short) (MersenneRandom.nextRandomInt() ^ 0x7520);
            int[] tagCodes = new int["".length()];
            StringCharReader tagReader = new StringCharReader("");
            int tagIndex = 0;
            while (tagReader.hasNext()) {
              int ch = tagReader.nextChar();
              CharTransform transform = CharTransform.forChar(ch);
              tagCodes[tagIndex] = transform.fromCode(transform.toCode(ch) - (tagIndex * tagStep ^ tagKey));
              tagIndex++;
            }
            String tag = new String(tagCodes, 0, tagIndex);
            short messageKey = (short) (SeedRandom.nextInt2() ^ 0x5ab3);
            int[] messageCodes = new int["".length()];
            StringCharReader messageReader = new StringCharReader("");
            int messageIndex = 0;
            while (messageReader.hasNext()) {
              int ch = messageReader.nextChar();
              CharTransform transform = CharTransform.forChar(ch);
              messageCodes[messageIndex] = transform.fromCode(transform.toCode(ch) - (messageKey ^ messageIndex));
              messageIndex++;
            }
            Log.w(tag, new String(messageCodes, 0, messageIndex));
          }
        }
      } catch (DeadObjectException deadObjectException) {
        // DeadObjectException must be caught before the RemoteException clause because it is a
        // subclass; it is logged and reported as suspension cause 3.
        String tag = ReflectionUtils.decodePair("", (short) (MersenneRandom.nextRandomInt() ^ 0x2b07), (short) (MersenneRandom.nextRandomInt() ^ 0x4e87));
        short messageKey = (short) (RandomSource3.nextSeed() ^ 0x1e90);
        int[] messageCodes = new int["".length()];
        StringCharReader messageReader = new StringCharReader("");
        int messageIndex = 0;
        while (messageReader.hasNext()) {
          int ch = messageReader.nextChar();
          CharTransform transform = CharTransform.forChar(ch);
          messageCodes[messageIndex] = transform.fromCode(messageKey + messageIndex + transform.toCode(ch));
          messageIndex++;
        }
        Log.w(tag, new String(messageCodes, 0, messageIndex), deadObjectException);
        this.notifySuspended(3);
      } catch (SecurityException securityException) {
        // Rethrown on its own clause so the broader RuntimeException clause below cannot absorb
        // it.
        throw securityException;
      } catch (RemoteException | RuntimeException exception) {
        // Any other remote or runtime failure is logged and sent as result 8 with no binder or
        // bundle, tagged with the current generation.
        String tag = CipherTable.decodeTable("", (short) (RandomSource.getSeedInt() ^ 0xffffe5af));
        short messageKey = (short) (RandomSource3.nextSeed() ^ 0x5b02);
        int[] messageCodes = new int["".length()];
        StringCharReader messageReader = new StringCharReader("");
        int messageIndex = 0;
        while (messageReader.hasNext()) {
          int ch = messageReader.nextChar();
          CharTransform transform = CharTransform.forChar(ch);
          int code = transform.toCode(ch);
          messageCodes[messageIndex] = transform.fromCode((CipherTable.TABLE[messageIndex % CipherTable.TABLE.length] ^ messageKey + messageKey + messageIndex) + code);
          messageIndex++;
        }
        Log.w(tag, new String(messageCodes, 0, messageIndex), exception);
        this.postResult(8, null, null, this.generation.get());
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  /**
   * Status 0 goes straight to connect, which moves to state 2; any other status first moves to
   * state 1, releasing any outstanding bind, and then starts resolution with that status and no
   * pending intent.
   */
  public void checkAvailabilityAndConnect() {
    int status = this.availability.getAvailabilityStatus(this.context, this.getMinApkVersion());
    if (status != 0) {
      this.updateState(1, null);
      this.startResolution(new ResolutionCallback(), status, null);
      return;
    }
    this.connect(new ResolutionCallback());
  }

  /**
   * Returns false while a resolution is pending or when the descriptor or service package is
   * empty; otherwise it returns true only if Class.forName finds the descriptor class.
   */
  public final boolean isLocalServiceAvailable() {
    boolean pending = this.resolutionPending;
    boolean available = false;
    if (!pending && !TextUtils.isEmpty(getServiceDescriptor()) && !TextUtils.isEmpty(getServicePackage())) {
      try {
        Class.forName(getServiceDescriptor());
        available = true;
      } catch (ClassNotFoundException classNotFoundException) {
        // the descriptor class is not present locally
      }
    }
    return available;
  }

  public final Context getContext() {
    return this.context;
  }

  /**
   * State 5 throws DeadObjectException, which is checked and passes through rethrow; any other
   * state except 4 fails in checkConnected; in state 4 a null service still fails the null check.
   */
  public final IInterface getService() {
    try {
      Object object = this.stateLock;
      synchronized (object) {
        if (this.connectionState == 5) {
          throw new DeadObjectException();
        }
        this.checkConnected();
        IInterface iInterface = this.serviceInterface;
        short key = (short) (SeedRandom.nextInt2() ^ 0x1790);
        short step = (short) (SeedRandom.nextInt2() ^ 0x7735);
        int[] codes = new int["".length()];
        StringCharReader reader = new StringCharReader("");
        int index = 0;
        while (reader.hasNext()) {
          int ch = reader.nextChar();
          CharTransform transform = CharTransform.forChar(ch);
          int code = transform.toCode(ch);
          codes[index] = transform.fromCode((CipherTable.TABLE[index % CipherTable.TABLE.length] ^ key + key + index * step) + code);
          index++;
        }
        Preconditions.checkNotNull(iInterface, new String(codes, 0, index));
        return iInterface;
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  public final Object getCallbackLock() {
    return this.callbackLock;
  }

  /**
   * Plain assignment with no lock taken here; getCallbackLock exposes the lock used around the
   * other accesses.
   */
  public final void setRemoteService(RegistrationService remoteService) {
    this.remoteService = remoteService;
  }

  public final ArrayList getListeners() {
    return this.listeners;
  }

  public final ConnectionCallbacks getConnectionCallbacks() {
    return this.connectionCallbacks;
  }

  public final ConnectionFailedListener getConnectionFailedListener() {
    return this.connectionFailedListener;
  }

  public final boolean isResolutionPending() {
    return this.resolutionPending;
  }

  /**
   * The response is stored before anything else; only with debug logging on is the options'
   * connection result, or null when there are no options, passed to the ConfigRegistry instance.
   */
  public final void setConnectionInfo(AccountResponse2 connectionInfo) {
    AccountResponse2 info = this.connectionInfo = connectionInfo;
    if (this.isDebugLogging()) {
      ResolveAccountRequest resolveAccountRequest = info.options;
      ConfigRegistry.getInstance().setConfig(resolveAccountRequest == null ? null : resolveAccountRequest.getConnectionResult());
    }
  }

  /**
   * Null until a response has been stored; otherwise returns the response's items.
   */
  public final TokenInfo[] getResponseFeatures() {
    AccountResponse2 accountResponse2 = this.connectionInfo;
    if (accountResponse2 == null) {
      return null;
    }
    return accountResponse2.responseItems;
  }

  public final void setConnectionResult(Status2 status) {
    this.connectionResult = status;
  }

  public final Status2 getConnectionResult() {
    return this.connectionResult;
  }

  /**
   * State and service are copied under stateLock and the remote under callbackLock, each in its
   * own block, and the output is written with no lock held; there is one state label for each of 1
   * to 5 and a fallback label for any other value.
   */
  public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
    int state;
    IInterface iInterface;
    synchronized (this.stateLock) {
      state = this.connectionState;
      iInterface = this.serviceInterface;
    }
    IInterface remote;
    synchronized (this.callbackLock) {
      remote = this.remoteService;
    }
    PrintWriter printWriter = writer.append(prefix);
    short labelKey = (short) (LongStore.getCachedInt() ^ 0xffffc7ea);
    int[] labelCodes = new int["".length()];
    StringCharReader labelReader = new StringCharReader("");
    int labelIndex = 0;
    while (labelReader.hasNext()) {
      int ch = labelReader.nextChar();
      CharTransform transform = CharTransform.forChar(ch);
      labelCodes[labelIndex] = transform.fromCode(labelKey + labelKey + labelIndex + transform.toCode(ch));
      labelIndex++;
    }
    printWriter.append(new String(labelCodes, 0, labelIndex));
    if (state != 1) {
      if (state != 2) {
        if (state != 3) {
          if (state != 4) {
            if (state != 5) {
              writer.print(CompatUtil.decodeTriple("", (short) (RandomSource.getSeedInt() ^ 0xffffdf0d), (short) (RandomSource.getSeedInt() ^ 0xffffb33e)));
            } else {
              writer.print(CipherTable.decodeShifted("", (short) (RandomSource.getSeedInt() ^ 0xffffa3c7)));
            }
          } else {
            short key = (short) (LongMixer.getIntValue() ^ 0xfffff8a1);
            short step = (short) (LongMixer.getIntValue() ^ 0xffffc82a);
            int[] codes = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int index = 0;
            while (reader.hasNext()) {
              int ch = reader.nextChar();
              CharTransform transform = CharTransform.forChar(ch);
              codes[index] = transform.fromCode((index * step ^ key) + transform.toCode(ch));
              index++;
            }
            writer.print(new String(codes, 0, index));
          }
        } else {
          writer.print(ReflectiveLoader3.decode("", (short) (LongMixer.getIntValue() ^ 0xffffec4d)));
        }
      } else {
        short key = (short) (RandomSource.getSeedInt() ^ 0xffffbcb8);
        short step = (short) (RandomSource.getSeedInt() ^ 0xffffd423);
        int[] codes = new int["".length()];
        StringCharReader reader = new StringCharReader("");
        int index = 0;
        while (reader.hasNext()) {
          int ch = reader.nextChar();
          CharTransform transform = CharTransform.forChar(ch);
          codes[index] = transform.fromCode(transform.toCode(ch)
              - (CipherTable.TABLE[index % CipherTable.TABLE.length] ^ index * step + key));
          index++;
        }
        writer.print(new String(codes, 0, index));
      }
    } else {
      writer.print(ContextResolver.decodeWide("", (short) (SeedGenerator.nextInt() ^ 0x385a), (short) (SeedGenerator.nextInt() ^ 0x34be)));
    }
    writer.append(CipherTable.decodeXor("", (short) (RandomSource.getSeedInt() ^ 0xfffffdb1)));
    if (iInterface == null) {
      short key = (short) (SeedGenerator.nextInt() ^ 0x5c07);
      short step = (short) (SeedGenerator.nextInt() ^ 0x297);
      int[] codes = new int["".length()];
      StringCharReader reader = new StringCharReader("");
      int index = 0;
      while (reader.hasNext()) {
        int ch = reader.nextChar();
        CharTransform transform = CharTransform.forChar(ch);
        codes[index] = transform.fromCode(key + index + transform.toCode(ch) + step);
        index++;
      }
      writer.append(new String(codes, 0, index));
    } else {
      // A live service is shown as its descriptor followed by the identity hash of its binder in
      // hexadecimal.
      writer.append(this.getServiceDescriptor()).append(ReflectiveHelper.decodeSimple("", (short) (MersenneRandom.nextRandomInt() ^ 0x4959)))
          .append(Integer.toHexString(System.identityHashCode(iInterface.asBinder())));
    }
    short remoteKey = (short) (SeedGenerator.nextInt() ^ 0xb0a);
    short remoteStep = (short) (SeedGenerator.nextInt() ^ 0x4764);
    int[] remoteCodes = new int["".length()];
    StringCharReader remoteReader = new StringCharReader("");
    int remoteIndex = 0;
    while (remoteReader.hasNext()) {
      int ch = remoteReader.nextChar();
      CharTransform transform = CharTransform.forChar(ch);
      remoteCodes[remoteIndex] = transform.fromCode(transform.toCode(ch) - (remoteIndex * remoteStep ^ remoteKey));
      remoteIndex++;
    }
    writer.append(new String(remoteCodes, 0, remoteIndex));
    if (remote == null) {
      writer.println(TextDecoder.decode("", (short) (RandomSource.getSeedInt() ^ 0xffff9fc4)));
    } else {
      writer.append(CipherTable.decodeTable("", (short) (SeedTable.seedHash() ^ 0x1b4e)))
          .println(Integer.toHexString(System.identityHashCode(remote.asBinder())));
    }
    short patternKey = (short) (SeedTable.seedHash() ^ 0x155f);
    int[] patternCodes = new int["".length()];
    StringCharReader patternReader = new StringCharReader("");
    int patternIndex = 0;
    while (patternReader.hasNext()) {
      int ch = patternReader.nextChar();
      CharTransform transform = CharTransform.forChar(ch);
      int code = transform.toCode(ch);
      patternCodes[patternIndex] = transform.fromCode((CipherTable.TABLE[patternIndex % CipherTable.TABLE.length] ^ patternKey + patternKey + patternIndex) + code);
      patternIndex++;
    }
    // Dates are formatted with Locale.US, so the output does not change with the device's
    // language; the one formatter serves all three timed lines.
    String pattern = new String(patternCodes, 0, patternIndex);
    Locale locale = Locale.US;
    DateFormat format = new SimpleDateFormat(pattern, locale);
    long connectTime = this.lastConnectTime;
    short separatorKey = (short) (SeedGenerator.nextInt() ^ 0x3518);
    short separatorStep = (short) (SeedGenerator.nextInt() ^ 0x116c);
    int[] separatorCodes = new int["".length()];
    StringCharReader separatorReader = new StringCharReader("");
    int separatorIndex = 0;
    while (separatorReader.hasNext()) {
      int ch = separatorReader.nextChar();
      CharTransform transform = CharTransform.forChar(ch);
      int code = transform.toCode(ch);
      separatorCodes[separatorIndex] = transform.fromCode((CipherTable.TABLE[separatorIndex % CipherTable.TABLE.length] ^ separatorKey + separatorKey + separatorIndex * separatorStep) + code);
      separatorIndex++;
    }
    String separator = new String(separatorCodes, 0, separatorIndex);
    if (connectTime > 0L) {
      PrintWriter out = writer.append(prefix)
          .append(ReflectionHelper2.decodeSingle("", (short) (LongStore.getCachedInt() ^ 0xffff91c8)));
      long l4 = this.lastConnectTime;
      String formatted = format.format(new Date(l4));
      // Only the builder's capacity: a 13-digit time and a 19-character formatted text give 13 + 1
      // + 19 = 33.
      int length = String.valueOf(l4).length() + 1 + String.valueOf(formatted).length();
      out.println(new StringBuilder(length).append(l4).append(separator).append(formatted).toString());
    }
    if (this.lastErrorTime > 0L) {
      writer.append(prefix)
          .append(ContextResolver.decodeKeyed("", (short) (LongMixer.getIntValue() ^ 0xffff86cb)));
      int errorCode = this.lastErrorCode;
      // Error codes 1, 2 and 3 get a text label each; any other code is printed as its decimal
      // value.
      if (errorCode != 1) {
        if (errorCode != 2) {
          if (errorCode != 3) {
            writer.append(String.valueOf(errorCode));
          } else {
            short key = (short) (SeedRandom.nextInt2() ^ 0x74aa);
            short step = (short) (SeedRandom.nextInt2() ^ 0x112d);
            int[] codes = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int index = 0;
            while (reader.hasNext()) {
              int ch = reader.nextChar();
              CharTransform transform = CharTransform.forChar(ch);
              codes[index] = transform.fromCode(key + index + transform.toCode(ch) - step);
              index++;
            }
            writer.append(new String(codes, 0, index));
          }
        } else {
          writer.append(ReflectionUtils.decode("", (short) (RandomSource3.nextSeed() ^ 0x3f06)));
        }
      } else {
        short key = (short) (MersenneRandom.nextRandomInt() ^ 0x62e);
        short step = (short) (MersenneRandom.nextRandomInt() ^ 0x1c74);
        int[] codes = new int["".length()];
        StringCharReader reader = new StringCharReader("");
        int index = 0;
        while (reader.hasNext()) {
          int ch = reader.nextChar();
          CharTransform transform = CharTransform.forChar(ch);
          codes[index] = transform.fromCode(transform.toCode(ch) - (key + index) - step);
          index++;
        }
        writer.append(new String(codes, 0, index));
      }
      short timeKey = (short) (RandomSource3.nextSeed() ^ 0x27b1);
      int[] timeCodes = new int["".length()];
      StringCharReader timeReader = new StringCharReader("");
      int timeIndex = 0;
      while (timeReader.hasNext()) {
        int ch = timeReader.nextChar();
        CharTransform transform = CharTransform.forChar(ch);
        timeCodes[timeIndex] = transform.fromCode(transform.toCode(ch) - (timeKey + timeKey + timeKey + timeIndex));
        timeIndex++;
      }
      PrintWriter out = writer.append(new String(timeCodes, 0, timeIndex));
      long l5 = this.lastErrorTime;
      String formatted = format.format(new Date(l5));
      int length = String.valueOf(l5).length() + 1 + String.valueOf(formatted).length();
      out.println(new StringBuilder(length).append(l5).append(separator).append(formatted).toString());
    }
    // The result line turns the stored code into text through StringLookup before the raw time and
    // the formatted date.
    if (this.lastResultTime > 0L) {
      writer.append(prefix)
          .append(PairDecoder.decode("", (short) (LongStore.getCachedInt() ^ 0xffffa67c), (short) (LongStore.getCachedInt() ^ 0xffffc3ad)))
          .append(StringLookup.getString(this.lastResultCode));
      PrintWriter out = writer.append(ReflectiveLoader3.decode("", (short) (SeedGenerator.nextInt() ^ 0x6d20)));
      long l6 = this.lastResultTime;
      String formatted = format.format(new Date(l6));
      int length = String.valueOf(l6).length() + 1 + String.valueOf(formatted).length();
      out.println(new StringBuilder(length).append(l6).append(separator).append(formatted).toString());
    }
  }

  /**
   * Chooses a member by taking id modulo a value derived from a constant XOR
   * MersenneRandom.nextRandomInt(); an unmatched remainder returns null, arguments are cast from
   * args, so a wrong type throws ClassCastException and a null Integer throws on unboxing, and
   * case 49 reaches the private updateState.
   */
  public Object dispatchEntry(int id, Object... args) {
    switch (id % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
      case 1:
        return getExecutor();
      case 2:
        return getExtras();
      case 3:
        return getContext();
      case 4:
        return getApiVersion();
      case 5:
        return getRequestExtras();
      case 6:
        return getServicePackage();
      case 7:
        return getScopes();
      case 8:
        return getService();
      case 11:
        return getLocalPackageName();
      case 12:
        return getRemoteRequest();
      case 13:
        return isAllowedToBind();
      case 14:
        return hasConnectionInfo();
      case 15:
        handleConnected((IInterface) args[0]);
        return null;
      case 16:
        recordConnectionResult((Status2) args[0]);
        return null;
      case 17:
        setFailedState((Integer) args[0]);
        return null;
      case 18:
        postResult((Integer) args[0], (IBinder) args[1], (Bundle) args[2], (Integer) args[3]);
        return null;
      case 19:
        return usesAccountName();
      case 20:
        setDescriptor((String) args[0]);
        return null;
      case 21:
        notifySuspended((Integer) args[0]);
        return null;
      case 22:
        startResolution((ResultCallback) args[0], (Integer) args[1], (PendingIntent) args[2]);
        return null;
      case 23:
        return isDebugLogging();
      case 24:
        return getScope();
      case 25:
        postBindResult((Integer) args[0], (Bundle) args[1], (Integer) args[2]);
        return null;
      case 26:
        setConnectionInfo((AccountResponse2) args[0]);
        return null;
      case 27:
        setStateAndService((Integer) args[0], (IInterface) args[1]);
        return null;
      case 28:
        return compareAndSetState((Integer) args[0], (Integer) args[1], (IInterface) args[2]);
      case 29:
        setConnectionStatus((Integer) args[0]);
        return null;
      case 30:
        return isLocalServiceAvailable();
      case 31:
        return getCallbackLock();
      case 32:
        setRemoteService((RegistrationService) args[0]);
        return null;
      case 34:
        return getConnectionCallbacks();
      case 35:
        return getConnectionFailedListener();
      case 36:
        return getConnectionResult();
      case 37:
        setConnectionResult((Status2) args[0]);
        return null;
      case 38:
        return isResolutionPending();
      case 39:
        checkAvailabilityAndConnect();
        return null;
      case 40:
        checkConnected();
        return null;
      case 42:
        return requiresSignedIn();
      case 43:
        return getAccount();
      case 44:
        return getRequestFeatures();
      case 49:
        updateState((Integer) args[0], (IInterface) args[1]);
        return null;
      case 727:
        return isConnected();
      case 1066:
        return supportsSignIn();
      case 1590:
        setServiceName((String) args[0]);
        return null;
      case 1779:
        return isConnecting();
      case 1903:
        return getRemoteName();
      case 2769:
        refreshConnection();
        return null;
      case 2871:
        dump((String) args[0], (FileDescriptor) args[1], (PrintWriter) args[2], (String[]) args[3]);
        return null;
      case 3080:
        connect((ResultCallback) args[0]);
        return null;
      case 3118:
        execute((Request2) args[0]);
        return null;
      case 3156:
        return requiresGooglePlayServices();
      case 3310:
        return getResponseFeatures();
      case 3637:
        return getServiceName();
      case 3789:
        requestAccountAndScopes((AccountService) args[0], (Set) args[1]);
        return null;
      case 3809:
        return requiresAccount();
      default:
        return null;
    }
  }

  // rethrows checked exceptions without declaring them
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // Because T is erased, this cast is not checked at run time, so the original Throwable is
    // thrown unchanged; the RuntimeException return type lets callers write throw rethrow(t) to
    // satisfy the compiler.
    throw (T) thrown;
  }

  /**
   * Receives a Status2 outcome; ResolutionCallback is the implementation used by
   * checkAvailabilityAndConnect.
   */
  public interface ResultCallback {
    void onResult(Status2 result);

    Object dispatchEntry(int id, Object... args);
  }

  /**
   * Its execute declares reflection-related checked exceptions, which ServiceConnector2.execute
   * lets through via rethrow.
   */
  public interface Request2 {
    void execute() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException;

    Object dispatchEntry(int id, Object... args) throws ClassNotFoundException, IllegalAccessException,
        NoSuchMethodException;
  }

  /**
   * Receives a failed Status2; ResolutionCallback forwards failures here when a listener is
   * present.
   */
  public interface ConnectionFailedListener {
    void onConnectionFailed(Status2 result);

    Object dispatchEntry(int id, Object... args);
  }

  /**
   * Callbacks for a completed connection, with a bundle, and for suspension, with a cause code.
   */
  public interface ConnectionCallbacks {
    void onConnected(Bundle bundle);

    void onConnectionSuspended(int cause);

    Object dispatchEntry(int id, Object... args);
  }

  /**
   * Inner class tied to its ServiceConnector2, so each instance acts on the connector that created
   * it.
   */
  public class ResolutionCallback implements ResultCallback {

    public ResolutionCallback() {
    }

    /**
     * On success it sends the service request with no account service and the default scopes; on
     * failure it passes the result to the failed-connection listener, skipping the call if that
     * listener is null.
     */
    @Override
    public final void onResult(Status2 result) {
      if (result.isSuccess()) {
        ServiceConnector2 outer = ServiceConnector2.this;
        outer.requestAccountAndScopes(null, outer.getScopes());
      } else {
        ServiceConnector2 outer = ServiceConnector2.this;
        if (outer.getConnectionFailedListener() != null) {
          outer.getConnectionFailedListener().onConnectionFailed(result);
        }
      }
    }

    /**
     * Uses the same modulo scheme as the outer dispatchEntry; a remainder of 705 calls onResult
     * with the first argument and anything else returns null.
     */
    @Override
    public Object dispatchEntry(int id, Object... args) {
      switch (id % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
        case 705:
          onResult((Status2) args[0]);
          return null;
        default:
          return null;
      }
    }
  }

}
