/*
 * Starts a HandlerThread, builds a Handler on its Looper and hands that Handler a wrapped task
 * through a reflectively resolved single-Runnable method. Once the caller's runnable finishes, the
 * wrapped task calls quit on whatever getBackgroundThread returns. The thread and handler live in
 * public static fields shared by every caller. Both public entry points pass fixed codes to
 * dispatch, which chooses a branch by the code's remainder against a generator-derived divisor.
 * The thread name and reflection targets are rebuilt per character from keys drawn from several
 * generators, and any throwable inside dispatch escapes unchecked.
 */
package com.localytics.androidx.helpers;

import android.os.Handler;
import android.os.HandlerThread;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.LongMixer;
import app.loader2.MersenneRandom;
import app.loader2.RandomSource3;
import app.loader2.SeedRandom;
import app.loader2.SeedTable;
import app.loader2.StringCharReader;

public class BackgroundThread
{
    /**
     * Both fields stay null until the start branch runs. Each later run replaces them with a fresh
     * thread and handler rather than reusing the old ones.
     */
    public static HandlerThread backgroundThread = null;
    public static Handler backgroundHandler = null;

    /**
     * Returns the stored thread only when the code lands on branch 2; other remainders yield null.
     */
    public static HandlerThread getBackgroundThread() {
        return (HandlerThread) dispatch(194942);
    }

    /**
     * Goes through dispatch, so the thread is only created and the task handed off when the code's
     * remainder is 3.
     */
    public static void postTaskAndQuit(final Runnable runnable) {
        dispatch(138513, runnable);
    }

