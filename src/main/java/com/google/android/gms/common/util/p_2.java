package com.google.android.gms.common.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.WorkSource;
import android.util.Log;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.compat2.ColorResolver;
import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.ContextResolver;
import loader.KeyTable;
import app.loader2.LongMixer;
import app.loader2.LongStore;
import app.loader2.MersenneRandom;
import loader.NameDecoder;
import app.loader2.NativeBridge;
import app.loader2.RandomSource;
import app.loader2.RandomSource3;
import app.loader2.ReflectionHelper2;
import app.loader2.ReflectiveHelper;
import app.loader2.ReflectiveLoader3;
import app.loader2.SeedGenerator;
import app.loader2.SeedRandom;
import app.loader2.SeedTable;
import app.loader2.StringCharReader;
import app.packages.HelperHolder;

public abstract class p_2 {
    public static final int a;
    public static final Method b;
    public static final Method c;
    public static final Method d;
    public static final Method e;
    public static final Method f;
    public static final Method g;
    public static final Method h;
    public static final Method i;
    public static Boolean j;

    static {
        short key = (short) (SeedGenerator.nextInt() ^ 0x3727);
        int[] chars = new int["".length()];
        StringCharReader reader = new StringCharReader("");
        int idx = 0;
        while (reader.hasNext()) {
            int ch = reader.next();
            CharTransform transform = CharTransform.forCode(ch);
            chars[idx] = transform.toChar(transform.fromChar(ch) - (KeyTable.KEY[idx % KeyTable.KEY.length] ^ key + idx));
            idx++;
        }
        String methodName = new String(chars, 0, idx);
        Class[] intParam = new Class[1];
        Class<Integer> intClass = int.class;
        intParam[0] = intClass;
        a = android.os.Process.myUid();
        Method m = null;
        try {
            m = WorkSource.class.getMethod(methodName, intParam);
        } catch (Exception ex) {
            // ignore
        }
        b = m;
        m = null;
        try {
            Class[] intStringParams = {intClass, String.class};
            m = WorkSource.class.getMethod(methodName, intStringParams);
        } catch (Exception ex) {
            // ignore
        }
        c = m;
        methodName = ReflectiveLoader3.decodeDual("", (short) (LongMixer.getIntValue() ^ 0xffffe987),
                (short) (LongMixer.getIntValue() ^ 0xffffd8c8));
        m = null;
        try {
            m = WorkSource.class.getMethod(methodName, (Class<?>[]) null);
        } catch (Exception ex) {
            // ignore
        }
        d = m;
        methodName = ContextResolver.decodePair("", (short) (SeedGenerator.nextInt() ^ 0x71bd),
                (short) (SeedGenerator.nextInt() ^ 0x6095));
        m = null;
        try {
            Class[] params = {intClass};
            m = WorkSource.class.getMethod(methodName, params);
        } catch (Exception ex) {
            // ignore
        }
        e = m;
        short key1 = (short) (SeedTable.seedHash() ^ 0x3705);
        int[] chars1 = new int["".length()];
        StringCharReader reader1 = new StringCharReader("");
        int idx1 = 0;
        while (reader1.hasNext()) {
            int ch1 = reader1.next();
            CharTransform transform1 = CharTransform.forCode(ch1);
            chars1[idx1] = transform1.toChar(transform1.fromChar(ch1) - (key1 + key1 + idx1));
            idx1++;
        }
        methodName = new String(chars1, 0, idx1);
        m = null;
        try {
            Class[] params = {intClass};
            m = WorkSource.class.getMethod(methodName, params);
        } catch (Exception ex) {
            // ignore
        }
        f = m;
        boolean useHidden = PlatformVersion.isAtLeastP();
        short tagKey1 = (short) (SeedTable.seedHash() ^ 0x3616);
        short tagKey2 = (short) (SeedTable.seedHash() ^ 0xd57);
        int[] chars2 = new int["".length()];
        StringCharReader reader2 = new StringCharReader("");
        int idx2 = 0;
        while (reader2.hasNext()) {
            int ch2 = reader2.next();
            CharTransform transform2 = CharTransform.forCode(ch2);
            chars2[idx2] = transform2.toChar(tagKey1 + idx2 + transform2.fromChar(ch2) + tagKey2);
            idx2++;
        }
        String tag = new String(chars2, 0, idx2);
        Method hm;
        if (useHidden) {
            methodName = ReflectiveHelper.decode("", (short) (SeedRandom.nextInt() ^ 0x1fc1));
            try {
                hm = WorkSource.class.getMethod(methodName, (Class<?>[]) null);
            } catch (Exception ex) {
                short logKey1 = (short) (RandomSource.getSeedInt() ^ 0xffffcf41);
                short logKey2 = (short) (RandomSource.getSeedInt() ^ 0xffffbf4c);
                int[] chars3 = new int["".length()];
                StringCharReader reader3 = new StringCharReader("");
                int idx3 = 0;
                while (reader3.hasNext()) {
                    int ch3 = reader3.next();
                    CharTransform transform3 = CharTransform.forCode(ch3);
                    chars3[idx3] = transform3.toChar(transform3.fromChar(ch3) - (idx3 * logKey2 ^ logKey1));
                    idx3++;
                }
                Log.w(tag, new String(chars3, 0, idx3), ex);
                hm = null;
            }
        } else {
            hm = null;
        }
        g = hm;

        Method rm = null;
        if (PlatformVersion.isAtLeastP()) {
            String clsName = CipherTable.decodeIndexed("", (short) (RandomSource3.getInt() ^ 0x3d68));
            try {
                Class<?> cls = Class.forName(clsName);
                methodName = KeyTable.decode("", (short) (MersenneRandom.nextRandomInt() ^ 0x1c05));
                rm = cls.getMethod(methodName, intClass, String.class);
            } catch (Exception ex) {
                short logKey = (short) (MersenneRandom.nextRandomInt() ^ 0x5c3b);
                int[] chars4 = new int["".length()];
                StringCharReader reader4 = new StringCharReader("");
                int idx4 = 0;
                while (reader4.hasNext()) {
                    int ch4 = reader4.next();
                    CharTransform transform4 = CharTransform.forCode(ch4);
                    int orig4 = transform4.fromChar(ch4);
                    chars4[idx4] = transform4.toChar((KeyTable.KEY[idx4 % KeyTable.KEY.length] ^ logKey + logKey + idx4) + orig4);
                    idx4++;
                }
                Log.w(tag, new String(chars4, 0, idx4), ex);
                rm = null;
            }
        }
        h = rm;

        Method am = null;
        if (PlatformVersion.isAtLeastP()) {
            methodName = NameDecoder.decode("", (short) (RandomSource3.getInt() ^ 0x137d),
                    (short) (RandomSource3.getInt() ^ 0x598d));
            try {
                am = WorkSource.class.getMethod(methodName, (Class<?>[]) null);
                am.setAccessible(true);
            } catch (Exception ex) {
                // ignore
            }
        }
        i = am;

        j = null;
    }

