/*
 * Wraps a remotely loaded AuthService so callers can query it, with each public static method
 * forwarding to dispatch under a fixed opcode whose remainder picks a switch case. setAppContext
 * must run first to store an application context; the query paths then call
 * checkDynamiteAvailable, which binds remoteCreator once under lock, before building a parcel and
 * calling the remote service. Remote and loading failures are logged and returned as failure
 * OperationResults rather than thrown, while other throwables leave through rethrow unchanged. The
 * static initializer fills six CachedBytes holders from decoded text and creates the lock before
 * any dispatch can run.
 */
package app.codec;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.os.StrictMode;
import android.util.Log;

import com.google.android.gms.dynamite.DynamiteModule;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;

import app.connect2.AuthService;
import app.connect2.AuthServiceStub;
import app.connect2.Preconditions;

import app.dynamic.RemoteObjectWrapper;

import app.loader2.ContextResolver;
import app.loader2.CharTransform;
import app.loader2.ReflectionUtils;
import app.loader2.NativeBridge;
import app.loader2.MersenneRandom;
import app.loader2.SeedRandom;
import app.loader2.StringCharReader;
import app.loader2.ReflectionUtil2;
import app.loader2.LongMixer;
import app.loader2.RandomSource;
import app.loader2.LongStore;
import app.loader2.ReflectiveLoader3;
import app.loader2.PortProbe;
import app.loader2.CipherTable;
import app.loader2.RuntimeHelper;
import app.loader2.SeedTable;
import app.loader2.SeedGenerator;
import app.loader2.RandomSource3;

/**
 * Abstract with only static members, so it is used through its static entry points and never
 * instantiated.
 */
public abstract class DynamiteLoader {
    /**
     * Set once in the static initializer from decoded text passed through HashedBlob.decodeBytes;
     * the next five fields are filled the same way.
     */
    public static final CachedBytes encodedBytesHolder;
    public static final CachedBytes decodedBytes;
    public static final CachedBytes primaryPayload;
    public static final CachedBytes secondaryPayload;
    public static final CachedBytes encodedBlob;
    public static final CachedBytes decodedBytes2;
    /**
     * appContext is written only by the setAppContext case. remoteCreator is volatile so the
     * unlocked null check in the binding case sees an instance published by another thread inside
     * the lock.
     */
    public static Context appContext; public static volatile AuthService remoteCreator;
    /**
     * Monitor for binding remoteCreator; it is created last in the static initializer, and class
     * initialization finishes before any static method runs, so it is never null when used.
     */
    public static final Object lock;

