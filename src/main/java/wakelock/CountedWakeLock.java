/*
 * Wraps an Android PowerManager wake lock with reference counting, per-key counts and a timed
 * automatic release. The constructor gets the context, the PowerManager and an optional WorkSource
 * through reflective calls, then attaches the instance to one single-thread scheduler shared by
 * all instances. Each public method forwards to dispatch or dispatchStatic, which reduce an
 * operation code by a runtime-derived modulus and run the matching case. Case 1 of dispatch
 * acquires and schedules a ReleaseTask; case 7 of dispatchStatic, when the lock is still held,
 * sets the count to 1 and resets it. Mutable state is guarded by the per-instance lock object.
 */
package wakelock;

import android.content.Context;
import android.os.PowerManager;
import android.os.WorkSource;
import android.text.TextUtils;
import android.util.Log;

import java.util.Objects;

import com.google.android.gms.common.util.Clock;
import com.google.android.gms.common.util.DefaultClock;
import com.google.android.gms.common.util.Strings;
import com.google.android.gms.common.util.p_2;

import app.connect2.Preconditions;

import app.lifecycle.CloseableHandle;
import app.lifecycle.DefaultHolder;

import app.loader2.CharTransform;
import app.loader2.CipherTable;
import loader.LabelDecoder;
import loader.LiteralDecoder;
import app.loader2.LongMixer;
import app.loader2.LongStore;
import app.loader2.MersenneRandom;
import loader.MessageDecoder;
import loader.NameDecoder;
import app.loader2.RandomSource;
import app.loader2.RandomSource3;
import app.loader2.SeedGenerator;
import app.loader2.SeedRandom;
import app.loader2.SeedTable;
import app.loader2.StringCharReader;
import loader.StringDecoder;
import loader.SymbolDecoder;
import loader.TagDecoder;
import loader.TextDecoder;
import loader.ValueDecoder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class CountedWakeLock {

    /**
     * Default cap on a hold: 366 days in milliseconds, which is 31,622,400,000. It applies when a
     * caller passes a non-positive timeout and is the upper bound for any positive one.
     */
    public static final long DEFAULT_TIMEOUT_MILLIS = TimeUnit.DAYS.toMillis(366L);
    /**
     * Scheduler shared by every instance. It is created once under executorLock with
     * double-checked locking. It is volatile so that a thread reading it outside the lock sees a
     * fully built reference.
     */
    public static volatile ScheduledExecutorService sharedExecutor = null;
    /**
     * Monitor used only for the one-time creation of sharedExecutor.
     */
    public static final Object executorLock = new Object();
    public static volatile CallFilterUtils defaultClock = new DefaultCallFilter();
    /**
     * Set that dispatch case 9 copies and then clears.
     */
    public final Set<Object> pendingTasks;

    /**
     * Future of the scheduled ReleaseTask. Case 1 replaces it whenever a later deadline is set,
     * and case 10 cancels it and sets it to null.
     */
    public Future pendingRelease;


    /**
     * Tag used in log messages. It is either wakeLockName itself or a decoded prefix joined to it,
     * depending on the package comparison in the constructor.
     */
    public final String fullTag;
    /**
     * This instance's handle on sharedExecutor, fixed at construction.
     */
    public final ScheduledExecutorService executor;
    /**
     * Time source for deadlines; both the deadline and the check against it use its
     * elapsedRealtime milliseconds.
     */
    public Clock clock;
    public final Context context;

    /**
     * Monitor guarding refCount, refCounted, releaseDeadline, pendingRelease, wakeLockCounts and
     * the acquire and release of wakeLock.
     */
    public final Object lock;
    /**
     * Number of outstanding acquires; case 2 of dispatch reports held exactly when this is above
     * zero.
     */
    public int refCount;
    /**
     * When true, each release decrements refCount and only the one that reaches zero frees the
     * wake lock. When false, a single release frees it whatever the count.
     */
    public boolean refCounted;
    /**
     * Elapsed-realtime millisecond time at which the scheduled release is due. It starts at 0 and
     * is reset to 0 when the pending release is cancelled in case 10.
     */
    public long releaseDeadline;
    /**
     * Handle created when the platform lock is first acquired and cleared in the finally block of
     * the release path.
     */
    public CloseableHandle lockResult;

    /**
     * Platform wake lock, created from the flag and the name passed to the constructor.
     */
    public final PowerManager.WakeLock wakeLock;
    public final String wakeLockTag;
    public WorkSource workSource;
    /**
     * Per-key acquire counts held in CountHolder objects; as a HashMap it accepts the null key
     * used by cases 1 and 3.
     */
    public final Map wakeLockCounts;
    /**
     * Acquires since the last full release; case 10 resets it to 0.
     */
    public int acquireNesting;
    /**
     * Running balance of acquires minus releases, kept outside the monitor; case 3 logs an error
     * when it drops below zero.
     */
    public AtomicInteger acquireCounter;

    /**
     * Throws whatever the reflective lookups or the invoked methods throw, and throws
     * NullPointerException when no PowerManager is obtained.
     */
    public CountedWakeLock(Context context, int wakeLockFlag, String wakeLockName) throws Throwable {
        // The class and the no-arg method are named by decoded strings. The call's String result
        // is kept as sourcePackage for the WorkSource step below.
        Class<?> sourceClass = Class.forName(StringDecoder.decode("",
                (short) (MersenneRandom.nextRandomInt() ^ 0x7acc), (short) (MersenneRandom.nextRandomInt() ^ 0x1723)));
        Method sourceMethod = sourceClass.getMethod(TextDecoder.decode("", (short) (MersenneRandom.nextRandomInt() ^ 0x5f06)), new Class[0]);
        Object sourceResult;
        try {
            sourceMethod.setAccessible(true);
            sourceResult = sourceMethod.invoke(context, new Object[0]);
        } catch (InvocationTargetException e) {
            // Unwraps the target's exception so callers see the original failure instead of
            // InvocationTargetException.
            throw e.getCause();
        }
        String sourcePackage = (String) sourceResult;
        this.lock = new Object();
        this.refCount = 0;
        this.pendingTasks = new HashSet();
        this.refCounted = true;
        this.clock = DefaultClock.getInstance();
        this.wakeLockCounts = new HashMap();
        this.acquireCounter = new AtomicInteger(0);
        // Builds the null-check message by shifting each code point down by key plus index plus
        // offset; at index 2 the shift is checkKey + 2 + checkOffset.
        short checkKey = (short) (RandomSource.nextRandomInt() ^ 0x4197);
        short checkOffset = (short) (RandomSource.nextRandomInt() ^ 0x5857);
        int[] checkCodes = new int["".length()];
        StringCharReader checkReader = new StringCharReader("");
        int checkLength = 0;
        while (checkReader.hasNext()) {
            int codePoint = checkReader.next();
            CharTransform transform = CharTransform.of(codePoint);
            checkCodes[checkLength] = transform.fromCode(transform.toCode(codePoint) - (checkKey + checkLength) - checkOffset);
            checkLength++;
        }
        // context must pass the null check and wakeLockName the emptiness check before any further
        // use of either.
        Preconditions.checkNotNull(context, new String(checkCodes, 0, checkLength));
        Preconditions.checkNotEmpty(wakeLockName, CipherTable.unscramble("",
                (short) (RandomSource3.nextRandomInt() ^ 0x2f72)));
        // The stored context is the result of a reflective no-arg call on the given context, not
        // the argument itself.
        Class<?> contextClass = Class.forName(NameDecoder.decode("",
                (short) (MersenneRandom.nextRandomInt() ^ 0x2ae8), (short) (MersenneRandom.nextRandomInt() ^ 0x4649)));
        Method contextMethod = contextClass.getMethod(LabelDecoder.decode("",
                (short) (MersenneRandom.nextRandomInt() ^ 0x4c3f)), new Class[0]);
        Object contextResult;
        try {
            contextMethod.setAccessible(true);
            contextResult = contextMethod.invoke(context, new Object[0]);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        this.context = (Context) contextResult;
        this.wakeLockTag = wakeLockName;
        this.lockResult = null;
        // fullTag depends on whether a further reflective no-arg call on context returns a string
        // equal to expectedPackage.
        String expectedPackage = TagDecoder.decode("", (short) (SeedGenerator.nextRandomInt() ^ 0x3f25),
                (short) (SeedGenerator.nextRandomInt() ^ 0x3a01));
        Class<?> packageClass = Class.forName(MessageDecoder.decode("", (short) (SeedRandom.nextRandomInt() ^ 0x3689),
                (short) (SeedRandom.nextRandomInt() ^ 0x7446)));
        short methodKey = (short) (MersenneRandom.nextRandomInt() ^ 0x37b4);
        int[] methodCodes = new int["".length()];
        StringCharReader methodReader = new StringCharReader("");
        int methodLength = 0;
        while (methodReader.hasNext()) {
            int codePoint = methodReader.next();
            CharTransform transform = CharTransform.of(codePoint);
            // Here each code point is shifted down by twice methodKey plus its index.
            methodCodes[methodLength] = transform.fromCode(transform.toCode(codePoint) - (methodKey + methodKey + methodLength));
            methodLength++;
        }
        Method packageMethod = packageClass.getMethod(new String(methodCodes, 0, methodLength), new Class[0]);
        Object packageResult;
        try {
            packageMethod.setAccessible(true);
            packageResult = packageMethod.invoke(context, new Object[0]);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        // On a mismatch the decoded prefix is prepended to the name; an empty name yields a copy
        // of the prefix alone.
        if (!expectedPackage.equals((String) packageResult)) {
            String name = String.valueOf(wakeLockName);
            String prefix = SymbolDecoder.decode("", (short) (SeedGenerator.nextRandomInt() ^ 0x6f69),
                    (short) (SeedGenerator.nextRandomInt() ^ 0x5230));
            this.fullTag = name.length() != 0 ? prefix.concat(name) : new String(prefix);
        } else {
            this.fullTag = wakeLockName;
        }
        // The PowerManager comes from a one-argument reflective call on context. Its class,
        // parameter type and method are resolved from decoded names, and serviceName is the
        // argument.
        String serviceName = ValueDecoder.decode("", (short) (SeedTable.nextRandomInt() ^ 0xffffee94));
        short serviceKey = (short) (MersenneRandom.nextRandomInt() ^ 0x17c2);
        short serviceStep = (short) (MersenneRandom.nextRandomInt() ^ 0x2dd4);
        int[] serviceCodes = new int["".length()];
        StringCharReader serviceReader = new StringCharReader("");
        int serviceLength = 0;
        while (serviceReader.hasNext()) {
            int codePoint = serviceReader.next();
            CharTransform transform = CharTransform.of(codePoint);
            // Multiplication binds tighter than XOR, so the shift is (index * serviceStep) ^
            // serviceKey; at index 0 it is serviceKey alone.
            serviceCodes[serviceLength] = transform.fromCode(transform.toCode(codePoint) - (serviceLength * serviceStep ^ serviceKey));
            serviceLength++;
        }
        Class<?> serviceClass = Class.forName(new String(serviceCodes, 0, serviceLength));
        Class[] serviceParams = new Class[1];
        short paramKey = (short) (SeedRandom.nextRandomInt() ^ 0x75c6);
        int[] paramCodes = new int["".length()];
        StringCharReader paramReader = new StringCharReader("");
        int paramLength = 0;
        while (paramReader.hasNext()) {
            int codePoint = paramReader.next();
            CharTransform transform = CharTransform.of(codePoint);
            // The shift is paramKey XOR the index, so consecutive characters use keys that differ
            // in their low bits.
            paramCodes[paramLength] = transform.fromCode(transform.toCode(codePoint) - (paramKey ^ paramLength));
            paramLength++;
        }
        serviceParams[0] = Class.forName(new String(paramCodes, 0, paramLength));
        Object[] serviceArgs = {serviceName};
        Method serviceMethod = serviceClass.getMethod(CipherTable.decode("", (short) (MersenneRandom.nextRandomInt() ^ 0x254)), serviceParams);
        Object serviceResult;
        try {
            serviceMethod.setAccessible(true);
            serviceResult = serviceMethod.invoke(context, serviceArgs);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
        PowerManager powerManager = (PowerManager) serviceResult;
        // A null service result skips wake-lock creation and falls through to the
        // NullPointerException at the end.
        if (powerManager != null) {
            // The platform lock is named with wakeLockName, not fullTag.
            this.wakeLock = powerManager.newWakeLock(wakeLockFlag, wakeLockName);
            if (p_2.c(context)) {
                // When the package name from the first reflective call is blank, a second
                // reflective call on context supplies it.
                if (Strings.isEmptyOrWhitespace(sourcePackage)) {
                    short fallbackKey = (short) (LongMixer.nextRandomInt() ^ 0xffffaef7);
                    int[] fallbackCodes = new int["".length()];
                    StringCharReader fallbackReader = new StringCharReader("");
                    int fallbackLength = 0;
                    while (fallbackReader.hasNext()) {
                        int codePoint = fallbackReader.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        int code = transform.toCode(codePoint);
                        // XOR binds looser than addition, so the table entry is XORed with (2 *
                        // fallbackKey + index) and the result is added to the code point.
                        fallbackCodes[fallbackLength] = transform.fromCode((CipherTable.keys[fallbackLength % CipherTable.keys.length] ^ fallbackKey + fallbackKey + fallbackLength) + code);
                        fallbackLength++;
                    }
                    Class<?> fallbackClass = Class.forName(new String(fallbackCodes, 0, fallbackLength));
                    short fallbackMethodKey = (short) (LongStore.nextRandomInt() ^ 0xffffc84b);
                    short fallbackMethodStep = (short) (LongStore.nextRandomInt() ^ 0xffff9610);
                    int[] fallbackMethodCodes = new int["".length()];
                    StringCharReader fallbackMethodReader = new StringCharReader("");
                    int fallbackMethodLength = 0;
                    while (fallbackMethodReader.hasNext()) {
                        int codePoint = fallbackMethodReader.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        int code = transform.toCode(codePoint);
                        // Same scheme as above, but the index term is multiplied by
                        // fallbackMethodStep before the XOR.
                        fallbackMethodCodes[fallbackMethodLength] = transform.fromCode((CipherTable.keys[fallbackMethodLength % CipherTable.keys.length] ^ fallbackMethodKey + fallbackMethodKey + fallbackMethodLength * fallbackMethodStep) + code);
                        fallbackMethodLength++;
                    }
                    Method fallbackMethod = fallbackClass.getMethod(new String(fallbackMethodCodes, 0, fallbackMethodLength), new Class[0]);
                    Object fallbackResult;
                    try {
                        fallbackMethod.setAccessible(true);
                        fallbackResult = fallbackMethod.invoke(context, new Object[0]);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    sourcePackage = (String) fallbackResult;
                }
                WorkSource resolvedSource = p_2.b(context, sourcePackage);
                this.workSource = resolvedSource;
                // A null work source leaves wakeLock without attribution.
                if (resolvedSource != null) {
                    applyWorkSource(this.wakeLock, resolvedSource);
                }
            }
            // Lazily create the scheduler shared by all instances
            ScheduledExecutorService resolvedExecutor = sharedExecutor;
            if (resolvedExecutor == null) {
                synchronized (executorLock) {
                    // Read again inside the lock so that two threads racing past the first null
                    // check create only one scheduler.
                    resolvedExecutor = sharedExecutor;
                    if (resolvedExecutor == null) {
                        DefaultHolder.get();
                        // One thread, wrapped so that callers cannot reconfigure the pool; every
                        // instance's release timers run one after another on it.
                        resolvedExecutor = Executors.unconfigurableScheduledExecutorService(Executors.newScheduledThreadPool(1));
                        sharedExecutor = resolvedExecutor;
                    }
                }
            }
            this.executor = resolvedExecutor;
            // The success path ends here, so the error message below is built only when no
            // PowerManager was obtained.
            return;
        }
        // The message is exactly the first 29 characters of the decoded text; append(CharSequence,
        // int, int) needs at least that many.
        StringBuilder builder = new StringBuilder(29);
        short errorKey = (short) (RandomSource3.nextRandomInt() ^ 0x6847);
        int[] errorCodes = new int["".length()];
        StringCharReader errorReader = new StringCharReader("");
        int errorLength = 0;
        while (errorReader.hasNext()) {
            int codePoint = errorReader.next();
            CharTransform transform = CharTransform.of(codePoint);
            errorCodes[errorLength] = transform.fromCode(errorKey + errorLength + transform.toCode(codePoint));
            errorLength++;
        }
        String message = builder.append(new String(errorCodes, 0, errorLength), 0, 29).toString();
        throw new NullPointerException(message);
    }

    /**
     * Casts whatever dispatch returns to String.
     */
    private final String validateTag(String tag) {
        return (String) dispatch(87218, tag);
    }

    /**
     * Boxes the timeout as a Long, the argument type case 1 reads.
     */
    public void acquireWithTimeout(long timeoutMillis) {
        dispatch(25651, Long.valueOf(timeoutMillis));
    }

    public boolean isHeld() {
        // Unboxes the Boolean that dispatch returns.
        return ((Boolean) dispatch(415532)).booleanValue();
    }

    public void release() {
        dispatch(117993);
    }

    /**
     * Boxes the flag as a Boolean, the argument type case 4 reads.
     */
    public void setRefCounted(boolean refCounted) {
        dispatch(189814, Boolean.valueOf(refCounted));
    }

    /**
     * Static and given the instance explicitly, so that ReleaseTask can call it from the scheduler
     * thread.
     */
    public static void handleTimeout(CountedWakeLock wakeLock) {
        dispatchStatic(41047, wakeLock);
    }

    private void cancelPendingRelease() {
        dispatch(128259);
    }

    private void resetCount(int newCount) {
        dispatch(87220, Integer.valueOf(newCount));
    }

    /**
     * Takes the platform lock explicitly, so no instance state is needed.
     */
    public static void applyWorkSource(PowerManager.WakeLock wakeLock, WorkSource workSource) {
        dispatchStatic(153911, wakeLock, workSource);
    }

    /**
     * Public entry that runs any instance operation by its code.
     */
    public Object invoke(int op, Object... objects) {
        return dispatch(op, objects);
    }

    // The operation code is reduced by a runtime-derived modulus to pick the handler
    public static Object dispatchStatic(int op, Object... objects) {
        // The modulus is recomputed from MersenneRandom on every call, so which case runs depends
        // on that value as well as on op.
        switch (op % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 7: {
                CountedWakeLock lock = (CountedWakeLock) objects[0];
                // Holding the instance monitor keeps the check, the cancel and the reset
                // consistent with concurrent acquires and releases.
                synchronized (lock.lock) {
                    // Nothing to do when every hold was released before the timer fired.
                    if (!lock.isHeld()) {
                        return null;
                    }
                    short tagKey = (short) (RandomSource.nextRandomInt() ^ 0xf60);
                    int[] tagCodes = new int["".length()];
                    StringCharReader tagReader = new StringCharReader("");
                    int tagLength = 0;
                    while (tagReader.hasNext()) {
                        int codePoint = tagReader.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        // The shift added to each code point is tagKey XOR the index.
                        tagCodes[tagLength] = transform.fromCode((tagKey ^ tagLength) + transform.toCode(codePoint));
                        tagLength++;
                    }
                    String logTag = new String(tagCodes, 0, tagLength);
                    String tagText = String.valueOf(lock.fullTag);
                    short suffixBase = (short) (RandomSource3.nextRandomInt() ^ 0x2112);
                    short suffixOffset = (short) (RandomSource3.nextRandomInt() ^ 0x2cab);
                    int[] suffixCodes = new int["".length()];
                    StringCharReader suffixReader = new StringCharReader("");
                    int suffixLength = 0;
                    while (suffixReader.hasNext()) {
                        int codePoint = suffixReader.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        suffixCodes[suffixLength] = transform.fromCode(suffixBase + suffixLength + transform.toCode(codePoint) - suffixOffset);
                        suffixLength++;
                    }
                    Log.e(logTag, tagText.concat(new String(suffixCodes, 0, suffixLength)));
                    lock.cancelPendingRelease();
                    // Checked again after the log and the cancel, before the count is touched.
                    if (!lock.isHeld()) {
                        return null;
                    }
                    // With the count at 1, a single decrement reaches zero. Case 10 does that
                    // decrement in counted mode, and it frees the lock; resetCount passes an
                    // Integer, the type case 10 reads.
                    lock.refCount = 1;
                    lock.resetCount(0);
                }
                return null;
            }
            case 11: {
                PowerManager.WakeLock wakeLock = (PowerManager.WakeLock) objects[0];
                WorkSource workSource = (WorkSource) objects[1];
                try {
                    // Only IllegalArgumentException and ArrayIndexOutOfBoundsException are caught
                    // and reported through Log.wtf; any other exception propagates to the caller.
                    wakeLock.setWorkSource(workSource);
                } catch (IllegalArgumentException | ArrayIndexOutOfBoundsException e) {
                    short tagKey = (short) (SeedRandom.nextRandomInt() ^ 0x63f);
                    int[] tagCodes = new int["".length()];
                    StringCharReader tagReader = new StringCharReader("");
                    int tagLength = 0;
                    while (tagReader.hasNext()) {
                        int codePoint = tagReader.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        // XOR binds looser than addition, so each table entry is XORed with
                        // (tagKey + index) and the result is subtracted from the code point.
                        tagCodes[tagLength] = transform.fromCode(transform.toCode(codePoint) - (CipherTable.keys[tagLength % CipherTable.keys.length] ^ tagKey + tagLength));
                        tagLength++;
                    }
                    Log.wtf(new String(tagCodes, 0, tagLength), e.toString());
                }
                return null;
            }
            default:
                return null;
        }
    }

    private Object dispatch(int op, Object... objects) {
        // Same runtime-derived modulus as dispatchStatic; the instance operations live in cases 1
        // to 4 and 8 to 10.
        switch (op % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 1: {
                long timeoutMillis = ((Long) objects[0]).longValue();
                // Counted before taking the monitor; case 3 decrements it.
                this.acquireCounter.incrementAndGet();
                long timeout = DEFAULT_TIMEOUT_MILLIS;
                long maxSafeMillis = Long.MAX_VALUE;
                // With the constant default this clamp to [1, Long.MAX_VALUE] leaves time at
                // 31,622,400,000.
                long time = Math.max(Math.min(Long.MAX_VALUE, timeout), 1L);
                // A positive timeout shortens the hold. For example, 5,000 gives time = 5,000,
                // while zero or a negative value keeps the 366-day default.
                if (timeoutMillis > 0) {
                    time = Math.min(timeoutMillis, time);
                }
                synchronized (this.lock) {
                    // Only an acquire that finds refCount at 0 touches the platform lock; nested
                    // acquires only count.
                    if (!isHeld()) {
                        this.lockResult = CloseableHandle.create(false, null);
                        this.wakeLock.acquire();
                        this.clock.elapsedRealtime();
                    }
                    this.refCount++;
                    this.acquireNesting++;
                    validateTag(null);

                    // Counts are kept under the null key, which HashMap accepts; a missing holder
                    // starts at 0 before the increment.
                    CountHolder holder = (CountHolder) this.wakeLockCounts.get(null);
                    if (holder == null) {
                        holder = new CountHolder(null);
                        this.wakeLockCounts.put(null, holder);
                    }
                    holder.count++;

                    long now = this.clock.elapsedRealtime();
                    // Overflow guard: if now + time would pass Long.MAX_VALUE, the deadline stays
                    // Long.MAX_VALUE. For example, now 1,000 and time 5,000 give 6,000.
                    if (Long.MAX_VALUE - now > time) {
                        maxSafeMillis = now + time;
                    }

                    // The release timer only moves later, never earlier. With a deadline of 6,000,
                    // an acquire computing 4,000 keeps the existing ReleaseTask.
                    if (maxSafeMillis > this.releaseDeadline) {
                        this.releaseDeadline = maxSafeMillis;
                        if (this.pendingRelease != null) {
                            // cancel(false) lets a task that has already started run to
                            // completion.
                            this.pendingRelease.cancel(false);
                        }
                        // The delay is relative (time), which matches the absolute deadline now +
                        // time stored above.
                        this.pendingRelease = this.executor.schedule(new ReleaseTask(this), time, TimeUnit.MILLISECONDS);
                    }
                }
                return null;
            }
            case 2: {
                synchronized (this.lock) {
                    // Read under the monitor so that counts written by other threads are visible.
                    return this.refCount > 0;
                }
            }
            case 3: {

                // More releases than acquires are logged, but the release still proceeds.
                if (this.acquireCounter.decrementAndGet() < 0) {
                    Log.e(TagDecoder.decode("", (short) (SeedTable.nextRandomInt() ^ 0xffffa6a9),
                            (short) (SeedTable.nextRandomInt() ^ 0xffff844f)),
                            String.valueOf(this.fullTag).concat(MessageDecoder.decode("",
                                    (short) (SeedRandom.nextRandomInt() ^ 0x102c), (short) (SeedRandom.nextRandomInt() ^ 0x5aa7))));
                }

                synchronized (this.lock) {
                    validateTag(null);
                    // Decrements the holder under the null key and removes the entry when it
                    // reaches zero; a missing key only logs a warning.
                    if (this.wakeLockCounts.containsKey(null)) {
                        CountHolder holder = (CountHolder) this.wakeLockCounts.get(null);
                        if (holder != null) {
                            int newCount = holder.count - 1;
                            holder.count = newCount;
                            if (newCount == 0) {
                                this.wakeLockCounts.remove(null);
                            }
                        }
                    } else {
                        String logTag = CipherTable.unmask("", (short) (RandomSource3.nextRandomInt() ^ 0x5a41));
                        String tagText = String.valueOf(this.fullTag);
                        short suffixBase = (short) (SeedTable.nextRandomInt() ^ 0xffff99c2);
                        short suffixOffset = (short) (SeedTable.nextRandomInt() ^ 0xffff9e29);
                        int[] suffixCodes = new int["".length()];
                        StringCharReader suffixReader = new StringCharReader("");
                        int suffixLength = 0;
                        while (suffixReader.hasNext()) {
                            int codePoint = suffixReader.next();
                            CharTransform transform = CharTransform.of(codePoint);
                            suffixCodes[suffixLength] = transform.fromCode(suffixBase + suffixLength + transform.toCode(codePoint) + suffixOffset);
                            suffixLength++;
                        }
                        Log.w(logTag, tagText.concat(new String(suffixCodes, 0, suffixLength)));
                    }
                    // resetCount forwards an Integer 0, the argument type case 10 reads.
                    resetCount(0);
                }
                return null;
            }
            case 4: {
                boolean refCounted = ((Boolean) objects[0]).booleanValue();
                synchronized (this.lock) {
                    // Set under the monitor so that it cannot change while case 10 is choosing
                    // between counted and uncounted release.
                    this.refCounted = refCounted;
                }
                return null;
            }
            case 8: {
                String referrer = (String) objects[0];
                if (this.refCounted) {
                    TextUtils.isEmpty(null);
                }
                return null;
            }
            case 9: {
                if (this.pendingTasks.isEmpty()) {
                    return null;
                }
                // The copy is taken before the clear so that the elements outlive it.
                List<Object> runnables = new ArrayList(this.pendingTasks);
                this.pendingTasks.clear();
                if (runnables.size() > 0) {
                    Objects.requireNonNull(runnables.get(0));
                    throw null;
                }
                return null;
            }
            case 10: {
                int flags = ((Integer) objects[0]).intValue();
                synchronized (this.lock) {
                    // Releasing a lock that is not held does nothing.
                    if (!isHeld()) {
                        return null;
                    }
                    // In counted mode, a refCount of 3 becomes 2 and returns early. In uncounted
                    // mode any release drops the count to 0.
                    if (this.refCounted) {
                        this.refCount--;
                        if (this.refCount > 0) {
                            return null;
                        }
                    } else {
                        this.refCount = 0;
                    }
                    cancelPendingRelease();
                    // Zeroes each holder object before clearing the map, so that the holders
                    // themselves read 0 and not only the map.
                    Iterator iterator = this.wakeLockCounts.values().iterator();
                    while (iterator.hasNext()) {
                        ((CountHolder) iterator.next()).count = 0;
                    }
                    this.wakeLockCounts.clear();
                    // Resetting the deadline to 0 lets the next acquire schedule a fresh task,
                    // because any positive deadline exceeds it.
                    if (this.pendingRelease != null) {
                        this.pendingRelease.cancel(false);
                        this.pendingRelease = null;
                        this.releaseDeadline = 0L;
                    }
                    this.acquireNesting = 0;
                    // The platform release runs only when the platform lock reports held;
                    // otherwise only an error is logged.
                    if (this.wakeLock.isHeld()) {
                        try {
                            this.wakeLock.release();
                        } catch (RuntimeException e) {
                            // Only an exception whose class is exactly RuntimeException is logged
                            // and swallowed; subclasses are rethrown. The finally block clears
                            // lockResult either way.
                            if (!e.getClass().equals(RuntimeException.class)) {
                                throw e;
                            }
                            Log.e(TextDecoder.decode("", (short) (MersenneRandom.nextRandomInt() ^ 0x2ee7)),
                                    String.valueOf(this.fullTag).concat(LiteralDecoder.decode("",
                                            (short) (SeedTable.nextRandomInt() ^ 0xffffcf93),
                                            (short) (SeedTable.nextRandomInt() ^ 0xfffff333))), e);
                        } finally {
                            if (this.lockResult != null) {
                                this.lockResult = null;
                            }
                        }
                    } else {
                        short tagKey = (short) (LongMixer.nextRandomInt() ^ 0xffffe398);
                        int[] tagCodes = new int["".length()];
                        StringCharReader tagReader = new StringCharReader("");
                        int tagLength = 0;
                        while (tagReader.hasNext()) {
                            int codePoint = tagReader.next();
                            CharTransform transform = CharTransform.of(codePoint);
                            tagCodes[tagLength] = transform.fromCode(transform.toCode(codePoint) - (tagKey + tagKey + tagKey + tagLength));
                            tagLength++;
                        }
                        Log.e(new String(tagCodes, 0, tagLength),
                                String.valueOf(this.fullTag).concat(NameDecoder.decode("",
                                        (short) (LongStore.nextRandomInt() ^ 0xffff8121),
                                        (short) (LongStore.nextRandomInt() ^ 0xffffc193))));
                    }


                }
                return null;
            }
            default:
                return null;
        }
    }
}
