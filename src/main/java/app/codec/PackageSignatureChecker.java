/*
 * Decides whether an Android package, or any package owned by a uid, is signed by a certificate
 * from fixed known sets. One shared instance is made by getInstance. It holds a Context obtained
 * reflectively in the constructor and a volatile record of the last package that passed.
 * isTrustedUid asks the package manager for the uid's packages and runs queryCertificateResult on
 * each until one succeeds; that method either asks a remote loader or reads the package's
 * signatures and passes them to DynamiteLoader.loadModule. isTrustedPackage and matchesKnownSigner
 * compare the signing certificate history, or else the single legacy signature, with lists held in
 * PackageSignatures, and isInstanceOf routes an integer code to three of these checks.
 */
package app.codec;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.content.pm.SigningInfo;
import android.os.RemoteException;
import android.os.StrictMode;
import android.util.Log;

import com.google.android.gms.dynamite.DynamiteModule;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import collect.Conditions;
import collect.FrozenList;
import collect.FrozenListBuilder;
import app.loader2.CharTransform;
import app.loader2.ReflectionUtils;
import app.loader2.NativeBridge;
import app.loader2.CompatUtil;
import app.loader2.MersenneRandom;
import app.loader2.SeedRandom;
import app.loader2.StringCharReader;
import app.loader2.ReflectionUtil2;
import app.loader2.LongMixer;
import app.loader2.RandomSource;
import app.loader2.ReflectionHelper2;
import app.loader2.LongStore;
import app.loader2.ReflectiveLoader3;
import app.loader2.PortProbe;
import app.loader2.CipherTable;
import app.loader2.RuntimeHelper;
import app.loader2.SeedTable;
import app.loader2.SeedGenerator;
import app.loader2.ContextLocator;
import app.loader2.RandomSource3;
import util.Checks;

/**
 * Checks package signatures against the known certificates.
 */
public class PackageSignatureChecker {
    /**
     * Shared instance, created lazily under the class lock in getInstance and null until the first
     * call.
     */
    public static PackageSignatureChecker instance;
    /**
     * Last candidate for which queryCertificateResult succeeded; a later call with the same name
     * returns success at once without any lookup. Declared volatile so a value written by one
     * thread is seen by threads calling isTrustedUid later.
     */
    public volatile String verifiedPackage;
    /**
     * Context returned by the reflective call in the constructor; used for package manager lookups
     * and Play services presence checks.
     */
    public final Context context;

    /**
     * Looks up a no-argument method by name on a class found by name, invokes it on the given
     * context, and keeps the returned object as this.context; a ClassCastException follows if the
     * result is not a Context.
     */
    public PackageSignatureChecker(Context context) {
        try {
            // The class name and the method name are both produced at run time by helper calls
            // keyed with runtime ints, so neither is a literal here.
            Class<?> contextClass = Class.forName(CipherTable.decodeOffset("", (short) (MersenneRandom.nextRandomInt() ^ 0x309)));
            Method method = contextClass.getMethod(ContextLocator.decodeValue("", (short) (RandomSource.getSeedInt() ^ 0xffffa276), (short) (RandomSource.getSeedInt() ^ 0xfffffb13)), new Class[0]);
            Object result;
            try {
                // setAccessible comes before invoke so the call also works when the method is not
                // public.
                method.setAccessible(true);
                result = method.invoke(context, new Object[0]);
            } catch (InvocationTargetException e) {
                // Unwrapping InvocationTargetException makes the caller see the invoked method's
                // own exception, not the reflection wrapper.
                throw e.getCause();
            }
            this.context = (Context) result;
        } catch (Throwable th) {
            // rethrow passes checked exceptions on unchanged without declaring them on the
            // constructor.
            throw rethrow(th);
        }
    }

