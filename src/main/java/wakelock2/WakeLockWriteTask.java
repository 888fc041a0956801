/*
 * Writes a byte array to a FileOutputStream on run while holding a wake lock shared by every
 * instance, then releases the lock and closes the stream. The constructor fetches that lock
 * through getWakeLock and acquires it with a 55-second timeout, so the hold starts when the task
 * is built, not when it runs. The static router lazily creates the lock under the class monitor
 * through a reflectively resolved method on the Context, and also closes streams, logging failures
 * instead of throwing. Instance and static routers both choose branches by the remainder of a
 * fixed code against a generator-derived divisor.
 */
package wakelock2;

import app.log3.AppLogger;

import android.content.Context;
import android.os.PowerManager;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.loader2.CharTransform;
import app.loader2.CipherTable;
import loader.IntSource;
import app.loader2.LongMixer;
import app.loader2.MersenneRandom;
import app.loader2.RandomSource;
import app.loader2.RandomSource3;
import app.loader2.ReflectionUtils;
import app.loader2.SeedGenerator;
import app.loader2.SeedRandom;
import app.loader2.SeedTable;
import app.loader2.StringCharReader;
import loader.StringDecoder;
import loader.TagDecoder;

public final class WakeLockWriteTask implements Runnable
{
    /**
     * Single lock shared by all instances. It stays null if creation fails, and a later call
     * reaching the creation branch tries again.
     */
    public static PowerManager.WakeLock WAKE_LOCK;
    /**
     * Copy of the shared lock taken at construction. It may be null, and every use checks for
     * that.
     */
    public final PowerManager.WakeLock wakeLock;
    public final FileOutputStream stream;
    /**
     * Written in full, from index 0 to its length, when run executes.
     */
    public final byte[] data;

    /**
     * Handled by the close branch of dispatchStatic: a null stream is ignored, and close failures
     * are only logged.
     */
    public static void closeStream(OutputStream stream) {
        dispatchStatic(61563, stream);
    }

    /**
     * Returns the shared lock, creating it on first use. It may return null when creation failed
     * or the code missed the creation branch.
     */
    public static PowerManager.WakeLock getWakeLock(Context context) {
        return (PowerManager.WakeLock) dispatchStatic(205204, context);
    }

