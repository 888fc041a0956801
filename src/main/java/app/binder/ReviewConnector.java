/*
 * Keeps one connection to a remote service, bound through the stored context and intent, and holds
 * work until a binder exists. bindAndEnqueue does one of three things: it starts a bind and parks
 * the task, parks the task while a bind is underway, or runs the task at once when a binder is
 * set. addRequest records a completion source, counts it and hands a RequestTask to a Handler on a
 * named background thread. finishRequest lowers the count and, when no request is left, hands a
 * ReleaseTask to the same Handler. When the binder dies, parked tasks and recorded sources all
 * fail with a RemoteException.
 */
package app.binder;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import com.google.android.play.core.review.internal.zzu;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import app.intent.ReviewListener;
import tasks.Task;
import tasks.TaskCompletionSource;

import app.loader2.ContextResolver;
import app.loader2.CharTransform;
import app.loader2.ReflectionUtils;
import app.loader2.MersenneRandom;
import app.loader2.SeedRandom;
import app.loader2.StringCharReader;
import app.loader2.LongMixer;
import app.loader2.RandomSource;
import app.loader2.LongStore;
import app.loader2.ReflectiveHelper;
import app.loader2.PortProbe;
import app.loader2.CipherTable;
import app.loader2.RuntimeHelper;
import app.loader2.SeedTable;
import app.loader2.SeedGenerator;
import app.loader2.ContextLocator;
import app.loader2.RandomSource3;

/**
 * 管理远程 Binder 连接，并在专用 Handler 线程上排队执行请求。
 */
public final class ReviewConnector {

    public final Context context;
    public final Intent intent;
    public final ReviewListener listener;
    public final WeakReference activityRef;

    /**
     * Set by bindAndEnqueue when a bind starts and set to null through clearConnection.
     */
    public ServiceConnection connection;
    /**
     * Stays null until setBinder stores a value. While it is non-null, bindAndEnqueue runs tasks
     * directly instead of parking them.
     */
    public IInterface binder;
    /**
     * True from the moment a bind is started until the bind fails here or resetConnecting clears
     * it. While it is true, new tasks are only queued.
     */
    public boolean connecting;
    public final PrefixedLogger logger;
    public final String handlerName;

    /**
     * Tasks waiting for a binder. handleBinderDeath and a failed bind call onError on each of them
     * and then empty the list.
     */
    public final List<CallbackTask> pendingTasks = new ArrayList<>();
    /**
     * Completion sources of requests still in flight, always read and changed under lock so
     * failAllRequests and removal cannot interleave.
     */
    public final Set<TaskCompletionSource> pendingCallbacks = new HashSet<>();
    public final Object lock = new Object();
    public final IBinder.DeathRecipient deathRecipient = new BinderDeathListener(this);
    /**
     * Counts requests added but not yet finished. finishRequest schedules the ReleaseTask when
     * this count drops to zero.
     */
    public final AtomicInteger pendingRequests = new AtomicInteger(0);

    /**
     * Static and keyed by name, so every connector with the same handlerName in the process shares
     * one thread and Handler. Nothing shown here removes entries or stops those threads.
     */
    public static final Map<String, Handler> handlers = new HashMap<>();

    /**
     * Creates the HandlerThread lazily, at background priority, the first time a name is asked
     * for. Holding the map's monitor across the check and the put stops two callers from each
     * starting a thread for the same name.
     */
    public final Handler getHandler() {
        synchronized (handlers) {
            if (!handlers.containsKey(handlerName)) {
                HandlerThread thread = new HandlerThread(handlerName, android.os.Process.THREAD_PRIORITY_BACKGROUND);
                thread.start();
                handlers.put(handlerName, new Handler(thread.getLooper()));
            }
            return handlers.get(handlerName);
        }
    }