    public static Object dispatch(final int arg0, final Object... arg1) {
        try {
            // Remainder 3 creates and starts the thread and hands off the task, remainder 2
            // returns the stored thread, and anything else returns null.
            switch (arg0 % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
                case 3: {
                    final Runnable runnable = (Runnable)arg1[0];
                    // Decodes the name of the handler thread.
                    final short nameKey = (short)(RandomSource3.secureInt() ^ 0x2863);
                    final short nameStep = (short)(RandomSource3.secureInt() ^ 0x7360);
                    // nameLength counts the entries actually filled, and only that prefix becomes
                    // the thread name.
                    final int[] nameCodes = new int["".length()];
                    final StringCharReader nameReader = new StringCharReader("");
                    int nameLength = 0;
                    while (nameReader.hasNext()) {
                        final int codePoint = nameReader.next();
                        final CharTransform transform = CharTransform.of(codePoint);
                        // Each output code adds (index*step XOR key) to the decoded input. For
                        // example, index 2, step 5, key 9 gives 10 XOR 9 = 3 added to that
                        // character.
                        nameCodes[nameLength] = transform.encode((nameLength * nameStep ^ nameKey) + transform.decode(codePoint));
                        nameLength++;
                    }
                    BackgroundThread.backgroundThread = new HandlerThread(new String(nameCodes, 0, nameLength));
                    // start must come before getLooper, because HandlerThread.getLooper returns
                    // null for a thread that has not been started and otherwise waits until the
                    // looper is ready.
                    BackgroundThread.backgroundThread.start();
                    BackgroundThread.backgroundHandler = new Handler(BackgroundThread.backgroundThread.getLooper());
                    // Local copy captured so the reflective invoke below targets the handler
                    // created in this call.
                    final Handler handler = BackgroundThread.backgroundHandler;
                    // run passes a fixed code to runTask, which only acts on remainder 4001 by
                    // running the caller's runnable and then quitting the thread.
                    final Runnable wrappedTask = new Runnable() {
                        private Object runTask(final int arg0, final Object... array) {
                            switch (arg0 % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
                                case 4001: {
                                    runnable.run();
                                    // Looks the thread up again through getBackgroundThread
                                    // instead of a captured reference, so it acts on whatever that
                                    // returns when the task runs. HandlerThread.quit also discards
                                    // any messages still queued.
                                    BackgroundThread.getBackgroundThread().quit();
                                    return null;
                                }
                                default:
                                    break;
                            }
                            return null;
                        }

                        @Override
                        public void run() {
                            this.runTask(429791);
                        }

                        public Object dispatch(final int arg0, final Object... array) {
                            return this.runTask(arg0, array);
                        }
                    };
                    // Resolves the handler method reflectively and invokes it with the wrapped task.
                    final short classKey = (short)(SeedRandom.nextInt2() ^ 0x5413);
                    final int[] classCodes = new int["".length()];
                    final StringCharReader classReader = new StringCharReader("");
                    int classLength = 0;
                    while (classReader.hasNext()) {
                        final int codePoint = classReader.next();
                        final CharTransform transform = CharTransform.of(codePoint);
                        // Addition binds tighter than XOR, so the subtracted value is TABLE[i mod
                        // length] XOR (key + i). For example, entry 6, key 1, i 2 gives 6 XOR 3 =
                        // 5.
                        classCodes[classLength] = transform.encode(transform.decode(codePoint) - (CipherTable.TABLE[classLength % CipherTable.TABLE.length] ^ classKey + classLength));
                        classLength++;
                    }
                    final Class<?> targetClass = Class.forName(new String(classCodes, 0, classLength));
                    final Class<Runnable>[] parameterTypes = new Class[1];
                    final short paramKey = (short)(SeedTable.seedHash() ^ 0x730D);
                    final short paramStep = (short)(SeedTable.seedHash() ^ 0x6503);
                    final int[] paramCodes = new int["".length()];
                    final StringCharReader paramReader = new StringCharReader("");
                    int paramLength = 0;
                    while (paramReader.hasNext()) {
                        final int codePoint = paramReader.next();
                        final CharTransform transform = CharTransform.of(codePoint);
                        // Subtracts TABLE[i mod length] XOR (i*step + key) from each decoded
                        // character.
                        paramCodes[paramLength] = transform.encode(transform.decode(codePoint) - (CipherTable.TABLE[paramLength % CipherTable.TABLE.length] ^ paramLength * paramStep + paramKey));
                        paramLength++;
                    }
                    // The resolved class is used as the only parameter type, so getMethod below
                    // only matches a one-argument method of that type.
                    parameterTypes[0] = (Class<Runnable>)Class.forName(new String(paramCodes, 0, paramLength));
                    final short methodKey = (short)(LongMixer.getIntValue() ^ 0xFFFF8654);
                    final short methodOffset = (short)(LongMixer.getIntValue() ^ 0xFFFFDDAF);
                    final int[] methodCodes = new int["".length()];
                    final StringCharReader methodReader = new StringCharReader("");
                    int methodLength = 0;
                    while (methodReader.hasNext()) {
                        final int codePoint = methodReader.next();
                        final CharTransform transform = CharTransform.of(codePoint);
                        // Each character is shifted down by key + i and up by the offset. For
                        // example, key 4, offset 10, i 1 gives a net shift of +5.
                        methodCodes[methodLength] = transform.encode(transform.decode(codePoint) - (methodKey + methodLength) + methodOffset);
                        methodLength++;
                    }
                    // getMethod finds public methods only, including inherited ones. A missing
                    // name throws NoSuchMethodException, which reaches the outer catch.
                    final Method method = targetClass.getMethod(new String(methodCodes, 0, methodLength), (Class<?>[])parameterTypes);
                    try {
                        method.setAccessible(true);
                        method.invoke(handler, wrappedTask);
                    }
                    catch (InvocationTargetException ex) {
                        // Unwraps the reflective wrapper so the callee's own exception propagates,
                        // and the outer catch then rethrows it unchecked.
                        throw ex.getCause();
                    }
                    return null;
                }
                case 2: {
                    // Null until branch 3 has run at least once.
                    return BackgroundThread.backgroundThread;
                }
                default:
                    return null;
            }
        }
        catch (Throwable t) {
            // rethrow never returns; the throw keyword only satisfies the compiler's flow checks.
            throw rethrow(t);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        // The RuntimeException return type exists only so callers can write throw rethrow(t); this
        // method always throws the argument itself.
        throw (T) thrown;
    }
}