    public static Object dispatchStatic(final int arg0, final Object... arg1) {
        // Remainder 4 builds or returns the lock, remainder 3 closes a stream, and anything else
        // returns null.
        switch (arg0 % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 4: {
                final Context context = (Context)arg1[0];
                final Class<WakeLockWriteTask> clazz = WakeLockWriteTask.class;
                // The null check and the creation share one monitor, so concurrent first calls
                // create at most one lock.
                synchronized (clazz) {
                    if (WakeLockWriteTask.WAKE_LOCK == null) {
                        try {
                            final String serviceName = CipherTable.decodeXor("", (short)(MersenneRandom.nextRandomInt() ^ 0x774D));
                            // Resolves the system service lookup on the context reflectively.
                            final short classKey = (short)(SeedTable.seedHash() ^ 0x6F03);
                            final int[] classCodes = new int["".length()];
                            final StringCharReader classReader = new StringCharReader("");
                            int classLength = 0;
                            while (classReader.hasNext()) {
                                final int codePoint = classReader.next();
                                final CharTransform transform = CharTransform.of(codePoint);
                                final int value = transform.decode(codePoint);
                                // Addition binds tighter than XOR, so each character gains TABLE[i
                                // mod length] XOR (2*key + i). For example, entry 4, key 3, i 1
                                // gives 4 XOR 7 = 3.
                                classCodes[classLength] = transform.encode((CipherTable.TABLE[classLength % CipherTable.TABLE.length] ^ classKey + classKey + classLength) + value);
                                classLength++;
                            }
                            final Class<?> targetClass = Class.forName(new String(classCodes, 0, classLength));
                            final Class<String>[] parameterTypes = new Class[1];
                            final short paramKey = (short)(RandomSource3.secureInt() ^ 0x5C9F);
                            final short paramStep = (short)(RandomSource3.secureInt() ^ 0x6407);
                            final int[] paramCodes = new int["".length()];
                            final StringCharReader paramReader = new StringCharReader("");
                            int paramLength = 0;
                            while (paramReader.hasNext()) {
                                final int codePoint = paramReader.next();
                                final CharTransform transform = CharTransform.of(codePoint);
                                final int value = transform.decode(codePoint);
                                // Same scheme as above, but with the position scaled by step:
                                // TABLE[i mod length] XOR (2*key + i*step).
                                paramCodes[paramLength] = transform.encode((CipherTable.TABLE[paramLength % CipherTable.TABLE.length] ^ paramKey + paramKey + paramLength * paramStep) + value);
                                paramLength++;
                            }
                            parameterTypes[0] = (Class<String>)Class.forName(new String(paramCodes, 0, paramLength));
                            // Requires a public method with exactly that name and one parameter of
                            // the resolved type. NoSuchMethodException is caught below and logged.
                            final Method method = targetClass.getMethod(ReflectionUtils.xorString("", (short)(LongMixer.getIntValue() ^ 0xFFFFB292)), (Class<?>[])parameterTypes);
                            try {
                                method.setAccessible(true);
                                // Level 1 is PowerManager.PARTIAL_WAKE_LOCK, which keeps the CPU
                                // running, and the class name becomes the lock's tag. If the
                                // result is not a PowerManager, the ClassCastException is caught
                                // and logged below.
                                WakeLockWriteTask.WAKE_LOCK = ((PowerManager)method.invoke(context, serviceName)).newWakeLock(1, clazz.getName());
                                // With reference counting on, each acquire must be matched by a
                                // release before the lock is actually freed, so overlapping tasks
                                // keep it held until all have released or timed out.
                                WakeLockWriteTask.WAKE_LOCK.setReferenceCounted(true);
                            }
                            catch (InvocationTargetException ex) {
                                // Unwraps the reflective wrapper so the logged throwable is the
                                // callee's own.
                                throw ex.getCause();
                            }
                        }
                        catch (Throwable t) {
                            final short tagKey = (short)(RandomSource3.secureInt() ^ 0x5DDE);
                            final int[] tagCodes = new int["".length()];
                            final StringCharReader tagReader = new StringCharReader("");
                            int tagLength = 0;
                            while (tagReader.hasNext()) {
                                final int codePoint = tagReader.next();
                                final CharTransform transform = CharTransform.of(codePoint);
                                // Each character gains key XOR index. For example, key 5 at index
                                // 2 adds 7.
                                tagCodes[tagLength] = transform.encode((tagKey ^ tagLength) + transform.decode(codePoint));
                                tagLength++;
                            }
                            final String tag = new String(tagCodes, 0, tagLength);
                            final StringBuilder builder = new StringBuilder();
                            final short messageKey = (short)(RandomSource.getSeedInt() ^ 0xFFFFB59B);
                            final short messageOffset = (short)(RandomSource.getSeedInt() ^ 0xFFFFE79F);
                            final int[] messageCodes = new int["".length()];
                            final StringCharReader messageReader = new StringCharReader("");
                            int messageLength = 0;
                            while (messageReader.hasNext()) {
                                final int codePoint = messageReader.next();
                                final CharTransform transform = CharTransform.of(codePoint);
                                // Each character is shifted by key + index - offset. For example,
                                // key 10, index 1, offset 4 gives +7.
                                messageCodes[messageLength] = transform.encode(messageKey + messageLength + transform.decode(codePoint) - messageOffset);
                                messageLength++;
                            }
                            // The log text is the rebuilt message followed by the throwable's
                            // toString.
                            AppLogger.instance.verbose(tag, builder.append(new String(messageCodes, 0, messageLength)).append(t).toString());
                        }
                    }
                    // Returned whether or not creation succeeded, so callers must handle null.
                    // Returning inside the monitor ends the case, so control never falls into case
                    // 3.
                    return WakeLockWriteTask.WAKE_LOCK;
                }
            }
            case 3: {
                final OutputStream outputStream = (OutputStream)arg1[0];
                // A null stream is skipped silently and the branch returns null.
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    }
                    catch (Throwable t2) {
                        final StringBuilder builder = new StringBuilder();
                        final short prefixKey = (short)(RandomSource3.secureInt() ^ 0x2F3E);
                        final int[] prefixCodes = new int["".length()];
                        final StringCharReader prefixReader = new StringCharReader("");
                        int prefixLength = 0;
                        while (prefixReader.hasNext()) {
                            final int codePoint = prefixReader.next();
                            final CharTransform transform = CharTransform.of(codePoint);
                            // Each character gains three times the key plus the index. For
                            // example, key 2 at index 1 adds 7.
                            prefixCodes[prefixLength] = transform.encode(prefixKey + prefixKey + prefixKey + prefixLength + transform.decode(codePoint));
                            prefixLength++;
                        }
                        // The log message is a prefix, the stream's toString, a separator and then
                        // the throwable.
                        builder.append(new String(prefixCodes, 0, prefixLength)).append(outputStream);
                        final short separatorKey = (short)(SeedRandom.nextInt2() ^ 0x563E);
                        final short separatorStep = (short)(SeedRandom.nextInt2() ^ 0x7AB2);
                        final int[] separatorCodes = new int["".length()];
                        final StringCharReader separatorReader = new StringCharReader("");
                        int separatorLength = 0;
                        while (separatorReader.hasNext()) {
                            final int codePoint = separatorReader.next();
                            final CharTransform transform = CharTransform.of(codePoint);
                            // Subtracts (index*step XOR key). For example, index 3, step 2, key 1
                            // gives 6 XOR 1 = 7 removed.
                            separatorCodes[separatorLength] = transform.encode(transform.decode(codePoint) - (separatorLength * separatorStep ^ separatorKey));
                            separatorLength++;
                        }
                        final String message = builder.append(new String(separatorCodes, 0, separatorLength)).append(t2).toString();
                        AppLogger.instance.verbose(TagDecoder.decodeTag("", (short)(IntSource.nextInt() ^ 0xFFFF9698)), message);
                    }
                }
                return null;
            }
            default:
                return null;
        }
    }

    private Object runWrite(final int arg0, final Object... arg1) {
        // Only remainder 4001 performs the write, and other remainders return null without
        // touching the stream or lock.
        switch (arg0 % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 4001: {
                try {
                    try {
                        // Both stream and data must be non-null. A NullPointerException here
                        // passes the IOException handler below after the finally block runs.
                        this.stream.write(this.data, 0, this.data.length);
                    }
                    finally {
                        // The finally block releases the lock and closes the stream even when the
                        // write throws, so the hold does not last until the 55-second timeout.
                        if (this.wakeLock != null) {
                            this.wakeLock.release();
                        }
                        // closeStream logs rather than throws, so it cannot mask an IOException
                        // from the write.
                        closeStream(this.stream);
                    }
                }
                catch (IOException ex) {
                    final String message = StringDecoder.decodeString("", (short)(SeedGenerator.nextInt() ^ 0x3078)) + ex;
                    final short tagKey = (short)(SeedRandom.nextInt2() ^ 0x3188);
                    final short tagOffset = (short)(SeedRandom.nextInt2() ^ 0x5384);
                    final int[] tagCodes = new int["".length()];
                    final StringCharReader tagReader = new StringCharReader("");
                    int tagLength = 0;
                    while (tagReader.hasNext()) {
                        final int codePoint = tagReader.next();
                        final CharTransform transform = CharTransform.of(codePoint);
                        // Each character is shifted down by key + index + offset. For example, key
                        // 2, index 1, offset 3 removes 6.
                        tagCodes[tagLength] = transform.encode(transform.decode(codePoint) - (tagKey + tagLength) - tagOffset);
                        tagLength++;
                    }
                    AppLogger.instance.verbose(new String(tagCodes, 0, tagLength), message);
                }
                return null;
            }
            default:
                return null;
        }
    }

    @Override
    public void run() {
        // Fixed code, so the write only happens when its remainder reaches the 4001 branch.
        this.runWrite(14261);
    }

    public Object dispatch(final int arg0, final Object... arg1) {
        return this.runWrite(arg0, arg1);
    }
    public WakeLockWriteTask(final Context context, final FileOutputStream stream, final byte[] data) {
        this.stream = stream;
        this.data = data;
        // Runs on the constructing thread, so lock creation and acquisition happen before the task
        // is scheduled anywhere.
        this.wakeLock = getWakeLock(context);
        if (this.wakeLock != null) {
            // Timed acquire of 55000 ms: if run never executes, the hold still ends after 55
            // seconds, while run normally releases it sooner.
            this.wakeLock.acquire(55000L);
        }
    }
}
