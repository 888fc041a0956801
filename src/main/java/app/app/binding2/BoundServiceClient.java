/*
 * Abstract client that binds to a remote service, tracks whether it is connecting, connected or
 * being released, sends JSON requests through RemoteService with a per-request Callback2, and
 * routes each reply, parse error, send error or timeout back to a PendingRequest on a Handler.
 * Public and private methods forward to a private handle, or to the static handleStatic, which
 * reduce an int code by a runtime key and switch on the remainder. The ServiceConnection callbacks
 * update the shared fields remoteService, connecting and unbinding through static accessors, while
 * most mutating cases of handle run under synchronized(this). Subclasses supply getMinimumVersion,
 * onConnected and onConnectionFailed, and PendingRequest subclasses supply onFailure, onSuccess
 * and onTimeout.
 */
package app.binding2;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.json.JSONException;
import org.json.JSONObject;

import app.ipc2.Callback2;
import app.ipc2.RemoteService;
import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.CompatUtil;
import app.loader2.ContextLocator;
import app.loader2.ContextResolver;
import app.loader2.LongMixer;
import app.loader2.LongStore;
import app.loader2.MersenneRandom;
import app.loader2.NativeBridge;
import app.loader2.PortProbe;
import app.loader2.RandomSource;
import app.loader2.RandomSource3;
import app.loader2.ReflectionUtil2;
import app.loader2.ReflectionUtils;
import app.loader2.ReflectiveHelper;
import app.loader2.ReflectiveLoader3;
import app.loader2.RuntimeHelper;
import app.loader2.SeedGenerator;
import app.loader2.SeedRandom;
import app.loader2.SeedTable;
import app.loader2.StringCharReader;
import model.ServicePackage;

/**
 * Holds the connection state for one service binding; requests are wrapped in PendingRequest
 * objects whose timeout tasks and result tasks all run on the handler built in the constructor.
 */
public abstract class BoundServiceClient {
    /**
     * Proxy obtained from the binder with RemoteService.Stub.asInterface; a non-null value is what
     * isConnected-style checks treat as connected, and the disconnect case nulls it after
     * releasing the connection.
     */
    public RemoteService remoteService = null;
    /**
     * Raised by the stop case and cleared when a connect case starts; the service-connected
     * callback checks it so a connection that arrives after a stop is released instead of kept.
     */
    public boolean unbinding = false;
    /**
     * True from the moment a bind is started until the connection arrives, the bind fails or a
     * disconnect or stop clears it; while true, the connect case returns without binding a second
     * time.
     */
    public boolean connecting = false;
    /**
     * Single ServiceConnection reused for every bind and release, so the reflective calls in the
     * bind and disconnect cases must pass this same object.
     */
    public final ServiceConnection connection = new ServiceConnection() {
        // Cases here either report a connection failure with codes 203, 205 or 204, or install the
        // binder that the service returned.
        private Object handle(int op, Object... args) {
            try {
                // The code is taken modulo a value derived from MersenneRandom.seed(); a remainder
                // that matches no case falls to default and returns null, so such a callback has
                // no effect.
                switch (op % (0x98f7091c ^ MersenneRandom.seed())) {
                    case 3451:
                        {
                            // The component name is read but not used; the failure is reported
                            // only with the code and the built message.
                            ComponentName name = (ComponentName) args[0];
                            BoundServiceClient client = BoundServiceClient.this;
                            // The seed and step feed the per-character shift used to build the
                            // failure message below.
                            short seed = (short) (MersenneRandom.seed() ^ 0x1e5f);
                            short step = (short) (MersenneRandom.seed() ^ 0x1008);
                            int[] codes = new int["".length()];
                            StringCharReader reader = new StringCharReader("");
                            int count = 0;
                            while (reader.hasNext()) {
                                int ch = reader.next();
                                CharTransform transform = CharTransform.of(ch);
                                // Multiplication binds tighter than XOR, so the shift is (count *
                                // step) ^ seed added to the character code; for example with count
                                // 2, step 3 and seed 5 the shift is 6 ^ 5 = 3.
                                codes[count] = transform.fromCode((count * step ^ seed) + transform.toCode(ch));
                                count++;
                            }
                            // Goes through the static notifyConnectionFailure, which passes the
                            // client, the boxed code and the message on to handleStatic in that
                            // order.
                            BoundServiceClient.notifyConnectionFailure(client, 203, new String(codes, 0, count));
                            break;
                        }
                    case 3554:
                        {
                            ComponentName name = (ComponentName) args[0];
                            BoundServiceClient client = BoundServiceClient.this;
                            // Only the low 16 bits of the XOR survive the short cast.
                            short seed = (short) (LongStore.seed() ^ 0xffffa3ed);
                            int[] codes = new int["".length()];
                            StringCharReader reader = new StringCharReader("");
                            int count = 0;
                            while (reader.hasNext()) {
                                int ch = reader.next();
                                CharTransform transform = CharTransform.of(ch);
                                codes[count] = transform.fromCode(transform.toCode(ch)
                                        - (CipherTable.table[count % CipherTable.table.length] ^ seed + count));
                                count++;
                            }
                            BoundServiceClient.notifyConnectionFailure(client, 205, new String(codes, 0, count));
                            break;
                        }
                    case 3586:
                        {
                            ComponentName name = (ComponentName) args[0];
                            // The binder is the second callback argument; the other failure cases
                            // receive only the component name.
                            IBinder binder = (IBinder) args[1];
                            BoundServiceClient client = BoundServiceClient.this;
                            // The connect timeout task is removed first so it cannot fire after a
                            // connection has actually arrived.
                            client.handler.removeCallbacks(BoundServiceClient.getTimeoutTask(client));
                            // A close request arrived while binding: release the connection right away.
                            if (BoundServiceClient.isUnbinding(BoundServiceClient.this)) {
                                // The release call is invoked reflectively on the client's context
                                // with this ServiceConnection as its only argument; this here is
                                // the anonymous connection, not the client.
                                Context context = BoundServiceClient.this.context;
                                Class<?> type = Class.forName(ReflectiveLoader3.decode("",
                                        (short) (RandomSource3.seed() ^ 0x3663), (short) (RandomSource3.seed() ^ 0x6bf3)));
                                Class[] paramTypes = {Class.forName(ContextResolver.decode("",
                                        (short) (RandomSource3.seed() ^ 0x7586), (short) (RandomSource3.seed() ^ 0x324c)))};
                                Object[] callArgs = {this};
                                short seed = (short) (SeedRandom.seed() ^ 0x7c4d);
                                int[] codes = new int["".length()];
                                StringCharReader reader = new StringCharReader("");
                                int count = 0;
                                while (reader.hasNext()) {
                                    int ch = reader.next();
                                    CharTransform transform = CharTransform.of(ch);
                                    codes[count] = transform.fromCode(transform.toCode(ch) - (seed + seed + count));
                                    count++;
                                }
                                Method method = type.getMethod(new String(codes, 0, count), paramTypes);
                                try {
                                    method.setAccessible(true);
                                    method.invoke(context, callArgs);
                                    // Breaking out here skips setRemoteService, setConnecting and
                                    // onConnected, so a connection that arrives after a stop never
                                    // becomes the active service.
                                    break;
                                } catch (InvocationTargetException ite) {
                                    // Unwrapping the cause makes the target's own exception
                                    // propagate, and the outer catch rethrows it without wrapping.
                                    throw ite.getCause();
                                }
                            }
                            // The service is stored before connecting is cleared and before
                            // onConnected runs, so code in onConnected already sees the client as
                            // connected.
                            BoundServiceClient.setRemoteService(BoundServiceClient.this, RemoteService.Stub.asInterface(binder));
                            BoundServiceClient.setConnecting(BoundServiceClient.this, false);
                            BoundServiceClient.this.onConnected();
                            break;
                        }
                    case 3587:
                        {
                            ComponentName name = (ComponentName) args[0];
                            // The code 204 and the built message go through the same static
                            // failure path as the other failure cases.
                            BoundServiceClient.notifyConnectionFailure(BoundServiceClient.this, 204,
                                    RuntimeHelper.decode("",
                                    (short) (SeedRandom.seed() ^ 0x7c35), (short) (SeedRandom.seed() ^ 0x4352)));
                            break;
                        }
                    default:
                        // Unknown codes return null; the callers of this handle ignore the result.
                        return null;
                }
                return null;
            } catch (Throwable undeclared) {
                // Checked exceptions such as ClassNotFoundException or NoSuchMethodException from
                // the reflective steps leave the callback unwrapped.
                throw rethrow(undeclared);
            }
        }

        // Each framework callback passes a fixed code and its arguments; which case runs depends
        // on that code after reduction by the runtime key.
        @Override
        public void onBindingDied(ComponentName name) {
            handle(306121, name);
        }

        @Override
        public void onNullBinding(ComponentName name) {
            handle(8684, name);
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            handle(419116, name, binder);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            handle(234437, name);
        }

        // Exposes the same switch to callers with any code, so a caller can reach every case
        // directly.
        public Object dispatch(int op, Object... args) {
            return handle(op, args);
        }

        // T is inferred as RuntimeException at the call site, letting a checked Throwable be
        // thrown without a throws clause; the declared return type lets callers write throw
        // rethrow(x) so the compiler sees the path end.
        private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    };
    /**
     * The connect timeout task, created with this client; the bind case hands it to the handler
     * with the timeout and the connected, disconnect, stop and failure cases remove it.
     */
    public final Runnable timeoutTask = new StartTask(this);
    public final Context context;
    /**
     * Built once in the constructor; every posted result, error and timeout task runs on its
     * looper.
     */
    public final Handler handler;