    /**
     * Returns the first candidate equal to the package's only signature, or null. It returns null
     * when signatures is null, when there are zero or several signatures (after logging a
     * warning), or when no candidate matches. A package with two signatures therefore gets null
     * even if one of them is among the candidates.
     */
    public static HashedBlob findMatchingSignature(PackageInfo packageInfo, HashedBlob... candidates) {
        if (packageInfo.signatures == null) {
            return null;
        }
        if (packageInfo.signatures.length != 1) {
            // The log tag is built one code point at a time: CharTransform maps each point to a
            // value, subtracts offset plus index, adds the shift, and maps the value back.
            short tagOffset = (short) (SeedRandom.nextInt2() ^ 0x1714);
            short tagShift = (short) (SeedRandom.nextInt2() ^ 0x46d5);
            int[] tagCodes = new int["".length()];
            StringCharReader tagReader = new StringCharReader("");
            int tagLength = 0;
            while (tagReader.hasNext()) {
                int codePoint = tagReader.next();
                CharTransform transform = CharTransform.forCodePoint(codePoint);
                tagCodes[tagLength] = transform.fromValue(transform.toValue(codePoint) - (tagOffset + tagLength) + tagShift);
                tagLength++;
            }
            String tag = new String(tagCodes, 0, tagLength);
            short messageKey = (short) (RandomSource3.secureInt() ^ 0xf2b);
            int[] messageCodes = new int["".length()];
            StringCharReader messageReader = new StringCharReader("");
            int messageLength = 0;
            while (messageReader.hasNext()) {
                int codePoint = messageReader.next();
                CharTransform transform = CharTransform.forCodePoint(codePoint);
                messageCodes[messageLength] = transform.fromValue(transform.toValue(codePoint) - (messageKey + messageKey + messageLength));
                messageLength++;
            }
            Log.w(tag, new String(messageCodes, 0, messageLength));
            return null;
        }
        // Only signatures[0] is wrapped, which is valid because the length check above ensured
        // exactly one entry.
        FixedBytes certificate = new FixedBytes(packageInfo.signatures[0].toByteArray());
        // Candidates are tried in order and the first match wins; an empty candidates array falls
        // through to null.
        for (int index = 0; index < candidates.length; index++) {
            if (candidates[index].equals(certificate)) {
                return candidates[index];
            }
        }
        return null;
    }