    public ReviewConnector(Context context, PrefixedLogger logger, String action, Intent intent, ReviewListener listener, ReviewOptions options, byte[] stringTable) {
        this.context = context;
        this.logger = logger;
        String shuffled = "";
        short keyBase = (short) (RandomSource3.secureInt() ^ 10801);
        short keyStep = (short) (RandomSource3.secureInt() ^ 2957);
        // One output code per input character, so the array is sized to the input length; new
        // String later reads only the first index entries.
        int[] decoded = new int[shuffled.length()];
        int index = 0;
        StringCharReader reader = new StringCharReader(shuffled);
        while (reader.hasNext()) {
            final int c = reader.nextChar();
            final CharTransform transform = CharTransform.forCode(c);
            int table[] = CipherTable.table;
            int tableIndex = index % table.length;
            // Operator precedence makes the subtracted term table[i] ^ (index * keyStep +
            // keyBase). For example, index 2, keyStep 3 and keyBase 5 give table[2] ^ 11. The
            // index wraps modulo the table length, so inputs longer than the table reuse its
            // entries.
            decoded[index] = transform.fromCode(transform.toCode(c) - (table[tableIndex] ^ index * keyStep + keyBase));
            index++;
        }
        this.handlerName = new String(decoded, 0, index);
        this.intent = intent;
        this.listener = listener;
        // Starts out holding null, so handleBinderDeath passes null onward unless something else
        // replaces this reference.
        this.activityRef = new WeakReference<>(null);
    }

    // 以下静态方法供同包中的类访问连接状态

    public static Context getContext(ReviewConnector connector) {
        return connector.context;
    }

    public static ServiceConnection getConnection(ReviewConnector connector) {
        return connector.connection;
    }

    public static IInterface getBinder(ReviewConnector connector) {
        return connector.binder;
    }

    public static PrefixedLogger getLogger(ReviewConnector connector) {
        return connector.logger;
    }

    public static List<CallbackTask> getPendingTasks(ReviewConnector connector) {
        return connector.pendingTasks;
    }

    /**
     * Logs the death, formats a message with handlerName, and then fails all work in two groups.
     * First each parked task gets its own dead-binder exception and the list is cleared, so no
     * task is errored twice. Then every in-flight completion source is failed through
     * failAllRequests.
     */
    public static void handleBinderDeath(ReviewConnector connector) {
        connector.logger.debug(ContextResolver.decodeWithKeys("", (short) (SeedGenerator.secureInt() ^ 0x5239),
                (short) (SeedGenerator.secureInt() ^ 0x1c31)), new Object[0]);
        androidx.appcompat.app.l_2.a(connector.activityRef.get());
        Object[] args = new Object[1];
        args[0] = connector.handlerName;
        short key = (short) (RandomSource.secureInt() ^ 0xffff955b);
        int[] codes = new int["".length()];
        StringCharReader reader = new StringCharReader("");
        int count = 0;
        while (reader.hasNext()) {
            int code = reader.nextChar();
            CharTransform transform = CharTransform.forCode(code);
            // The per-character offset is key + key + count. With key 4, position 0 subtracts 8
            // and position 1 subtracts 9.
            codes[count] = transform.fromCode(transform.toCode(code) - (key + key + count));
            count++;
        }
        connector.logger.debug(new String(codes, 0, count), args);
        for (CallbackTask task : connector.pendingTasks) {
            task.onError(connector.createDeadException());
        }
        connector.pendingTasks.clear();
        connector.failAllRequests();
    }

    /**
     * The connection argument is ignored; the field is always set to null.
     */
    public static void clearConnection(ReviewConnector connector, ServiceConnection connection) {
        connector.connection = null;
    }

    /**
     * The argument is ignored; the flag is always reset to false.
     */
    public static void resetConnecting(ReviewConnector connector, boolean connecting) {
        connector.connecting = false;
    }

    public static void setBinder(ReviewConnector connector, IInterface binder) {
        connector.binder = binder;
    }

    public static void failRequests(ReviewConnector connector) {
        connector.failAllRequests();
    }

