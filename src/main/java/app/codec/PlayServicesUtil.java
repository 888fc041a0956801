/*
 * Gives a set of static helpers for Google Play Services: cancelling a notification, reading a
 * package's version and resources, checking signing certificates, computing an availability
 * status, and checking user restrictions and install sessions. Each public method sends a fixed
 * integer id and its arguments to dispatch, which reduces the id to a case number and runs that
 * case. The cases reach most platform methods through reflection, using class and method names
 * built at run time by helper transforms. They share static state: a once-only flag for cancelling
 * the notification, a cached result for the certificate check, a switch that skips the manifest
 * check, and the required manifest version. Any exception raised inside a case reaches the caller
 * unchanged through rethrow.
 */
package app.codec;

import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageInstaller;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.BaseBundle;
import android.os.UserManager;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesIncorrectManifestValueException;
import com.google.android.gms.common.GooglePlayServicesMissingManifestValueException;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.ContextResolver;
import decode.KeyDecoder;
import app.loader2.LongMixer;
import app.loader2.LongStore;
import app.loader2.MersenneRandom;
import decode.MethodNameDecoder;
import app.loader2.NativeBridge;
import app.loader2.PortProbe;
import app.loader2.RandomSource;
import app.loader2.RandomSource3;
import app.loader2.ReflectionHelper2;
import app.loader2.ReflectionUtils;
import app.loader2.ReflectiveHelper;
import app.loader2.RuntimeHelper;
import app.loader2.SeedGenerator;
import app.loader2.SeedRandom;
import app.loader2.SeedTable;
import app.loader2.StringCharReader;
import decode.TextDecoder;
import app.connect2.Preconditions;
import app.connect2.ModuleLoader;
import app.packages.HelperHolder;
import app.packages.PackageQuery;

/**
 * Every member is static and the class is abstract, so it is never instantiated and all state
 * lives in the static fields below.
 */
public abstract class PlayServicesUtil {
    /**
     * When true, case 7 skips the manifest version check even if the context's identity string
     * differs from the expected one. The static block starts it at false.
     */
    public static final AtomicBoolean skipManifestCheck;
    /**
     * The only manifest module version case 7 accepts. The static block sets it to 12451000. Any
     * other non-zero value makes case 7 throw GooglePlayServicesIncorrectManifestValueException
     * carrying the value it found.
     */
    public static final int requiredVersion;
    /**
     * Set to true by case 6 on every exit path of its first run, including thrown failures. Later
     * calls then reuse sIsPlayServicesOk instead of querying the package again, and a first run
     * that failed is not retried.
     */
    public static boolean sChecked;
    /**
     * Result of case 6's signature test, cached across calls. It defaults to false, and it stays
     * false if the package lookup in case 6 fails with NameNotFoundException.
     */
    public static boolean sIsPlayServicesOk;
    /**
     * Guards case 2 so that the notification is cancelled at most once per process. The first
     * getAndSet(true) returns false and lets that call go ahead; every later call sees true.
     */
    public static final AtomicBoolean sCancelOnce;

