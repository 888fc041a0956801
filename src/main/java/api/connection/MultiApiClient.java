/*
 * Implements a GoogleApiClient that settles on a sign-in mode, builds one ConnectionClient for
 * that mode and passes connect, disconnect, status and dump requests on to it. Connection events
 * reach the registered callbacks through a ConnectionDispatcher. Nearly every public method boxes
 * its arguments into an array and calls dispatch, which runs the switch case picked by the command
 * number. The static helpers go through dispatchStatic in the same way. Mode checks, client setup,
 * disconnect and reconnect scheduling run under the shared lock. The volatile reconnecting flag
 * ties the delayed handler messages, the optional package receiver and the reconnect-cancel step
 * together.
 */
package api.connection;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BasePendingResult;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.locks.Lock;

import app.codec.ErrorDialogManager;
import app.codec.Status2;
import app.connect2.ClientSettings;
import app.connect2.ConnectionDispatcher;
import app.connect2.ConnectionEventListener;
import app.connect2.Preconditions;
import app.loader2.CharCodec;
import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.LongMixer;
import app.loader2.LongStore;
import app.loader2.MersenneRandom;
import app.loader2.RandomSource;
import app.loader2.RandomSource3;
import app.loader2.ReflectionUtil2;
import app.loader2.SeedGenerator;
import app.loader2.SeedRandom;
import app.loader2.SeedTable;
import app.loader2.StringCharReader;
import app.loader2.StringCodec;
import app.loader2.StringDecoder;
import app.loader2.TextCodec;
import app.loader2.TextDecoder;

/**
 * A {@link GoogleApiClient} that hands the connection to a {@link ConnectionClient}
 * chosen from the sign-in mode.
 */
public final class MultiApiClient extends GoogleApiClient implements ClientCallbacks {

  /**
   * Set when a suspension with cause 1 arrives outside a connect call while no reconnect is
   * running. It is cleared together with handler messages 1 and 2 and the receiver. It is volatile
   * because the failure path reads it without taking the lock.
   */
  public volatile boolean reconnecting;
  /**
   * Non-null only while a reconnect window is open and registration succeeded; the cancel step
   * unregisters it and sets it back to null.
   */
  public PackageRemovedReceiver receiver;

  /**
   * Stays null until the client-creation case runs, and that case returns early once it is set, so
   * at most one client is built per instance.
   */
  public ConnectionClient client = null;

  /**
   * Queued operations: the connected path drains this queue, and the disconnect path clears it.
   */
  public final Queue pendingOps = new LinkedList<>();

  /**
   * Delay in milliseconds before handler message 1 is posted when a reconnect window opens. The
   * shorter 10000 ms value applies when the e_2.a() check holds; otherwise it is 120000 ms.
   */
  public long reconnectDelay = com.google.android.gms.common.util.e_2.a() ? 10000L : 120000L;
  /**
   * Delay for handler message 2. With the 120000 ms default above, message 2 fires first, after 5
   * s.
   */
  public long reconnectRetryDelay = 5000L;

  public Set pending = new HashSet<>();
  /**
   * Released in the disconnect path right after the connection client disconnects.
   */
  public final ClientRegistry registry = new ClientRegistry();

  /**
   * Null until a mode is chosen. The constructor sets it only when clientId >= 0; otherwise it is
   * derived from the client map the first time a connect runs. The connect path accepts only the
   * values 1, 2 and 3.
   */
  public Integer mode = null;
  public Set resultSet = null;

  /**
   * Handed to the dispatcher at construction so the dispatcher can query this client's status.
   */
  public final ConnectionEventListener eventListener = new ConnectionStatusCheck(this);

  public final Context context;

  public final Lock lock;

  public final ConnectionDispatcher dispatcher;
  public final Looper looper;

  /**
   * Receives messages 1 and 2 posted during a reconnect window; the cancel step removes both.
   */
  public final ResultHandler handler;

  public final ErrorDialogManager dialogManager;

  /**
   * A value >= 0 means the caller fixed the mode up front, and connecting without a mode then
   * fails a state check.
   */
  public final int clientId;
  public final Map apiOptions;