    // Routes each public entry point to its case by the opcode's remainder.
    public static Object dispatch(int opcode, Object... args) {
        try {
            // The divisor is a fixed constant XORed with a runtime value, so each wrapper's opcode
            // must leave the remainder of its intended case; any other remainder reaches default
            // and yields null.
            switch (opcode % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
                case 2: {
                    // setAppContext case: the passed context is never stored directly; a value
                    // obtained from it by reflection is stored instead.
                    Context appCtx = (Context) args[0];
                    // Class-level monitor so two first calls cannot both see null and both write
                    // appContext.
                    synchronized (DynamiteLoader.class) {
                        Context cached = appContext;
                        // Only the first non-null call stores anything; later calls log a warning
                        // and keep the earlier context.
                        if (cached == null) {
                            // A null argument on the first call leaves appContext null without a
                            // warning, so a later call may still set it.
                            if (appCtx != null) {
                                // Class and method names are decoded at run time; a missing class
                                // or method throws here and leaves through the outer catch.
                                Class<?> contextClass = Class.forName(ReflectiveLoader3.decodeName("", (short) (MersenneRandom.nextRandomInt() ^ 0x60f5), (short) (MersenneRandom.nextRandomInt() ^ 0x3804)));
                                Method method = contextClass.getMethod(ContextResolver.decodeMethod("", (short) (LongMixer.getIntValue() ^ 0xffffd562), (short) (LongMixer.getIntValue() ^ 0xffff813e)), new Class[0]);
                                Object resolved;
                                try {
                                    method.setAccessible(true);
                                    resolved = method.invoke(appCtx, new Object[0]);
                                } catch (InvocationTargetException e) {
                                    // Unwraps the reflection wrapper so callers see the invoked
                                    // method's own throwable, which the outer catch rethrows
                                    // as-is.
                                    throw e.getCause();
                                }
                                appContext = (Context) resolved;
                            }
                        } else {
                            Log.w(CipherTable.decodeShifted("", (short) (SeedRandom.nextInt2() ^ 0x5cfb)), RuntimeHelper.decodeText("", (short) (LongMixer.getIntValue() ^ 0xffffe7ee), (short) (LongMixer.getIntValue() ^ 0xffff8c2e)));
                        }
                        // The cast at the store throws ClassCastException if the invoked method
                        // returns something that is not a Context.
                        return null;
                    }
                }
                case 3:
                    // Fast path without the lock once remoteCreator is bound; the volatile field
                    // makes this read safe to pair with the locked write.
                    if (remoteCreator != null) {
                        return null;
                    }
                    // Fails when setAppContext has not stored a context yet, so callers must set
                    // it before any load.
                    Preconditions.checkNotNull(appContext);
                    Object obj;

                    obj = lock;


                    synchronized (obj) {
                        // Checked again under the lock so threads that waited do not bind a second
                        // instance.
                        if (remoteCreator == null) {
                            Context context = appContext;
                            DynamiteModule.a_2 provider = DynamiteModule.f;
                            short moduleKey = (short) (SeedRandom.nextInt2() ^ 0x3398);
                            int[] moduleChars = new int["".length()]; StringCharReader moduleReader = new StringCharReader("");
                            int moduleCount = 0;
                            while (moduleReader.hasNext()) {
                                int cp = moduleReader.next(); CharTransform transform = CharTransform.forCode(cp);
                                // Each decoded character adds three times moduleKey plus its index
                                // to the code point's offset, so the character at index 2 gets
                                // 3×moduleKey + 2 before apply maps it back.
                                moduleChars[moduleCount] = transform.apply(moduleKey + moduleKey + moduleKey + moduleCount + transform.offset(cp));
                                moduleCount++;
                            }

                            // The chained result is turned into an AuthService by
                            // AuthServiceStub.asInterface and stored; a throw anywhere here leaves
                            // remoteCreator null, so the next call tries again.
                            remoteCreator = AuthServiceStub.asInterface(DynamiteModule.d(context, provider, new String(moduleChars, 0, moduleCount))
                                    .c(ReflectionUtil2.decodeString("", (short) (RandomSource.getSeedInt() ^ 0xffffbd66), (short) (RandomSource.getSeedInt() ^ 0xffffb4d4))));
                        }
                    }
                    return null;
                // loadInstance case: asks the remote service about a ConfigSnapshot and turns its
                // reply into an OperationResult.
                case 4: {
                    ConfigSnapshot config = (ConfigSnapshot) args[0];

                    short messageKey = (short) (RandomSource.getSeedInt() ^ 0xffffcd8d);
                    int[] messageChars = new int["".length()]; StringCharReader messageReader = new StringCharReader("");
                    int messageCount = 0;
                    while (messageReader.hasNext()) {
                        int cp = messageReader.next(); CharTransform transform = CharTransform.forCode(cp);
                        // Each message character subtracts messageKey XORed with its index from
                        // the code point's offset; the tag loop below subtracts tagKey plus the
                        // index instead.
                        messageChars[messageCount] = transform.apply(transform.offset(cp) - (messageKey ^ messageCount));
                        messageCount++;
                    }

                    String message = new String(messageChars, 0, messageCount);

                    short tagKey = (short) (LongStore.getCachedInt() ^ 0xffffa9a0);
                    int[] tagChars = new int["".length()]; StringCharReader tagReader = new StringCharReader("");
                    int tagCount = 0;
                    while (tagReader.hasNext()) {
                        int cp = tagReader.next(); CharTransform transform = CharTransform.forCode(cp);
                        tagChars[tagCount] = transform.apply(transform.offset(cp) - (tagKey + tagCount));
                        tagCount++;
                    }

                    String tag = new String(tagChars, 0, tagCount);

                    // Disk reads are allowed for this thread while the remote binding and call
                    // run; the finally block restores the earlier policy on every return or throw.
                    StrictMode.ThreadPolicy policy = StrictMode.allowThreadDiskReads();
                    String loadErrorPrefix = ReflectionUtils.decodeKey("", (short) (LongMixer.getIntValue() ^ 0xffffe827));
                    try {
                        Preconditions.checkNotNull(appContext);

                        try {
                            // Lets the catch below compile; checkDynamiteAvailable() rethrows the exception unchecked.
                            if (false) {
                                throw (DynamiteModule.LoadingException) null;
                            }
                            // Binds remoteCreator if needed; a LoadingException from binding is
                            // caught below even though it is not declared here.
                            checkDynamiteAvailable();

                        } catch (DynamiteModule.LoadingException e) {

                            Log.e(tag, message, e);

                            StringBuilder sb = new StringBuilder(loadErrorPrefix);
                            // String.valueOf turns a null exception message into the text "null",
                            // so the result still has the prefix followed by something.
                            sb.append(String.valueOf(e.getMessage()));


                            return OperationResult.failureWithCause(sb.toString(), e);
                        }

                        Preconditions.checkNotNull(appContext);
                        // The connection parcel is built from the stored application context,
                        // which is checked again just above.
                        ConnectionParcel connection = config.createConnection(appContext);

                        CountedParcel response = null;

                        try {
                            // Cached configs use fetchSession and the rest fetchToken; both take
                            // the same connection parcel.
                            if (config.isCached()) {
                                response = remoteCreator.fetchSession(connection);
                            } else {
                                response = remoteCreator.fetchToken(connection);
                            }

                        } catch (RemoteException e) {

                            Log.e(tag, message, e);

                            String remoteErrorMessage = ReflectionUtils.xorString("", (short) (SeedGenerator.nextInt() ^ 0x31d3));

                            return OperationResult.failureWithCause(remoteErrorMessage, e);
                        }

                        // An enabled reply becomes a code result from its retry count and timeout;
                        // otherwise the code path below builds a failure from retry count,
                        // priority and label.
                        if (response.isEnabled()) {
                            return OperationResult.withCode(response.getRetryCount(), response.getTimeoutMillis());
                        } else {
                            String label = response.getLabel();
                            PackageManager.NameNotFoundException notFound = null;
                            // Only priority 4 attaches a NameNotFoundException as the cause; every
                            // other priority passes null.
                            if (response.getPriority() == 4) {
                                notFound = new PackageManager.NameNotFoundException();
                            }
                            String defaultLabel = PortProbe.decodeWithKey("", (short) (LongStore.getCachedInt() ^ 0xffffd2d3), (short) (LongStore.getCachedInt() ^ 0xffff85b1));
                            // A null label falls back to a decoded default, so with priority 4 and
                            // no label the result carries the retry count, 4, the default label
                            // and the new exception.
                            if (label == null) {
                                label = defaultLabel;
                            }
                            return OperationResult.create(response.getRetryCount(), response.getPriority(), label, notFound);
                        }
                    } finally {
                        StrictMode.setThreadPolicy(policy);
                    }
                }
                // loadModule case: forwards its four arguments unchanged to loadModuleDirect,
                // adding only the relaxed StrictMode policy around the call.
                case 5: {
                    String storeType = (String) args[0];
                    HashedBlob maxRetries = (HashedBlob) args[1];
                    boolean minimumCode = ((Boolean) args[2]).booleanValue();
                    boolean suffix = ((Boolean) args[3]).booleanValue();

                    StrictMode.ThreadPolicy policy2 = StrictMode.allowThreadDiskReads();
                    try {

                        OperationResult result2 = loadModuleDirect(storeType, maxRetries, minimumCode, suffix);

                        return result2;
                    } finally {
                        // Restored even if loadModuleDirect throws, so the calling thread keeps
                        // its own policy.
                        StrictMode.setThreadPolicy(policy2);
                    }
                }
                // describeModule case: builds a text line from a chosen prefix, the module name, a
                // digest of the blob, the flag and a decoded suffix.
                case 6: {
                    boolean incrementVersion = ((Boolean) args[0]).booleanValue();
                    String moduleName = (String) args[1];
                    HashedBlob minimumHash = (HashedBlob) args[2];


                    String modulePrefix;
                    // With incrementVersion true the direct load is skipped by short-circuit;
                    // otherwise a successful load picks the first prefix and a failed one the
                    // second.
                    if (!incrementVersion && loadModuleDirect(moduleName, minimumHash, true, false).success) {
                        modulePrefix = ContextResolver.xorDecode("", (short) (LongStore.getCachedInt() ^ 0xffffe17c));
                    } else {
                        short prefixKey = (short) (RandomSource.getSeedInt() ^ 0xffff99e1);
                        short prefixSubKey = (short) (RandomSource.getSeedInt() ^ 0xffffe304);
                        int[] prefixChars = new int["".length()]; StringCharReader prefixReader = new StringCharReader("");
                        int prefixCount = 0;
                        while (prefixReader.hasNext()) {
                            int cp = prefixReader.next(); CharTransform transform = CharTransform.forCode(cp);
                            // Each prefix character adds prefixKey plus its index and subtracts
                            // prefixSubKey from the code point's offset.
                            prefixChars[prefixCount] = transform.apply(prefixKey + prefixCount + transform.offset(cp) - prefixSubKey);
                            prefixCount++;
                        }
                        modulePrefix = new String(prefixChars, 0, prefixCount);
                    }

                    short algorithmKey = (short) (RandomSource.getSeedInt() ^ 0xffffe87c);
                    int[] algorithmChars = new int["".length()]; StringCharReader algorithmReader = new StringCharReader("");
                    int algorithmCount = 0;
                    while (algorithmReader.hasNext()) {
                        int cp = algorithmReader.next(); CharTransform transform = CharTransform.forCode(cp);
                        algorithmChars[algorithmCount] = transform.apply(algorithmKey + algorithmKey + algorithmCount + transform.offset(cp));
                        algorithmCount++;
                    }

                    // The digest algorithm name is decoded at run time, and the returned
                    // MessageDigest is checked non-null before use.
                    MessageDigest messageDigest = com.google.android.gms.common.util.a_2.b(new String(algorithmChars, 0, algorithmCount));

                    Preconditions.checkNotNull(messageDigest);
                    // Hashes the blob's full data in one digest call.
                    byte[] digestBytes = messageDigest.digest(minimumHash.getData());

                    String digest = com.google.android.gms.common.util.k_2.a(digestBytes);
                    // Boxed so it can sit in the format argument array beside the strings.
                    Boolean incrementVersionBox = incrementVersion;

                    short suffixKey = (short) (LongStore.getCachedInt() ^ 0xffffff50);
                    short suffixSubKey = (short) (LongStore.getCachedInt() ^ 0xffffcf38);
                    int[] suffixChars = new int["".length()]; StringCharReader suffixReader = new StringCharReader("");
                    int suffixCount = 0;
                    while (suffixReader.hasNext()) {
                        int cp = suffixReader.next(); CharTransform transform = CharTransform.forCode(cp);
                        suffixChars[suffixCount] = transform.apply(transform.offset(cp) - (suffixKey + suffixCount) - suffixSubKey);
                        suffixCount++;
                    }
                    Object[] formatArgs = {modulePrefix, moduleName, digest, incrementVersionBox, new String(suffixChars, 0, suffixCount)};

                    // The format pattern is decoded too; its placeholders must match the five
                    // arguments in order: prefix, name, digest, flag, suffix.
                    String formatted = String.format(CipherTable.decodeOffset("", (short) (SeedRandom.nextInt2() ^ 0x13dc)), formatArgs);

                    return formatted;
                }
                // loadModuleDirect case: binds the remote service if needed, then asks it to check
                // a ResultParcel built from the four arguments.
                case 7: {
                    String key = (String) args[0];
                    HashedBlob name = (HashedBlob) args[1];
                    boolean chunk = ((Boolean) args[2]).booleanValue();
                    boolean useHash = ((Boolean) args[3]).booleanValue();

                    short messageXorKey = (short) (MersenneRandom.nextRandomInt() ^ 0x7d55);
                    short messageStepKey = (short) (MersenneRandom.nextRandomInt() ^ 0x6246);
                    int[] messageChars = new int["".length()]; StringCharReader messageReader = new StringCharReader("");
                    int messageCount = 0;
                    while (messageReader.hasNext()) {
                        int cp = messageReader.next(); CharTransform transform = CharTransform.forCode(cp);
                        // Each message character adds messageXorKey XORed with the index times
                        // messageStepKey to the code point's offset.
                        messageChars[messageCount] = transform.apply((messageXorKey ^ messageCount * messageStepKey) + transform.offset(cp));
                        messageCount++;
                    }

                    String message = new String(messageChars, 0, messageCount);

                    short tagKey = (short) (SeedRandom.nextInt2() ^ 0x5954);
                    int[] tagChars = new int["".length()]; StringCharReader tagReader = new StringCharReader("");
                    int tagCount = 0;
                    while (tagReader.hasNext()) {
                        int cp = tagReader.next(); CharTransform transform = CharTransform.forCode(cp);
                        // The tag loop also mixes in CipherTable.table, wrapping its index with a
                        // modulo so any tag length reads only valid entries.
                        tagChars[tagCount] = transform.apply(transform.offset(cp) - (tagKey + tagCount ^ CipherTable.table[tagCount % CipherTable.table.length]));
                        tagCount++;
                    }

                    String tag = new String(tagChars, 0, tagCount);

                    try {
                        // Lets the catch below compile; checkDynamiteAvailable() rethrows the exception unchecked.
                        if (false) {
                            throw (DynamiteModule.LoadingException) null;
                        }
                        checkDynamiteAvailable();

                    } catch (DynamiteModule.LoadingException e) {
                        Log.e(tag, message, e);
                        // A binding failure returns a failure result whose message is a decoded
                        // prefix plus the exception text, matching the loadInstance case.
                        StringBuilder errorMessage = new StringBuilder(RuntimeHelper.decodeText("", (short) (SeedGenerator.nextInt() ^ 0x10ab), (short) (SeedGenerator.nextInt() ^ 0x7f40)));
                        errorMessage.append(String.valueOf(e.getMessage()));

                        return OperationResult.failureWithCause(errorMessage.toString(), e);
                    }
                    Preconditions.checkNotNull(appContext);
                    ResultParcel parcel = new ResultParcel(key, name, chunk, useHash);

                    short classKey = (short) (SeedGenerator.nextInt() ^ 0x5d0f);
                    short classStepKey = (short) (SeedGenerator.nextInt() ^ 0x2b0b);
                    int[] classChars = new int["".length()]; StringCharReader classReader = new StringCharReader("");
                    int classCount = 0;
                    while (classReader.hasNext()) {
                        int cp = classReader.next(); CharTransform transform = CharTransform.forCode(cp);
                        classChars[classCount] = transform.apply(transform.offset(cp)
                                - (CipherTable.table[classCount % CipherTable.table.length] ^ classCount * classStepKey + classKey));
                        classCount++;
                    }
                    // Resolved by name each call; a missing class or method escapes as an
                    // exception through the outer catch, not as a failure result.
                    Class<?> contextClass = Class.forName(new String(classChars, 0, classCount));
                    String methodName = ContextResolver.decodeMethod("", (short) (RandomSource.getSeedInt() ^ 0xffffaab6), (short) (RandomSource.getSeedInt() ^ 0xffffdd66));
                    try {
                        Method method = contextClass.getMethod(methodName, new Class[0]);
                        Object packageManager;
                        try {
                            method.setAccessible(true);
                            // The invoked method's result is cast to PackageManager below, so it
                            // must return one or the cast throws ClassCastException.
                            packageManager = method.invoke(appContext, new Object[0]);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                        // The remote verify call gets the parcel and the wrapped PackageManager;
                        // true means success with no further work.
                        if (remoteCreator.verify(parcel, RemoteObjectWrapper.wrap((PackageManager) packageManager))) {
                            return OperationResult.success();
                        } else {

                            // On a failed check the caller gets a CallableResult holding a
                            // LoadTask built from chunk, key and name, rather than a plain
                            // failure.
                            LoadTask task = new LoadTask(chunk, key, name);

                            return new CallableResult(task, null);
                        }

                    } catch (RemoteException e) {

                        Log.e(tag, message, e);

                        // Only RemoteException is turned into a failure here; other throwables
                        // from reflection pass on to the outer catch.
                        short errorKey = (short) (SeedGenerator.nextInt() ^ 0x1271);
                        int[] errorChars = new int["".length()]; StringCharReader errorReader = new StringCharReader("");
                        int errorCount = 0;
                        while (errorReader.hasNext()) {
                            int cp = errorReader.next(); CharTransform transform = CharTransform.forCode(cp);
                            errorChars[errorCount] = transform.apply(transform.offset(cp) - (errorKey + errorKey + errorCount));
                            errorCount++;
                        }
                        return OperationResult.failureWithCause(new String(errorChars, 0, errorCount), e);
                    }
                }
                default:
                    return null;
            }
        } catch (Throwable t) {
            // Every throwable from any case, checked or not, leaves dispatch unchanged; writing
            // throw lets the compiler know this path never completes normally.
            throw rethrow(t);
        }
    }

    public static void setAppContext(Context context) {
        // Must run before the other entry points, since the binding and query cases check
        // appContext is non-null.
        dispatch(41042, context);
    }

    public static void checkDynamiteAvailable() {
        // The return value is ignored; only the binding side effect and any exception matter.
        dispatch(502743);
    }

    /**
     * Expects an OperationResult from dispatch; a wrong case would fail the cast with
     * ClassCastException.
     */
    public static OperationResult loadInstance(ConfigSnapshot source) {
        return (OperationResult) dispatch(20524, source);
    }

    /**
     * Runs loadModuleDirect with disk reads allowed for the calling thread.
     */
    public static OperationResult loadModule(String name, HashedBlob size, boolean update, boolean useHash) {
        return (OperationResult) dispatch(205205, name, size, update, useHash);
    }

    /**
     * Argument order here differs from loadModule: the flag comes first, then the name and blob.
     */
    public static String describeModule(boolean update, String name, HashedBlob size) {
        return (String) dispatch(256506, update, name, size);
    }

    /**
     * Same parameters as loadModule but dispatched under its own opcode, without the StrictMode
     * change.
     */
    public static OperationResult loadModuleDirect(String name, HashedBlob size, boolean update, boolean useHash) {
        return (OperationResult) dispatch(169297, name, size, update, useHash);
    }

    static {
        // Each holder is built the same way: keys from a seed source, one transformed character
        // per code point, then HashedBlob.decodeBytes on the resulting string.
        short holderKey = (short) (SeedTable.seedHash() ^ 0x2d3e);
        short holderSubKey = (short) (SeedTable.seedHash() ^ 0x32cf);
        int[] holderChars = new int[""
            .length()];
        StringCharReader holderReader = new StringCharReader("");
        int holderCount = 0;
        while (holderReader.hasNext()) {
            int cp = holderReader.next();
            CharTransform transform = CharTransform.forCode(cp);
            // Adds holderKey plus the index and subtracts holderSubKey from each code point's
            // offset before apply.
            holderChars[holderCount] = transform.apply(holderKey + holderCount + transform.offset(cp) - holderSubKey);
            holderCount++;
        }
        String holderContent = new String(holderChars, 0, holderCount);
        encodedBytesHolder = new EncodedBytesHolder(HashedBlob.decodeBytes(holderContent));
        short decodedKey = (short) (RandomSource.getSeedInt() ^ 0xffffa464);
        int[] decodedChars = new int[""
            .length()];
        StringCharReader decodedReader = new StringCharReader("");
        int decodedCount = 0;
        while (decodedReader.hasNext()) {
            int cp = decodedReader.next();
            CharTransform transform = CharTransform.forCode(cp);
            // Adds twice decodedKey plus the index to each offset.
            decodedChars[decodedCount] = transform.apply(decodedKey + decodedKey + decodedCount + transform.offset(cp));
            decodedCount++;
        }
        String decodedContent = new String(decodedChars, 0, decodedCount);
        decodedBytes = new DecodedBytes(HashedBlob.decodeBytes(decodedContent));
        short primaryKey = (short) (SeedRandom.nextInt2() ^ 0x98c);
        short primarySubKey = (short) (SeedRandom.nextInt2() ^ 0x52d9);
        int[] primaryChars = new int[""
            .length()];
        StringCharReader primaryReader = new StringCharReader("");
        int primaryCount = 0;
        while (primaryReader.hasNext()) {
            int cp = primaryReader.next();
            CharTransform transform = CharTransform.forCode(cp);
            // Subtracts primaryKey plus the index and then primarySubKey from each offset.
            primaryChars[primaryCount] = transform.apply(transform.offset(cp) - (primaryKey + primaryCount) - primarySubKey);
            primaryCount++;
        }
        String primaryContent = new String(primaryChars, 0, primaryCount);
        primaryPayload = new PrimaryPayload(HashedBlob.decodeBytes(primaryContent));
        short secondaryKey = (short) (RandomSource3.getSeedInt() ^ 0x762a);
        int[] secondaryChars = new int[""
            .length()];
        StringCharReader secondaryReader = new StringCharReader("");
        int secondaryCount = 0;
        while (secondaryReader.hasNext()) {
            int cp = secondaryReader.next();
            CharTransform transform = CharTransform.forCode(cp);
            // Subtracts three times secondaryKey plus the index from each offset.
            secondaryChars[secondaryCount] = transform.apply(transform.offset(cp) - (secondaryKey + secondaryKey + secondaryKey + secondaryCount));
            secondaryCount++;
        }
        String secondaryContent = new String(secondaryChars, 0, secondaryCount);
        secondaryPayload = new SecondaryPayload(HashedBlob.decodeBytes(secondaryContent));
        short blobXorKey = (short) (LongStore.getCachedInt() ^ 0xffffe333);
        short blobStepKey = (short) (LongStore.getCachedInt() ^ 0xffffe153);
        int[] blobChars = new int[""
            .length()];
        StringCharReader blobReader = new StringCharReader("");
        int blobCount = 0;
        while (blobReader.hasNext()) {
            int cp = blobReader.next();
            CharTransform transform = CharTransform.forCode(cp);
            // Adds the index times blobStepKey, XORed with blobXorKey, to each offset.
            blobChars[blobCount] = transform.apply((blobCount * blobStepKey ^ blobXorKey) + transform.offset(cp));
            blobCount++;
        }
        String blobContent = new String(blobChars, 0, blobCount);
        encodedBlob = new EncodedBlob(HashedBlob.decodeBytes(blobContent));
        // The last holder's text comes from a single NativeBridge call rather than an inline loop.
        String labelContent = NativeBridge.decodeLabel("", (short) (RandomSource.getSeedInt() ^ 0xffffb171));
        decodedBytes2 = new DecodedBytes2(HashedBlob.decodeBytes(labelContent));
        // Created after all six holders; a throw from any decode above fails class initialization
        // before the lock exists.
        lock = new Object();
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        // The cast to T is erased at run time, so the original throwable is thrown unchanged; the
        // declared return type lets callers write throw rethrow(t).
        throw (T) th;
    }
}