    /**
     * When no looper is given, one is obtained from the context through a no-argument method
     * looked up by a runtime-built class and method name.
     */
    public BoundServiceClient(Context context, Looper looper) {
        try {
            this.context = context;
            if (looper == null) {
                short seed = (short) (SeedRandom.seed() ^ 0x6731);
                short offset = (short) (SeedRandom.seed() ^ 0x4d7c);
                int[] codes = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int count = 0;
                while (reader.hasNext()) {
                    int ch = reader.next();
                    CharTransform transform = CharTransform.of(ch);
                    codes[count] = transform.fromCode(seed + count + transform.toCode(ch) + offset);
                    count++;
                }
                Class<?> type = Class.forName(new String(codes, 0, count));
                Class[] paramTypes = new Class[0];
                Object[] callArgs = new Object[0];
                Method method = type.getMethod(ReflectiveHelper.decode("",
                        (short) (LongMixer.seed() ^ 0xfffffe72)), paramTypes);
                Object result;
                try {
                    method.setAccessible(true);
                    result = method.invoke(context, callArgs);
                } catch (InvocationTargetException ite) {
                    throw ite.getCause();
                }
                // The reflective result is cast to Looper, so any other return type raises
                // ClassCastException, which leaves the constructor through rethrow.
                looper = (Looper) result;
            }
            // Assigned inside the try so the final field is set on the only path that completes
            // normally; every failure path throws.
            this.handler = new Handler(looper);
        } catch (Throwable undeclared) {
            // Rethrowing keeps checked reflection exceptions from being wrapped, so callers of the
            // constructor see the original exception type.
            throw rethrow(undeclared);
        }
    }

    /**
     * These wrappers pass their arguments in order to handle or handleStatic; the case reached
     * reads them by position and casts them, so the order and boxed types (Long, Integer, Boolean)
     * must stay as they are.
     */
    private boolean isSupportedPackage(String packageName) {
        // The result is unboxed from Boolean, so a code that lands on the default case and returns
        // null would throw NullPointerException here.
        return (Boolean) handle(92360, packageName);
    }

    private void clearConnection() {
        handle(451461);
    }

    private void bindToService(ComponentName name, long timeout) {
        handle(56452, name, timeout);
    }

    private String toJsonString(JSONObject json) {
        return (String) handle(507893, json);
    }

    /**
     * The static helpers take the client or request explicitly so the anonymous ServiceConnection,
     * Callback2 and Runnable classes can reach private members through handleStatic.
     */
    public static void deliverFailure(PendingRequest request, Exception error) {
        handleStatic(389904, request, error);
    }

    public static void deliverError(PendingRequest request, Exception error) {
        handleStatic(287305, request, error);
    }

    public static void handleBindFailure(BoundServiceClient client) {
        handleStatic(261656, client);
    }

    public static void deliverResult(PendingRequest request, JSONObject response) {
        handleStatic(389907, request, response);
    }

    public static boolean isUnbinding(BoundServiceClient client) {
        // Unboxed from the result of handleStatic, so a null result would fail with
        // NullPointerException.
        return (Boolean) handleStatic(189838, client);
    }

    public static Runnable getTimeoutTask(BoundServiceClient client) {
        // Returns the client's single connect timeout task, which the service-connected callback
        // passes to removeCallbacks.
        return (Runnable) handleStatic(348869, client);
    }