  public final Map clients;
  public final ArrayList optionalApis;

  /**
   * Its pendingResults set is cancelled on disconnect, counted in dump output and inspected on
   * suspension.
   */
  public final ResultRegistry results;

  public final ClientSettings settings;

  /**
   * Passed unchanged to whichever ConnectionClient is created.
   */
  public final com.google.android.gms.common.api.a_2.a_3 clientBuilder;

  /**
   * Stores the collaborators and registers both callback lists on a new dispatcher. No connection
   * is started here; that waits for a connect request.
   */
  public MultiApiClient(
          Context context,
          Lock lock,
          Looper looper,
          ClientSettings settings,
          ErrorDialogManager dialogManager,
          com.google.android.gms.common.api.a_2.a_3 clientBuilder,
          Map apiOptions,
          List connectionCallbacks,
          List connectionFailedCallbacks,
          Map clients,
          int clientId,
          int mode,
          ArrayList optionalApis) throws Throwable {

    this.context = context;
    this.lock = lock;
    // The dispatcher must exist before the loops below register callbacks on it.
    dispatcher = new ConnectionDispatcher(looper, eventListener);
    this.looper = looper;
    this.handler = new ResultHandler(this, looper);
    this.dialogManager = dialogManager;

    this.clientId = clientId;
    // A negative clientId leaves mode null, so it is computed later from the clients'
    // requirements.
    if (clientId >= 0) {
      this.mode = mode;
    }

    this.apiOptions = apiOptions;
    this.clients = clients;
    this.optionalApis = optionalApis;
    results = new ResultRegistry();

    for (GoogleApiClient.b_2 callback : (List<GoogleApiClient.b_2>) connectionCallbacks) {
      dispatcher.registerConnectionCallbacks(callback);
    }
    for (GoogleApiClient.c_2 callback : (List<GoogleApiClient.c_2>) connectionFailedCallbacks) {
      dispatcher.registerFailedCallbacks(callback);
    }

    this.settings = settings;
    this.clientBuilder = clientBuilder;
  }

  /**
   * Used by the connect path to derive a mode from the client map when none was set. The Integer
   * cast fails if dispatchStatic returns null.
   */
  public static int combineStates(Iterable iterable, boolean signedIn) {
    return (Integer) dispatchStatic(410416, iterable, signedIn);
  }

  /**
   * Used to name both modes in the mismatch error of the client-creation case.
   */
  public static String describeMode(int mode) {
    return (String) dispatchStatic(35927, mode);
  }

  public static void retryIfReconnecting(MultiApiClient client) {
    dispatchStatic(169308, client);
  }

  public static void retryIfNotConnected(MultiApiClient client) {
    dispatchStatic(61579, client);
  }

  private void onModeChanged(int mode) {
    dispatch(41060, mode);
  }

  private void dispatchReady() {
    dispatch(410421);
  }