    public static void bindAndEnqueue(ReviewConnector connector, CallbackTask task) {
        // First case: there is no binder and no bind in progress, so the task is parked and a new
        // bind is started for it.
        if (connector.binder == null && !connector.connecting) {
            connector.logger.debug(RuntimeHelper.decodeWithKeys("",
                    (short) (SeedRandom.secureInt() ^ 0x5b06), (short) (SeedRandom.secureInt() ^ 0x6c15)));
            connector.pendingTasks.add(task);
            BinderServiceConnection serviceConnection = new BinderServiceConnection(connector, null);
            connector.connection = serviceConnection;
            // Set before the bind call so that a task arriving during the bind takes the queuing
            // branch below instead of starting a second bind.
            connector.connecting = true;
            Context context = connector.context;
            Intent intent = connector.intent;
            try {
                // Resolves a class and a three-parameter method by name at runtime. It then
                // invokes that method on the context with the intent, the new connection and the
                // int 1.
                Class<?> targetClass = Class.forName(ReflectiveHelper.decode("",
                        (short) (LongStore.secureInt() ^ 0xffffc7c7)));
                Class[] paramTypes = new Class[3];
                short key = (short) (SeedRandom.secureInt() ^ 0x5254);
                short step = (short) (SeedRandom.secureInt() ^ 0x79d6);
                int[] codes = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int count = 0;
                while (reader.hasNext()) {
                    int code = reader.nextChar();
                    CharTransform transform = CharTransform.forCode(code);
                    // Precedence makes this (count * step) ^ key, subtracted from each character
                    // code.
                    codes[count] = transform.fromCode(transform.toCode(code) - (count * step ^ key));
                    count++;
                }
                paramTypes[0] = Class.forName(new String(codes, 0, count));
                short typeKey = (short) (RandomSource3.secureInt() ^ 0x1cea);
                int[] typeCodes = new int["".length()];
                StringCharReader typeReader = new StringCharReader("");
                int typeCount = 0;
                while (typeReader.hasNext()) {
                    int code = typeReader.nextChar();
                    CharTransform transform = CharTransform.forCode(code);
                    // The key is XORed with the position. With typeKey 6, position 0 subtracts 6
                    // and position 3 subtracts 5.
                    typeCodes[typeCount] = transform.fromCode(transform.toCode(code) - (typeKey ^ typeCount));
                    typeCount++;
                }
                paramTypes[1] = Class.forName(new String(typeCodes, 0, typeCount));
                paramTypes[2] = int.class;
                Object[] args = {intent, serviceConnection, 1};
                Method method = targetClass.getMethod(CipherTable.decode("", (short) (SeedTable.secureInt() ^ 0x6a3a)), paramTypes);
                Object result;
                try {
                    method.setAccessible(true);
                    result = method.invoke(context, args);
                } catch (InvocationTargetException e) {
                    // Unwraps the reflective wrapper so that the outer catch rethrows the
                    // exception the invoked method actually raised.
                    throw e.getCause();
                }
                // The result is unboxed as a Boolean, so a null result raises a
                // NullPointerException that propagates through rethrow. A false result leads to
                // the failure handling below.
                if (!(Boolean) result) {
                    short failKey = (short) (MersenneRandom.secureInt() ^ 0x27a1);
                    int[] failCodes = new int["".length()];
                    StringCharReader failReader = new StringCharReader("");
                    int failCount = 0;
                    while (failReader.hasNext()) {
                        int code = failReader.nextChar();
                        CharTransform transform = CharTransform.forCode(code);
                        int base = transform.toCode(code);
                        failCodes[failCount] = transform.fromCode(
                                (CipherTable.table[failCount % CipherTable.table.length] ^ failKey + failKey + failCount) + base);
                        failCount++;
                    }
                    connector.logger.debug(new String(failCodes, 0, failCount));
                    // Clearing the flag lets the next call to bindAndEnqueue try a fresh bind
                    // instead of queuing forever.
                    connector.connecting = false;
                    for (CallbackTask pending : connector.pendingTasks) {
                        // Each parked task, including the one just added, receives its own zzu
                        // instance before the list is emptied.
                        pending.onError(new zzu());
                    }
                    connector.pendingTasks.clear();
                }
            } catch (Throwable t) {
                // Any failure, checked or not, leaves this method unchanged and undeclared. In
                // that case connecting stays true and the task stays parked.
                throw rethrow(t);
            }
            return;
        }
        // Second case: a bind is already underway, so the task waits in pendingTasks with the
        // others and is not run here.
        if (connector.connecting) {
            short key = (short) (RandomSource3.secureInt() ^ 0x7036);
            short step = (short) (RandomSource3.secureInt() ^ 0x3a65);
            int[] codes = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int count = 0;
            while (reader.hasNext()) {
                int code = reader.nextChar();
                CharTransform transform = CharTransform.forCode(code);
                int base = transform.toCode(code);
                codes[count] = transform.fromCode(
                        (CipherTable.table[count % CipherTable.table.length] ^ key + key + count * step) + base);
                count++;
            }
            connector.logger.debug(new String(codes, 0, count));
            connector.pendingTasks.add(task);
            return;
        }
        // Third case: a binder is present, so the task runs on the caller's thread.
        task.run();
    }