    // Every public entry point is routed here by its id.
    public static Object dispatch(int methodId, Object... args) {
        // The outer catch takes any Throwable, including checked ones such as
        // ClassNotFoundException or NoSuchMethodException from the reflective lookups, and passes
        // it to rethrow. The public methods can therefore throw checked exceptions they do not
        // declare.
        try {
            // Stays null unless a case assigns it. Cases that break early, such as case 2 and
            // failing paths in case 5, return null to the caller.
            Object returnValue = null;
            // The case number is methodId modulo a divisor built at run time by XOR with
            // MersenneRandom.nextRandomInt(), so which case an id reaches depends on that value.
            // Java's % takes the sign of the dividend, so the positive ids used here never give a
            // negative remainder. Any remainder without a case goes to default and returns null.
            switch (methodId % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
                // Cancels one notification through a NotificationManager obtained from the
                // context, at most once per process. A SecurityException along the way is logged
                // at debug level rather than thrown.
                case 2: {
                    Context context = (Context) args[0];
                    // A failed first attempt still leaves the flag set, so no later call tries
                    // again.
                    if (sCancelOnce.getAndSet(true)) {
                        break;
                    }
                    // Casting to short keeps only the low 16 bits of the XOR result. Both the key
                    // and the step therefore depend on the run-time value from
                    // LongStore.getCachedInt().
                    short argKey = (short) (LongStore.getCachedInt() ^ 0xffffea7c);
                    short argStep = (short) (LongStore.getCachedInt() ^ 0xffffc93f);
                    int[] argChars = new int["".length()];
                    StringCharReader argReader = new StringCharReader("");
                    int argLength = 0;
                    // Builds the string one code point at a time. CharTransform.of picks a
                    // transform for each source character, and its decode and encode turn the
                    // character into a number and back after the key is applied.
                    while (argReader.hasNext()) {
                        int ch = argReader.next();
                        CharTransform transform = CharTransform.of(ch);
                        int value = transform.decode(ch);
                        // The + operators bind tighter than ^, so the shift is KEY_TABLE[i mod
                        // length] ^ (2·argKey + i·argStep), and the decoded value is then added to
                        // it. For example, with argKey 3, argStep 5 and i 2, the table entry is
                        // XORed with 6 + 10 = 16 before the addition.
                        argChars[argLength] = transform.encode((CipherTable.KEY_TABLE[argLength % CipherTable.KEY_TABLE.length] ^ argKey + argKey + argLength * argStep) + value);
                        argLength++;
                    }
                    // Only the first argLength codes become the string. The array was sized to the
                    // source length, and each source character writes exactly one code.
                    String serviceArg = new String(argChars, 0, argLength);
                    String className = ReflectionUtils.xorString("",
                            (short) (RandomSource3.secureInt() ^ 0x5d37));
                    SecurityException error;
                    // Each SecurityException caught inside this block is stored in error and
                    // leaves the block with break lookup. The code after the block then logs it.
                    lookup: {
                        Class targetClass;
                        Class[] paramTypes;
                        try {
                            targetClass = Class.forName(className);
                            // One parameter slot. It is filled below with the class resolved from
                            // paramClassName, and the method lookup then takes a single argument
                            // of that type.
                            paramTypes = new Class[1];
                        } catch (SecurityException e) {
                            error = e;
                            break lookup;
                        }
                        String paramClassName = ContextResolver.xorDecode("", (short) (LongMixer.getIntValue() ^ 0xffff9b77));
                        Object[] invokeArgs;
                        try {
                            paramTypes[0] = Class.forName(paramClassName);
                            invokeArgs = new Object[]{serviceArg};
                        } catch (SecurityException e) {
                            error = e;
                            break lookup;
                        }
                        String methodName = ReflectionUtils.decodeWithKey("", (short) (SeedGenerator.nextInt() ^ 0x2fe1),
                                (short) (SeedGenerator.nextInt() ^ 0x70f9));
                        try {
                            // getMethod finds only public methods, including inherited ones, that
                            // take exactly paramTypes. The method is then invoked with the context
                            // as receiver and serviceArg as its only argument.
                            Method method = targetClass.getMethod(methodName, paramTypes);
                            Object invoked;
                            try {
                                method.setAccessible(true);
                                invoked = method.invoke(context, invokeArgs);
                            } catch (InvocationTargetException e) {
                                // Unwraps the exception thrown by the called method itself, so the
                                // SecurityException catch below sees the real cause rather than an
                                // InvocationTargetException wrapper.
                                throw e.getCause();
                            }
                            // The result is cast to NotificationManager and used only when
                            // non-null, so a null return just skips the cancel.
                            NotificationManager manager = (NotificationManager) invoked;
                            if (manager != null) {
                                manager.cancel(10436);
                            }
                            // This unlabeled break leaves the whole switch, not the lookup block,
                            // so the success path skips the debug log after the block.
                            break;
                        } catch (SecurityException e) {
                            error = e;
                        }
                    }
                    // Key for the log tag. The loop below adds 2·tagKey + i to each decoded
                    // character; with tagKey 4 and i 1, that adds 9.
                    short tagKey = (short) (MersenneRandom.nextRandomInt() ^ 0x5ed6);
                    int[] tagChars = new int["".length()];
                    StringCharReader tagReader = new StringCharReader("");
                    int tagLength = 0;
                    while (tagReader.hasNext()) {
                        int ch = tagReader.next();
                        CharTransform transform = CharTransform.of(ch);
                        tagChars[tagLength] = transform.encode(tagKey + tagKey + tagLength + transform.decode(ch));
                        tagLength++;
                    }
                    // Logs at debug level with the caught SecurityException attached, then returns
                    // null, because case 2 never sets returnValue.
                    Log.d(new String(tagChars, 0, tagLength),
                            MethodNameDecoder.decodeWithKey("",
                            (short) (LongMixer.getIntValue() ^ 0xffff9d30), (short) (LongMixer.getIntValue() ^ 0xfffff895)),
                            error);
                    break;
                }
                // Returns the versionCode of one package, found through the PackageManager from
                // the context. If the lookup fails with NameNotFoundException, it logs a warning
                // and returns 0.
                case 3: {
                    Context context = (Context) args[0];
                    // Default result. It is replaced only when the package lookup succeeds and
                    // break found skips the warning.
                    int versionCode = 0;
                    short classKey = (short) (LongMixer.getIntValue() ^ 0xffffde12);
                    int[] classChars = new int["".length()];
                    StringCharReader classReader = new StringCharReader("");
                    int classLength = 0;
                    while (classReader.hasNext()) {
                        int ch = classReader.next();
                        CharTransform transform = CharTransform.of(ch);
                        // Each code is decoded(ch) − (3·classKey + i). For example, with classKey
                        // 4 and i 2, it subtracts 14.
                        classChars[classLength] = transform.encode(transform.decode(ch) - (classKey + classKey + classKey + classLength));
                        classLength++;
                    }
                    String className = new String(classChars, 0, classLength);
                    // Two exits matter. break found jumps past the Log.w with versionCode already
                    // set. break lookup or break query lands just before the Log.w, so the warning
                    // is logged and 0 is returned.
                    found: {
                        lookup: {
                            Class contextClass;
                            Class[] paramTypes;
                            Object[] invokeArgs;
                            PackageManager.NameNotFoundException error;
                            try {
                                if (false) {
                                    throw (PackageManager.NameNotFoundException) null;
                                }
                                // Class.forName is outside any catch of its own type, so a
                                // ClassNotFoundException passes through to dispatch's outer catch
                                // and is rethrown to the caller.
                                contextClass = Class.forName(className);
                                paramTypes = new Class[0];
                                invokeArgs = new Object[0];
                            } catch (PackageManager.NameNotFoundException e) {
                                error = e;
                                break lookup;
                            }
                            short nameKey = (short) (RandomSource.getSeedInt() ^ 0xffffbae4);
                            short nameStep = (short) (RandomSource.getSeedInt() ^ 0xffffe9ca);
                            int[] nameChars = new int["".length()];
                            StringCharReader nameReader = new StringCharReader("");
                            int nameLength = 0;
                            while (nameReader.hasNext()) {
                                int ch = nameReader.next();
                                CharTransform transform = CharTransform.of(ch);
                                // Each code is decoded(ch) + ((i·nameStep) ^ nameKey); * binds
                                // tighter than ^. For example, with nameStep 3, nameKey 5 and i 2,
                                // the shift is 6 ^ 5 = 3.
                                nameChars[nameLength] = transform.encode((nameLength * nameStep ^ nameKey) + transform.decode(ch));
                                nameLength++;
                            }
                            String methodName = new String(nameChars, 0, nameLength);
                            query: {
                                PackageManager manager;
                                try {
                                    Method method = contextClass.getMethod(methodName, paramTypes);
                                    Object invoked;
                                    try {
                                        method.setAccessible(true);
                                        // A no-argument call on the context whose result is cast
                                        // to PackageManager. All later queries in this case go to
                                        // that manager.
                                        invoked = method.invoke(context, invokeArgs);
                                    } catch (InvocationTargetException e) {
                                        throw e.getCause();
                                    }
                                    manager = (PackageManager) invoked;
                                } catch (PackageManager.NameNotFoundException e) {
                                    error = e;
                                    break query;
                                }
                                String packageArg = NativeBridge.decodeStatic("",
                                        (short) (SeedRandom.nextInt2() ^ 0x7b09));
                                String managerClassName = RuntimeHelper.decodeWithKey("",
                                        (short) (MersenneRandom.nextRandomInt() ^ 0x3570), (short) (MersenneRandom.nextRandomInt() ^ 0x6669));
                                Class managerClass;
                                Class[] queryTypes;
                                try {
                                    if (false) {
                                        throw (PackageManager.NameNotFoundException) null;
                                    }
                                    managerClass = Class.forName(managerClassName);
                                    // Two parameter slots: a class resolved at run time, then int.
                                    // So the query method takes an object argument plus an int of
                                    // flags.
                                    queryTypes = new Class[2];
                                } catch (PackageManager.NameNotFoundException e) {
                                    error = e;
                                    break query;
                                }
                                String paramClassName = ContextResolver.decodeWithKey("",
                                        (short) (MersenneRandom.nextRandomInt() ^ 0x666e), (short) (MersenneRandom.nextRandomInt() ^ 0x31e6));
                                Object[] queryArgs;
                                try {
                                    if (false) {
                                        throw (PackageManager.NameNotFoundException) null;
                                    }
                                    queryTypes[0] = Class.forName(paramClassName);
                                    queryTypes[1] = int.class;
                                    // The query passes packageArg with flags 0.
                                    queryArgs = new Object[]{packageArg, 0};
                                } catch (PackageManager.NameNotFoundException e) {
                                    error = e;
                                    break query;
                                }
                                String queryName = CipherTable.decodeXor("", (short) (MersenneRandom.nextRandomInt() ^ 0x1aa6));
                                PackageInfo info;
                                try {
                                    Method method = managerClass.getMethod(queryName, queryTypes);
                                    Object invoked;
                                    try {
                                        method.setAccessible(true);
                                        // If the package is absent, the called method's
                                        // NameNotFoundException is unwrapped and caught just
                                        // below. That stores it and jumps to the warning with
                                        // versionCode still 0.
                                        invoked = method.invoke(manager, queryArgs);
                                    } catch (InvocationTargetException e) {
                                        throw e.getCause();
                                    }
                                    info = (PackageInfo) invoked;
                                } catch (PackageManager.NameNotFoundException e) {
                                    error = e;
                                    break query;
                                }
                                // Reached only when the query returned without throwing. The
                                // result is dereferenced directly.
                                versionCode = info.versionCode;
                                break found;
                            }
                        }
                        // Logs the warning whose tag and message are built at run time. The caught
                        // exception is not attached.
                        Log.w(KeyDecoder.decodeWithKey("", (short) (SeedRandom.nextInt2() ^ 0x63a9),
                                (short) (SeedRandom.nextInt2() ^ 0x3d76)),
                                ReflectiveHelper.decodeString("",
                                (short) (LongStore.getCachedInt() ^ 0xfffff388)));
                    }
                    returnValue = versionCode;
                    break;
                }
                // Passes the boxed int to Status2.statusCodeName and returns its result. A
                // non-Integer args[0] fails the cast.
                case 4:
                    returnValue = Status2.statusCodeName((Integer) args[0]);
                    break;
                // Asks the context's PackageManager for a Resources object for one package,
                // through a one-argument method found at run time. Returns that object, or null
                // when a step fails with NameNotFoundException.
                case 5: {
                    Context context = (Context) args[0];
                    short classKey = (short) (SeedTable.seedHash() ^ 0x1f3a);
                    short classStep = (short) (SeedTable.seedHash() ^ 0x4dbd);
                    int[] classChars = new int["".length()];
                    StringCharReader classReader = new StringCharReader("");
                    int classLength = 0;
                    while (classReader.hasNext()) {
                        int ch = classReader.next();
                        CharTransform transform = CharTransform.of(ch);
                        // Each code is decoded(ch) − ((i·classStep) ^ classKey). For example, with
                        // classStep 2, classKey 7 and i 3, it subtracts 6 ^ 7 = 1.
                        classChars[classLength] = transform.encode(transform.decode(ch) - (classLength * classStep ^ classKey));
                        classLength++;
                    }
                    String className = new String(classChars, 0, classLength);
                    Class contextClass;
                    Class[] paramTypes;
                    Object[] invokeArgs;
                    PackageManager.NameNotFoundException error;
                    try {
                        if (false) {
                            throw (PackageManager.NameNotFoundException) null;
                        }
                        contextClass = Class.forName(className);
                        paramTypes = new Class[0];
                        invokeArgs = new Object[0];
                    } catch (PackageManager.NameNotFoundException e) {
                        error = e;
                        // A NameNotFoundException at any step here ends the case with break, and
                        // the caller gets null.
                        break;
                    }
                    String methodName = ReflectionHelper2.decodeString("",
                            (short) (SeedGenerator.nextInt() ^ 0x31e2));
                    PackageManager manager;
                    try {
                        Method method = contextClass.getMethod(methodName, paramTypes);
                        Object invoked;
                        try {
                            method.setAccessible(true);
                            invoked = method.invoke(context, invokeArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                        manager = (PackageManager) invoked;
                    } catch (PackageManager.NameNotFoundException e) {
                        error = e;
                        break;
                    }
                    String packageArg = CipherTable.decodeShifted("",
                            (short) (SeedTable.seedHash() ^ 0x1796));
                    short managerKey = (short) (SeedRandom.nextInt2() ^ 0x1307);
                    int[] managerChars = new int["".length()];
                    StringCharReader managerReader = new StringCharReader("");
                    int managerLength = 0;
                    while (managerReader.hasNext()) {
                        int ch = managerReader.next();
                        CharTransform transform = CharTransform.of(ch);
                        int value = transform.decode(ch);
                        // As in case 2, the shift is KEY_TABLE[i mod length] ^ (2·managerKey + i).
                        // For example, with managerKey 2 and i 1, the table entry is XORed with 5.
                        managerChars[managerLength] = transform.encode((CipherTable.KEY_TABLE[managerLength % CipherTable.KEY_TABLE.length] ^ managerKey + managerKey + managerLength) + value);
                        managerLength++;
                    }
                    String managerClassName = new String(managerChars, 0, managerLength);
                    Class managerClass;
                    Class[] queryTypes;
                    try {
                        if (false) {
                            throw (PackageManager.NameNotFoundException) null;
                        }
                        managerClass = Class.forName(managerClassName);
                        // A single parameter, whose class is resolved from paramClassName. The
                        // query therefore takes only packageArg.
                        queryTypes = new Class[1];
                    } catch (PackageManager.NameNotFoundException e) {
                        error = e;
                        break;
                    }
                    String paramClassName = PortProbe.decodeWithKey("",
                            (short) (LongMixer.getIntValue() ^ 0xffffa030), (short) (LongMixer.getIntValue() ^ 0xffffdaf7));
                    Object[] queryArgs;
                    try {
                        if (false) {
                            throw (PackageManager.NameNotFoundException) null;
                        }
                        queryTypes[0] = Class.forName(paramClassName);
                        queryArgs = new Object[]{packageArg};
                    } catch (PackageManager.NameNotFoundException e) {
                        error = e;
                        break;
                    }
                    String queryName = ReflectionUtils.xorString("",
                            (short) (RandomSource3.secureInt() ^ 0x1891));
                    try {
                        Method method = managerClass.getMethod(queryName, queryTypes);
                        Object invoked;
                        try {
                            method.setAccessible(true);
                            invoked = method.invoke(manager, queryArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                        // Cast to Resources and returned. A null from the called method comes back
                        // as null.
                        returnValue = (Resources) invoked;
                    } catch (PackageManager.NameNotFoundException e) {
                        // The error is stored but not rethrown. The case then breaks with
                        // returnValue still null.
                        error = e;
                    }
                    break;
                }
                // Works out once whether debug certificates are honoured, caches the result in
                // sChecked and sIsPlayServicesOk, and returns a boolean built from it.
                case 6: {
                    Context context = (Context) args[0];
                    boolean checked = sChecked;
                    // Never reassigned, so the result only turns false through the user-build test
                    // at the end.
                    boolean honored = true;
                    check: {
                        // The whole check runs only while sChecked is false. After the first
                        // completed, failed or thrown attempt, it is skipped and only the cached
                        // sIsPlayServicesOk is read.
                        if (!checked) {
                            PackageManager.NameNotFoundException error;
                            Throwable failure;
                            lookup: {
                                PackageQuery query;
                                try {
                                    try {
                                        if (false) {
                                            throw (PackageManager.NameNotFoundException) null;
                                        }
                                        // HelperHolder supplies the PackageQuery used for the
                                        // package lookup below.
                                        query = HelperHolder.getHelper(context);
                                    } catch (PackageManager.NameNotFoundException e) {
                                        error = e;
                                        break lookup;
                                    }
                                } catch (Throwable e) {
                                    failure = e;
                                    sChecked = true;
                                    throw failure;
                                }
                                String packageArg = ContextResolver.xorDecode("",
                                        (short) (LongMixer.getIntValue() ^ 0xffffd04d));
                                try {
                                    try {
                                        if (false) {
                                            throw (PackageManager.NameNotFoundException) null;
                                        }
                                        // Asks for the package's info with flags 134217792.
                                        // PackageSignatureChecker.getInstance(context) runs before
                                        // the static matchesKnownSigner calls, and its return
                                        // value is not kept.
                                        PackageInfo info = query.getPackageInfo(packageArg, 134217792);
                                        PackageSignatureChecker.getInstance(context);
                                        // The package counts as OK only when the info is non-null,
                                        // matchesKnownSigner with false rejects it, and
                                        // matchesKnownSigner with true accepts it. Any other
                                        // combination, including null info, stores false.
                                        if (info != null && !PackageSignatureChecker.matchesKnownSigner(info, false)
                                                && PackageSignatureChecker.matchesKnownSigner(info, true)) {
                                            sIsPlayServicesOk = true;
                                        } else {
                                            sIsPlayServicesOk = false;
                                        }
                                    } catch (PackageManager.NameNotFoundException e) {
                                        error = e;
                                        break lookup;
                                    }
                                } catch (Throwable e) {
                                    failure = e;
                                    sChecked = true;
                                    throw failure;
                                }
                                // Success path: marks the check done and jumps past the warning
                                // code.
                                sChecked = true;
                                break check;
                            }
                            // Reached only through break lookup, after a NameNotFoundException
                            // from getHelper or getPackageInfo. sIsPlayServicesOk keeps its
                            // earlier value, false by default.
                            short tagKey = (short) (SeedRandom.nextInt2() ^ 0x2308);
                            short tagStep = (short) (SeedRandom.nextInt2() ^ 0x2346);
                            int[] tagChars = new int["".length()];
                            StringCharReader tagReader = new StringCharReader("");
                            int tagLength = 0;
                            while (tagReader.hasNext()) {
                                int ch = tagReader.next();
                                CharTransform transform = CharTransform.of(ch);
                                // Each code is tagKey + i + decoded(ch) − tagStep. For example,
                                // with tagKey 10, tagStep 4 and i 1, the shift is +7.
                                tagChars[tagLength] = transform.encode(tagKey + tagLength + transform.decode(ch) - tagStep);
                                tagLength++;
                            }
                            String tag = new String(tagChars, 0, tagLength);
                            String message = PortProbe.decodeString("",
                                    (short) (LongStore.getCachedInt() ^ 0xffff87f2));
                            try {
                                // Logs the failure with the exception attached. If the logging
                                // itself throws, sChecked is still set before the throwable
                                // propagates.
                                Log.w(tag, message, error);
                            } catch (Throwable e) {
                                failure = e;
                                sChecked = true;
                                throw failure;
                            }
                            sChecked = true;
                        }
                    }
                    // Since honored is true, the result is false only when sIsPlayServicesOk is
                    // false and DeviceProperties.isUserBuild() is true. For example, a build that
                    // is not a user build gets true even when the signature test failed.
                    returnValue = !sIsPlayServicesOk && com.google.android.gms.common.util.DeviceProperties.isUserBuild() ? false : honored;
                    break;
                }
                // Computes an availability status for a required version. It starts at 1; it
                // becomes 9 on a missing or unaccepted signing package, 2 when the installed
                // version is too old, and 3 or 0 from a boolean field of the ApplicationInfo. It
                // stays 1 when the main package lookup or the ApplicationInfo reload fails. A
                // manifest mismatch throws instead of returning.
                case 7: {
                    Context context = (Context) args[0];
                    // The minimum version the caller needs. It is checked to be non-negative below
                    // and compared with the installed versionCode.
                    int requested = (Integer) args[1];
                    // One tag, built once and shared by every log call in this case.
                    String tag = MethodNameDecoder.decodeWithKey("",
                            (short) (SeedTable.seedHash() ^ 0x5df5), (short) (SeedTable.seedHash() ^ 0x646));
                    short resourcesKey = (short) (SeedRandom.nextInt2() ^ 0x6c14);
                    int[] resourcesChars = new int["".length()];
                    StringCharReader resourcesReader = new StringCharReader("");
                    int resourcesLength = 0;
                    while (resourcesReader.hasNext()) {
                        int ch = resourcesReader.next();
                        CharTransform transform = CharTransform.of(ch);
                        // Each code is decoded(ch) − (3·resourcesKey + i). For example, with
                        // resourcesKey 1 and i 4, it subtracts 7.
                        resourcesChars[resourcesLength] = transform.encode(transform.decode(ch) - (resourcesKey + resourcesKey + resourcesKey + resourcesLength));
                        resourcesLength++;
                    }
                    String resourcesClassName = new String(resourcesChars, 0, resourcesLength);
                    // A probe only. Success jumps to resourcesChecked with nothing kept, and any
                    // Throwable along the way lands in resourcesFailed and logs an error. Either
                    // way the status work continues.
                    resourcesChecked: {
                        resourcesFailed: {
                            Class resourcesClass;
                            Class[] resourcesTypes;
                            Object[] resourcesArgs;
                            Throwable error;
                            try {
                                resourcesClass = Class.forName(resourcesClassName);
                                resourcesTypes = new Class[0];
                                resourcesArgs = new Object[0];
                            } catch (Throwable e) {
                                error = e;
                                break resourcesFailed;
                            }
                            String resourcesMethodName = TextDecoder.decodeWithKey("",
                                    (short) (LongStore.getCachedInt() ^ 0xffffa6d9),
                                    (short) (LongStore.getCachedInt() ^ 0xffffa8b3));
                            try {
                                Method method = resourcesClass.getMethod(resourcesMethodName, resourcesTypes);
                                Object invoked;
                                try {
                                    method.setAccessible(true);
                                    invoked = method.invoke(context, resourcesArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getCause();
                                }
                                ((Resources) invoked).getString(ResourceIds.resourceId);
                                break resourcesChecked;
                            } catch (Throwable e) {
                                error = e;
                            }
                        }
                        // Logs the failure at error level without the Throwable and carries on.
                        // The probe never changes the status.
                        Log.e(tag, NativeBridge.decodeStatic("",
                                (short) (LongStore.getCachedInt() ^ 0xffffd450)));
                    }
                    short identityKey = (short) (LongMixer.getIntValue() ^ 0xffff8b10);
                    short identityStep = (short) (LongMixer.getIntValue() ^ 0xffff80f2);
                    int[] identityChars = new int["".length()];
                    StringCharReader identityReader = new StringCharReader("");
                    int identityLength = 0;
                    while (identityReader.hasNext()) {
                        int ch = identityReader.next();
                        CharTransform transform = CharTransform.of(ch);
                        identityChars[identityLength] = transform.encode(transform.decode(ch)
                                - (CipherTable.KEY_TABLE[identityLength % CipherTable.KEY_TABLE.length] ^ identityLength * identityStep + identityKey));
                        identityLength++;
                    }
                    // From here, the class and method lookups for the identity string sit outside
                    // any local catch. Their failures go through dispatch's outer catch to the
                    // caller.
                    Class<?> identityClass = Class.forName(new String(identityChars, 0, identityLength));
                    Class[] identityTypes = new Class[0];
                    Object[] identityArgs = new Object[0];
                    Method identityMethod = identityClass.getMethod(ContextResolver.decodeWithKey("",
                            (short) (MersenneRandom.nextRandomInt() ^ 0x53e9), (short) (MersenneRandom.nextRandomInt() ^ 0x2b38)), identityTypes);
                    Object identityResult;
                    try {
                        identityMethod.setAccessible(true);
                        identityResult = identityMethod.invoke(context, identityArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    // The identity string comes from a no-argument method called on the context,
                    // and is compared with expectedName below.
                    String identity = (String) identityResult;
                    short expectedKey = (short) (SeedRandom.nextInt2() ^ 0x27d3);
                    int[] expectedChars = new int["".length()];
                    StringCharReader expectedReader = new StringCharReader("");
                    int expectedLength = 0;
                    while (expectedReader.hasNext()) {
                        int ch = expectedReader.next();
                        CharTransform transform = CharTransform.of(ch);
                        // Each code is decoded(ch) − (2·expectedKey + i). expectedName is also the
                        // package name queried later for the target info and ApplicationInfo.
                        expectedChars[expectedLength] = transform.encode(transform.decode(ch) - (expectedKey + expectedKey + expectedLength));
                        expectedLength++;
                    }
                    String expectedName = new String(expectedChars, 0, expectedLength);
                    // The manifest check runs only when the identity differs from expectedName and
                    // skipManifestCheck is false. So a matching identity, or the switch set to
                    // true, bypasses both exceptions.
                    if (!expectedName.equals(identity) && !skipManifestCheck.get()) {
                        // A value of 0 is taken as a missing manifest entry. Any other value must
                        // equal requiredVersion exactly: 12451000 passes, while for example
                        // 12000000 throws with 12000000 attached.
                        int manifestVersion = ModuleLoader.getModuleVersion(context);
                        if (manifestVersion == 0) {
                            throw new GooglePlayServicesMissingManifestValueException();
                        }
                        if (manifestVersion != requiredVersion) {
                            throw new GooglePlayServicesIncorrectManifestValueException(manifestVersion);
                        }
                    }
                    boolean deviceFlag = com.google.android.gms.common.util.DeviceProperties.isWearableWithoutPlayStore(context);
                    int status = 1;
                    int checkOther;
                    // checkOther is 1 only when both DeviceProperties.isWearableWithoutPlayStore
                    // and DeviceProperties.zzb return false. It decides whether a second package
                    // is fetched and its signature checked.
                    if (!deviceFlag && !com.google.android.gms.common.util.DeviceProperties.zzb(context)) {
                        checkOther = 1;
                    } else {
                        checkOther = 0;
                    }
                    // Rejects a negative requested version before any package query is made.
                    Preconditions.checkArgument(requested >= 0);
                    Class<?> labelClass = Class.forName(KeyDecoder.decodeWithKey("",
                            (short) (SeedRandom.nextInt2() ^ 0x7233), (short) (SeedRandom.nextInt2() ^ 0x4b1f)));
                    Class[] labelTypes = new Class[0];
                    Object[] labelArgs = new Object[0];
                    short labelKey = (short) (SeedRandom.nextInt2() ^ 0x288c);
                    int[] labelChars = new int["".length()];
                    StringCharReader labelReader = new StringCharReader("");
                    int labelLength = 0;
                    while (labelReader.hasNext()) {
                        int ch = labelReader.next();
                        CharTransform transform = CharTransform.of(ch);
                        labelChars[labelLength] = transform.encode(labelKey + labelKey + labelKey + labelLength + transform.decode(ch));
                        labelLength++;
                    }
                    Method labelMethod = labelClass.getMethod(new String(labelChars, 0, labelLength), labelTypes);
                    Object labelResult;
                    try {
                        labelMethod.setAccessible(true);
                        labelResult = labelMethod.invoke(context, labelArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    // label is passed through String.valueOf and put at the front of each warning
                    // below, so a null label shows up as the text null.
                    String label = (String) labelResult;
                    short managerKey = (short) (RandomSource.getSeedInt() ^ 0xffffc3ed);
                    short managerStep = (short) (RandomSource.getSeedInt() ^ 0xffffe61b);
                    int[] managerChars = new int["".length()];
                    StringCharReader managerReader = new StringCharReader("");
                    int managerLength = 0;
                    while (managerReader.hasNext()) {
                        int ch = managerReader.next();
                        CharTransform transform = CharTransform.of(ch);
                        managerChars[managerLength] = transform.encode(transform.decode(ch) - (managerLength * managerStep ^ managerKey));
                        managerLength++;
                    }
                    Class<?> managerSourceClass = Class.forName(new String(managerChars, 0, managerLength));
                    Class[] managerTypes = new Class[0];
                    Object[] managerArgs = new Object[0];
                    Method managerMethod = managerSourceClass.getMethod(ReflectionHelper2.decodeString("",
                            (short) (SeedTable.seedHash() ^ 0x53ca)), managerTypes);
                    Object managerResult;
                    try {
                        managerMethod.setAccessible(true);
                        managerResult = managerMethod.invoke(context, managerArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    // This one PackageManager serves every later package query in this case: the
                    // other package, the target, and the ApplicationInfo reload.
                    PackageManager manager = (PackageManager) managerResult;
                    // Each failure that sets status 9 or 2, the Log.wtf path, and the final 3-or-0
                    // result leave through break done. Only a failed target lookup falls through
                    // to the Log.w just before the end of this block.
                    done: {
                        PackageInfo otherInfo;
                        otherFound: {
                            // The second package is fetched only when checkOther is set. Otherwise
                            // otherInfo is set to null after this block, so the compiler sees it
                            // definitely assigned.
                            if (checkOther != 0) {
                                String otherPackage = CipherTable.decodeShifted("",
                                        (short) (SeedTable.seedHash() ^ 0x4257));
                                String otherClassName = ReflectionUtils.decodeString("",
                                        (short) (RandomSource.getSeedInt() ^ 0xfffff502));
                                otherFailed: {
                                    Class otherClass;
                                    Class[] otherTypes;
                                    PackageManager.NameNotFoundException error;
                                    try {
                                        if (false) {
                                            throw (PackageManager.NameNotFoundException) null;
                                        }
                                        otherClass = Class.forName(otherClassName);
                                        otherTypes = new Class[2];
                                    } catch (PackageManager.NameNotFoundException e) {
                                        error = e;
                                        break otherFailed;
                                    }
                                    short otherParamKey = (short) (RandomSource.getSeedInt() ^ 0xffff8394);
                                    short otherParamStep = (short) (RandomSource.getSeedInt() ^ 0xffffc9e2);
                                    int[] otherParamChars = new int["".length()];
                                    StringCharReader otherParamReader = new StringCharReader("");
                                    int otherParamLength = 0;
                                    while (otherParamReader.hasNext()) {
                                        int ch = otherParamReader.next();
                                        CharTransform transform = CharTransform.of(ch);
                                        int value = transform.decode(ch);
                                        // Here the XOR mask is 2·otherParamKey + i·otherParamStep.
                                        // For example, with a key of 2, a step of 3 and i 2, the
                                        // table entry is XORed with 10 before the decoded value is
                                        // added.
                                        otherParamChars[otherParamLength] = transform.encode((CipherTable.KEY_TABLE[otherParamLength % CipherTable.KEY_TABLE.length]
                                                ^ otherParamKey + otherParamKey + otherParamLength * otherParamStep) + value);
                                        otherParamLength++;
                                    }
                                    String otherParamName = new String(otherParamChars, 0, otherParamLength);
                                    otherQueryFailed: {
                                        Object[] otherArgs;
                                        try {
                                            if (false) {
                                                throw (PackageManager.NameNotFoundException) null;
                                            }
                                            otherTypes[0] = Class.forName(otherParamName);
                                            otherTypes[1] = int.class;
                                            // The query takes the second package name with flags
                                            // 134225984, which differ from the target query's
                                            // flags by 8192.
                                            otherArgs = new Object[]{otherPackage, 134225984};
                                        } catch (PackageManager.NameNotFoundException e) {
                                            error = e;
                                            break otherQueryFailed;
                                        }
                                        String otherQueryName = ReflectionUtils.xorString("",
                                                (short) (LongMixer.getIntValue() ^ 0xffffc54f));
                                        try {
                                            Method method = otherClass.getMethod(otherQueryName, otherTypes);
                                            Object invoked;
                                            try {
                                                method.setAccessible(true);
                                                invoked = method.invoke(manager, otherArgs);
                                            } catch (InvocationTargetException e) {
                                                throw e.getCause();
                                            }
                                            otherInfo = (PackageInfo) invoked;
                                            // On success this jumps past the missing-package
                                            // warning, keeping the fetched otherInfo for the
                                            // signature checks below.
                                            break otherFound;
                                        } catch (PackageManager.NameNotFoundException e) {
                                            error = e;
                                        }
                                    }
                                }
                                // Reached when any step of the second-package lookup throws
                                // NameNotFoundException. It logs label plus a message and returns
                                // status 9 without looking at the target package.
                                String missingPrefix = String.valueOf(label);
                                short missingKey = (short) (RandomSource.getSeedInt() ^ 0xffffa74b);
                                int[] missingChars = new int["".length()];
                                StringCharReader missingReader = new StringCharReader("");
                                int missingLength = 0;
                                while (missingReader.hasNext()) {
                                    int ch = missingReader.next();
                                    CharTransform transform = CharTransform.of(ch);
                                    missingChars[missingLength] = transform.encode((missingKey ^ missingLength) + transform.decode(ch));
                                    missingLength++;
                                }
                                Log.w(tag, missingPrefix.concat(new String(missingChars, 0, missingLength)));
                                status = 9;
                                break done;
                            }
                            // Only the path where checkOther is 0 reaches this line. The signature
                            // checks below use otherInfo only when checkOther is non-zero.
                            otherInfo = null;
                        }
                        short targetClassKey = (short) (LongStore.getCachedInt() ^ 0xffffee78);
                        short targetClassStep = (short) (LongStore.getCachedInt() ^ 0xfffff5ed);
                        int[] targetClassChars = new int["".length()];
                        StringCharReader targetClassReader = new StringCharReader("");
                        int targetClassLength = 0;
                        while (targetClassReader.hasNext()) {
                            int ch = targetClassReader.next();
                            CharTransform transform = CharTransform.of(ch);
                            // Each code is targetClassKey + i + decoded(ch) − targetClassStep. For
                            // example, with key 6, step 2 and i 3, the shift is +7.
                            targetClassChars[targetClassLength] = transform.encode(targetClassKey + targetClassLength + transform.decode(ch) - targetClassStep);
                            targetClassLength++;
                        }
                        String targetClassName = new String(targetClassChars, 0, targetClassLength);
                        // A NameNotFoundException at any step of the target lookup leaves through
                        // targetFailed or targetQueryFailed. It skips the status checks and lands
                        // on the final warning, so status stays 1.
                        targetFailed: {
                            Class targetClass;
                            Class[] targetTypes;
                            PackageManager.NameNotFoundException error;
                            try {
                                if (false) {
                                    throw (PackageManager.NameNotFoundException) null;
                                }
                                targetClass = Class.forName(targetClassName);
                                targetTypes = new Class[2];
                            } catch (PackageManager.NameNotFoundException e) {
                                error = e;
                                break targetFailed;
                            }
                            short targetParamKey = (short) (MersenneRandom.nextRandomInt() ^ 0x7567);
                            int[] targetParamChars = new int["".length()];
                            StringCharReader targetParamReader = new StringCharReader("");
                            int targetParamLength = 0;
                            while (targetParamReader.hasNext()) {
                                int ch = targetParamReader.next();
                                CharTransform transform = CharTransform.of(ch);
                                targetParamChars[targetParamLength] = transform.encode(targetParamKey + targetParamKey + targetParamLength + transform.decode(ch));
                                targetParamLength++;
                            }
                            String targetParamName = new String(targetParamChars, 0, targetParamLength);
                            targetQueryFailed: {
                                Object[] targetArgs;
                                try {
                                    if (false) {
                                        throw (PackageManager.NameNotFoundException) null;
                                    }
                                    targetTypes[0] = Class.forName(targetParamName);
                                    targetTypes[1] = int.class;
                                    // The target package is expectedName, queried with flags
                                    // 134217792, the same flags case 6 uses.
                                    targetArgs = new Object[]{expectedName, 134217792};
                                } catch (PackageManager.NameNotFoundException e) {
                                    error = e;
                                    break targetQueryFailed;
                                }
                                short targetQueryKey = (short) (RandomSource3.secureInt() ^ 0x5461);
                                short targetQueryStep = (short) (RandomSource3.secureInt() ^ 0x58bc);
                                int[] targetQueryChars = new int["".length()];
                                StringCharReader targetQueryReader = new StringCharReader("");
                                int targetQueryLength = 0;
                                while (targetQueryReader.hasNext()) {
                                    int ch = targetQueryReader.next();
                                    CharTransform transform = CharTransform.of(ch);
                                    targetQueryChars[targetQueryLength] = transform.encode(transform.decode(ch) - (targetQueryKey + targetQueryLength) - targetQueryStep);
                                    targetQueryLength++;
                                }
                                String targetQueryName = new String(targetQueryChars, 0, targetQueryLength);
                                PackageInfo targetInfo;
                                try {
                                    Method method = targetClass.getMethod(targetQueryName, targetTypes);
                                    Object invoked;
                                    try {
                                        method.setAccessible(true);
                                        invoked = method.invoke(manager, targetArgs);
                                    } catch (InvocationTargetException e) {
                                        throw e.getCause();
                                    }
                                    targetInfo = (PackageInfo) invoked;
                                } catch (PackageManager.NameNotFoundException e) {
                                    error = e;
                                    break targetQueryFailed;
                                }
                                PackageSignatureChecker.getInstance(context);
                                // First check: the target package must be accepted by
                                // matchesKnownSigner with true. If not, it logs label plus a
                                // message and returns status 9.
                                if (!PackageSignatureChecker.matchesKnownSigner(targetInfo, true)) {
                                    Log.w(tag, String.valueOf(label)
                                            .concat(CipherTable.decodeOffset("",
                                            (short) (MersenneRandom.nextRandomInt() ^ 0x1986))));
                                    status = 9;
                                    break done;
                                }
                                if (checkOther != 0) {
                                    // otherInfo is non-null whenever checkOther is set, because
                                    // the only path that reaches this point with checkOther set is
                                    // the successful second-package fetch. checkNotNull still
                                    // guards the dereference.
                                    Preconditions.checkNotNull(otherInfo);
                                    if (!PackageSignatureChecker.matchesKnownSigner(otherInfo, true)) {
                                        String unsignedPrefix = String.valueOf(label);
                                        short unsignedKey = (short) (SeedRandom.nextInt2() ^ 0x2ed1);
                                        short unsignedStep = (short) (SeedRandom.nextInt2() ^ 0x170b);
                                        int[] unsignedChars = new int["".length()];
                                        StringCharReader unsignedReader = new StringCharReader("");
                                        int unsignedLength = 0;
                                        while (unsignedReader.hasNext()) {
                                            int ch = unsignedReader.next();
                                            CharTransform transform = CharTransform.of(ch);
                                            unsignedChars[unsignedLength] = transform.encode((unsignedLength * unsignedStep ^ unsignedKey) + transform.decode(ch));
                                            unsignedLength++;
                                        }
                                        Log.w(tag, unsignedPrefix.concat(new String(unsignedChars, 0, unsignedLength)));
                                        status = 9;
                                        break done;
                                    }
                                }
                                // Compares only the first entry of each signatures array. If they
                                // differ, it logs and returns status 9.
                                if (checkOther != 0 && otherInfo != null && !otherInfo.signatures[0].equals(targetInfo.signatures[0])) {
                                    Log.w(tag, String.valueOf(label)
                                            .concat(NativeBridge.decodeStatic("",
                                            (short) (MersenneRandom.nextRandomInt() ^ 0x5957))));
                                    status = 9;
                                    break done;
                                }
                                // Both the installed versionCode and requested go through the same
                                // q_2.a before comparison. Only a smaller result for the installed
                                // version gives status 2.
                                if (com.google.android.gms.common.util.q_2.a(targetInfo.versionCode)
                                        < com.google.android.gms.common.util.q_2.a(requested)) {
                                    int installedVersion = targetInfo.versionCode;
                                    int labelTextLength = String.valueOf(label).length();
                                    int requestedTextLength = String.valueOf(requested).length();
                                    int installedTextLength = String.valueOf(installedVersion).length();
                                    // The capacity is only a starting size, since StringBuilder
                                    // grows as needed. For example, a 10-character label,
                                    // requested 12451000 (8 digits) and installed 12000000 (8
                                    // digits) give 10 + 49 + 8 + 11 + 8 = 86.
                                    StringBuilder builder = new StringBuilder(labelTextLength + 49 + requestedTextLength + 11 + installedTextLength)
                                            .append(RuntimeHelper.decodeWithKey("",
                                            (short) (RandomSource.getSeedInt() ^ 0xffff8e21),
                                            (short) (RandomSource.getSeedInt() ^ 0xffffdb1c))).append(label);
                                    short versionKey = (short) (SeedTable.seedHash() ^ 0x60fe);
                                    short versionStep = (short) (SeedTable.seedHash() ^ 0x2d23);
                                    int[] versionChars = new int["".length()];
                                    StringCharReader versionReader = new StringCharReader("");
                                    int versionLength = 0;
                                    while (versionReader.hasNext()) {
                                        int ch = versionReader.next();
                                        CharTransform transform = CharTransform.of(ch);
                                        versionChars[versionLength] = transform.encode(transform.decode(ch) - (versionKey + versionLength) + versionStep);
                                        versionLength++;
                                    }
                                    // The message is the run-time prefix, label, a middle text,
                                    // requested, another text, then the installed versionCode.
                                    Log.w(tag, builder.append(new String(versionChars, 0, versionLength)).append(requested)
                                            .append(CipherTable.decodeXor("",
                                            (short) (SeedTable.seedHash() ^ 0x8b5))).append(installedVersion).toString());
                                    // Installed version too old: status 2. The ApplicationInfo is
                                    // not consulted.
                                    status = 2;
                                    break done;
                                }
                                // Uses the ApplicationInfo already inside the PackageInfo when
                                // present. Only a null one triggers the separate query for
                                // expectedName with flags 0 below.
                                ApplicationInfo applicationInfo = targetInfo.applicationInfo;
                                resolved: {
                                    if (applicationInfo == null) {
                                        short appClassKey = (short) (RandomSource.getSeedInt() ^ 0xffffe884);
                                        short appClassStep = (short) (RandomSource.getSeedInt() ^ 0xffffb843);
                                        int[] appClassChars = new int["".length()];
                                        StringCharReader appClassReader = new StringCharReader("");
                                        int appClassLength = 0;
                                        while (appClassReader.hasNext()) {
                                            int ch = appClassReader.next();
                                            CharTransform transform = CharTransform.of(ch);
                                            appClassChars[appClassLength] = transform.encode(appClassKey + appClassLength + transform.decode(ch) + appClassStep);
                                            appClassLength++;
                                        }
                                        String appClassName = new String(appClassChars, 0, appClassLength);
                                        PackageManager.NameNotFoundException appError;
                                        appFailed: {
                                            Class appClass;
                                            Class[] appTypes;
                                            try {
                                                if (false) {
                                                    throw (PackageManager.NameNotFoundException) null;
                                                }
                                                appClass = Class.forName(appClassName);
                                                appTypes = new Class[2];
                                            } catch (PackageManager.NameNotFoundException e) {
                                                appError = e;
                                                break appFailed;
                                            }
                                            String appParamName = ReflectiveHelper.decodeString("",
                                                    (short) (SeedGenerator.nextInt() ^ 0x43ef));
                                            Object[] appArgs;
                                            try {
                                                if (false) {
                                                    throw (PackageManager.NameNotFoundException) null;
                                                }
                                                appTypes[0] = Class.forName(appParamName);
                                                appTypes[1] = int.class;
                                                appArgs = new Object[]{expectedName, 0};
                                            } catch (PackageManager.NameNotFoundException e) {
                                                appError = e;
                                                break appFailed;
                                            }
                                            short appQueryKey = (short) (MersenneRandom.nextRandomInt() ^ 0x2ea3);
                                            short appQueryStep = (short) (MersenneRandom.nextRandomInt() ^ 0x6d0b);
                                            int[] appQueryChars = new int["".length()];
                                            StringCharReader appQueryReader = new StringCharReader("");
                                            int appQueryLength = 0;
                                            while (appQueryReader.hasNext()) {
                                                int ch = appQueryReader.next();
                                                CharTransform transform = CharTransform.of(ch);
                                                appQueryChars[appQueryLength] = transform.encode(transform.decode(ch) - (appQueryLength * appQueryStep ^ appQueryKey));
                                                appQueryLength++;
                                            }
                                            String appQueryName = new String(appQueryChars, 0, appQueryLength);
                                            try {
                                                Method method = appClass.getMethod(appQueryName, appTypes);
                                                Object invoked;
                                                try {
                                                    method.setAccessible(true);
                                                    invoked = method.invoke(manager, appArgs);
                                                } catch (InvocationTargetException e) {
                                                    throw e.getCause();
                                                }
                                                applicationInfo = (ApplicationInfo) invoked;
                                                // On success the reloaded ApplicationInfo replaces
                                                // the null one, and control goes to the
                                                // boolean-field read after resolved.
                                                break resolved;
                                            } catch (PackageManager.NameNotFoundException e) {
                                                appError = e;
                                            }
                                        }
                                        String appPrefix = String.valueOf(label);
                                        short appMessageKey = (short) (SeedGenerator.nextInt() ^ 0x384b);
                                        int[] appMessageChars = new int["".length()];
                                        StringCharReader appMessageReader = new StringCharReader("");
                                        int appMessageLength = 0;
                                        while (appMessageReader.hasNext()) {
                                            int ch = appMessageReader.next();
                                            CharTransform transform = CharTransform.of(ch);
                                            appMessageChars[appMessageLength] = transform.encode(transform.decode(ch) - (appMessageKey ^ appMessageLength));
                                            appMessageLength++;
                                        }
                                        // The reload failed: it logs at wtf level with the
                                        // NameNotFoundException attached and leaves done with
                                        // status still 1.
                                        Log.wtf(tag, appPrefix.concat(new String(appMessageChars, 0, appMessageLength)), appError);
                                        break done;
                                    }
                                }
                                short fieldClassKey = (short) (MersenneRandom.nextRandomInt() ^ 0x77a1);
                                int[] fieldClassChars = new int["".length()];
                                StringCharReader fieldClassReader = new StringCharReader("");
                                int fieldClassLength = 0;
                                while (fieldClassReader.hasNext()) {
                                    int ch = fieldClassReader.next();
                                    CharTransform transform = CharTransform.of(ch);
                                    fieldClassChars[fieldClassLength] = transform.encode(transform.decode(ch) - (fieldClassKey + fieldClassLength));
                                    fieldClassLength++;
                                }
                                String fieldClassName = new String(fieldClassChars, 0, fieldClassLength);
                                short fieldKey = (short) (RandomSource.getSeedInt() ^ 0xffff8c07);
                                int[] fieldChars = new int["".length()];
                                StringCharReader fieldReader = new StringCharReader("");
                                int fieldLength = 0;
                                while (fieldReader.hasNext()) {
                                    int ch = fieldReader.next();
                                    CharTransform transform = CharTransform.of(ch);
                                    int value = transform.decode(ch);
                                    // The mask is KEY_TABLE[i mod length] ^ (2·fieldKey + i); with
                                    // fieldKey 3 and i 2, the entry is XORed with 8.
                                    fieldChars[fieldLength] = transform.encode((CipherTable.KEY_TABLE[fieldLength % CipherTable.KEY_TABLE.length]
                                            ^ fieldKey + fieldKey + fieldLength) + value);
                                    fieldLength++;
                                }
                                String fieldName = new String(fieldChars, 0, fieldLength);
                                Object fieldValue = null;
                                // Reads a public field, named at run time, from the
                                // ApplicationInfo. getField finds public fields, including
                                // inherited ones. Any Throwable here is swallowed and leaves
                                // fieldValue null.
                                try {
                                    Class<?> fieldClass = Class.forName(fieldClassName);
                                    Field field;
                                    if (1 != 0) {
                                        field = fieldClass.getField(fieldName);
                                    } else {
                                        field = fieldClass.getDeclaredField(fieldName);
                                    }
                                    field.setAccessible(true);
                                    fieldValue = field.get(applicationInfo);
                                } catch (Throwable e) {}
                                // The field is read as a Boolean: false gives status 3 and true
                                // gives 0.
                                status = !((Boolean) fieldValue).booleanValue() ? 3 : 0;
                                break done;
                            }
                        }
                        // Reached only after a failed target lookup. It logs label plus a message
                        // and leaves status at its starting value of 1.
                        Log.w(tag, String.valueOf(label)
                                .concat(PortProbe.decodeWithKey("",
                                (short) (RandomSource3.secureInt() ^ 0x4a90), (short) (RandomSource3.secureInt() ^ 0x207))));
                    }
                    returnValue = status;
                    break;
                }
                // Reports whether a service type is enabled. Type 18 always gives true. Type 1
                // gives the result of hasInstallSession for a package name built at run time.
                // Every other type gives false.
                case 8: {
                    Context context = (Context) args[0];
                    int serviceType = (Integer) args[1];
                    boolean enabled = true;
                    if (serviceType != 18) {
                        if (serviceType == 1) {
                            short nameKey = (short) (LongMixer.getIntValue() ^ 0xffff9be3);
                            int[] nameChars = new int["".length()];
                            StringCharReader nameReader = new StringCharReader("");
                            int nameLength = 0;
                            while (nameReader.hasNext()) {
                                int ch = nameReader.next();
                                CharTransform transform = CharTransform.of(ch);
                                // Each code is nameKey + i + decoded(ch). For example, with
                                // nameKey 5 and i 2, the shift is +7.
                                nameChars[nameLength] = transform.encode(nameKey + nameLength + transform.decode(ch));
                                nameLength++;
                            }
                            enabled = hasInstallSession(context, new String(nameChars, 0, nameLength));
                        } else {
                            enabled = false;
                        }
                    }
                    returnValue = enabled;
                    break;
                }
                // Returns true when the app's restrictions bundle holds an expected string under a
                // given key. The bundle comes from the UserManager for a name returned by the
                // context.
                case 9: {
                    Context context = (Context) args[0];
                    String serviceArg = ContextResolver.xorDecode("", (short) (LongMixer.getIntValue() ^ 0xffff8d07));
                    short serviceKey = (short) (LongStore.getCachedInt() ^ 0xffff9615);
                    short serviceStep = (short) (LongStore.getCachedInt() ^ 0xffff8938);
                    int[] serviceChars = new int["".length()];
                    StringCharReader serviceReader = new StringCharReader("");
                    int serviceLength = 0;
                    while (serviceReader.hasNext()) {
                        int ch = serviceReader.next();
                        CharTransform transform = CharTransform.of(ch);
                        serviceChars[serviceLength] = transform.encode(serviceKey + serviceLength + transform.decode(ch) - serviceStep);
                        serviceLength++;
                    }
                    Class<?> serviceClass = Class.forName(new String(serviceChars, 0, serviceLength));
                    Class[] serviceTypes = {Class.forName(PortProbe.decodeString("",
                            (short) (SeedRandom.nextInt2() ^ 0x18)))};
                    Object[] serviceArgs = {serviceArg};
                    Method serviceMethod = serviceClass.getMethod(MethodNameDecoder.decodeWithKey("",
                            (short) (SeedRandom.nextInt2() ^ 0xd08), (short) (SeedRandom.nextInt2() ^ 0x6619)), serviceTypes);
                    Object service;
                    try {
                        serviceMethod.setAccessible(true);
                        // A one-argument method called on the context with serviceArg. The result
                        // must be non-null and is then cast to UserManager.
                        service = serviceMethod.invoke(context, serviceArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    // A null service fails here instead of at the later getApplicationRestrictions
                    // call.
                    Preconditions.checkNotNull(service);
                    UserManager manager = (UserManager) service;
                    short nameClassKey = (short) (LongMixer.getIntValue() ^ 0xffffbadf);
                    int[] nameClassChars = new int["".length()];
                    StringCharReader nameClassReader = new StringCharReader("");
                    int nameClassLength = 0;
                    while (nameClassReader.hasNext()) {
                        int ch = nameClassReader.next();
                        CharTransform transform = CharTransform.of(ch);
                        // Each code is decoded(ch) − (3·nameClassKey + i), the same form case 3
                        // uses for its class name.
                        nameClassChars[nameClassLength] = transform.encode(transform.decode(ch) - (nameClassKey + nameClassKey + nameClassKey + nameClassLength));
                        nameClassLength++;
                    }
                    Class<?> nameClass = Class.forName(new String(nameClassChars, 0, nameClassLength));
                    Class[] nameTypes = new Class[0];
                    Object[] nameArgs = new Object[0];
                    short nameKey = (short) (SeedTable.seedHash() ^ 0x6bce);
                    short nameStep = (short) (SeedTable.seedHash() ^ 0x7b00);
                    int[] nameChars = new int["".length()];
                    StringCharReader nameReader = new StringCharReader("");
                    int nameLength = 0;
                    while (nameReader.hasNext()) {
                        int ch = nameReader.next();
                        CharTransform transform = CharTransform.of(ch);
                        nameChars[nameLength] = transform.encode((nameLength * nameStep ^ nameKey) + transform.decode(ch));
                        nameLength++;
                    }
                    Method nameMethod = nameClass.getMethod(new String(nameChars, 0, nameLength), nameTypes);
                    Object name;
                    try {
                        nameMethod.setAccessible(true);
                        name = nameMethod.invoke(context, nameArgs);
                    } catch (InvocationTargetException e) {
                        throw e.getCause();
                    }
                    // The name passed is whatever the no-argument context method returned, cast to
                    // String.
                    BaseBundle applicationRestrictions = manager.getApplicationRestrictions((String) name);
                    boolean restricted;
                    // A null bundle means no restrictions, so the result is false.
                    if (applicationRestrictions != null) {
                        short expectedKey = (short) (LongStore.getCachedInt() ^ 0xffffac45);
                        int[] expectedChars = new int["".length()];
                        StringCharReader expectedReader = new StringCharReader("");
                        int expectedLength = 0;
                        while (expectedReader.hasNext()) {
                            int ch = expectedReader.next();
                            CharTransform transform = CharTransform.of(ch);
                            expectedChars[expectedLength] = transform.encode(transform.decode(ch)
                                    - (CipherTable.KEY_TABLE[expectedLength % CipherTable.KEY_TABLE.length] ^ expectedKey + expectedLength));
                            expectedLength++;
                        }
                        String expected = new String(expectedChars, 0, expectedLength);
                        short entryKey = (short) (MersenneRandom.nextRandomInt() ^ 0x49b3);
                        short entryStep = (short) (MersenneRandom.nextRandomInt() ^ 0x509e);
                        int[] entryChars = new int["".length()];
                        StringCharReader entryReader = new StringCharReader("");
                        int entryLength = 0;
                        while (entryReader.hasNext()) {
                            int ch = entryReader.next();
                            CharTransform transform = CharTransform.of(ch);
                            entryChars[entryLength] = transform.encode(transform.decode(ch)
                                    - (CipherTable.KEY_TABLE[entryLength % CipherTable.KEY_TABLE.length] ^ entryLength * entryStep + entryKey));
                            entryLength++;
                        }
                        // expected.equals returns false for a null lookup result, so an absent
                        // entry also gives false. Only an exact string match gives true.
                        if (expected.equals(applicationRestrictions.getString(new String(entryChars, 0, entryLength)))) {
                            restricted = true;
                        } else {
                            restricted = false;
                        }
                    } else {
                        restricted = false;
                    }
                    returnValue = restricted;
                    break;
                }
                // Returns true exactly for error codes 1, 2, 3 and 9, and false for all others,
                // including 0.
                case 10: {
                    int errorCode = (Integer) args[0];
                    returnValue = errorCode == 1 || errorCode == 2 || errorCode == 3 || errorCode == 9;
                    break;
                }
                // Hands the three arguments to UidVerifier.uidHasPackageName and returns its
                // boolean.
                case 11:
                    returnValue = com.google.android.gms.common.util.UidVerifier.uidHasPackageName((Context) args[0], (Integer) args[1], (String) args[2]);
                    break;
                // Reports whether a package counts as installing or installed. It returns true if
                // any PackageInstaller session belongs to the package. Otherwise it reads a
                // boolean from the package's ApplicationInfo. Failures inside the labelled blocks
                // give false.
                case 12: {
                    Context context = (Context) args[0];
                    String packageName = (String) args[1];
                    short matchKey = (short) (RandomSource3.secureInt() ^ 0x1813);
                    short matchStep = (short) (RandomSource3.secureInt() ^ 0x1875);
                    int[] matchChars = new int["".length()];
                    StringCharReader matchReader = new StringCharReader("");
                    int matchLength = 0;
                    while (matchReader.hasNext()) {
                        int ch = matchReader.next();
                        CharTransform transform = CharTransform.of(ch);
                        // Each code is decoded(ch) − (matchKey + i) + matchStep. For example, with
                        // key 4, step 9 and i 1, the net shift is +4.
                        matchChars[matchLength] = transform.encode(transform.decode(ch) - (matchKey + matchLength) + matchStep);
                        matchLength++;
                    }
                    // matches chooses which ApplicationInfo field the fallback reads, if no
                    // session matches.
                    boolean matches = packageName.equals(new String(matchChars, 0, matchLength));
                    // Stays false on every path that breaks out of lookup or sessions after an
                    // exception, including NameNotFoundException for an unknown package.
                    boolean installing = false;
                    String contextClassName = CipherTable.decodeXor("",
                            (short) (RandomSource.getSeedInt() ^ 0xffffae59));
                    lookup: {
                        Class contextClass;
                        Class[] paramTypes;
                        Object[] invokeArgs;
                        Exception error;
                        // Here the catches take any Exception, not just NameNotFoundException. A
                        // ClassNotFoundException or NoSuchMethodException in these first lookups
                        // gives false rather than being thrown.
                        try {
                            contextClass = Class.forName(contextClassName);
                            paramTypes = new Class[0];
                            invokeArgs = new Object[0];
                        } catch (Exception e) {
                            error = e;
                            break lookup;
                        }
                        String managerMethodName = KeyDecoder.decodeWithKey("",
                                (short) (LongStore.getCachedInt() ^ 0xffffead4),
                                (short) (LongStore.getCachedInt() ^ 0xffff83dd));
                        PackageManager manager;
                        try {
                            Method method = contextClass.getMethod(managerMethodName, paramTypes);
                            Object invoked;
                            try {
                                method.setAccessible(true);
                                invoked = method.invoke(context, invokeArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                            manager = (PackageManager) invoked;
                        } catch (Exception e) {
                            error = e;
                            break lookup;
                        }
                        short managerClassKey = (short) (RandomSource3.secureInt() ^ 0x1b47);
                        int[] managerClassChars = new int["".length()];
                        StringCharReader managerClassReader = new StringCharReader("");
                        int managerClassLength = 0;
                        while (managerClassReader.hasNext()) {
                            int ch = managerClassReader.next();
                            CharTransform transform = CharTransform.of(ch);
                            managerClassChars[managerClassLength] = transform.encode(managerClassKey + managerClassKey + managerClassKey + managerClassLength + transform.decode(ch));
                            managerClassLength++;
                        }
                        String managerClassName = new String(managerClassChars, 0, managerClassLength);
                        sessions: {
                            Class managerClass;
                            Class[] installerTypes;
                            Object[] installerArgs;
                            try {
                                managerClass = Class.forName(managerClassName);
                                installerTypes = new Class[0];
                                installerArgs = new Object[0];
                            } catch (Exception e) {
                                error = e;
                                break sessions;
                            }
                            short installerKey = (short) (SeedGenerator.nextInt() ^ 0x7482);
                            short installerStep = (short) (SeedGenerator.nextInt() ^ 0x1a49);
                            int[] installerChars = new int["".length()];
                            StringCharReader installerReader = new StringCharReader("");
                            int installerLength = 0;
                            while (installerReader.hasNext()) {
                                int ch = installerReader.next();
                                CharTransform transform = CharTransform.of(ch);
                                installerChars[installerLength] = transform.encode(transform.decode(ch) - (installerLength * installerStep ^ installerKey));
                                installerLength++;
                            }
                            String installerMethodName = new String(installerChars, 0, installerLength);
                            List<PackageInstaller.SessionInfo> allSessions;
                            try {
                                Method method = managerClass.getMethod(installerMethodName, installerTypes);
                                Object invoked;
                                try {
                                    method.setAccessible(true);
                                    invoked = method.invoke(manager, installerArgs);
                                } catch (InvocationTargetException e) {
                                    throw e.getCause();
                                }
                                // getAllSessions returns the sessions visible to this app's
                                // PackageInstaller. They are walked below looking for one whose
                                // app package equals packageName.
                                allSessions = ((PackageInstaller) invoked).getAllSessions();
                            } catch (Exception e) {
                                error = e;
                                break sessions;
                            }
                            Iterator<PackageInstaller.SessionInfo> iterator = allSessions.iterator();
                            // hasNext is tested at the top of each pass. While sessions remain,
                            // the loop condition takes the next one and compares its app package
                            // name. A match ends the loop and the line after it sets installing to
                            // true.
                            do {
                                if (!iterator.hasNext()) {
                                    // Reached once the sessions are used up without a match. These
                                    // class and method lookups have no local catch, so their
                                    // exceptions go through dispatch to the caller.
                                    Class<?> sourceClass = Class.forName(ReflectionHelper2.decodeString("",
                                            (short) (LongStore.getCachedInt() ^ 0xffffc287)));
                                    Class[] sourceTypes = new Class[0];
                                    Object[] sourceArgs = new Object[0];
                                    Method sourceMethod = sourceClass.getMethod(CipherTable.decodeShifted("",
                                            (short) (SeedTable.seedHash() ^ 0x70a9)), sourceTypes);
                                    Object source;
                                    try {
                                        sourceMethod.setAccessible(true);
                                        source = sourceMethod.invoke(context, sourceArgs);
                                    } catch (InvocationTargetException e) {
                                        throw e.getCause();
                                    }
                                    PackageManager packageManager = (PackageManager) source;
                                    short queryClassKey = (short) (LongStore.getCachedInt() ^ 0xffffcd56);
                                    int[] queryClassChars = new int["".length()];
                                    StringCharReader queryClassReader = new StringCharReader("");
                                    int queryClassLength = 0;
                                    while (queryClassReader.hasNext()) {
                                        int ch = queryClassReader.next();
                                        CharTransform transform = CharTransform.of(ch);
                                        int value = transform.decode(ch);
                                        queryClassChars[queryClassLength] = transform.encode((CipherTable.KEY_TABLE[queryClassLength % CipherTable.KEY_TABLE.length]
                                                ^ queryClassKey + queryClassKey + queryClassLength) + value);
                                        queryClassLength++;
                                    }
                                    String queryClassName = new String(queryClassChars, 0, queryClassLength);
                                    Class queryClass;
                                    Class[] queryTypes;
                                    try {
                                        if (false) {
                                            throw (PackageManager.NameNotFoundException) null;
                                        }
                                        queryClass = Class.forName(queryClassName);
                                        queryTypes = new Class[2];
                                    } catch (PackageManager.NameNotFoundException e) {
                                        error = e;
                                        break sessions;
                                    }
                                    short queryParamKey = (short) (SeedRandom.nextInt2() ^ 0x719b);
                                    short queryParamStep = (short) (SeedRandom.nextInt2() ^ 0x76de);
                                    int[] queryParamChars = new int["".length()];
                                    StringCharReader queryParamReader = new StringCharReader("");
                                    int queryParamLength = 0;
                                    while (queryParamReader.hasNext()) {
                                        int ch = queryParamReader.next();
                                        CharTransform transform = CharTransform.of(ch);
                                        int value = transform.decode(ch);
                                        queryParamChars[queryParamLength] = transform.encode((CipherTable.KEY_TABLE[queryParamLength % CipherTable.KEY_TABLE.length]
                                                ^ queryParamKey + queryParamKey + queryParamLength * queryParamStep) + value);
                                        queryParamLength++;
                                    }
                                    String queryParamName = new String(queryParamChars, 0, queryParamLength);
                                    Object[] queryArgs;
                                    try {
                                        if (false) {
                                            throw (PackageManager.NameNotFoundException) null;
                                        }
                                        queryTypes[0] = Class.forName(queryParamName);
                                        queryTypes[1] = int.class;
                                        // Queries the ApplicationInfo for the caller's packageName
                                        // with flags 8192. NameNotFoundException leaves the
                                        // sessions block with installing still false.
                                        queryArgs = new Object[]{packageName, 8192};
                                    } catch (PackageManager.NameNotFoundException e) {
                                        error = e;
                                        break sessions;
                                    }
                                    String queryName = ReflectionUtils.xorString("",
                                            (short) (SeedGenerator.nextInt() ^ 0x8bf));
                                    ApplicationInfo info;
                                    try {
                                        Method method = queryClass.getMethod(queryName, queryTypes);
                                        Object invoked;
                                        try {
                                            method.setAccessible(true);
                                            invoked = method.invoke(packageManager, queryArgs);
                                        } catch (InvocationTargetException e) {
                                            throw e.getCause();
                                        }
                                        info = (ApplicationInfo) invoked;
                                    } catch (PackageManager.NameNotFoundException e) {
                                        error = e;
                                        break sessions;
                                    }
                                    // When packageName matched the string built at run time, the
                                    // result is just the value of one boolean field of the
                                    // ApplicationInfo.
                                    if (matches) {
                                        short matchedClassKey = (short) (SeedGenerator.nextInt() ^ 0x161);
                                        int[] matchedClassChars = new int["".length()];
                                        StringCharReader matchedClassReader = new StringCharReader("");
                                        int matchedClassLength = 0;
                                        while (matchedClassReader.hasNext()) {
                                            int ch = matchedClassReader.next();
                                            CharTransform transform = CharTransform.of(ch);
                                            matchedClassChars[matchedClassLength] = transform.encode((matchedClassKey ^ matchedClassLength) + transform.decode(ch));
                                            matchedClassLength++;
                                        }
                                        String matchedClassName = new String(matchedClassChars, 0, matchedClassLength);
                                        short matchedFieldKey = (short) (LongStore.getCachedInt() ^ 0xfffff896);
                                        short matchedFieldStep = (short) (LongStore.getCachedInt() ^ 0xfffffc1d);
                                        int[] matchedFieldChars = new int["".length()];
                                        StringCharReader matchedFieldReader = new StringCharReader("");
                                        int matchedFieldLength = 0;
                                        while (matchedFieldReader.hasNext()) {
                                            int ch = matchedFieldReader.next();
                                            CharTransform transform = CharTransform.of(ch);
                                            matchedFieldChars[matchedFieldLength] = transform.encode(matchedFieldKey + matchedFieldLength + transform.decode(ch) - matchedFieldStep);
                                            matchedFieldLength++;
                                        }
                                        String matchedFieldName = new String(matchedFieldChars, 0, matchedFieldLength);
                                        Object matchedValue = null;
                                        try {
                                            Class<?> fieldClass = Class.forName(matchedClassName);
                                            Field field;
                                            if (1 != 0) {
                                                field = fieldClass.getField(matchedFieldName);
                                            } else {
                                                field = fieldClass.getDeclaredField(matchedFieldName);
                                            }
                                            field.setAccessible(true);
                                            // Any Throwable in the field read is swallowed and
                                            // leaves matchedValue null before the unboxing on the
                                            // next step.
                                            matchedValue = field.get(info);
                                        } catch (Throwable e) {}
                                        try {
                                            if (false) {
                                                throw (PackageManager.NameNotFoundException) null;
                                            }
                                            installing = (Boolean) matchedValue;
                                            break sessions;
                                        } catch (PackageManager.NameNotFoundException e) {
                                            error = e;
                                            break sessions;
                                        }
                                    }
                                    short fieldClassKey = (short) (LongStore.getCachedInt() ^ 0xffff911a);
                                    int[] fieldClassChars = new int["".length()];
                                    StringCharReader fieldClassReader = new StringCharReader("");
                                    int fieldClassLength = 0;
                                    while (fieldClassReader.hasNext()) {
                                        int ch = fieldClassReader.next();
                                        CharTransform transform = CharTransform.of(ch);
                                        fieldClassChars[fieldClassLength] = transform.encode(fieldClassKey + fieldClassKey + fieldClassLength + transform.decode(ch));
                                        fieldClassLength++;
                                    }
                                    String fieldClassName = new String(fieldClassChars, 0, fieldClassLength);
                                    String fieldName = MethodNameDecoder.decodeWithKey("", (short) (RandomSource3.secureInt() ^ 0xda6),
                                            (short) (RandomSource3.secureInt() ^ 0x2de0));
                                    Object fieldValue = null;
                                    try {
                                        Class<?> fieldClass = Class.forName(fieldClassName);
                                        Field field;
                                        if (1 != 0) {
                                            field = fieldClass.getField(fieldName);
                                        } else {
                                            field = fieldClass.getDeclaredField(fieldName);
                                        }
                                        field.setAccessible(true);
                                        fieldValue = field.get(info);
                                    } catch (Throwable e) {}
                                    try {
                                        if (false) {
                                            throw (PackageManager.NameNotFoundException) null;
                                        }
                                        // For other packages, installing becomes true only if the
                                        // second boolean field is true and
                                        // hasRestrictions(context) returns false. That is a nested
                                        // dispatch call, so it may recurse into the restrictions
                                        // logic.
                                        if ((Boolean) fieldValue && !hasRestrictions(context)) {
                                            installing = true;
                                        }
                                        break sessions;
                                    } catch (PackageManager.NameNotFoundException e) {
                                        error = e;
                                        break sessions;
                                    }
                                }
                            } while (!packageName.equals(iterator.next().getAppPackageName()));
                            // Only the loop exit after a session whose app package equals
                            // packageName reaches this line. Every other path leaves sessions
                            // earlier through a labelled break.
                            installing = true;
                        }
                    }
                    returnValue = installing;
                    break;
                }
                default:
                    // Ids whose remainder has no case end here. The null result makes the unboxing
                    // casts in the Boolean and Integer wrappers throw NullPointerException.
                    return null;
            }
            // Every case that breaks normally returns returnValue, which is null for paths that
            // never set it.
            return returnValue;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * Sends the context under id 451442. The result is discarded, so a case that returns null
     * causes no trouble here.
     */
    public static void cancelNotification(Context context) {
        dispatch(451442, context);
    }

    /**
     * Casts dispatch's result to Boolean and unboxes it, so a null result throws
     * NullPointerException in this method.
     */
    public static boolean honorsDebugCertificates(Context context) {
        return (Boolean) dispatch(210336, context);
    }

    /**
     * Passes the uid boxed as an Integer together with the package name. Any case that reads them
     * casts them back in the same order.
     */
    public static boolean isUidAllowed(Context context, int uid, String packageName) {
        return (Boolean) dispatch(174431, context, uid, packageName);
    }

    /**
     * Returns whatever String dispatch produced for id 328324, or null.
     */
    public static String getErrorString(int errorCode) {
        return (String) dispatch(328324, errorCode);
    }

    /**
     * Unboxes a Boolean result. The error code travels as a boxed Integer in args[0].
     */
    public static boolean isUserResolvableError(int errorCode) {
        return (Boolean) dispatch(169300, errorCode);
    }

    /**
     * The required version is boxed as an Integer and unboxed again by any case that reads
     * args[1]. A null result throws on unboxing here.
     */
    public static int checkGooglePlayServices(Context context, int versionRequired) {
        return (Integer) dispatch(415537, context, versionRequired);
    }

    /**
     * Returns the Resources from dispatch, which may be null when the case's reflective lookup
     * fails.
     */
    public static Resources getRemoteResources(Context context) {
        return (Resources) dispatch(169295, context);
    }

    /**
     * Unboxes the Integer result, so a null from dispatch throws NullPointerException in this
     * method.
     */
    public static int getPackageVersion(Context context) {
        return (Integer) dispatch(430923, context);
    }

    /**
     * The service type goes in as a boxed Integer in args[1] beside the context.
     */
    public static boolean isServiceEnabled(Context c, int serviceType) {
        return (Boolean) dispatch(184688, c, serviceType);
    }

    /**
     * Takes the package name as args[1]. Also used from inside dispatch, so one dispatch call can
     * lead to another.
     */
    public static boolean hasInstallSession(Context context, String packageName) {
        return (Boolean) dispatch(143652, context, packageName);
    }

    static {
        // Runs once when the class is initialized, before any dispatch case can read these fields.
        // Both flags start false.
        requiredVersion = 12451000;
        sCancelOnce = new AtomicBoolean();
        skipManifestCheck = new AtomicBoolean();
    }

    /**
     * Also called from inside dispatch, nested in the install-session fallback, so it may run
     * while another dispatch call is still active.
     */
    public static boolean hasRestrictions(Context context) {
        return (Boolean) dispatch(456579, context);
    }

    // Throws a checked throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased at run time, so the original throwable is thrown
        // unchanged with no wrapping. The RuntimeException return type lets callers write throw
        // rethrow(x), which satisfies the compiler's reachability rules without declaring checked
        // exceptions.
        throw (T) thrown;
    }
}