    public static void a(WorkSource workSource, int i, String str) throws Throwable {
        dispatch(430922, workSource, i, str);
    }

    public static WorkSource b(Context context, String str) throws Throwable {
        return (WorkSource) dispatch(235983, context, str);
    }

    public static boolean c(Context context) throws Throwable {
        return ((Boolean) dispatch(302674, context));
    }

    // Runs the body of one of the methods above, picked by the selector number.
    public static Object dispatch(int selector, Object... args) throws Throwable {
        Object result = null;
        switch (selector % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 2: {
                WorkSource workSource = (WorkSource) args[0];
                int uid = (Integer) args[1];
                String packageName = (String) args[2];
                short key = (short) (SeedGenerator.nextInt() ^ 0xe7d);
                int[] chars = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int idx = 0;
                while (reader.hasNext()) {
                    int ch = reader.next();
                    CharTransform transform = CharTransform.forCode(ch);
                    chars[idx] = transform.toChar(key + idx + transform.fromChar(ch));
                    idx++;
                }
                String message = new String(chars, 0, idx);
                String tag = ContextResolver.xorDecode("", (short) (RandomSource.getSeedInt() ^ 0xffffc6c1));
                if (p_2.c != null) {
                    try {
                        String safeName = (packageName == null) ? "" : packageName;
                        p_2.c.invoke(workSource, uid, safeName);
                    } catch (Exception exception) {
                        Log.wtf(tag, message, exception);
                    }
                } else if (p_2.b != null) {
                    try {
                        p_2.b.invoke(workSource, uid);
                    } catch (Exception exception) {
                        Log.wtf(tag, message, exception);
                    }
                }
                break;
            }
            case 3: {
                Context context = (Context) args[0];
                String packageName = (String) args[1];
                short key1 = (short) (SeedRandom.nextInt() ^ 0x64c3);
                short key2 = (short) (SeedRandom.nextInt() ^ 0x4f07);
                int[] chars1 = new int["".length()];
                StringCharReader reader1 = new StringCharReader("");
                int idx1 = 0;
                while (reader1.hasNext()) {
                    int ch1 = reader1.next();
                    CharTransform transform1 = CharTransform.forCode(ch1);
                    chars1[idx1] = transform1.toChar(key1 + idx1 + transform1.fromChar(ch1) - key2);
                    idx1++;
                }
                String tag = new String(chars1, 0, idx1);
                result = null;
                if (context != null) {
                    short classKey = (short) (LongStore.getCachedInt() ^ 0xffffad6d);
                    int[] classChars = new int["".length()];
                    StringCharReader classReader = new StringCharReader("");
                    int classIdx = 0;
                    while (classReader.hasNext()) {
                        int classCh = classReader.next();
                        CharTransform classTransform = CharTransform.forCode(classCh);
                        classChars[classIdx] = classTransform.toChar(classKey + classKey + classIdx + classTransform.fromChar(classCh));
                        classIdx++;
                    }
                    Class<?> ctxClass = Class.forName(new String(classChars, 0, classIdx));
                    Method getPackageMethod = ctxClass.getMethod(ReflectionHelper2.decode("",
                            (short) (RandomSource.getSeedInt() ^ 0xffffb10f), (short) (RandomSource.getSeedInt() ^ 0xffffac92)),
                            new Class[0]);
                    Object packageManager;
                    try {
                        getPackageMethod.setAccessible(true);
                        packageManager = getPackageMethod.invoke(context, new Object[0]);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    if ((PackageManager) packageManager != null && packageName != null) {
                        ApplicationInfo appInfo;
                        try {
                            // keeps the catch below legal for a callee that does not declare this exception
                            if (false) {
                                throw (PackageManager.NameNotFoundException) null;
                            }
                            appInfo = HelperHolder.getHelper(context).getApplicationInfo(packageName, 0);
                        } catch (PackageManager.NameNotFoundException ex) {
                            String notFound = ReflectiveLoader3.decodeDual("", (short) (RandomSource3.getInt() ^ 0x4de8),
                                    (short) (RandomSource3.getInt() ^ 0x6871));
                            Log.e(tag, notFound.concat(packageName));
                            break;
                        }
                        if (appInfo == null) {
                            short nullKey = (short) (RandomSource3.getInt() ^ 0x23bf);
                            int[] nullChars = new int["".length()];
                            StringCharReader nullReader = new StringCharReader("");
                            int nullIdx = 0;
                            while (nullReader.hasNext()) {
                                int nullCh = nullReader.next();
                                CharTransform nullTransform = CharTransform.forCode(nullCh);
                                nullChars[nullIdx] = nullTransform.toChar(nullTransform.fromChar(nullCh) - (nullKey + nullKey + nullKey + nullIdx));
                                nullIdx++;
                            }
                            Log.e(tag, new String(nullChars, 0, nullIdx).concat(packageName));
                            break;
                        }
                        short key3 = (short) (LongMixer.getIntValue() ^ 0xffffe56c);
                        short key4 = (short) (LongMixer.getIntValue() ^ 0xffffb5d3);
                        int[] chars2 = new int["".length()];
                        StringCharReader reader2 = new StringCharReader("");
                        int idx2 = 0;
                        while (reader2.hasNext()) {
                            int ch2 = reader2.next();
                            CharTransform transform2 = CharTransform.forCode(ch2);
                            chars2[idx2] = transform2.toChar((idx2 * key4 ^ key3) + transform2.fromChar(ch2));
                            idx2++;
                        }
                        String appInfoClassName = new String(chars2, 0, idx2);
                        String fieldName = NativeBridge.decodeField("", (short) (SeedGenerator.nextInt() ^ 0x6f41));
                        Object fieldValue = null;
                        try {
                            Class<?> appInfoRealClass = Class.forName(appInfoClassName);
                            Field realField;
                            boolean usePublicField = true;
                            if (usePublicField) {
                                realField = appInfoRealClass.getField(fieldName);
                            } else {
                                realField = appInfoRealClass.getDeclaredField(fieldName);
                            }
                            realField.setAccessible(true);
                            fieldValue = realField.get(appInfo);
                        } catch (Throwable t) {
                            // ignore
                        }
                        int workSourceUid = (Integer) fieldValue;
                        WorkSource workSource = new WorkSource();
                        result = workSource;
                        a(workSource, workSourceUid, packageName);
                    }
                }
                break;
            }
            case 4: {
                Context ctx = (Context) args[0];
                boolean granted;
                synchronized (p_2.class) {
                    Boolean cachedPermissionResult = p_2.j;
                    if (cachedPermissionResult != null) {
                        granted = cachedPermissionResult;
                    } else {
                        granted = false;
                        if (ctx != null) {
                            String permission = ContextResolver.decodePair("", (short) (LongMixer.getIntValue() ^ 0xffff9e57),
                                    (short) (LongMixer.getIntValue() ^ 0xffff91a9));
                            if (ColorResolver.resolve(ctx, permission) == 0) {
                                granted = true;
                            }
                            p_2.j = granted;
                        }
                    }
                }
                result = granted;
                break;
            }
            default:
                return null;
        }
        return result;
    }
}