  /**
   * Picks a case from command modulo a divisor computed at run time, and returns null for any
   * command that lands outside the listed cases.
   */
  public static Object dispatchStatic(int command, Object... arguments) {
    Object result = null;
    switch (command % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
      // anyRequired becomes true if any client's r() is true, and allOptional becomes true as soon
      // as any client's b() is true. The result is 3 when no client needs r(), 2 when one does and
      // both b() and the flag hold, and 1 otherwise. Example: one client with r() true and b()
      // false gives 1, whatever the flag.
      case 16: {
        Iterable clientList = (Iterable) arguments[0];
        boolean anyOptional = (Boolean) arguments[1];
        boolean anyRequired = false;
        boolean allOptional = false;
        for (com.google.android.gms.common.api.a_2.f_2 client
            : (Iterable<com.google.android.gms.common.api.a_2.f_2>) clientList) {
          anyRequired |= client.r();
          allOptional |= client.b();
        }
        result = anyRequired ? allOptional && anyOptional ? 2 : 1 : 3;
        break;
      }

      // Maps mode 1, 2, 3 and any other value to its own label, each built by a different
      // character routine.
      case 17: {
        int mode = (Integer) arguments[0];
        if (mode != 1) {
          if (mode != 2) {
            result = mode != 3
                ? ReflectionUtil2.decodeString("", (short) (LongMixer.getIntValue() ^ 0x324c))
                : TextDecoder.decode("",
                    (short) (SeedRandom.nextInt2() ^ 0x516f), (short) (SeedRandom.nextInt2() ^ 0x7b89));
            break;
          }
          short key = (short) (LongStore.getCachedInt() ^ 0x1656);
          int[] codes = new int["".length()];
          StringCharReader reader = new StringCharReader("");
          int index = 0;
          while (reader.hasNext()) {
            int code = reader.nextCode();
            CharTransform transform = CharTransform.forCode(code);
            codes[index] = transform.mapCode(key + key + index + transform.offsetOf(code));
            index++;
          }
          result = new String(codes, 0, index);
          break;
        }
        short key = (short) (RandomSource3.secureInt() ^ 0x1779);
        short step = (short) (RandomSource3.secureInt() ^ 0x38fd);
        int[] codes = new int["".length()];
        StringCharReader reader = new StringCharReader("");
        int index = 0;
        while (reader.hasNext()) {
          int code = reader.nextCode();
          CharTransform transform = CharTransform.forCode(code);
          codes[index] = transform.mapCode(transform.offsetOf(code) - (key + index) - step);
          index++;
        }
        result = new String(codes, 0, index);
        break;
      }

      // Holding the lock keeps the reconnecting check and the ready dispatch atomic with respect
      // to other locked steps.
      case 18: {
        MultiApiClient apiClient = (MultiApiClient) arguments[0];
        apiClient.lock.lock();
        try {
          if (apiClient.reconnecting) {
            apiClient.dispatchReady();
          }
        } finally {
          apiClient.lock.unlock();
        }
        break;
      }

      // Reruns the ready step only when cancelPendingReconnect reports true.
      case 19: {
        MultiApiClient apiClient = (MultiApiClient) arguments[0];
        apiClient.lock.lock();
        try {
          if (apiClient.cancelPendingReconnect()) {
            apiClient.dispatchReady();
          }
        } finally {
          apiClient.lock.unlock();
        }
        break;
      }

      default:
        return null;
    }
    return result;
  }

