package com.google.android.gms.common.util;

import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.loader2.CharTransform;
import app.loader2.LongStore;
import app.loader2.MersenneRandom;
import app.loader2.RandomSource;
import app.loader2.RuntimeHelper;
import app.loader2.StringCharReader;

public abstract class u_2 {
    public static boolean a() {
        return ((Boolean) dispatch(225721));
    }

    public static Object dispatch(int selector, Object... args) {
        try {
            switch (selector % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
                case 1:
                    short key = (short) (RandomSource.getSeedInt() ^ 0xffff9165);
                    int[] chars = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int idx = 0;
                    while (reader.hasNext()) {
                        int ch = reader.next();
                        CharTransform transform = CharTransform.forCode(ch);
                        chars[idx] = transform.toChar(transform.fromChar(ch) - (key + key + idx));
                        idx++;
                    }
                    Class<?> cls = Class.forName(new String(chars, 0, idx));
                    Method method = cls.getDeclaredMethod(RuntimeHelper.decodeMethod("",
                            (short) (LongStore.getCachedInt() ^ 0xffffd3f3), (short) (LongStore.getCachedInt() ^ 0xffffff63)),
                            new Class[0]);
                    Object looper;
                    try {
                        method.setAccessible(true);
                        looper = method.invoke(null, new Object[0]);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    return (Looper) looper == Looper.myLooper();
                default:
                    return null;
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