    /**
     * Checks one package name and returns an OperationResult. A null name fails, and a name equal
     * to verifiedPackage succeeds at once. Otherwise, if the remote creator reports itself
     * available, the answer comes from DynamiteLoader.checkRemote. If not, the PackageInfo is
     * fetched reflectively and its single signature goes to DynamiteLoader.loadModule. Only a
     * successful result is stored in verifiedPackage.
     */
    private OperationResult queryCertificateResult(String candidate, boolean flag, boolean otherFlag) {
        try {
            // The failure message is built before the null check because both the null-name path
            // and the null-PackageInfo path below reuse it.
            short failureKey = (short) (SeedGenerator.nextInt() ^ 0x1b55);
            int[] failureCodes = new int["".length()];
            StringCharReader failureReader = new StringCharReader("");
            int failureLength = 0;
            while (failureReader.hasNext()) {
                int codePoint = failureReader.next();
                CharTransform transform = CharTransform.forCodePoint(codePoint);
                failureCodes[failureLength] = transform.fromValue(transform.toValue(codePoint) - (failureKey ^ failureLength));
                failureLength++;
            }
            String failureMessage = new String(failureCodes, 0, failureLength);
            if (candidate == null) {
                return OperationResult.failure(failureMessage);
            }
            if (!candidate.equals(this.verifiedPackage)) {
                CachedBytes cache = DynamiteLoader.cache;
                // allowThreadDiskReads returns the policy that was in force; the finally block
                // restores it so disk reads are only allowed around the availability probe.
                StrictMode.ThreadPolicy threadPolicy = StrictMode.allowThreadDiskReads();
                boolean available = false;
                try {
                    // checkDynamiteAvailable runs before remoteCreator is consulted; if either
                    // throws one of the caught exceptions, the error is logged, available stays
                    // false, and the local PackageInfo path is used instead.
                    DynamiteLoader.checkDynamiteAvailable();
                    available = DynamiteLoader.remoteCreator.isAvailable();
                } catch (DynamiteModule.LoadingException | RemoteException e) {
                    short tagKey = (short) (RandomSource.getSeedInt() ^ 0xffffb883);
                    int[] tagCodes = new int["".length()];
                    StringCharReader tagReader = new StringCharReader("");
                    int tagLength = 0;
                    while (tagReader.hasNext()) {
                        int codePoint = tagReader.next();
                        CharTransform transform = CharTransform.forCodePoint(codePoint);
                        tagCodes[tagLength] = transform.fromValue(transform.toValue(codePoint) - (tagKey + tagLength));
                        tagLength++;
                    }
                    String tag = new String(tagCodes, 0, tagLength);
                    String message = ReflectionUtils.decodeTag("", (short) (SeedRandom.nextInt2() ^ 0x2d83));
                    Log.e(tag, message, e);
                } finally {
                    StrictMode.setThreadPolicy(threadPolicy);
                }
                OperationResult result;
                if (available) {
                    // The config carries the candidate name, whether Play services are present,
                    // and cached=true; the result of checkRemote becomes the answer with no local
                    // signature check.
                    ConfigBuilder builder = new ConfigBuilder(null);
                    builder.setName(candidate);
                    builder.setEnabled(PlayServicesUtil.isPlayServicesPresent(this.context));
                    builder.setCached(true);
                    result = DynamiteLoader.checkRemote(builder.build());
                } else {
                    PackageInfo info;
                    try {
                        // Local path: first obtain the PackageManager by invoking a reflectively
                        // named getter on a reflectively named class, using this.context as the
                        // receiver.
                        Context source = this.context;
                        short contextOffset = (short) (LongMixer.getIntValue() ^ 0xffffb575);
                        short contextStep = (short) (LongMixer.getIntValue() ^ 0xffffda73);
                        int[] contextCodes = new int["".length()];
                        StringCharReader contextReader = new StringCharReader("");
                        int contextLength = 0;
                        while (contextReader.hasNext()) {
                            int codePoint = contextReader.next();
                            CharTransform transform = CharTransform.forCodePoint(codePoint);
                            int value = transform.toValue(codePoint);
                            contextCodes[contextLength] = transform.fromValue((CipherTable.xorKeys[contextLength % CipherTable.xorKeys.length]
                                    ^ contextOffset + contextOffset + contextLength * contextStep) + value);
                            contextLength++;
                        }
                        Class<?> contextClass = Class.forName(new String(contextCodes, 0, contextLength));
                        short getterKey = (short) (LongStore.getCachedInt() ^ 0xffff8dc4);
                        int[] getterCodes = new int["".length()];
                        StringCharReader getterReader = new StringCharReader("");
                        int getterLength = 0;
                        while (getterReader.hasNext()) {
                            int codePoint = getterReader.next();
                            CharTransform transform = CharTransform.forCodePoint(codePoint);
                            getterCodes[getterLength] = transform.fromValue(getterKey + getterLength + transform.toValue(codePoint));
                            getterLength++;
                        }
                        Method managerGetter = contextClass.getMethod(new String(getterCodes, 0, getterLength), new Class[0]);
                        Object managerObject;
                        try {
                            managerGetter.setAccessible(true);
                            managerObject = managerGetter.invoke(source, new Object[0]);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                        PackageManager manager = (PackageManager) managerObject;
                        short managerKey = (short) (LongMixer.getIntValue() ^ 0xffffed3c);
                        int[] managerCodes = new int["".length()];
                        StringCharReader managerReader = new StringCharReader("");
                        int managerLength = 0;
                        while (managerReader.hasNext()) {
                            int codePoint = managerReader.next();
                            CharTransform transform = CharTransform.forCodePoint(codePoint);
                            managerCodes[managerLength] = transform.fromValue((managerKey ^ managerLength) + transform.toValue(codePoint));
                            managerLength++;
                        }
                        Class<?> managerClass = Class.forName(new String(managerCodes, 0, managerLength));
                        // The lookup method takes two parameters: a class found by a built name,
                        // which receives the candidate string, and an int.
                        Class[] parameterTypes = new Class[2];
                        short typeOffset = (short) (RandomSource.getSeedInt() ^ 0xffffe550);
                        short typeShift = (short) (RandomSource.getSeedInt() ^ 0xffffd3f0);
                        int[] typeCodes = new int["".length()];
                        StringCharReader typeReader = new StringCharReader("");
                        int typeLength = 0;
                        while (typeReader.hasNext()) {
                            int codePoint = typeReader.next();
                            CharTransform transform = CharTransform.forCodePoint(codePoint);
                            typeCodes[typeLength] = transform.fromValue(typeOffset + typeLength + transform.toValue(codePoint) - typeShift);
                            typeLength++;
                        }
                        parameterTypes[0] = Class.forName(new String(typeCodes, 0, typeLength));
                        parameterTypes[1] = int.class;
                        // The int argument is a fixed flag mask passed unchanged to the lookup.
                        Object[] arguments = new Object[]{candidate, 134217792};
                        Method infoLookup = managerClass.getMethod(PortProbe.decodeText("", (short) (RandomSource3.secureInt() ^ 0x24f9)), parameterTypes);
                        Object infoObject;
                        try {
                            infoLookup.setAccessible(true);
                            infoObject = infoLookup.invoke(manager, arguments);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                        info = (PackageInfo) infoObject;
                    } catch (PackageManager.NameNotFoundException e) {
                        return OperationResult.failureWithCause(ReflectiveLoader3.decodeName(
                                "",
                                (short) (MersenneRandom.nextRandomInt() ^ 0x157b),
                                (short) (MersenneRandom.nextRandomInt() ^ 0x146e)
                        ) + candidate, e);
                    }
                    // Play services presence is read once here and passed to the first loadModule
                    // call.
                    boolean playServicesPresent = PlayServicesUtil.isPlayServicesPresent(this.context);
                    if (info == null) {
                        result = OperationResult.failure(failureMessage);
                    } else if (info.signatures != null && info.signatures.length == 1) {
                        FixedBytes certificate = new FixedBytes(info.signatures[0].toByteArray());
                        String packageName = info.packageName;
                        // First check: the package name, its certificate and the presence flag go
                        // to loadModule with the last argument false.
                        result = DynamiteLoader.loadModule(packageName, certificate, playServicesPresent, false);
                        if (result.success) {
                            // After a first success, the application flags are read reflectively
                            // to decide whether a second check is needed.
                            ApplicationInfo applicationInfo = info.applicationInfo;
                            if (applicationInfo != null) {
                                String className = CompatUtil.decodeKey("", (short) (LongStore.getCachedInt() ^ 0xffffc9e3), (short) (LongStore.getCachedInt() ^ 0xffffbfc0));
                                String fieldName = CipherTable.decodeOffset("", (short) (LongStore.getCachedInt() ^ 0xffffb723));
                                Object flags = null;
                                try {
                                    Class<?> infoClass = Class.forName(className);
                                    Field field;
                                    if (1 != 0) {
                                        field = infoClass.getField(fieldName);
                                    } else {
                                        field = infoClass.getDeclaredField(fieldName);
                                    }
                                    field.setAccessible(true);
                                    flags = field.get(applicationInfo);
                                } catch (Throwable e) {
                                    // a failed lookup leaves the flags unset
                                }
                                // If bit 2 of the flags is set and a second loadModule call with
                                // arguments false, true also succeeds, the earlier success is
                                // replaced by a failure. For example, flags 3 give 3 & 2 = 2 and
                                // the second call runs, while flags 1 give 0 and the first result
                                // stands.
                                if ((((Integer) flags).intValue() & 2) != 0
                                        && DynamiteLoader.loadModule(packageName, certificate, false, true).success) {
                                    result = OperationResult.failure(ContextLocator.decodeValue(
                                            "",
                                            (short) (SeedGenerator.nextInt() ^ 0x730c),
                                            (short) (SeedGenerator.nextInt() ^ 0x53e)
                                    ));
                                }
                            }
                        }
                    } else {
                        short mismatchKey = (short) (SeedRandom.nextInt2() ^ 0x3aa7);
                        int[] mismatchCodes = new int["".length()];
                        StringCharReader mismatchReader = new StringCharReader("");
                        int mismatchLength = 0;
                        while (mismatchReader.hasNext()) {
                            int codePoint = mismatchReader.next();
                            CharTransform transform = CharTransform.forCodePoint(codePoint);
                            mismatchCodes[mismatchLength] = transform.fromValue(transform.toValue(codePoint)
                                    - (CipherTable.xorKeys[mismatchLength % CipherTable.xorKeys.length] ^ mismatchKey + mismatchLength));
                            mismatchLength++;
                        }
                        result = OperationResult.failure(new String(mismatchCodes, 0, mismatchLength));
                    }
                }
                // Only successes are remembered, so a failing name is checked again on every call.
                if (result.success) {
                    this.verifiedPackage = candidate;
                }
                return result;
            }
            // Reached only when candidate equals verifiedPackage, which skips every lookup.
            return OperationResult.success();
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Returns whether the package's signing certificates match a known list; z selects the
     * extended list instead of the default one. When z is set and the package name equals either
     * of two built names, z is recomputed from the application flags, so such a package may be
     * held to the default list. A null packageInfo returns false.
     */
    public static final boolean matchesKnownSigner(PackageInfo packageInfo, boolean z) {
        boolean matched = false;
        if (packageInfo == null) {
            return false;
        }
        if (z) {
            if (NativeBridge.decodeClassName(
                    "",
                    (short) (RandomSource.getSeedInt() ^ 0xffffe3c1)
            ).equals(packageInfo.packageName) || ReflectiveLoader3.decodeName(
                    "",
                    (short) (RandomSource.getSeedInt() ^ 0xffffb9c3),
                    (short) (RandomSource.getSeedInt() ^ 0xffffef52)
            ).equals(packageInfo.packageName)) {
                // A null applicationInfo drops z to false below; a package whose name matches
                // neither built name keeps z unchanged.
                ApplicationInfo applicationInfo = packageInfo.applicationInfo;
                if (applicationInfo != null) {
                    short classOffset = (short) (SeedRandom.nextInt2() ^ 0x6f71);
                    short classShift = (short) (SeedRandom.nextInt2() ^ 0x1f7b);
                    int[] classCodes = new int["".length()];
                    StringCharReader classReader = new StringCharReader("");
                    int classLength = 0;
                    while (classReader.hasNext()) {
                        int codePoint = classReader.next();
                        CharTransform transform = CharTransform.forCodePoint(codePoint);
                        classCodes[classLength] = transform.fromValue(transform.toValue(codePoint) - (classOffset + classLength) + classShift);
                        classLength++;
                    }
                    String className = new String(classCodes, 0, classLength);
                    String fieldName = CipherTable.decodeShifted("", (short) (SeedRandom.nextInt2() ^ 0x5caf));
                    Object flags = null;
                    try {
                        Class<?> infoClass = Class.forName(className);
                        Field field;
                        if (1 != 0) {
                            field = infoClass.getField(fieldName);
                        } else {
                            field = infoClass.getDeclaredField(fieldName);
                        }
                        field.setAccessible(true);
                        flags = field.get(applicationInfo);
                    } catch (Throwable e) {
                        // a failed lookup leaves the flags unset
                    }
                    // The mask 129 is 0x81. Flags 0x80 give 0x80 & 0x81 = 0x80, so z stays true;
                    // flags 0x4 give 0, so only the default list is used.
                    z = (((Integer) flags).intValue() & 129) != 0;
                } else {
                    z = false;
                }
            }
        }
        try {
            // The list is chosen only after z has its final value.
            FrozenList knownCertificates = z ? PackageSignatures.extendedCertificates : PackageSignatures.defaultCertificates;
            int utilFlag = com.google.android.gms.common.util.a_2.b;
            Conditions.check(true);
            SigningInfo signingInfo = packageInfo.signingInfo;
            FrozenList certificates;
            // Certificate history is used only when signingInfo exists, has a single signer, and
            // has a non-null history; any other case becomes an empty list and leads to the legacy
            // path.
            if (signingInfo != null && !signingInfo.hasMultipleSigners()
                    && signingInfo.getSigningCertificateHistory() != null) {
                int listVersion = FrozenList.version;
                FrozenListBuilder builder = new FrozenListBuilder();
                Signature[] history = signingInfo.getSigningCertificateHistory();
                for (Signature signature : history) {
                    // Each certificate in the history is kept as raw bytes, in history order.
                    builder.add(signature.toByteArray());
                }
                certificates = builder.build();
            } else {
                certificates = FrozenList.empty();
            }
            // A non-empty history makes the final decision here, even when it is false; the legacy
            // fallback runs only for an empty history.
            if (!certificates.isEmpty()) {
                List list = certificates.toList();
                int size = list.size();
                // The labeled break leaves both loops at the first history entry that equals, byte
                // for byte, any known certificate.
                search:
                for (int index = 0; index < size; index++) {
                    byte[] bytes = (byte[]) list.get(index);
                    Iterator iterator = knownCertificates.listIterator(0);
                    while (iterator.hasNext()) {
                        if (Arrays.equals(bytes, (byte[]) iterator.next())) {
                            matched = true;
                            break search;
                        }
                    }
                }
                return matched;
            }
            // Thrown on purpose and caught right below, so an empty history always moves control
            // to the legacy signature check.
            throw new IllegalArgumentException(RuntimeHelper.decodeString(
                    "",
                    (short) (SeedRandom.nextInt2() ^ 0x5d76),
                    (short) (SeedRandom.nextInt2() ^ 0x8f5)
            ));
        } catch (IllegalArgumentException e) {
            // no usable certificate history: fall back to the legacy signatures below
        }
        short tagKey = (short) (RandomSource3.secureInt() ^ 0x71df);
        int[] tagCodes = new int["".length()];
        StringCharReader tagReader = new StringCharReader("");
        int tagLength = 0;
        while (tagReader.hasNext()) {
            int codePoint = tagReader.next();
            CharTransform transform = CharTransform.forCodePoint(codePoint);
            tagCodes[tagLength] = transform.fromValue(tagKey + tagKey + tagKey + tagLength + transform.toValue(codePoint));
            tagLength++;
        }
        Log.i(new String(tagCodes, 0, tagLength), ReflectionUtil2.decodeString("", (short) (RandomSource3.secureInt() ^ 0x1062), (short) (RandomSource3.secureInt() ^ 0x4fc9)));
        // With z set, every entry of PackageSignatures.signatures is a candidate; without it, only
        // the first entry is tried. The package must still have exactly one legacy signature.
        if ((z ? findMatchingSignature(packageInfo, PackageSignatures.signatures)
                : findMatchingSignature(packageInfo, PackageSignatures.signatures[0])) != null) {
            matched = true;
        }
        return matched;
    }

    /**
     * Returns the shared instance, creating it on the first call. A null context is rejected
     * before the lock is taken. The first call also gives the context to DynamiteLoader before
     * construction, and later calls ignore their context argument.
     */
    public static PackageSignatureChecker getInstance(Context context) {
        Checks.checkNotNull(context);
        synchronized (PackageSignatureChecker.class) {
            if (instance == null) {
                DynamiteLoader.setAppContext(context);
                instance = new PackageSignatureChecker(context);
            }
        }
        return instance;
    }

    /**
     * Accepts a package signed by a default-list certificate. A package that matches only the
     * extended list is accepted only when Play services are present; otherwise a warning is logged
     * and false is returned. A null package returns false.
     */
    public boolean isTrustedPackage(PackageInfo packageInfo) {
        if (packageInfo == null) {
            return false;
        }
        if (matchesKnownSigner(packageInfo, false)) {
            return true;
        }
        // Passing true lets matchesKnownSigner narrow the check back to the default list based on
        // the package's flags.
        if (matchesKnownSigner(packageInfo, true)) {
            if (PlayServicesUtil.isPlayServicesPresent(this.context)) {
                return true;
            }
            // The warning's tag and message are built with the same per-code-point transform as
            // elsewhere, here adding the keys and the index.
            short tagOffset = (short) (SeedTable.seedHash() ^ 0x6e30);
            short tagShift = (short) (SeedTable.seedHash() ^ 0x4c38);
            int[] tagCodes = new int["".length()];
            StringCharReader tagReader = new StringCharReader("");
            int tagLength = 0;
            while (tagReader.hasNext()) {
                int codePoint = tagReader.next();
                CharTransform transform = CharTransform.forCodePoint(codePoint);
                tagCodes[tagLength] = transform.fromValue(tagOffset + tagLength + transform.toValue(codePoint) + tagShift);
                tagLength++;
            }
            String tag = new String(tagCodes, 0, tagLength);
            short messageKey = (short) (LongStore.getCachedInt() ^ 0xffffab1d);
            int[] messageCodes = new int["".length()];
            StringCharReader messageReader = new StringCharReader("");
            int messageLength = 0;
            while (messageReader.hasNext()) {
                int codePoint = messageReader.next();
                CharTransform transform = CharTransform.forCodePoint(codePoint);
                messageCodes[messageLength] = transform.fromValue(messageKey + messageKey + messageKey + messageLength + transform.toValue(codePoint));
                messageLength++;
            }
            Log.w(tag, new String(messageCodes, 0, messageLength));
        }
        return false;
    }

    /**
     * Finds the packages owned by uid through a reflectively called package manager method and
     * checks each with queryCertificateResult until one succeeds; the last result is logged and
     * its success flag returned. For example, with packages a and b, if a fails and b succeeds,
     * b's success is logged and true is returned; if both fail, b's failure is logged and false is
     * returned.
     */
    public boolean isTrustedUid(int uid) {
        try {
            Context context = this.context;
            short contextOffset = (short) (LongStore.getCachedInt() ^ 0xffffecbe);
            short contextStep = (short) (LongStore.getCachedInt() ^ 0xffff802b);
            int[] contextCodes = new int["".length()];
            StringCharReader contextReader = new StringCharReader("");
            int contextLength = 0;
            while (contextReader.hasNext()) {
                int codePoint = contextReader.next();
                CharTransform transform = CharTransform.forCodePoint(codePoint);
                contextCodes[contextLength] = transform.fromValue(transform.toValue(codePoint) - (contextLength * contextStep ^ contextOffset));
                contextLength++;
            }
            Class<?> contextClass = Class.forName(new String(contextCodes, 0, contextLength));
            Method managerGetter = contextClass.getMethod(ReflectionHelper2.decodeName("", (short) (SeedGenerator.nextInt() ^ 0x1498)), new Class[0]);
            Object managerObject;
            try {
                managerGetter.setAccessible(true);
                managerObject = managerGetter.invoke(context, new Object[0]);
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            PackageManager manager = (PackageManager) managerObject;
            short managerKey = (short) (MersenneRandom.nextRandomInt() ^ 0x2603);
            int[] managerCodes = new int["".length()];
            StringCharReader managerReader = new StringCharReader("");
            int managerLength = 0;
            while (managerReader.hasNext()) {
                int codePoint = managerReader.next();
                CharTransform transform = CharTransform.forCodePoint(codePoint);
                managerCodes[managerLength] = transform.fromValue(transform.toValue(codePoint) - (managerKey + managerLength));
                managerLength++;
            }
            Class<?> managerClass = Class.forName(new String(managerCodes, 0, managerLength));
            short lookupKey = (short) (SeedTable.seedHash() ^ 0x5584);
            int[] lookupCodes = new int["".length()];
            StringCharReader lookupReader = new StringCharReader("");
            int lookupLength = 0;
            while (lookupReader.hasNext()) {
                int codePoint = lookupReader.next();
                CharTransform transform = CharTransform.forCodePoint(codePoint);
                int value = transform.toValue(codePoint);
                lookupCodes[lookupLength] = transform.fromValue((CipherTable.xorKeys[lookupLength % CipherTable.xorKeys.length] ^ lookupKey + lookupKey + lookupLength) + value);
                lookupLength++;
            }
            // The lookup method takes one int parameter, and the uid is passed boxed as that
            // argument.
            Method packagesLookup = managerClass.getMethod(new String(lookupCodes, 0, lookupLength), new Class[]{int.class});
            Object packagesObject;
            try {
                packagesLookup.setAccessible(true);
                packagesObject = packagesLookup.invoke(manager, new Object[]{uid});
            } catch (InvocationTargetException e) {
                throw e.getCause();
            }
            String[] packages = (String[]) packagesObject;
            // A uid with no packages, whether a null or an empty array, produces a logged failure,
            // and its success flag (false) is returned.
            if (packages == null || packages.length == 0) {
                short emptyOffset = (short) (LongStore.getCachedInt() ^ 0xffff8fa5);
                short emptyStep = (short) (LongStore.getCachedInt() ^ 0xffffe065);
                int[] emptyCodes = new int["".length()];
                StringCharReader emptyReader = new StringCharReader("");
                int emptyLength = 0;
                while (emptyReader.hasNext()) {
                    int codePoint = emptyReader.next();
                    CharTransform transform = CharTransform.forCodePoint(codePoint);
                    int value = transform.toValue(codePoint);
                    emptyCodes[emptyLength] = transform.fromValue((CipherTable.xorKeys[emptyLength % CipherTable.xorKeys.length] ^ emptyOffset + emptyOffset + emptyLength * emptyStep)
                            + value);
                    emptyLength++;
                }
                OperationResult failure = OperationResult.failure(new String(emptyCodes, 0, emptyLength));
                failure.log();
                return failure.success;
            }
            // result can be null only for an empty array, which was handled above; the
            // checkNotNull after the loop enforces this.
            OperationResult result = null;
            for (String packageName : packages) {
                result = queryCertificateResult(packageName, false, false);
                if (result.success) {
                    break;
                }
            }
            Checks.checkNotNull(result);
            result.log();
            return result.success;
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    /**
     * Routes a call by the remainder of i divided by a value computed on each call from a runtime
     * int XOR a constant: remainder 1 goes to isTrustedPackage, 2 to isTrustedUid, 6 to
     * queryCertificateResult, and any other remainder returns null. Arguments are cast unchecked,
     * so a wrong type throws ClassCastException. Java's remainder takes the sign of i, so a
     * negative i never reaches these cases.
     */
    public Object isInstanceOf(int i, Object... observable) {
        switch (i % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 1:
                return isTrustedPackage((PackageInfo) observable[0]);
            case 2:
                return isTrustedUid((Integer) observable[0]);
            case 6:
                return queryCertificateResult((String) observable[0], (Boolean) observable[1], (Boolean) observable[2]);
            default:
                return null;
        }
    }

    /**
     * Throws the given Throwable unchanged. The cast to T is erased at run time, so checked
     * exceptions escape without being declared. The RuntimeException return type lets callers
     * write throw rethrow(th), which tells the compiler the branch ends there; the method never
     * returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