    public static void setConnecting(BoundServiceClient client, boolean value) {
        // The boolean is boxed for the call, and the case that stores it unboxes it back into the
        // connecting field.
        handleStatic(56460, client, value);
    }

    public static void setRemoteService(BoundServiceClient client, RemoteService service) {
        handleStatic(374521, client, service);
    }

    public static void cancelTimeout(BoundServiceClient client, PendingRequest request) {
        handleStatic(123152, client, request);
    }

    public static void dispatchRequestCallback(BoundServiceClient client, PendingRequest request, String response) {
        handleStatic(302703, client, request, response);
    }

    public static void notifyConnectionFailure(BoundServiceClient client, int code, String message) {
        // The code is boxed to Integer; the case that receives it reads the code and message as
        // args[1] and args[2].
        handleStatic(318094, client, code, message);
    }

    private void removeRequestTimeout(PendingRequest request) {
        handle(133415, request);
    }

    private JSONObject parseResponse(String response) {
        return (JSONObject) handle(502776, response);
    }

    private void handleResponse(PendingRequest request, String response) {
        handle(354007, request, response);
    }

    private void failConnection(int code, String message) {
        handle(20558, code, message);
    }

    // Operation codes are reduced by a runtime key before being matched.
    private Object handle(int op, Object... args) {
        try {
            // Cases that produce a value assign result and break; cases that only change state
            // leave it null.
            Object result = null;
            JSONObject json;
            switch (op % (0x98f7091c ^ MersenneRandom.seed())) {
                // Sends a request: the request's timeout task is handed to the handler with the
                // timeout, the JSON is serialized and sent with the request's callback, and a send
                // failure is turned into a posted RemoteErrorTask.
                case 1:
                    {
                        JSONObject request = (JSONObject) args[0];
                        long timeout = (Long) args[1];
                        PendingRequest pending = (PendingRequest) args[2];
                        // Holding the client's monitor keeps the send from interleaving with
                        // connect, disconnect or failure handling on another thread.
                        synchronized (this) {
                            if (pending != null) {
                                Handler handler = this.handler;
                                // The timeout task is set up before the send, so the error path
                                // below can remove it again if the send fails.
                                Runnable runnable = PendingRequest.getTimeoutTask(pending);
                                short seed = (short) (RandomSource3.seed() ^ 0x4638);
                                int[] codes = new int["".length()];
                                StringCharReader reader = new StringCharReader("");
                                int count = 0;
                                while (reader.hasNext()) {
                                    int ch = reader.next();
                                    CharTransform transform = CharTransform.of(ch);
                                    codes[count] = transform.fromCode(transform.toCode(ch) - (seed + count));
                                    count++;
                                }
                                Class<?> type = Class.forName(new String(codes, 0, count));
                                Class[] paramTypes = {Class.forName(ReflectionUtils.decode("",
                                        (short) (LongMixer.seed() ^ 0xfffffadb))), long.class};
                                Object[] callArgs = {runnable, timeout};
                                // The handler method is found at runtime by a built name with a
                                // Runnable-typed parameter and a long, and is invoked with the
                                // task and timeout.
                                Method method = type.getMethod(PortProbe.decode("",
                                        (short) (LongStore.seed() ^ 0xffffbea8),
                                        (short) (LongStore.seed() ^ 0xffffb68a)), paramTypes);
                                try {
                                    method.setAccessible(true);
                                    method.invoke(handler, callArgs);
                                } catch (InvocationTargetException ite) {
                                    throw ite.getCause();
                                }
                                try {
                                    if (false) {
                                        throw (RemoteException) null;
                                    }
                                    // The request is serialized with an indent of 2 by the
                                    // serializing case, which throws IllegalArgumentException if
                                    // the JSON cannot be written.
                                    String payload = toJsonString(request);
                                    // If remoteService is null the call throws
                                    // NullPointerException, which is a RuntimeException and so
                                    // takes the same error path as a RemoteException.
                                    remoteService.send(payload, PendingRequest.getCallback(pending));
                                } catch (RemoteException | RuntimeException error) {
                                    // The timeout is removed first so the request is not reported
                                    // as timed out after its send error.
                                    this.handler.removeCallbacks(PendingRequest.getTimeoutTask(pending));
                                    // A request already marked running has been settled by a reply
                                    // or timeout, so no second error task is posted for it.
                                    if (!PendingRequest.isRunning(pending)) {
                                        Handler postHandler = this.handler;
                                        // The error is reported through a task posted to the
                                        // handler rather than called here, so onFailure runs on
                                        // the handler's looper and outside this lock.
                                        RemoteErrorTask task = new RemoteErrorTask(pending, error);
                                        Class<?> handlerType = Class.forName(ReflectionUtils.decodeName("",
                                                (short) (RandomSource3.seed() ^ 0x4855)));
                                        Class[] postTypes = {Class.forName(ContextResolver.decode("",
                                                (short) (SeedGenerator.seed() ^ 0x1a20)))};
                                        Object[] postArgs = {task};
                                        Method postMethod = handlerType.getMethod(ReflectionUtils.decode("",
                                                (short) (LongMixer.seed() ^ 0xffff998c),
                                                (short) (LongMixer.seed() ^ 0xffffff59)), postTypes);
                                        try {
                                            postMethod.setAccessible(true);
                                            postMethod.invoke(postHandler, postArgs);
                                        } catch (InvocationTargetException ite) {
                                            throw ite.getCause();
                                        }
                                    }
                                }
                                break;
                            }
                            short seed = (short) (MersenneRandom.seed() ^ 0x17dd);
                            int[] codes = new int[""
                                    .length()];
                            StringCharReader reader = new StringCharReader("");
                            int count = 0;
                            while (reader.hasNext()) {
                                int ch = reader.next();
                                CharTransform transform = CharTransform.of(ch);
                                codes[count] = transform.fromCode(seed + seed + count + transform.toCode(ch));
                                count++;
                            }
                            String message = new String(codes, 0, count);
                            // A null PendingRequest is rejected with IllegalArgumentException,
                            // which rethrow lets propagate unwrapped to the caller.
                            throw new IllegalArgumentException(message);
                        }
                    }
                // Connects: clears unbinding, reuses an existing connection, skips a bind already
                // in progress, and otherwise checks the component and its package before binding.
                case 2:
                    {
                        long timeout = (Long) args[0];
                        synchronized (this) {
                            unbinding = false;
                            if (remoteService != null) {
                                // An existing connection is reported again through onConnected,
                                // which then runs while this monitor is held.
                                onConnected();
                                break;
                            }
                            // A second connect during a pending bind does nothing, so the first
                            // bind's timeout and callback stay in charge.
                            if (this.connecting) {
                                break;
                            }
                            ComponentName name = getServiceComponent();
                            if (name == null) {
                                // A missing component is reported with code 201 and no bind is
                                // attempted.
                                onConnectionFailed(201, CompatUtil.decode("",
                                        (short) (LongStore.seed() ^ 0xffff9749),
                                        (short) (LongStore.seed() ^ 0xffffb772)));
                                break;
                            }
                            // The package check applies getMinimumVersion; an unsupported package
                            // is reported with code 206 without binding.
                            if (!isSupportedPackage(name.getPackageName())) {
                                short seed = (short) (LongMixer.seed() ^ 0xfffff337);
                                int[] codes = new int["".length()];
                                StringCharReader reader = new StringCharReader("");
                                int count = 0;
                                while (reader.hasNext()) {
                                    int ch = reader.next();
                                    CharTransform transform = CharTransform.of(ch);
                                    codes[count] = transform.fromCode(transform.toCode(ch) - (seed + seed + seed + count));
                                    count++;
                                }
                                onConnectionFailed(206, new String(codes, 0, count));
                                break;
                            }
                            // connecting is raised before the bind call, so a reentrant failure
                            // from the bind path sees the client as connecting and clears it.
                            this.connecting = true;
                            // The bind timeout is capped at 2000 ms: a request of 5000 ms binds
                            // with 2000, while 500 ms stays 500.
                            bindToService(name, Math.min(timeout, 2000L));
                            break;
                        }
                    }
                // Disconnects: removes the connect timeout and clears connecting, and if a service
                // is held, releases the connection through the context and drops the proxy.
                case 3:
                    synchronized (this) {
                        this.handler.removeCallbacks(this.timeoutTask);
                        this.connecting = false;
                        if (remoteService != null) {
                            Context context = this.context;
                            ServiceConnection connection = this.connection;
                            // The release method and its parameter type are looked up by
                            // runtime-built names; it is invoked on the context with the shared
                            // ServiceConnection.
                            Class<?> type = Class.forName(ContextLocator.decode("",
                                    (short) (LongMixer.seed() ^ 0xffffe252),
                                    (short) (LongMixer.seed() ^ 0xfffff9eb)));
                            Class[] paramTypes = {Class.forName(NativeBridge.decode("",
                                    (short) (LongMixer.seed() ^ 0xffff9fc1)))};
                            Object[] callArgs = {connection};
                            short seed = (short) (LongMixer.seed() ^ 0xffff8950);
                            short step = (short) (LongMixer.seed() ^ 0xffffaeb7);
                            int[] codes = new int["".length()];
                            StringCharReader reader = new StringCharReader("");
                            int count = 0;
                            while (reader.hasNext()) {
                                int ch = reader.next();
                                CharTransform transform = CharTransform.of(ch);
                                codes[count] = transform.fromCode(transform.toCode(ch)
                                        - (CipherTable.table[count % CipherTable.table.length] ^ count * step + seed));
                                count++;
                            }
                            Method method = type.getMethod(new String(codes, 0, count), paramTypes);
                            try {
                                method.setAccessible(true);
                                method.invoke(context, callArgs);
                            } catch (InvocationTargetException ite) {
                                throw ite.getCause();
                            }
                            // The proxy is dropped only after the release call returns; if that
                            // call throws, remoteService keeps its value.
                            remoteService = null;
                        }
                        break;
                    }
                // Builds a request JSON object: a fixed entry with value 1, a string read from a
                // no-argument method of the context, the caller's value, and the number when one
                // is given.
                case 4:
                    {
                        String value = (String) args[0];
                        Integer number = (Integer) args[1];
                        json = new JSONObject();
                        // result is assigned before any put, but it is returned only if every step
                        // completes; an exception leaves through rethrow.
                        result = json;
                        json.put(ContextResolver.decode("", (short) (LongMixer.seed() ^ 0xffffc9e5),
                                (short) (LongMixer.seed() ^ 0xffffee39)), 1);
                        Context context = this.context;
                        Class<?> type = Class.forName(CipherTable.decode("",
                                (short) (SeedGenerator.seed() ^ 0x3705)));
                        Class[] paramTypes = new Class[0];
                        Object[] callArgs = new Object[0];
                        short methodSeed = (short) (SeedGenerator.seed() ^ 0x498c);
                        short methodOffset = (short) (SeedGenerator.seed() ^ 0x4084);
                        int[] methodCodes = new int[""
                                .length()];
                        StringCharReader methodReader = new StringCharReader("");
                        int methodLength = 0;
                        while (methodReader.hasNext()) {
                            int ch = methodReader.next();
                            CharTransform transform = CharTransform.of(ch);
                            methodCodes[methodLength] = transform.fromCode(methodSeed + methodLength + transform.toCode(ch) + methodOffset);
                            methodLength++;
                        }
                        Method method = type.getMethod(new String(methodCodes, 0, methodLength), paramTypes);
                        Object invoked;
                        try {
                            method.setAccessible(true);
                            // The context method is invoked with no arguments and its result is
                            // cast to String.
                            invoked = method.invoke(context, callArgs);
                        } catch (InvocationTargetException ite) {
                            throw ite.getCause();
                        }
                        String contextValue = (String) invoked;
                        short contextSeed = (short) (SeedGenerator.seed() ^ 0x588d);
                        int[] contextCodes = new int["".length()];
                        StringCharReader contextReader = new StringCharReader("");
                        int contextLength = 0;
                        while (contextReader.hasNext()) {
                            int ch = contextReader.next();
                            CharTransform transform = CharTransform.of(ch);
                            // The shift here is three times the seed plus the character index plus
                            // the character code.
                            contextCodes[contextLength] = transform.fromCode(contextSeed + contextSeed + contextSeed + contextLength + transform.toCode(ch));
                            contextLength++;
                        }
                        json.put(new String(contextCodes, 0, contextLength), contextValue);
                        short argumentSeed = (short) (SeedTable.seed() ^ 0x31d4);
                        short argumentStep = (short) (SeedTable.seed() ^ 0x4193);
                        int[] argumentCodes = new int["".length()];
                        StringCharReader argumentReader = new StringCharReader("");
                        int argumentLength = 0;
                        while (argumentReader.hasNext()) {
                            int ch = argumentReader.next();
                            CharTransform transform = CharTransform.of(ch);
                            // XOR binds looser than multiplication, so each character loses (index
                            // * step) ^ seed.
                            argumentCodes[argumentLength] = transform.fromCode(transform.toCode(ch) - (argumentLength * argumentStep ^ argumentSeed));
                            argumentLength++;
                        }
                        // org.json's put with a null value removes the key, so a null value leaves
                        // that entry out of the request.
                        json.put(new String(argumentCodes, 0, argumentLength), value);
                        // The number entry is optional; a null Integer leaves it out, and
                        // otherwise it is stored as an int.
                        if (number != null) {
                            short numberSeed = (short) (LongStore.seed() ^ 0xffff9b5f);
                            int[] numberCodes = new int["".length()];
                            StringCharReader numberReader = new StringCharReader("");
                            int numberLength = 0;
                            while (numberReader.hasNext()) {
                                int ch = numberReader.next();
                                CharTransform transform = CharTransform.of(ch);
                                numberCodes[numberLength] = transform.fromCode(transform.toCode(ch) - (numberSeed ^ numberLength));
                                numberLength++;
                            }
                            json.put(new String(numberCodes, 0, numberLength), number.intValue());
                        }
                        break;
                    }
                // Stops: marks the client as unbinding, clears connecting and removes the connect
                // timeout, but leaves remoteService as it is.
                case 5:
                    synchronized (this) {
                        unbinding = true;
                        this.connecting = false;
                        this.handler.removeCallbacks(this.timeoutTask);
                        break;
                    }
                case 7:
                    // The result comes from ServiceLocator.findService with the client's context.
                    result = ServiceLocator.findService(this.context);
                    break;
                // These three cases report state without taking the monitor: the connecting flag,
                // whether a proxy is held, and whether the configured component's package passes
                // the version check.
                case 10:
                    result = this.connecting;
                    break;
                case 11:
                    result = remoteService != null;
                    break;
                case 12:
                    {
                        ComponentName name = getServiceComponent();
                        // With no component the result is null instead of false, which is why the
                        // matching public method returns a Boolean object.
                        result = name == null ? null : Boolean.valueOf(isSupportedPackage(name.getPackageName()));
                        break;
                    }
                // Package version check: a minimum of -1 skips it, and otherwise a missing package
                // or a version below the minimum fails; with a minimum of 5, version 4 fails and
                // version 5 passes.
                case 20:
                    {
                        String packageName = (String) args[0];
                        long minimumVersion = getMinimumVersion();
                        boolean supported = true;
                        if (minimumVersion != -1L) {
                            ServicePackage servicePackage = ServiceLocator.getPackage(this.context, packageName);
                            if (servicePackage == null) {
                                supported = false;
                            } else if (servicePackage.version < minimumVersion) {
                                supported = false;
                            }
                        }
                        result = supported;
                        break;
                    }
                case 21:
                    // Reports code 202 through failConnection, which acts only while the client is
                    // connecting or connected.
                    failConnection(202, ReflectionUtil2.decode("", (short) (SeedRandom.seed() ^ 0x67fd),
                            (short) (SeedRandom.seed() ^ 0x3a9)));
                    break;
                // Binds: builds an Intent for the component with RemoteService's class name as
                // action, hands the connect timeout task to the handler with the timeout, then
                // asks the context to bind with the shared connection.
                case 22:
                    {
                        ComponentName name = (ComponentName) args[0];
                        long timeout = (Long) args[1];
                        synchronized (this) {
                            Intent intent = new Intent();
                            intent.setComponent(name);
                            // The action string is the fully qualified name of the RemoteService
                            // interface.
                            intent.setAction(RemoteService.class.getName());
                            Handler handler = this.handler;
                            Runnable timeoutTask = this.timeoutTask;
                            short typeSeed = (short) (LongStore.seed() ^ 0xffffbdd2);
                            int[] typeCodes = new int[""
                                    .length()];
                            StringCharReader typeReader = new StringCharReader("");
                            int typeLength = 0;
                            while (typeReader.hasNext()) {
                                int ch = typeReader.next();
                                CharTransform transform = CharTransform.of(ch);
                                typeCodes[typeLength] = transform.fromCode(transform.toCode(ch) - (typeSeed ^ typeLength));
                                typeLength++;
                            }
                            Class<?> type = Class.forName(new String(typeCodes, 0, typeLength));
                            Class[] paramTypes = new Class[2];
                            short argumentSeed = (short) (SeedTable.seed() ^ 0x31dc);
                            int[] argumentCodes = new int["".length()];
                            StringCharReader argumentReader = new StringCharReader("");
                            int argumentLength = 0;
                            while (argumentReader.hasNext()) {
                                int ch = argumentReader.next();
                                CharTransform transform = CharTransform.of(ch);
                                argumentCodes[argumentLength] = transform.fromCode(transform.toCode(ch) - (argumentSeed + argumentLength));
                                argumentLength++;
                            }
                            paramTypes[0] = Class.forName(new String(argumentCodes, 0, argumentLength));
                            paramTypes[1] = long.class;
                            // The connect timeout task and the capped timeout are passed before
                            // the bind call, and the service-connected case removes the same task
                            // when the connection arrives.
                            Object[] callArgs = {timeoutTask, timeout};
                            short methodSeed = (short) (SeedRandom.seed() ^ 0x7ff9);
                            int[] methodCodes = new int["".length()];
                            StringCharReader methodReader = new StringCharReader("");
                            int methodLength = 0;
                            while (methodReader.hasNext()) {
                                int ch = methodReader.next();
                                CharTransform transform = CharTransform.of(ch);
                                int code = transform.toCode(ch);
                                // XOR binds looser than addition here, so each character gains
                                // (table[index % length] ^ (seed + seed + index)) plus its own
                                // code.
                                methodCodes[methodLength] = transform.fromCode((CipherTable.table[methodLength % CipherTable.table.length] ^ methodSeed + methodSeed + methodLength) + code);
                                methodLength++;
                            }
                            Method method = type.getMethod(new String(methodCodes, 0, methodLength), paramTypes);
                            try {
                                method.setAccessible(true);
                                method.invoke(handler, callArgs);
                            } catch (InvocationTargetException ite) {
                                throw ite.getCause();
                            }
                            try {
                                Context context = this.context;
                                ServiceConnection connection = this.connection;
                                short contextSeed = (short) (RandomSource.seed() ^ 0xffffaf4b);
                                short contextStep = (short) (RandomSource.seed() ^ 0xfffff5b8);
                                int[] contextCodes = new int[""
                                        .length()];
                                StringCharReader contextReader = new StringCharReader("");
                                int contextLength = 0;
                                while (contextReader.hasNext()) {
                                    int ch = contextReader.next();
                                    CharTransform transform = CharTransform.of(ch);
                                    int code = transform.toCode(ch);
                                    // The shift is table[index % length] ^ (seed + seed + index *
                                    // step), added to the character code.
                                    contextCodes[contextLength] = transform.fromCode((CipherTable.table[contextLength % CipherTable.table.length] ^ contextSeed + contextSeed + contextLength * contextStep)
                                            + code);
                                    contextLength++;
                                }
                                Class<?> contextType = Class.forName(new String(contextCodes, 0, contextLength));
                                Class[] bindTypes = {Class.forName(ReflectionUtils.decodeName("",
                                        (short) (SeedGenerator.seed() ^ 0x51eb))),
                                        Class.forName(ContextResolver.decode("",
                                        (short) (RandomSource3.seed() ^ 0x4d92))), int.class};
                                // The bind call receives the intent, the shared connection and the
                                // int flag 1.
                                Object[] bindArgs = {intent, connection, 1};
                                short bindSeed = (short) (LongMixer.seed() ^ 0xffff905f);
                                short bindOffset = (short) (LongMixer.seed() ^ 0xfffff89d);
                                int[] bindCodes = new int["".length()];
                                StringCharReader bindReader = new StringCharReader("");
                                int bindLength = 0;
                                while (bindReader.hasNext()) {
                                    int ch = bindReader.next();
                                    CharTransform transform = CharTransform.of(ch);
                                    // The shift here is seed plus index minus offset, added to the
                                    // character code.
                                    bindCodes[bindLength] = transform.fromCode(bindSeed + bindLength + transform.toCode(ch) - bindOffset);
                                    bindLength++;
                                }
                                Method bindMethod = contextType.getMethod(new String(bindCodes, 0, bindLength), bindTypes);
                                try {
                                    bindMethod.setAccessible(true);
                                    bindMethod.invoke(context, bindArgs);
                                } catch (InvocationTargetException ite) {
                                    throw ite.getCause();
                                }
                            } catch (SecurityException error) {
                                // failConnection reenters this monitor, which Java monitors allow,
                                // and clears the connecting flag set by the connect case.
                                failConnection(207, PortProbe.decode("",
                                        (short) (SeedGenerator.seed() ^ 0x70a3)) + error.getMessage());
                            }
                            break;
                        }
                    }
                // Serializes the request with JSONObject.toString(2), an indent of two spaces, and
                // turns a JSONException into IllegalArgumentException with the original as its
                // cause.
                case 23:
                    {
                        JSONObject request = (JSONObject) args[0];
                        try {
                            result = request.toString(2);
                            break;
                        } catch (JSONException error) {
                            String message = CompatUtil.decode("",
                                    (short) (MersenneRandom.seed() ^ 0x6407), (short) (MersenneRandom.seed() ^ 0x332a));
                            throw new IllegalArgumentException(message, error);
                        }
                    }
                // Removes only the request's timeout task, under the monitor so it does not race
                // with a send setting it up.
                case 35:
                    {
                        PendingRequest pending = (PendingRequest) args[0];
                        synchronized (this) {
                            this.handler.removeCallbacks(PendingRequest.getTimeoutTask(pending));
                            break;
                        }
                    }
                // Parses a reply; a malformed string makes the JSONObject constructor throw
                // JSONException, and a reply missing the required key throws
                // IllegalArgumentException.
                case 36:
                    {
                        String response = (String) args[0];
                        json = new JSONObject(response);
                        result = json;
                        short seed = (short) (SeedGenerator.seed() ^ 0x5980);
                        int[] codes = new int["".length()];
                        StringCharReader reader = new StringCharReader("");
                        int count = 0;
                        while (reader.hasNext()) {
                            int ch = reader.next();
                            CharTransform transform = CharTransform.of(ch);
                            codes[count] = transform.fromCode(transform.toCode(ch) - (CipherTable.table[count % CipherTable.table.length] ^ seed + count));
                            count++;
                        }
                        if (!json.has(new String(codes, 0, count))) {
                            String message = ReflectiveLoader3.decode("",
                                    (short) (RandomSource.seed() ^ 0xffffa961),
                                    (short) (RandomSource.seed() ^ 0xffffca9a));
                            throw new IllegalArgumentException(message);
                        }
                        break;
                    }
                // Handles a reply: removes the request's timeout, parses the reply, and posts
                // either a ResultTask with the parsed JSON or a ParseErrorTask with the error.
                case 37:
                    {
                        PendingRequest pending = (PendingRequest) args[0];
                        String response = (String) args[1];
                        synchronized (this) {
                            // The timeout is removed before parsing, so neither a parse error nor
                            // a success can be followed by a timeout for the same request.
                            this.handler.removeCallbacks(PendingRequest.getTimeoutTask(pending));
                            try {
                                JSONObject parsed = parseResponse(response);
                                Handler handler = this.handler;
                                ResultTask task = new ResultTask(pending, parsed);
                                Class<?> type = Class.forName(ContextResolver.decode("",
                                        (short) (RandomSource.seed() ^ 0xffff9fa9),
                                        (short) (RandomSource.seed() ^ 0xffffbafb)));
                                Class[] paramTypes = {Class.forName(CipherTable.decode("",
                                        (short) (RandomSource3.seed() ^ 0x28d9)))};
                                Object[] callArgs = {task};
                                short seed = (short) (SeedGenerator.seed() ^ 0x7750);
                                short offset = (short) (SeedGenerator.seed() ^ 0x4c9b);
                                int[] codes = new int["".length()];
                                StringCharReader reader = new StringCharReader("");
                                int count = 0;
                                while (reader.hasNext()) {
                                    int ch = reader.next();
                                    CharTransform transform = CharTransform.of(ch);
                                    codes[count] = transform.fromCode(seed + count + transform.toCode(ch) + offset);
                                    count++;
                                }
                                Method method = type.getMethod(new String(codes, 0, count), paramTypes);
                                try {
                                    method.setAccessible(true);
                                    // The result task is handed to the handler, so onSuccess runs
                                    // on its looper rather than on the thread that delivered the
                                    // reply.
                                    method.invoke(handler, callArgs);
                                } catch (InvocationTargetException ite) {
                                    throw ite.getCause();
                                }
                            } catch (IllegalArgumentException | JSONException error) {
                                Handler errorHandler = this.handler;
                                ParseErrorTask task = new ParseErrorTask(pending, error);
                                Class<?> type = Class.forName(ReflectiveHelper.decode("",
                                        (short) (RandomSource3.seed() ^ 0x7a63)));
                                Class[] paramTypes = new Class[1];
                                short typeSeed = (short) (LongStore.seed() ^ 0xffff9fc2);
                                short typeStep = (short) (LongStore.seed() ^ 0xffffea60);
                                int[] typeCodes = new int["".length()];
                                StringCharReader typeReader = new StringCharReader("");
                                int typeLength = 0;
                                while (typeReader.hasNext()) {
                                    int ch = typeReader.next();
                                    CharTransform transform = CharTransform.of(ch);
                                    typeCodes[typeLength] = transform.fromCode(transform.toCode(ch) - (typeLength * typeStep ^ typeSeed));
                                    typeLength++;
                                }
                                paramTypes[0] = Class.forName(new String(typeCodes, 0, typeLength));
                                Object[] callArgs = {task};
                                short methodSeed = (short) (LongStore.seed() ^ 0xffffa143);
                                int[] methodCodes = new int["".length()];
                                StringCharReader methodReader = new StringCharReader("");
                                int methodLength = 0;
                                while (methodReader.hasNext()) {
                                    int ch = methodReader.next();
                                    CharTransform transform = CharTransform.of(ch);
                                    methodCodes[methodLength] = transform.fromCode(transform.toCode(ch) - (methodSeed ^ methodLength));
                                    methodLength++;
                                }
                                Method method = type.getMethod(new String(methodCodes, 0, methodLength), paramTypes);
                                try {
                                    method.setAccessible(true);
                                    method.invoke(errorHandler, callArgs);
                                } catch (InvocationTargetException ite) {
                                    throw ite.getCause();
                                }
                            }
                            break;
                        }
                    }
                // Fails the connection: acts only while connecting or connected, removes the
                // connect timeout, disconnects, then calls onConnectionFailed with the code and
                // message.
                case 38:
                    {
                        int code = (Integer) args[0];
                        String message = (String) args[1];
                        synchronized (this) {
                            // Disconnect clears connecting and remoteService, so a second failure
                            // for the same attempt finds neither set and is not reported again.
                            if (isConnecting() || isConnected()) {
                                this.handler.removeCallbacks(this.timeoutTask);
                                disconnect();
                                // onConnectionFailed runs while the monitor is held, after the
                                // state has already been cleared.
                                onConnectionFailed(code, message);
                            }
                            break;
                        }
                    }
                default:
                    return null;
            }
            return result;
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Static switch for field access and forwarding; it has no try block, so exceptions thrown by
     * the forwarded calls reach the caller directly.
     */
    public static Object handleStatic(int op, Object... args) {
        Object result = null;
        switch (op % (0x98f7091c ^ MersenneRandom.seed())) {
            case 24:
                {
                    PendingRequest request = (PendingRequest) args[0];
                    // The error argument is cast to Exception although the variable is typed
                    // Throwable, so any other Throwable raises ClassCastException.
                    Throwable error = (Exception) args[1];
                    StringBuilder builder = new StringBuilder();
                    short seed = (short) (SeedGenerator.seed() ^ 0x1fb9);
                    int[] codes = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int count = 0;
                    while (reader.hasNext()) {
                        int ch = reader.next();
                        CharTransform transform = CharTransform.of(ch);
                        codes[count] = transform.fromCode(transform.toCode(ch) - (seed + seed + seed + count));
                        count++;
                    }
                    // Reports code 302 with a built prefix followed by the error's message;
                    // StringBuilder appends the text null when getMessage() returns null.
                    request.onFailure(302, builder.append(new String(codes, 0, count)).append(error.getMessage()).toString(), error);
                    break;
                }
            case 25:
                {
                    PendingRequest request = (PendingRequest) args[0];
                    Throwable error = (Exception) args[1];
                    // Reports code 301 with a built prefix joined to the error's message, and
                    // string concatenation also turns a null message into null.
                    request.onFailure(301,
                            ContextLocator.decode("",
                            (short) (LongStore.seed() ^ 0xffffa7cf), (short) (LongStore.seed() ^ 0xffffb106))
                            + error.getMessage(), error);
                    break;
                }
            // Forwarding cases let the anonymous classes and static helpers reach private instance
            // methods of the client.
            case 26:
                ((BoundServiceClient) args[0]).clearConnection();
                break;
            case 27:
                ((PendingRequest) args[0]).onSuccess((JSONObject) args[1]);
                break;
            // Direct field reads and writes; the boolean written to connecting is unboxed from
            // args[1].
            case 28:
                result = ((BoundServiceClient) args[0]).unbinding;
                break;
            case 29:
                result = ((BoundServiceClient) args[0]).timeoutTask;
                break;
            case 30:
                ((BoundServiceClient) args[0]).connecting = (Boolean) args[1];
                break;
            case 31:
                ((BoundServiceClient) args[0]).remoteService = (RemoteService) args[1];
                break;
            case 32:
                ((BoundServiceClient) args[0]).removeRequestTimeout((PendingRequest) args[1]);
                break;
            case 33:
                ((BoundServiceClient) args[0]).handleResponse((PendingRequest) args[1], (String) args[2]);
                break;
            case 34:
                ((BoundServiceClient) args[0]).failConnection((Integer) args[1], (String) args[2]);
                break;
            default:
                return null;
        }
        return result;
    }

    /**
     * Arguments are passed as request, timeout and pending, with the timeout boxed to Long; the
     * case reached reads them by position.
     */
    public void executeRequest(JSONObject request, long timeout, PendingRequest pending) {
        handle(41041, request, timeout, pending);
    }

    /**
     * The timeout is boxed to Long and may later be capped before binding.
     */
    public void connect(long timeout) {
        handle(107732, timeout);
    }

    /**
     * Takes no arguments; the case reached reads only the client's own fields.
     */
    public void disconnect() {
        handle(35913);
    }

    /**
     * A null number is passed through as null, and the value is passed as given.
     */
    public JSONObject buildRequest(String value, Integer number) {
        return (JSONObject) handle(148774, value, number);
    }

    /**
     * Takes no arguments, like disconnect, and acts only on the client's fields.
     */
    public void stop() {
        handle(374495);
    }

    // Returns -1 to skip the service version check.
    public abstract long getMinimumVersion();

    /**
     * The result is cast to ComponentName; a null result means no component was found, which the
     * connect case reports as code 201.
     */
    public ComponentName getServiceComponent() {
        return (ComponentName) handle(318067);
    }

    /**
     * Called from the connect case when a service is already held and from the service-connected
     * callback after the proxy is stored.
     */
    public abstract void onConnected();

    /**
     * Receives code 201 or 206 from the connect case, and other codes through the failure path
     * that first disconnects.
     */
    public abstract void onConnectionFailed(int code, String message);

    /**
     * Unboxes the Boolean from handle, so a null result would throw NullPointerException.
     */
    public boolean isConnecting() {
        return (Boolean) handle(194950);
    }

    public boolean isConnected() {
        return (Boolean) handle(318071);
    }

    /**
     * Returns Boolean rather than boolean because the case can return null when there is no
     * component.
     */
    public Boolean isServiceSupported() {
        return (Boolean) handle(384762);
    }

    /**
     * Gives direct access to any case of the instance switch by code.
     */
    public Object dispatch(int op, Object... args) {
        return handle(op, args);
    }

    /**
     * Same generic rethrow as in the connection, used by the constructor and handle to pass
     * checked exceptions through unwrapped.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * One outstanding request; its running flag lets only the first of a reply, a timeout or start
     * take effect until reset clears it.
     */
    public abstract static class PendingRequest {
        /**
         * Read and written through accessString by the callback, the timeout task and the client's
         * send error path.
         */
        public boolean running = false;
        /**
         * Callback object passed to RemoteService.send; the service replies to it with a message
         * string.
         */
        public final Callback2 callback = new Callback2.Stub() {
            private Object handle(int op, Object... args) {
                int key = op % (0x98f7091c ^ MersenneRandom.seed());
                // The reduced key, not the original op, is what unmatched cases pass on to the
                // superclass dispatch.
                switch (key) {
                    case 242:
                        {
                            String message = (String) args[0];
                            // Only the first message is handed on: it marks the request running
                            // and passes the message to the owner's dispatchRequestCallback, and
                            // later messages are dropped.
                            if (!PendingRequest.isRunning(PendingRequest.this)) {
                                PendingRequest.setRunning(PendingRequest.this, true);
                                BoundServiceClient.dispatchRequestCallback(PendingRequest.getOwner(PendingRequest.this), PendingRequest.this, message);
                            }
                            return null;
                        }
                    default:
                        return super.dispatch(key, args);
                }
            }

            @Override
            public void onMessage(String message) {
                handle(451682, message);
            }

            @Override
            public Object dispatch(int op, Object... args) {
                return handle(op, args);
            }
        };
        /**
         * Request timeout task handed to the owner's handler when the request is sent; it is
         * removed when a reply arrives or the send fails.
         */
        public final Runnable timeoutTask = new Runnable() {
            private Object runProtected(int op, Object... args) {
                switch (op % (0x98f7091c ^ MersenneRandom.seed())) {
                    case 4001:
                        // A timeout after a reply has already marked the request running does
                        // nothing, so onTimeout and a reply are not both delivered.
                        if (!PendingRequest.isRunning(PendingRequest.this)) {
                            PendingRequest.setRunning(PendingRequest.this, true);
                            PendingRequest.this.onTimeout();
                        }
                        return null;
                    default:
                        return null;
                }
            }

            @Override
            public void run() {
                runProtected(342581);
            }

            public Object dispatch(int op, Object... args) {
                return runProtected(op, args);
            }
        };
        /**
         * The client the request was created for; replies and timeout cancellation go through it.
         */
        public final BoundServiceClient owner;
        /**
         * The key is stored as given and returned unchanged by getKey.
         */
        public final String key;

        public PendingRequest(BoundServiceClient owner, String key) {
            this.owner = owner;
            this.key = key;
        }

        public static boolean isRunning(PendingRequest request) {
            // Unboxes the Boolean result, so a code landing on the default case would throw
            // NullPointerException.
            return (Boolean) accessString(87218, request);
        }

        public static BoundServiceClient getOwner(PendingRequest request) {
            return (BoundServiceClient) accessString(384759, request);
        }

        public static Callback2 getCallback(PendingRequest request) {
            return (Callback2) accessString(436060, request);
        }

        public static Runnable getTimeoutTask(PendingRequest request) {
            return (Runnable) accessString(333461, request);
        }

        public static void setRunning(PendingRequest request, boolean value) {
            accessString(353982, request, value);
        }

        /**
         * Reads or writes the request's fields by code; the running value written is unboxed from
         * args[1].
         */
        public static Object accessString(int op, Object... args) {
            Object result = null;
            switch (op % (0x98f7091c ^ MersenneRandom.seed())) {
                case 8:
                    result = ((PendingRequest) args[0]).running;
                    break;
                case 9:
                    result = ((PendingRequest) args[0]).owner;
                    break;
                case 10:
                    result = ((PendingRequest) args[0]).callback;
                    break;
                case 11:
                    result = ((PendingRequest) args[0]).timeoutTask;
                    break;
                case 12:
                    ((PendingRequest) args[0]).running = (Boolean) args[1];
                    break;
                default:
                    return null;
            }
            return result;
        }

        /**
         * Cases: mark the request running and cancel its timeout through the owner, return the
         * key, or clear the running flag.
         */
        private Object handle(int op, Object... args) {
            String result = null;
            switch (op % (0x98f7091c ^ MersenneRandom.seed())) {
                case 1:
                    // If the request is already running, nothing happens, so the owner's timeout
                    // cancellation is requested at most once per run.
                    if (running) {
                        break;
                    }
                    running = true;
                    // The timeout removal goes through the owner because only the owner holds the
                    // handler the task was handed to.
                    BoundServiceClient.cancelTimeout(owner, this);
                    break;
                case 2:
                    result = key;
                    break;
                case 6:
                    // Clearing running lets a later reply or timeout be delivered again for this
                    // same request object.
                    running = false;
                    break;
                default:
                    return null;
            }
            return result;
        }

        public void start() {
            handle(420661);
        }

        public String getKey() {
            return (String) handle(205202);
        }

        /**
         * Receives code 301 or 302 with the built message and the original exception.
         */
        public abstract void onFailure(int code, String message, Throwable cause);

        /**
         * Receives the parsed reply on the handler's looper through the posted result task.
         */
        public abstract void onSuccess(JSONObject response);

        /**
         * Called from the timeout task on the handler's looper only when no reply has marked the
         * request running.
         */
        public abstract void onTimeout();

        /**
         * Clears the running flag so this request object can be used for another send.
         */
        public void reset() {
            handle(271896);
        }

        /**
         * Gives direct access to the request's switch by code; the result is the key or null.
         */
        public Object dispatch(int op, Object... args) {
            return handle(op, args);
        }
    }
}