  /**
   * Any Throwable from a case, including checked reflection exceptions, is rethrown unchanged
   * rather than wrapped.
   */
  private Object dispatch(int command, Object... arguments) {
    try {
      Object result = null;
      switch (command % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
        // Connect path. With a fixed clientId the mode must already be set. Otherwise a null mode
        // is derived with the flag false, and a mode already equal to 2 is rejected with
        // IllegalStateException.
        case 1: {
          lock.lock();
          try {
            if (clientId >= 0) {
              boolean hasMode = mode != null;
              short key = (short) (LongMixer.getIntValue() ^ 0x6efc);
              short step = (short) (LongMixer.getIntValue() ^ 0x6922);
              int[] codes = new int["".length()];
              StringCharReader reader = new StringCharReader("");
              int index = 0;
              while (reader.hasNext()) {
                int code = reader.nextCode();
                CharTransform transform = CharTransform.forCode(code);
                codes[index] = transform.mapCode(key + index + transform.offsetOf(code) + step);
                index++;
              }
              Preconditions.checkState(hasMode, new String(codes, 0, index));
            } else {
              Integer current = mode;
              if (current == null) {
                mode = combineStates(clients.values(), false);
              } else if (current.intValue() == 2) {
                String message = StringDecoder.decode("",
                    (short) (LongStore.getCachedInt() ^ 0x6278), (short) (LongStore.getCachedInt() ^ 0x72fe));
                throw new IllegalStateException(message);
              }
            }
            // checkNotNull guards the unboxing below, since mode may still be null.
            int newMode = (Integer) Preconditions.checkNotNull(mode);
            // The lock is taken a second time on the same thread, so the shared Lock must allow
            // reentry or this step blocks.
            lock.lock();
            try {
              // Only 1, 2 and 3 are valid. The argument-check message is the label followed by the
              // offending mode; for example, mode 4 fails with the label followed by 4.
              boolean valid = newMode == 1 || newMode == 2 || newMode == 3;
              StringBuilder builder = new StringBuilder();
              String label = StringCodec.decode("", (short) (SeedRandom.nextInt2() ^ 0x38d6));
              Preconditions.checkArgument(valid, builder.append(label).append(newMode).toString());
              // The mode is applied before dispatchReady runs, so the ready step sees the chosen
              // mode.
              onModeChanged(newMode);
              dispatchReady();
            } finally {
              lock.unlock();
            }
          } finally {
            lock.unlock();
          }
          break;
        }

        // Disconnect path. It cancels outstanding results, disconnects and releases clients,
        // empties the operation queue, and, if a client exists, cancels any reconnect window and
        // restarts the dispatcher.
        case 2: {
          lock.lock();
          try {
            results.cancelAll();
            ConnectionClient current = client;
            if (current != null) {
              current.disconnect();
            }
            registry.releaseAll();
            Iterator iterator = pendingOps.iterator();
            if (iterator.hasNext()) {
              androidx.appcompat.app.l_2.a(iterator.next());
              throw null;
            }
            pendingOps.clear();
            if (client != null) {
              cancelPendingReconnect();
              dispatcher.start();
            }
          } finally {
            lock.unlock();
          }
          break;
        }

        // Dump path. It writes the context, the reconnecting flag, the queue size and the count of
        // pending results, each after the prefix. It then delegates to the client's own dump when
        // a client exists.
        case 3: {
          String prefix = (String) arguments[0];
          FileDescriptor fd = (FileDescriptor) arguments[1];
          PrintWriter writer = (PrintWriter) arguments[2];
          String[] args = (String[]) arguments[3];
          writer.append(prefix)
              .append(TextCodec.decode("", (short) (RandomSource3.secureInt() ^ 0x2435)))
              .println(context);
          PrintWriter prefixed = writer.append(prefix);
          short key = (short) (LongStore.getCachedInt() ^ 0x74f6);
          int[] codes = new int["".length()];
          StringCharReader reader = new StringCharReader("");
          int index = 0;
          while (reader.hasNext()) {
            int code = reader.nextCode();
            CharTransform transform = CharTransform.forCode(code);
            codes[index] = transform.mapCode(transform.offsetOf(code) - (key + index));
            index++;
          }
          prefixed.append(new String(codes, 0, index)).print(reconnecting);
          Collection queued = pendingOps;
          short queueKey = (short) (SeedTable.seedHash() ^ 0xfffff99a);
          int[] queueCodes = new int["".length()];
          StringCharReader queueReader = new StringCharReader("");
          int queueIndex = 0;
          while (queueReader.hasNext()) {
            int code = queueReader.nextCode();
            CharTransform transform = CharTransform.forCode(code);
            int offset = transform.offsetOf(code);
            queueCodes[queueIndex] = transform.mapCode(
                (CipherTable.KEYS[queueIndex % CipherTable.KEYS.length] ^ queueKey + queueKey + queueIndex) + offset);
            queueIndex++;
          }
          writer.append(new String(queueCodes, 0, queueIndex)).print(queued.size());
          Set pendingResults = results.pendingResults;
          short resultKey = (short) (SeedRandom.nextInt2() ^ 0x2894);
          short resultStep = (short) (SeedRandom.nextInt2() ^ 0x63d5);
          int[] resultCodes = new int["".length()];
          StringCharReader resultReader = new StringCharReader("");
          int resultIndex = 0;
          while (resultReader.hasNext()) {
            int code = resultReader.nextCode();
            CharTransform transform = CharTransform.forCode(code);
            int offset = transform.offsetOf(code);
            resultCodes[resultIndex] = transform.mapCode(
                (CipherTable.KEYS[resultIndex % CipherTable.KEYS.length] ^ resultKey + resultKey + resultIndex * resultStep) + offset);
            resultIndex++;
          }
          writer.append(new String(resultCodes, 0, resultIndex)).println(pendingResults.size());
          ConnectionClient current = client;
          if (current != null) {
            current.dump(prefix, fd, writer, args);
          }
          break;
        }

        case 4: {
          ApiOperation operation = (ApiOperation) arguments[0];
          throw null;
        }

        // Returns the looper given at construction.
        case 5:
          result = looper;
          break;

        // Reports false while no client has been created.
        case 6: {
          ConnectionClient current = client;
          result = current != null && current.isConnecting();
          break;
        }

        // Reports false while no client has been created.
        case 7: {
          ConnectionClient current = client;
          result = current != null && current.isConnected();
          break;
        }

        // Adds a failure listener to the dispatcher.
        case 8: {
          GoogleApiClient.c_2 listener = (GoogleApiClient.c_2) arguments[0];
          dispatcher.registerFailedCallbacks(listener);
          break;
        }

        // Removes a failure listener from the dispatcher.
        case 9: {
          GoogleApiClient.c_2 listener = (GoogleApiClient.c_2) arguments[0];
          dispatcher.unregisterFailedCallbacks(listener);
          break;
        }

        // Captures the dump in memory with no prefix and a null fd and args. This works because
        // the dump case only passes fd and args through to the client.
        case 10: {
          StringWriter stringWriter = new StringWriter();
          dump("", null, new PrintWriter(stringWriter), null);
          result = stringWriter.toString();
          break;
        }

        // Cancel step. Only when a window is open does it clear the flag, drop both delayed
        // handler messages and unregister the receiver. It returns the previous flag, so callers
        // learn whether anything was cancelled.
        case 11: {
          boolean wasReconnecting = reconnecting;
          if (wasReconnecting) {
            reconnecting = false;
            handler.removeMessages(2);
            handler.removeMessages(1);
            PackageRemovedReceiver current = receiver;
            if (current != null) {
              current.unregister();
              receiver = null;
            }
          }
          result = wasReconnecting;
          break;
        }

        // The first mode given is stored. A later, different mode throws IllegalStateException
        // naming both modes, while a matching mode passes.
        case 20: {
          int newMode = (Integer) arguments[0];
          Integer current = mode;
          if (current == null) {
            mode = newMode;
          } else if (current.intValue() != newMode) {
            String currentName = describeMode(mode);
            StringBuilder builder = new StringBuilder();
            short key = (short) (LongMixer.getIntValue() ^ 0x2b81);
            int[] codes = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int index = 0;
            while (reader.hasNext()) {
              int code = reader.nextCode();
              CharTransform transform = CharTransform.forCode(code);
              codes[index] = transform.mapCode(transform.offsetOf(code)
                  - (CipherTable.KEYS[index % CipherTable.KEYS.length] ^ key + index));
              index++;
            }
            String message = builder.append(new String(codes, 0, index)).append(describeMode(newMode))
                .append(CharCodec.decode("",
                    (short) (RandomSource.nextInt() ^ 0xffff892f),
                    (short) (RandomSource.nextInt() ^ 0xffffdacb))).append(currentName).toString();
            throw new IllegalStateException(message);
          }
          // A client already exists, so the client map is not inspected again.
          if (client != null) {
            break;
          }
          // Same any-of scan as dispatchStatic's mode rule: requiresSignIn if any client's r()
          // holds, optionalSignIn if any client's b() holds.
          boolean requiresSignIn = false;
          boolean optionalSignIn = false;
          for (com.google.android.gms.common.api.a_2.f_2 item
              : (Collection<com.google.android.gms.common.api.a_2.f_2>) clients.values()) {
            requiresSignIn |= item.r();
            optionalSignIn |= item.b();
          }
          // Mode 2 with a client needing r() gets a DualConnectionManager. Mode 1 throws unless
          // some client needs r() and none has b(). Every other case, such as mode 3, or mode 2
          // with no r(), falls through to ApiClientImpl.
          int selectedMode = mode;
          if (selectedMode != 1) {
            if (selectedMode == 2 && requiresSignIn) {
              client = DualConnectionManager.create(context, this, lock, looper,
                  dialogManager, clients, settings, apiOptions, clientBuilder, optionalApis);
              break;
            }
          } else {
            if (!requiresSignIn) {
              short key = (short) (RandomSource3.secureInt() ^ 0x7415);
              short step = (short) (RandomSource3.secureInt() ^ 0xa59);
              int[] codes = new int["".length()];
              StringCharReader reader = new StringCharReader("");
              int index = 0;
              while (reader.hasNext()) {
                int code = reader.nextCode();
                CharTransform transform = CharTransform.forCode(code);
                codes[index] = transform.mapCode((index * step ^ key) + transform.offsetOf(code));
                index++;
              }
              throw new IllegalStateException(new String(codes, 0, index));
            }
            if (optionalSignIn) {
              String message = CipherTable.decode("", (short) (LongStore.getCachedInt() ^ 0x621b));
              throw new IllegalStateException(message);
            }
          }
          client = new ApiClientImpl(context, this, lock, looper, dialogManager,
              clients, settings, apiOptions, clientBuilder, optionalApis, this);
          break;
        }

        // The dispatcher is stopped before connecting. checkNotNull fails if no client has been
        // created yet.
        case 21:
          dispatcher.stop();
          ((ConnectionClient) Preconditions.checkNotNull(client)).connect();
          break;

        // Failure path. An error that is not user-resolvable also ends any reconnect window.
        // Listeners hear of the failure only when no reconnect is in progress.
        case 705: {
          Status2 status = (Status2) arguments[0];
          if (!dialogManager.isUserResolvableError(context, status.getErrorCode())) {
            cancelPendingReconnect();
          }
          if (!reconnecting) {
            dispatcher.notifyConnectionFailed(status);
            dispatcher.start();
          }
          break;
        }

        // Drains queued operations before telling listeners the client is connected.
        case 1017: {
          Bundle data = (Bundle) arguments[0];
          while (!pendingOps.isEmpty()) {
            androidx.appcompat.app.l_2.a(pendingOps.remove());
            g(null);
          }
          dispatcher.notifyConnected(data);
          break;
        }

        // Suspension path. Cause 1, outside a connect call and with no reconnect already running,
        // opens a reconnect window. It then notifies listeners of the suspension and restarts the
        // dispatcher.
        case 1182: {
          int cause = (Integer) arguments[0];
          boolean fromConnect = (Boolean) arguments[1];
          if (cause == 1) {
            if (!fromConnect && !reconnecting) {
              reconnecting = true;
              // The receiver is registered only once per window and only when e_2.a() is false.
              if (receiver == null && !com.google.android.gms.common.util.e_2.a()) {
                try {
                  ErrorDialogManager availability = dialogManager;
                  Context baseContext = context;
                  short key = (short) (SeedGenerator.nextInt() ^ 0xffff9d7f);
                  short step = (short) (SeedGenerator.nextInt() ^ 0xffffaf2c);
                  int[] codes = new int["".length()];
                  StringCharReader reader = new StringCharReader("");
                  int index = 0;
                  while (reader.hasNext()) {
                    int code = reader.nextCode();
                    CharTransform transform = CharTransform.forCode(code);
                    codes[index] = transform.mapCode(transform.offsetOf(code) - (key + index) + step);
                    index++;
                  }
                  // Resolves a class by name and calls a no-argument method on the context. The
                  // result is used as the Context for registering the receiver.
                  Class contextClass = Class.forName(new String(codes, 0, index));
                  Class[] parameterTypes = new Class[0];
                  Object[] noArguments = new Object[0];
                  short nameKey = (short) (LongMixer.getIntValue() ^ 0x4ac1);
                  int[] nameCodes = new int["".length()];
                  StringCharReader nameReader = new StringCharReader("");
                  int nameIndex = 0;
                  while (nameReader.hasNext()) {
                    int code = nameReader.nextCode();
                    CharTransform transform = CharTransform.forCode(code);
                    nameCodes[nameIndex] = transform.mapCode(transform.offsetOf(code) - (nameKey + nameKey + nameIndex));
                    nameIndex++;
                  }
                  Method method = contextClass.getMethod(new String(nameCodes, 0, nameIndex), parameterTypes);
                  Object target;
                  try {
                    method.setAccessible(true);
                    target = method.invoke(baseContext, noArguments);
                  } catch (InvocationTargetException e) {
                    throw e.getCause();
                  }
                  this.receiver = availability.registerPackageReceiver((Context) target, new WeakFlushTask(this));
                } catch (SecurityException e) {
                  // registration is optional; reconnecting goes on without the receiver
                }
              }
              // Posts both delayed messages with the delays configured above; the cancel step
              // removes them.
              handler.sendMessageDelayed(handler.obtainMessage(1), reconnectDelay);
              handler.sendMessageDelayed(handler.obtainMessage(2), reconnectRetryDelay);
            }
            cause = 1;
          }
          BasePendingResult[] pendingResults =
              (BasePendingResult[]) results.pendingResults.toArray(new BasePendingResult[0]);
          if (pendingResults.length > 0) {
            BasePendingResult first = pendingResults[0];
            Status status = ResultRegistry.FAILURE_STATUS;
            throw null;
          }
          // Listeners are notified and the dispatcher restarted on every suspension. Cause 2 also
          // triggers the ready step right away.
          dispatcher.notifyConnectionSuspended(cause);
          dispatcher.start();
          if (cause == 2) {
            dispatchReady();
          }
          break;
        }

        default:
          return null;
      }
      return result;
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  @Override
  public final void onConnectionFailed(Status2 status) {
    // Boxes the status and routes it through dispatch.
    Object arrayOfObject[] = new Object[]{status};
    dispatch(282855, arrayOfObject);
  }

  @Override
  public final void onConnected(Bundle data) {
    // Boxes the connection bundle and routes it through dispatch.
    Object arrayOfObject[] = new Object[]{data};
    dispatch(226737, arrayOfObject);
  }

  @Override
  public final void onConnectionSuspended2(int cause, boolean fromConnect) {
    // Boxes cause and fromConnect in that order and routes them through dispatch.
    Object arrayOfObject[] = new Object[]{cause, fromConnect};
    dispatch(329502, arrayOfObject);
  }

  @Override
  public final void d() {
    dispatch(261631, new Object[0]);
  }

  @Override
  public final void e() {
    dispatch(200072, new Object[0]);
  }

  @Override
  public final void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
    Object arrayOfObject[] = new Object[]{prefix, fd, writer, args};
    dispatch(456573, arrayOfObject);
  }

  @Override
  public final ApiOperation g(ApiOperation op) {
    Object arrayOfObject[] = new Object[]{op};
    // Returns whatever the selected case yields, cast to ApiOperation.
    return (ApiOperation) dispatch(420664, arrayOfObject);
  }

  @Override
  public final Looper h() {
    // The cast fails if the selected case does not return a Looper.
    return (Looper) dispatch(389885, new Object[0]);
  }

  @Override
  public final boolean i() {
    // Unboxing throws if the selected case returns null.
    return (Boolean) dispatch(266766, new Object[0]);
  }

  @Override
  public final boolean j() {
    // Unboxing throws if the selected case returns null.
    return (Boolean) dispatch(446317, new Object[0]);
  }

  @Override
  public final void k(GoogleApiClient.c_2 callback) {
    Object arrayOfObject[] = new Object[]{callback};
    dispatch(184688, arrayOfObject);
  }

  @Override
  public final void l(GoogleApiClient.c_2 callback) {
    Object arrayOfObject[] = new Object[]{callback};
    dispatch(302679, arrayOfObject);
  }

  public final String dumpToString() {
    // Cast to String; null if the selected case returns nothing.
    return (String) dispatch(359110, new Object[0]);
  }

  public final boolean cancelPendingReconnect() {
    // The Boolean unboxing requires the selected case to return a value.
    return (Boolean) dispatch(71831, new Object[0]);
  }

  @Override
  public Object dispatchCommand(int command, Object... arguments) {
    // Gives ClientCallbacks access to the same command switch.
    return dispatch(command, arguments);
  }

  // Throws any throwable without wrapping it.
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The cast to T is unchecked and erased, so a checked exception leaves without a throws
    // clause. The RuntimeException return type lets callers write throw rethrow(...).
    throw (T) thrown;
  }

}
