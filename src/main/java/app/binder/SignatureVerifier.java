/*
 * Decides whether the running app's signing certificate matches an expected digest. The entry
 * point routes through dispatch, which gets a PackageManager from the context and reads an
 * ApplicationInfo and a boolean field on it. Only when that field is true does it fetch the
 * package signatures, hash each one with SignatureDigest.digest, and compare the hash against one
 * or two expected digests decoded at runtime. Method and class names are also decoded at runtime
 * and called reflectively. A NameNotFoundException from any lookup ends in false, and an empty
 * signature list is reported as a warning through reporter.
 */
package app.binder;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.loader2.ContextResolver;
import app.loader2.CharTransform;
import app.loader2.ReflectionUtils;
import app.loader2.CompatUtil;
import app.loader2.MersenneRandom;
import app.loader2.SeedRandom;
import app.loader2.StringCharReader;
import app.loader2.LongMixer;
import app.loader2.RandomSource;
import app.loader2.ReflectionHelper2;
import app.loader2.LongStore;
import app.loader2.ReflectiveHelper;
import app.loader2.PortProbe;
import app.loader2.CipherTable;
import app.loader2.SeedTable;
import app.loader2.SeedGenerator;
import app.loader2.ContextLocator;
import app.loader2.RandomSource3;

public abstract class SignatureVerifier {

    /**
     * Shared logger, used only when the package reports no signatures; its prefix is decoded once,
     * during class initialization.
     */
    public static final PrefixedLogger reporter = new PrefixedLogger(CipherTable.decodeXor("",
            (short) (LongStore.getCachedInt() ^ 0xfffff36d)));

    /**
     * Casts dispatch's result for selector 0x10484 to Boolean, so callers receive the true or
     * false computed in the matching case.
     */
    public static boolean checkSignature(Context context) throws Throwable {
        return (Boolean) dispatch(0x10484, new Object[]{context});
    }