    /**
     * Registers deathRecipient so that the binder's death reaches BinderDeathListener. It requires
     * binder to be non-null. A RemoteException here is logged and not passed to the caller.
     */
    public static void linkDeath(ReviewConnector connector) {
        connector.logger.debug(ReflectionUtils.decode("", (short) (LongStore.secureInt() ^ 0xffffa409)), new Object[0]);
        try {
            connector.binder.asBinder().linkToDeath(connector.deathRecipient, 0);
        } catch (RemoteException e) {
            short key = (short) (LongStore.secureInt() ^ 0xffffafb0);
            int[] codes = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int count = 0;
            while (reader.hasNext()) {
                int code = reader.nextChar();
                CharTransform transform = CharTransform.forCode(code);
                codes[count] = transform.fromCode((key ^ count) + transform.toCode(code));
                count++;
            }
            connector.logger.errorWithThrowable(e, new String(codes, 0, count));
        }
    }

    /**
     * Undoes linkDeath with the same recipient. It also requires a non-null binder.
     */
    public static void unlinkDeath(ReviewConnector connector) {
        connector.logger.debug(ReflectionUtils.decodeWithKeys("", (short) (SeedGenerator.secureInt() ^ 0x36d7),
                (short) (SeedGenerator.secureInt() ^ 0x5cd0)), new Object[0]);
        connector.binder.asBinder().unlinkToDeath(connector.deathRecipient, 0);
    }

    public final IInterface getBinderInstance() {
        return binder;
    }

