package app.intent;

import android.content.Context;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.loader2.CharTransform;
import app.loader2.LongStore;
import app.loader2.MersenneRandom;
import app.loader2.RandomSource3;
import app.loader2.ReflectionHelper2;
import app.loader2.StringCharReader;

public abstract class ProxyLoader {

    public static ActionLauncher load(Context context) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException {
        return (ActionLauncher) (ActionLauncher) dispatchStatic(164161, context);
    }

    public static Object dispatchStatic(int i, Object... objArr) throws ClassNotFoundException, IllegalAccessException,
            NoSuchMethodException {
        try {
            switch (i % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
                case 1: {
                    Context context = (Context) objArr[0];
                    Class<?> cls = Class.forName(ReflectionHelper2.decode("",
                            (short) (RandomSource3.nextRandomInt() ^ 0x4918)));
                    Class[] parameterTypes = new Class[0];
                    Object[] invokeArgs = new Object[0];
                    // Decode the method name character by character
                    short key = (short) (LongStore.nextRandomInt() ^ 0xffffbc61);
                    int[] codes = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int length = 0;
                    while (reader.hasNext()) {
                        int ch = reader.next();
                        CharTransform transform = CharTransform.of(ch);
                        codes[length] = transform.fromValue(transform.toValue(ch) - (key + length));
                        length++;
                    }
                    Method method = cls.getMethod(new String(codes, 0, length), parameterTypes);
                    Object result;
                    try {
                        method.setAccessible(true);
                        result = method.invoke(context, invokeArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    Context resolvedContext = (Context) result;
                    Context targetContext = resolvedContext != null ? resolvedContext : context;
                    return new PlayReviewFlow(new ServiceClient(targetContext));
                }
                default:
                    return null;
            }
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