    // Selector-based dispatch; the selector is reduced by a runtime key before matching.
    public static Object dispatch(int selector, Object... args) throws Throwable {
        // The divisor comes from MersenneRandom on each call. Only a remainder of 2 (0x73980 ^
        // 0x73982) runs the check; any other remainder returns null.
        switch (selector % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 0x73980 ^ 0x73982: {
                Context context = (Context) args[0];
                // Decoded once and reused for both the ApplicationInfo and the PackageInfo
                // lookups, so both queries name the same package.
                String packageName = ReflectionUtils.decodeSingle("", (short) (SeedRandom.nextInt2() ^ 0x7cd1));
                boolean valid = false;
                String contextClassName = PortProbe.decodeWithKey("",
                        (short) (MersenneRandom.nextRandomInt() ^ 0x7613), (short) (MersenneRandom.nextRandomInt() ^ 0x1ce4));
                Class contextClass = Class.forName(contextClassName);
                Class[] noParams = new Class[0];
                Object[] noArgs = new Object[0];
                String managerGetterName = ReflectionUtils.decodeLabel("", (short) (LongMixer.getIntValue() ^ 0xfffff0ca));
                PackageManager packageManager;
                // A NameNotFoundException from this lookup returns false at once. Any other
                // reflective failure propagates to the caller.
                try {
                    Method method = contextClass.getMethod(managerGetterName, noParams);
                    Object result;
                    try {
                        method.setAccessible(true);
                        result = method.invoke(context, noArgs);
                    } catch (InvocationTargetException e) {
                        // Rethrows the invoked method's own exception, so a NameNotFoundException
                        // raised inside the call reaches the catch below instead of staying
                        // wrapped.
                        throw e.getCause();
                    }
                    packageManager = (PackageManager) result;
                } catch (PackageManager.NameNotFoundException e) {
                    return valid;
                }
                String managerClassName = ContextResolver.xorDecode("", (short) (MersenneRandom.nextRandomInt() ^ 0x641d));
                Class managerClass = Class.forName(managerClassName);
                Class[] appInfoParams = new Class[2];
                String nameParamClassName = ReflectionUtils.decodeRange("",
                        (short) (LongStore.getCachedInt() ^ 0xffffeb09), (short) (LongStore.getCachedInt() ^ 0xffffce64));
                appInfoParams[0] = Class.forName(nameParamClassName);
                appInfoParams[1] = int.class;
                // The package name fills the first parameter, whose type is resolved by name just
                // above, and 0 is passed as the int argument.
                Object[] appInfoArgs = new Object[]{packageName, 0};
                short appInfoKey = (short) (LongStore.getCachedInt() ^ 0xffffda99);
                int[] appInfoChars = new int["".length()];
                StringCharReader appInfoReader = new StringCharReader("");
                int appInfoLength = 0;
                // The key is added twice, plus the index and the transform's shift. For example,
                // key 4 at index 1 gives 9 plus the shift.
                while (appInfoReader.hasMore()) {
                    int codePoint = appInfoReader.nextCodePoint();
                    CharTransform transform = CharTransform.forCode(codePoint);
                    appInfoChars[appInfoLength] = transform.apply(appInfoKey + appInfoKey + appInfoLength
                            + transform.shiftOf(codePoint));
                    appInfoLength++;
                }
                String appInfoMethodName = new String(appInfoChars, 0, appInfoLength);
                // Every break out of this labeled block leaves valid false and jumps to the final
                // return. A failed lookup after this point therefore yields false instead of an
                // exception.
                check: {
                    ApplicationInfo info;
                    try {
                        Method method = managerClass.getMethod(appInfoMethodName, appInfoParams);
                        Object result;
                        try {
                            method.setAccessible(true);
                            result = method.invoke(packageManager, appInfoArgs);
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                        info = (ApplicationInfo) result;
                    } catch (PackageManager.NameNotFoundException e) {
                        // A package that cannot be found ends the check with false.
                        break check;
                    }
                    // Reads a boolean flag field from the application info.
                    String infoClassName = CompatUtil.decodeValue("",
                            (short) (MersenneRandom.nextRandomInt() ^ 0x2262), (short) (MersenneRandom.nextRandomInt() ^ 0x7b64));
                    short fieldKey = (short) (SeedGenerator.nextInt() ^ 0x2ee9);
                    int[] fieldChars = new int["".length()];
                    StringCharReader fieldReader = new StringCharReader("");
                    int fieldLength = 0;
                    // Unlike the loops above, this one subtracts three times the key plus the
                    // index from the shift. For example, key 2 at index 3 removes 9.
                    while (fieldReader.hasMore()) {
                        int codePoint = fieldReader.nextCodePoint();
                        CharTransform transform = CharTransform.forCode(codePoint);
                        fieldChars[fieldLength] = transform.apply(transform.shiftOf(codePoint)
                                - (fieldKey + fieldKey + fieldKey + fieldLength));
                        fieldLength++;
                    }
                    String fieldName = new String(fieldChars, 0, fieldLength);
                    Object flag = null;
                    // Any error while resolving or reading the field is swallowed, which leaves
                    // flag as null.
                    try {
                        Class<?> infoClass = Class.forName(infoClassName);
                        Field field;
                        // The condition is constant, so getField, which finds public fields
                        // including inherited ones, is the branch taken.
                        if (1 != 0) {
                            field = infoClass.getField(fieldName);
                        } else {
                            field = infoClass.getDeclaredField(fieldName);
                        }
                        field.setAccessible(true);
                        flag = field.get(info);
                    } catch (Throwable ignored) {
                    }
                    boolean enabled = (Boolean) flag;
                    // The signature comparison runs only when the flag is true; a false flag
                    // returns false without looking at any signature.
                    if (enabled) {
                        // A second PackageManager is obtained through its own reflective call on
                        // the same context, independent of the first.
                        String contextClassName2 = ContextLocator.decodeTag("",
                                (short) (RandomSource.getSeedInt() ^ 0xffffad64),
                                (short) (RandomSource.getSeedInt() ^ 0xfffffcad));
                        Class contextClass2 = Class.forName(contextClassName2);
                        Class[] noParams2 = new Class[0];
                        Object[] noArgs2 = new Object[0];
                        short managerKey = (short) (LongStore.getCachedInt() ^ 0xffffc37a);
                        int[] managerChars = new int["".length()];
                        StringCharReader managerReader = new StringCharReader("");
                        int managerLength = 0;
                        // Because + binds tighter than ^, each code point's shift is reduced by
                        // keyTable[i mod length] XOR (key + i). For example, table entry 7, key 3
                        // and index 1 give 7 ^ 4 = 3.
                        while (managerReader.hasMore()) {
                            int codePoint = managerReader.nextCodePoint();
                            CharTransform transform = CharTransform.forCode(codePoint);
                            managerChars[managerLength] = transform.apply(transform.shiftOf(codePoint)
                                    - (CipherTable.keyTable[managerLength % CipherTable.keyTable.length] ^ managerKey + managerLength));
                            managerLength++;
                        }
                        String managerGetterName2 = new String(managerChars, 0, managerLength);
                        PackageManager packageManager2;
                        try {
                            Method method = contextClass2.getMethod(managerGetterName2, noParams2);
                            Object result;
                            try {
                                method.setAccessible(true);
                                result = method.invoke(context, noArgs2);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                            packageManager2 = (PackageManager) result;
                        } catch (PackageManager.NameNotFoundException e) {
                            // As before, a missing package ends the check with false.
                            break check;
                        }
                        short classKey = (short) (RandomSource.getSeedInt() ^ 0xffffd4e6);
                        short classStep = (short) (RandomSource.getSeedInt() ^ 0xffffbe1a);
                        int[] classChars = new int["".length()];
                        StringCharReader classReader = new StringCharReader("");
                        int classLength = 0;
                        // The product index times step, plus the key, is computed before the XOR
                        // with the table entry. For example, index 2, step 3 and key 1 give 7,
                        // which is then XORed with the table value.
                        while (classReader.hasMore()) {
                            int codePoint = classReader.nextCodePoint();
                            CharTransform transform = CharTransform.forCode(codePoint);
                            classChars[classLength] = transform.apply(transform.shiftOf(codePoint)
                                    - (CipherTable.keyTable[classLength % CipherTable.keyTable.length] ^ classLength * classStep + classKey));
                            classLength++;
                        }
                        String managerClassName2 = new String(classChars, 0, classLength);
                        Class managerClass2 = Class.forName(managerClassName2);
                        Class[] packageInfoParams = new Class[2];
                        String nameParamClassName2 = ContextResolver.decodePair("",
                                (short) (SeedTable.seedHash() ^ 0x6278), (short) (SeedTable.seedHash() ^ 0x1eca));
                        packageInfoParams[0] = Class.forName(nameParamClassName2);
                        packageInfoParams[1] = int.class;
                        // The package name is passed again together with the int argument 64. The
                        // result is cast to PackageInfo, and only its signatures array is used.
                        Object[] packageInfoArgs = new Object[]{packageName, 64};
                        String packageInfoMethodName = CipherTable.decodeShifted("", (short) (SeedRandom.nextInt2() ^ 0x5f6d));
                        Signature[] signatures;
                        try {
                            Method method = managerClass2.getMethod(packageInfoMethodName, packageInfoParams);
                            Object result;
                            try {
                                method.setAccessible(true);
                                result = method.invoke(packageManager2, packageInfoArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                            signatures = ((PackageInfo) result).signatures;
                        } catch (PackageManager.NameNotFoundException e) {
                            break check;
                        }
                        int length;
                        // The length is captured inside the condition and used as the loop bound.
                        // A null or empty array takes the warning branch instead, and valid stays
                        // false.
                        if (signatures != null && (length = signatures.length) != 0) {
                            int index = 0;
                            while (index < length) {
                                // Each certificate's raw bytes are hashed and encoded by
                                // SignatureDigest, and the result is compared as a string.
                                String digest = SignatureDigest.digest(signatures[index].toByteArray());
                                // The first expected digest is decoded again on every iteration
                                // from key plus index plus shift plus offset. For example, key 10
                                // and offset 2 at index 1 give 13 plus the shift.
                                short expectedKey = (short) (RandomSource3.secureInt() ^ 0x43c2);
                                short expectedOffset = (short) (RandomSource3.secureInt() ^ 0x382);
                                int[] expectedChars = new int["".length()];
                                StringCharReader expectedReader = new StringCharReader("");
                                int expectedLength = 0;
                                while (expectedReader.hasMore()) {
                                    int codePoint = expectedReader.nextCodePoint();
                                    CharTransform transform = CharTransform.forCode(codePoint);
                                    expectedChars[expectedLength] = transform.apply(expectedKey + expectedLength
                                            + transform.shiftOf(codePoint) + expectedOffset);
                                    expectedLength++;
                                }
                                // A match with the first expected digest skips the remaining tests
                                // and goes straight to setting valid.
                                if (!new String(expectedChars, 0, expectedLength).equals(digest)) {
                                    // A second accepted digest applies only to builds whose tags match.
                                    String tags = Build.TAGS;
                                    // If Build.TAGS contains the first decoded substring, control
                                    // goes straight to the second digest comparison. Otherwise a
                                    // second decoded substring must appear in the tags, or this
                                    // signature is skipped.
                                    if (!tags.contains(ReflectiveHelper.decode("",
                                            (short) (SeedGenerator.nextInt() ^ 0x1bc5)))) {
                                        short tagKey = (short) (RandomSource3.secureInt() ^ 0x3a8d);
                                        short tagStep = (short) (RandomSource3.secureInt() ^ 0x5b5d);
                                        int[] tagChars = new int["".length()];
                                        StringCharReader tagReader = new StringCharReader("");
                                        int tagLength = 0;
                                        while (tagReader.hasMore()) {
                                            int codePoint = tagReader.nextCodePoint();
                                            CharTransform transform = CharTransform.forCode(codePoint);
                                            // Multiplication binds tighter than ^, so the
                                            // subtracted value is (index times step) XOR key. For
                                            // example, index 2, step 3 and key 1 give 6 ^ 1 = 7.
                                            tagChars[tagLength] = transform.apply(transform.shiftOf(codePoint)
                                                    - (tagLength * tagStep ^ tagKey));
                                            tagLength++;
                                        }
                                        if (!tags.contains(new String(tagChars, 0, tagLength))) {
                                            index++;
                                            continue;
                                        }
                                    }
                                    // Only signatures whose builds passed the tag test reach this
                                    // second comparison; a mismatch here moves on to the next
                                    // signature.
                                    if (!ReflectionHelper2.decode("",
                                            (short) (MersenneRandom.nextRandomInt() ^ 0x5f79)).equals(digest)) {
                                        index++;
                                        continue;
                                    }
                                }
                                // The first accepted signature sets the result and stops the loop,
                                // so later signatures are never hashed.
                                valid = true;
                                break;
                            }
                        } else {
                            PrefixedLogger logger = SignatureVerifier.reporter;
                            short messageKey = (short) (LongStore.getCachedInt() ^ 0xffffd6a7);
                            int[] messageChars = new int["".length()];
                            StringCharReader messageReader = new StringCharReader("");
                            int messageLength = 0;
                            while (messageReader.hasMore()) {
                                int codePoint = messageReader.nextCodePoint();
                                CharTransform transform = CharTransform.forCode(codePoint);
                                // The warning text is decoded by subtracting the key plus the
                                // index from each shift. For example, key 6 at index 2 removes 8.
                                messageChars[messageLength] = transform.apply(transform.shiftOf(codePoint)
                                        - (messageKey + messageLength));
                                messageLength++;
                            }
                            logger.warn(new String(messageChars, 0, messageLength));
                        }
                    }
                }
                // Returns false unless some signature passed the flag check and matched one of the
                // accepted digests.
                return valid;
            }
            default:
                return null;
        }
    }
}