    /**
     * The completion source is recorded and given a RequestCompleteListener before any work is
     * scheduled. A source that completes early is therefore still tied back to this connector.
     */
    public final void addRequest(final CallbackTask task, final TaskCompletionSource taskCompletionSource) {
        // 异步分离：请求交给 Handler 执行，结果通过 Task 等待
        synchronized (lock) {
            pendingCallbacks.add(taskCompletionSource);
            taskCompletionSource.getTask().addOnCompleteListener(new RequestCompleteListener(this, taskCompletionSource));
        }

        synchronized (lock) {
            // getAndIncrement returns the old count, so only a request that joins others already
            // in flight is logged. For example, the first call sees 0 and leaves 1; the second
            // call sees 1, logs and leaves 2.
            if (pendingRequests.getAndIncrement() > 0) {
                short key = (short) (SeedRandom.secureInt() ^ 0x6753);
                short step = (short) (SeedRandom.secureInt() ^ 0x281f);
                int[] codes = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int count = 0;
                while (reader.hasNext()) {
                    int code = reader.nextChar();
                    CharTransform transform = CharTransform.forCode(code);
                    codes[count] = transform.fromCode(transform.toCode(code) - (key + count) - step);
                    count++;
                }
                logger.log(new String(codes, 0, count));
            }
        }

        // Wraps the task together with its callback, so that work scheduled on the Handler thread
        // can report back through that callback.
        RequestTask requestTask = new RequestTask(this, task.getCallback(), task);
        Handler handler = getHandler();
        try {
            short key = (short) (SeedGenerator.secureInt() ^ 0x38c9);
            int[] codes = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int count = 0;
            while (reader.hasNext()) {
                int code = reader.nextChar();
                CharTransform transform = CharTransform.forCode(code);
                codes[count] = transform.fromCode(transform.toCode(code) - (key + key + key + count));
                count++;
            }
            // Resolves a class and a method that takes one parameter by name, then invokes that
            // method on the Handler with the RequestTask as its only argument.
            Class<?> targetClass = Class.forName(new String(codes, 0, count));
            Class[] paramTypes = {Class.forName(ContextLocator.decodeWithKeys("",
                    (short) (LongStore.secureInt() ^ 0xffffbc41), (short) (LongStore.secureInt() ^ 0xffffb8ca)))};
            Object[] args = {requestTask};
            short nameKey = (short) (RandomSource3.secureInt() ^ 0x488f);
            int[] nameCodes = new int["".length()];
            StringCharReader nameReader = new StringCharReader("");
            int nameCount = 0;
            while (nameReader.hasNext()) {
                int code = nameReader.nextChar();
                CharTransform transform = CharTransform.forCode(code);
                nameCodes[nameCount] = transform.fromCode(transform.toCode(code)
                        - (CipherTable.table[nameCount % CipherTable.table.length] ^ nameKey + nameCount));
                nameCount++;
            }
            Method method = targetClass.getMethod(new String(nameCodes, 0, nameCount), paramTypes);
            try {
                method.setAccessible(true);
                method.invoke(handler, args);
            } catch (InvocationTargetException e) {
                // Unwraps the reflective wrapper so the original exception reaches rethrow.
                throw e.getCause();
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * Only drops the source from the set. The task argument is ignored and the in-flight count is
     * left alone.
     */
    public final void removeRequest(final TaskCompletionSource taskCompletionSource, final Task task) {
        synchronized (lock) {
            pendingCallbacks.remove(taskCompletionSource);
        }
    }

    public final void finishRequest(TaskCompletionSource taskCompletionSource) {
        synchronized (lock) {
            pendingCallbacks.remove(taskCompletionSource);
        }

        synchronized (lock) {
            // The get() guard keeps the count from going below zero. At 2 the count drops to 1,
            // and the method logs and returns. At 1 it drops to 0 and falls through to the release
            // step. At 0 it is left unchanged and also falls through, so a surplus finishRequest
            // still schedules a release.
            if (pendingRequests.get() > 0 && pendingRequests.decrementAndGet() > 0) {
                short key = (short) (LongMixer.secureInt() ^ 0xffffc66d);
                short step = (short) (LongMixer.secureInt() ^ 0xffffe2a7);
                int[] codes = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int count = 0;
                while (reader.hasNext()) {
                    int code = reader.nextChar();
                    CharTransform transform = CharTransform.forCode(code);
                    codes[count] = transform.fromCode(transform.toCode(code)
                            - (CipherTable.table[count % CipherTable.table.length] ^ count * step + key));
                    count++;
                }
                logger.debug(new String(codes, 0, count));
                return;
            }
        }

        // 最后一个请求结束后，在 Handler 线程上执行收尾任务
        ReleaseTask releaseTask = new ReleaseTask(this);
        // Uses the same named Handler as addRequest, so the release is ordered after any request
        // work already scheduled on that thread.
        Handler handler = getHandler();
        try {
            // Resolves a class and a method that takes one parameter by name, then invokes that
            // method on the Handler with the ReleaseTask.
            Class<?> targetClass = Class.forName(ContextResolver.decodeWithKeys("",
                    (short) (SeedTable.secureInt() ^ 0x7036), (short) (SeedTable.secureInt() ^ 0x7f25)));
            Class[] paramTypes = new Class[1];
            short key = (short) (RandomSource3.secureInt() ^ 0x7855);
            int[] codes = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int count = 0;
            while (reader.hasNext()) {
                int code = reader.nextChar();
                CharTransform transform = CharTransform.forCode(code);
                // Offset key + key + count, the same shape as in handleBinderDeath.
                codes[count] = transform.fromCode(transform.toCode(code) - (key + key + count));
                count++;
            }
            paramTypes[0] = Class.forName(new String(codes, 0, count));
            Object[] args = {releaseTask};
            Method method = targetClass.getMethod(RuntimeHelper.decodeWithKeys("", (short) (RandomSource3.secureInt() ^ 0x5d85),
                    (short) (RandomSource3.secureInt() ^ 0x3a3b)), paramTypes);
            try {
                method.setAccessible(true);
                method.invoke(handler, args);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    /**
     * A new exception is built on each call, so each failed task or source gets its own instance.
     * The message starts with handlerName.
     */
    private final RemoteException createDeadException() {
        return new RemoteException(String.valueOf(handlerName)
                .concat(PortProbe.decode("", (short) (SeedTable.secureInt() ^ 0x7c10))));
    }

    /**
     * Every recorded source is failed with a dead-binder exception and the set is cleared while
     * the lock is held. As a result, sources added concurrently through addRequest are either
     * failed here or kept for later, never lost in between.
     */
    private final void failAllRequests() {
        synchronized (lock) {
            for (TaskCompletionSource cbh : pendingCallbacks) {
                cbh.trySetException(createDeadException());
            }
            pendingCallbacks.clear();
        }
    }

    // 不声明地重新抛出受检异常
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure turns the cast to T into a no-op, so the original throwable propagates unchanged
        // even when it is a checked exception. The RuntimeException return type only lets callers
        // write throw rethrow(t) to satisfy flow analysis; the method never returns normally.
        throw (T) thrown;
    }
}
