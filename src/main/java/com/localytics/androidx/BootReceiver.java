/*
 * A broadcast receiver whose onReceive forwards the context and intent to a switch method, keyed
 * by a fixed event code reduced by a remainder. The handled case builds a class name and a method
 * name at run time and looks up the no-argument public method by reflection. It calls that method
 * on the received context and hands the result, as a Context, to Localytics.integrate before
 * restarting location monitoring if it was enabled before. Exceptions in that chain are logged at
 * ERROR level, while other Throwables are rethrown unchecked.
 */
package com.localytics.androidx;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.loader2.CharTransform;
import app.loader2.CipherTable;
import decoder.Counter;
import app.loader2.LongMixer;
import decoder.SecureSource;
import app.loader2.SeedGenerator;
import app.loader2.StringCharReader;

/**
 * Broadcast receiver intended to detect device reboot and reinit the sdk
 */
@SDK(4.0)
public class BootReceiver extends BroadcastReceiver {
    // Runs the operation selected by the event code.
    private Object dispatchEvent(int eventCode, Object... payload) {
        try {
            // The code is a fixed positive event code modulo a value derived from
            // Counter.nextRandomInt, the same scheme BackgroundService uses for its task ids.
            switch (eventCode % (0x98f7091c ^ Counter.nextRandomInt())) {
                case 2: {
                    Context context = (Context) payload[0];
                    Intent intent = (Intent) payload[1];
                    // Each class-name value gets KEYS[position] XOR (twice classFirst plus
                    // position times classSecond) added to it.
                    short classFirst = (short) (SeedGenerator.generate() ^ 0x17c5);
                    short classSecond = (short) (SeedGenerator.generate() ^ 0x4d70);
                    int[] classChars = new int["".length()];
                    StringCharReader classReader = new StringCharReader("");
                    int classLength = 0;
                    while (classReader.hasNext()) {
                        int codePoint = classReader.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        int decoded = transform.decode(codePoint);
                        classChars[classLength] = transform.encode((CipherTable.KEYS[classLength % CipherTable.KEYS.length]
                                ^ classFirst + classFirst + classLength * classSecond) + decoded);
                        classLength++;
                    }
                    String className = new String(classChars, 0, classLength);
                    Exception exception;
                    // The labeled block lets both the class lookup and the reflective call leave
                    // with their exception stored, so both failures reach the single logging step
                    // after the block.
                    invocation: {
                        Class cls;
                        Class[] parameterTypes;
                        Object[] arguments;
                        try {
                            cls = Class.forName(className);
                            parameterTypes = new Class[0];
                            arguments = new Object[0];
                        } catch (Exception e1) {
                            exception = e1;
                            break invocation;
                        }
                        short methodKey = (short) (SecureSource.secureInt() ^ 0xffffe7f6);
                        int[] methodChars = new int["".length()];
                        StringCharReader methodReader = new StringCharReader("");
                        int methodLength = 0;
                        while (methodReader.hasNext()) {
                            int codePoint = methodReader.next();
                            CharTransform transform = CharTransform.of(codePoint);
                            methodChars[methodLength] = transform.encode(methodKey + methodLength + transform.decode(codePoint));
                            methodLength++;
                        }
                        String methodName = new String(methodChars, 0, methodLength);
                        try {
                            // getMethod finds only public methods, here one with no parameters,
                            // and setAccessible(true) turns off the language access checks for the
                            // call.
                            Method method = cls.getMethod(methodName, parameterTypes);
                            Object integrationContext;
                            try {
                                method.setAccessible(true);
                                integrationContext = method.invoke(context, arguments);
                            } catch (InvocationTargetException e2) {
                                // The called method's own exception is unwrapped and rethrown; an
                                // Exception is logged by the catch below, while an Error escapes
                                // to the outer Throwable handler.
                                throw e2.getCause();
                            }
                            // The invoke result is cast to Context; a result of another type
                            // throws ClassCastException, which is logged like any other failure in
                            // this try.
                            Localytics.integrate((Context) integrationContext);
                            LocalyticsManager.getInstance().startLocationMonitoringIfPreviouslyEnabled();
                            // On success the method returns here and the error log is skipped.
                            return null;
                        } catch (Exception e3) {
                            exception = e3;
                        }
                    }
                    Logger logger = Logger.get();
                    Logger.LogLevel level = Logger.LogLevel.ERROR;
                    short logKey = (short) (LongMixer.getIntValue() ^ 0xffffb49c);
                    int[] logChars = new int["".length()];
                    StringCharReader logReader = new StringCharReader("");
                    int logLength = 0;
                    while (logReader.hasNext()) {
                        int codePoint = logReader.next();
                        CharTransform transform = CharTransform.of(codePoint);
                        logChars[logLength] = transform.encode((logKey ^ logLength) + transform.decode(codePoint));
                        logLength++;
                    }
                    // The message comes from the loop above, and the stored exception is logged
                    // with it.
                    logger.log(level, new String(logChars, 0, logLength), exception);
                    return null;
                }
                default:
                    return null;
            }
        } catch (Throwable throwable) {
            // Any Throwable that reaches here, such as an Error from the reflective call, is
            // rethrown as it is, without wrapping.
            throw sneakyThrow(throwable);
        }
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        // onReceive returns nothing, so the null result of dispatchEvent is discarded.
        dispatchEvent(374492, context, intent);
    }

    /**
     * Public forwarder that lets any event code and payload reach dispatchEvent.
     */
    public Object dispatch(int eventCode, Object... payload) {
        return dispatchEvent(eventCode, payload);
    }

    // Rethrows a throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is erased, so this cast is unchecked and the original throwable propagates whether it
        // is checked or not; the RuntimeException return type only lets callers write throw
        // sneakyThrow(...), and the method never actually returns.
        throw (T) thrown;
    }
}
