/*
 * Checks this package's installed state and signing certificates through PackageManager calls made
 * by reflection. There are three static entry points, and each passes a fixed id to dispatch.
 * dispatch reduces the id to pick one branch. The version-code branch and the verification branch
 * both fetch package data and then call hasTrustedSignature, whose branch compares each
 * certificate digest with an expected value and accepts a second value on builds whose tags match.
 * Every class, method and field name used by reflection, and every log text, is rebuilt at run
 * time from encoded strings keyed by seed values. Any throwable leaves dispatch unchecked through
 * rethrow.
 */
package app.binding;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.DispatchSeed;
import app.loader2.DualKeyDecoder;
import app.loader2.EncodedText;
import app.loader2.KeySeed;
import app.loader2.MaskDecoder;
import app.loader2.MaskSeed;
import app.loader2.OffsetSeed;
import app.loader2.PairDecoder;
import app.loader2.PrimarySeed;
import app.loader2.SaltSeed;
import app.loader2.ShiftSeed;
import app.loader2.StringCharReader;
import app.loader2.StringCipher;
import app.loader2.TextDecoder;
import app.loader2.XorSeed;

/**
 * Abstract and holding only static members, so the class is used as a holder for the checks rather
 * than instantiated.
 */
public abstract class SignatureVerifier {
    /**
     * Shared logger whose tag is decoded once, during class initialization. The verification
     * branch and the signature branch write their failure messages through it.
     */
    public static final Logger LOG = new Logger(StringCipher.decode("",
            (short) (PrimarySeed.value() ^ 0xffffbe8c)));

    /**
     * Returns the package's version code only when the ApplicationInfo flag is true and a
     * signature is trusted, and 0 otherwise. If dispatch returns null, unboxing the cast result
     * throws NullPointerException.
     */
    public static int getVersionCode(Context context) {
        return (Integer) dispatch(425792, context);
    }

    /**
     * Unboxes the branch's Boolean result. A null from dispatch would throw NullPointerException
     * at this cast.
     */
    public static boolean isAppVerified(Context context) {
        return (Boolean) dispatch(297543, context);
    }

    /**
     * The array is wrapped on purpose. A Signature[] is itself an Object[], so passing it bare to
     * the varargs parameter would make it the args array, and args[0] would become the first
     * Signature instead of the whole array.
     */
    public static boolean hasTrustedSignature(Signature[] signatures) {
        return (Boolean) dispatch(446314, new Object[]{signatures});
    }

    /**
     * Routes each id to one branch and returns that branch's boxed result. Any throwable, checked
     * or not, goes out through rethrow, so callers see it without a throws clause.
     */
    public static Object dispatch(int id, Object... args) {
        try {
            // The id is reduced modulo a value derived from DispatchSeed, and only remainders 2, 3
            // and 4 have branches. The wrappers depend on their fixed ids landing on the right
            // remainder.
            switch (id % (0x98f7091c ^ DispatchSeed.value())) {
                case 2:
                    {
                        // args[0] must be a Context. Any other type throws ClassCastException,
                        // which reaches the caller through rethrow.
                        Context context = (Context) args[0];
                        // Name of the class on which the PackageManager getter is looked up.
                        String contextClassName = TextDecoder.decode("", (short) (MaskSeed.value() ^ 0x3c65));
                        PackageInfo info;
                        try {
                            Class<?> contextClass = Class.forName(contextClassName);
                            Class<?>[] noTypes = new Class[0];
                            Object[] noArgs = new Object[0];
                            // Key and shift for the position-dependent decoding of the getter name
                            // below.
                            short getterKey = (short) (OffsetSeed.value() ^ 0x4243);
                            short getterShift = (short) (OffsetSeed.value() ^ 0x7706);
                            // The buffer is sized by the source's char count. A single read may
                            // consume more than one char, so fewer entries may be filled, and only
                            // getterLength of them are used later.
                            int[] getterCodes = new int[""
                                    .length()];
                            StringCharReader getterReader = new StringCharReader("");
                            int getterLength = 0;
                            while (getterReader.hasNext()) {
                                int codePoint = getterReader.next();
                                CharTransform transform = CharTransform.forCodePoint(codePoint);
                                // Each decoded value is key + position + value - shift. For
                                // example, with key 3, shift 1, position 2 and value 10, the
                                // stored value is 3 + 2 + 10 - 1 = 14.
                                getterCodes[getterLength] = transform.fromValue(getterKey + getterLength
                                        + transform.toValue(codePoint) - getterShift);
                                getterLength++;
                            }
                            String getterName = new String(getterCodes, 0, getterLength);
                            // getMethod finds only public methods, inherited ones included, that
                            // take no parameters.
                            Method getter = contextClass.getMethod(getterName, noTypes);
                            Object managerResult;
                            try {
                                // Unwrapping InvocationTargetException rethrows the target's own
                                // exception. This is what lets a NameNotFoundException raised
                                // inside the invoked method reach the catch below, instead of it
                                // staying wrapped.
                                getter.setAccessible(true);
                                managerResult = getter.invoke(context, noArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                            PackageManager manager = (PackageManager) managerResult;
                            // Package name passed to the package-info query below.
                            String packageName = EncodedText.decode("",
                                    (short) (OffsetSeed.value() ^ 0x63c));
                            short classKey = (short) (ShiftSeed.value() ^ 0xffff8b60);
                            short classShift = (short) (ShiftSeed.value() ^ 0xffffb969);
                            int[] classCodes = new int[""
                                    .length()];
                            StringCharReader classReader = new StringCharReader("");
                            int classLength = 0;
                            while (classReader.hasNext()) {
                                int codePoint = classReader.next();
                                CharTransform transform = CharTransform.forCodePoint(codePoint);
                                // The decoded value is value - (key + position) - shift. Each loop
                                // uses its own formula, so the formulas must not be shared or
                                // swapped between names.
                                classCodes[classLength] = transform.fromValue(transform.toValue(codePoint)
                                        - (classKey + classLength) - classShift);
                                classLength++;
                            }
                            String managerClassName = new String(classCodes, 0, classLength);
                            Class<?> managerClass = Class.forName(managerClassName);
                            // The query method is resolved with two parameters: a class decoded
                            // below and a primitive int for the flags.
                            Class<?>[] infoTypes = new Class[2];
                            String parameterClassName = CipherTable.decodeShifted("",
                                    (short) (MaskSeed.value() ^ 0x1c48));
                            infoTypes[0] = Class.forName(parameterClassName);
                            infoTypes[1] = int.class;
                            // 64 asks for the package signatures
                            Object[] infoArgs = new Object[]{packageName, 64};
                            short infoKey = (short) (DispatchSeed.value() ^ 0x64ec);
                            short infoStep = (short) (DispatchSeed.value() ^ 0x5463);
                            int[] infoCodes = new int["".length()];
                            StringCharReader infoReader = new StringCharReader("");
                            int infoLength = 0;
                            while (infoReader.hasNext()) {
                                int codePoint = infoReader.next();
                                CharTransform transform = CharTransform.forCodePoint(codePoint);
                                // Since * binds tighter than ^, the offset is (position * step) ^
                                // key, and that offset is added to the value. For example,
                                // position 2, step 3 and key 1 give 6 ^ 1 = 7.
                                infoCodes[infoLength] = transform.fromValue((infoLength * infoStep ^ infoKey)
                                        + transform.toValue(codePoint));
                                infoLength++;
                            }
                            String infoMethodName = new String(infoCodes, 0, infoLength);
                            Method infoMethod = managerClass.getMethod(infoMethodName, infoTypes);
                            Object infoResult;
                            try {
                                infoMethod.setAccessible(true);
                                infoResult = infoMethod.invoke(manager, infoArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                            // Every reflective step above must succeed. Any failure other than
                            // NameNotFoundException leaves dispatch through rethrow.
                            info = (PackageInfo) infoResult;
                        } catch (PackageManager.NameNotFoundException e) {
                            // A missing package gives 0, the same value as a failed check, so
                            // callers cannot tell the two cases apart.
                            return 0;
                        }
                        // Stays 0 unless every condition below passes.
                        int versionCode = 0;
                        ApplicationInfo applicationInfo = info.applicationInfo;
                        // A null applicationInfo skips all checks and returns 0.
                        if (applicationInfo != null) {
                            short ownerKey = (short) (OffsetSeed.value() ^ 0x3029);
                            int[] ownerCodes = new int[""
                                    .length()];
                            StringCharReader ownerReader = new StringCharReader("");
                            int ownerLength = 0;
                            while (ownerReader.hasNext()) {
                                int codePoint = ownerReader.next();
                                CharTransform transform = CharTransform.forCodePoint(codePoint);
                                ownerCodes[ownerLength] = transform.fromValue(transform.toValue(codePoint)
                                        - (CipherTable.KEY[ownerLength % CipherTable.KEY.length] ^ ownerKey + ownerLength));
                                ownerLength++;
                            }
                            String ownerClassName = new String(ownerCodes, 0, ownerLength);
                            short fieldKey = (short) (MaskSeed.value() ^ 0x20e8);
                            short fieldStep = (short) (MaskSeed.value() ^ 0x5d21);
                            int[] fieldCodes = new int["".length()];
                            StringCharReader fieldReader = new StringCharReader("");
                            int fieldLength = 0;
                            while (fieldReader.hasNext()) {
                                int codePoint = fieldReader.next();
                                CharTransform transform = CharTransform.forCodePoint(codePoint);
                                fieldCodes[fieldLength] = transform.fromValue(transform.toValue(codePoint)
                                        - (CipherTable.KEY[fieldLength % CipherTable.KEY.length] ^ fieldLength * fieldStep + fieldKey));
                                fieldLength++;
                            }
                            String fieldName = new String(fieldCodes, 0, fieldLength);
                            // Remains null if the class lookup, the field lookup or the read
                            // throws, because the catch below swallows every throwable.
                            Object flagValue = null;
                            try {
                                Class<?> ownerClass = Class.forName(ownerClassName);
                                Field field;
                                if (1 != 0) {
                                    // getField resolves only public fields, inherited ones
                                    // included.
                                    field = ownerClass.getField(fieldName);
                                } else {
                                    field = ownerClass.getDeclaredField(fieldName);
                                }
                                field.setAccessible(true);
                                // The field is read from the ApplicationInfo instance fetched
                                // above.
                                flagValue = field.get(applicationInfo);
                            } catch (Throwable ignored) {}
                            // && short-circuits, so the signature check runs only when the flag is
                            // true. A null flag makes the Boolean unboxing throw
                            // NullPointerException, which dispatch rethrows.
                            if ((Boolean) flagValue && hasTrustedSignature(info.signatures)) {
                                // The int versionCode field of PackageInfo is used as the result.
                                versionCode = info.versionCode;
                            }
                        }
                        return versionCode;
                    }
                case 3:
                    {
                        Context context = (Context) args[0];
                        // The failure message is decoded before the try block so it can be used in
                        // the NameNotFoundException catch.
                        short messageKey = (short) (MaskSeed.value() ^ 0x6265);
                        short messageShift = (short) (MaskSeed.value() ^ 0xf4d);
                        int[] messageCodes = new int["".length()];
                        StringCharReader messageReader = new StringCharReader("");
                        int messageLength = 0;
                        while (messageReader.hasNext()) {
                            int codePoint = messageReader.next();
                            CharTransform transform = CharTransform.forCodePoint(codePoint);
                            messageCodes[messageLength] = transform.fromValue(transform.toValue(codePoint)
                                    - (messageKey + messageLength) + messageShift);
                            messageLength++;
                        }
                        String failureMessage = new String(messageCodes, 0, messageLength);
                        // Package name used for both queries in this branch.
                        String packageName = CipherTable.decodeXor("", (short) (ShiftSeed.value() ^ 0xffff908e));
                        short contextKey = (short) (SaltSeed.value() ^ 0x7c98);
                        short contextShift = (short) (SaltSeed.value() ^ 0x1e44);
                        int[] contextCodes = new int["".length()];
                        StringCharReader contextReader = new StringCharReader("");
                        int contextLength = 0;
                        while (contextReader.hasNext()) {
                            int codePoint = contextReader.next();
                            CharTransform transform = CharTransform.forCodePoint(codePoint);
                            // The decoded value is key + position + value + shift.
                            contextCodes[contextLength] = transform.fromValue(contextKey + contextLength
                                    + transform.toValue(codePoint) + contextShift);
                            contextLength++;
                        }
                        String contextClassName = new String(contextCodes, 0, contextLength);
                        Signature[] signatures;
                        try {
                            Class<?> contextClass = Class.forName(contextClassName);
                            Class<?>[] noTypes = new Class[0];
                            Object[] noArgs = new Object[0];
                            // A single key is used, added three times in the formula below.
                            short getterKey = (short) (PrimarySeed.value() ^ 0xffffdacf);
                            int[] getterCodes = new int[""
                                    .length()];
                            StringCharReader getterReader = new StringCharReader("");
                            int getterLength = 0;
                            while (getterReader.hasNext()) {
                                int codePoint = getterReader.next();
                                CharTransform transform = CharTransform.forCodePoint(codePoint);
                                // The decoded value is 3 * key + position + value. For example,
                                // key 2 at position 1 with value 10 gives 6 + 1 + 10 = 17.
                                getterCodes[getterLength] = transform.fromValue(getterKey + getterKey + getterKey
                                        + getterLength + transform.toValue(codePoint));
                                getterLength++;
                            }
                            String getterName = new String(getterCodes, 0, getterLength);
                            Method getter = contextClass.getMethod(getterName, noTypes);
                            Object managerResult;
                            try {
                                getter.setAccessible(true);
                                // The InvocationTargetException is unwrapped as in the
                                // version-code branch, so the getter's own exception propagates.
                                managerResult = getter.invoke(context, noArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                            PackageManager manager = (PackageManager) managerResult;
                            String managerClassName = PairDecoder.decode("",
                                    (short) (PrimarySeed.value() ^ 0xffffc6eb),
                                    (short) (PrimarySeed.value() ^ 0xffffac8b));
                            Class<?> managerClass = Class.forName(managerClassName);
                            Class<?>[] appInfoTypes = new Class[2];
                            short parameterKey = (short) (ShiftSeed.value() ^ 0xfffff6e8);
                            int[] parameterCodes = new int["".length()];
                            StringCharReader parameterReader = new StringCharReader("");
                            int parameterLength = 0;
                            while (parameterReader.hasNext()) {
                                int codePoint = parameterReader.next();
                                CharTransform transform = CharTransform.forCodePoint(codePoint);
                                parameterCodes[parameterLength] = transform.fromValue(transform.toValue(codePoint)
                                        - (parameterKey ^ parameterLength));
                                parameterLength++;
                            }
                            String parameterClassName = new String(parameterCodes, 0, parameterLength);
                            appInfoTypes[0] = Class.forName(parameterClassName);
                            appInfoTypes[1] = int.class;
                            // Flags 0 request plain ApplicationInfo with no extra data.
                            Object[] appInfoArgs = new Object[]{packageName, 0};
                            String appInfoMethodName = CipherTable.decode("", (short) (XorSeed.value() ^ 0x6255));
                            Method appInfoMethod = managerClass.getMethod(appInfoMethodName, appInfoTypes);
                            Object appInfoResult;
                            try {
                                appInfoMethod.setAccessible(true);
                                appInfoResult = appInfoMethod.invoke(manager, appInfoArgs);
                            } catch (InvocationTargetException e) {
                                // Unwrapping here lets a NameNotFoundException from this first
                                // query reach the catch at the end of the branch.
                                throw e.getCause();
                            }
                            ApplicationInfo info = (ApplicationInfo) appInfoResult;
                            String ownerClassName = StringCipher.unmask("",
                                    (short) (MaskSeed.value() ^ 0x63c9));
                            short fieldKey = (short) (XorSeed.value() ^ 0xa20);
                            short fieldStep = (short) (XorSeed.value() ^ 0x1c9);
                            int[] fieldCodes = new int["".length()];
                            StringCharReader fieldReader = new StringCharReader("");
                            int fieldLength = 0;
                            while (fieldReader.hasNext()) {
                                int codePoint = fieldReader.next();
                                CharTransform transform = CharTransform.forCodePoint(codePoint);
                                int value = transform.toValue(codePoint);
                                fieldCodes[fieldLength] = transform.fromValue((CipherTable.KEY[fieldLength % CipherTable.KEY.length]
                                        ^ fieldKey + fieldKey + fieldLength * fieldStep) + value);
                                fieldLength++;
                            }
                            String fieldName = new String(fieldCodes, 0, fieldLength);
                            // Stays null if any reflective step fails, because the catch swallows
                            // every throwable.
                            Object flagValue = null;
                            try {
                                Class<?> ownerClass = Class.forName(ownerClassName);
                                Field field;
                                if (1 != 0) {
                                    field = ownerClass.getField(fieldName);
                                } else {
                                    field = ownerClass.getDeclaredField(fieldName);
                                }
                                field.setAccessible(true);
                                flagValue = field.get(info);
                            } catch (Throwable ignored) {}
                            // A null flag throws NullPointerException here, and the outer catch
                            // rethrows it.
                            boolean enabled = (Boolean) flagValue;
                            // A false flag logs a message and returns false at once, so the
                            // signatures are never fetched.
                            if (!enabled) {
                                LOG.d(StringCipher.decode("",
                                        (short) (MaskSeed.value() ^ 0x295f)), new Object[0]);
                                return false;
                            }
                            // The PackageManager is fetched a second time, with separately decoded
                            // class and method names.
                            String secondContextClassName = TextDecoder.decode("",
                                    (short) (DispatchSeed.value() ^ 0x606d));
                            Class<?> secondContextClass = Class.forName(secondContextClassName);
                            Class<?>[] secondNoTypes = new Class[0];
                            Object[] secondNoArgs = new Object[0];
                            String secondGetterName = StringCipher.decodePair("",
                                    (short) (KeySeed.value() ^ 0xffffa191),
                                    (short) (KeySeed.value() ^ 0xffff9059));
                            Method secondGetter = secondContextClass.getMethod(secondGetterName, secondNoTypes);
                            Object secondManagerResult;
                            try {
                                secondGetter.setAccessible(true);
                                secondManagerResult = secondGetter.invoke(context, secondNoArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                            PackageManager secondManager = (PackageManager) secondManagerResult;
                            String secondManagerClassName = EncodedText.decode("",
                                    (short) (SaltSeed.value() ^ 0x23b4));
                            Class<?> secondManagerClass = Class.forName(secondManagerClassName);
                            Class<?>[] packageInfoTypes = new Class[2];
                            short secondParameterKey = (short) (SaltSeed.value() ^ 0x76e0);
                            short secondParameterShift = (short) (SaltSeed.value() ^ 0x4dff);
                            int[] secondParameterCodes = new int[""
                                    .length()];
                            StringCharReader secondParameterReader = new StringCharReader("");
                            int secondParameterLength = 0;
                            while (secondParameterReader.hasNext()) {
                                int codePoint = secondParameterReader.next();
                                CharTransform transform = CharTransform.forCodePoint(codePoint);
                                secondParameterCodes[secondParameterLength] = transform.fromValue(transform.toValue(codePoint)
                                        - (secondParameterKey + secondParameterLength) - secondParameterShift);
                                secondParameterLength++;
                            }
                            String secondParameterClassName = new String(secondParameterCodes, 0, secondParameterLength);
                            packageInfoTypes[0] = Class.forName(secondParameterClassName);
                            packageInfoTypes[1] = int.class;
                            // 64 asks for the package signatures
                            Object[] packageInfoArgs = new Object[]{packageName, 64};
                            // A single key used three times, as in the getter decoding.
                            short packageInfoKey = (short) (ShiftSeed.value() ^ 0xffffb19c);
                            int[] packageInfoCodes = new int[""
                                    .length()];
                            StringCharReader packageInfoReader = new StringCharReader("");
                            int packageInfoLength = 0;
                            while (packageInfoReader.hasNext()) {
                                int codePoint = packageInfoReader.next();
                                CharTransform transform = CharTransform.forCodePoint(codePoint);
                                packageInfoCodes[packageInfoLength] = transform.fromValue(transform.toValue(codePoint)
                                        - (packageInfoKey + packageInfoKey + packageInfoKey + packageInfoLength));
                                packageInfoLength++;
                            }
                            String packageInfoMethodName = new String(packageInfoCodes, 0, packageInfoLength);
                            Method packageInfoMethod = secondManagerClass.getMethod(packageInfoMethodName, packageInfoTypes);
                            Object packageInfoResult;
                            try {
                                packageInfoMethod.setAccessible(true);
                                // A NameNotFoundException from this second query also reaches the
                                // catch below, after unwrapping.
                                packageInfoResult = packageInfoMethod.invoke(secondManager, packageInfoArgs);
                            } catch (InvocationTargetException e) {
                                throw e.getCause();
                            }
                            // Only the signatures array is kept. hasTrustedSignature handles the
                            // case where it is null or empty.
                            signatures = ((PackageInfo) packageInfoResult).signatures;
                        } catch (PackageManager.NameNotFoundException e) {
                            // A missing package logs the message decoded at the start of the
                            // branch and yields false.
                            LOG.d(failureMessage);
                            return false;
                        }
                        // The final result rests entirely on the signature comparison.
                        return hasTrustedSignature(signatures);
                    }
                case 4:
                    {
                        // args[0] must be a Signature[] or null.
                        Signature[] signatures = (Signature[]) args[0];
                        int length;
                        // A null or empty array skips the loop, logs a separate message and
                        // returns false.
                        if (signatures != null && (length = signatures.length) != 0) {
                            // Collects each digest computed before a match is found, so the
                            // failure log lists every certificate checked.
                            ArrayList<String> digests = new ArrayList<>();
                            int index = 0;
                            while (index < length) {
                                // The digest is taken over each certificate's encoded bytes. The
                                // expected strings below are decoded again on every iteration.
                                String digest = app.binder.SignatureDigest.digest(signatures[index].toByteArray());
                                digests.add(digest);
                                short hashKey = (short) (OffsetSeed.value() ^ 0x5890);
                                short hashStep = (short) (OffsetSeed.value() ^ 0x4afe);
                                int[] hashCodes = new int[""
                                        .length()];
                                StringCharReader hashReader = new StringCharReader("");
                                int hashLength = 0;
                                while (hashReader.hasNext()) {
                                    int codePoint = hashReader.next();
                                    CharTransform transform = CharTransform.forCodePoint(codePoint);
                                    // The offset is (position * step) ^ key, added to the value,
                                    // as in the package-info method name.
                                    hashCodes[hashLength] = transform.fromValue((hashLength * hashStep ^ hashKey)
                                            + transform.toValue(codePoint));
                                    hashLength++;
                                }
                                // On a match the branch falls through to return true. A mismatch
                                // moves on to the tag-dependent second chance.
                                if (!new String(hashCodes, 0, hashLength).equals(digest)) {
                                    // On builds with the matching tags a second digest is accepted too
                                    String tags = Build.TAGS;
                                    short tagKey = (short) (XorSeed.value() ^ 0x850);
                                    int[] tagCodes = new int["".length()];
                                    StringCharReader tagReader = new StringCharReader("");
                                    int tagLength = 0;
                                    while (tagReader.hasNext()) {
                                        int codePoint = tagReader.next();
                                        CharTransform transform = CharTransform.forCodePoint(codePoint);
                                        tagCodes[tagLength] = transform.fromValue(transform.toValue(codePoint)
                                                - (CipherTable.KEY[tagLength % CipherTable.KEY.length] ^ tagKey + tagLength));
                                        tagLength++;
                                    }
                                    // If the build tags contain neither decoded marker, this
                                    // signature is rejected and the loop moves to the next one.
                                    if (!tags.contains(new String(tagCodes, 0, tagLength))
                                            && !tags.contains(DualKeyDecoder.decode("",
                                            (short) (ShiftSeed.value() ^ 0xffffc531),
                                            (short) (ShiftSeed.value() ^ 0xffffae1c)))) {
                                        index++;
                                        continue;
                                    }
                                    short altKey = (short) (PrimarySeed.value() ^ 0xffffe24a);
                                    short altShift = (short) (PrimarySeed.value() ^ 0xffff961c);
                                    int[] altCodes = new int[""
                                            .length()];
                                    StringCharReader altReader = new StringCharReader("");
                                    int altLength = 0;
                                    while (altReader.hasNext()) {
                                        int codePoint = altReader.next();
                                        CharTransform transform = CharTransform.forCodePoint(codePoint);
                                        altCodes[altLength] = transform.fromValue(transform.toValue(codePoint)
                                                - (altKey + altLength) + altShift);
                                        altLength++;
                                    }
                                    // Under matching tags, the signature is accepted only if its
                                    // digest equals this second expected value.
                                    if (!new String(altCodes, 0, altLength).equals(digest)) {
                                        index++;
                                        continue;
                                    }
                                }
                                // The first accepted signature returns true, and the rest of the
                                // array is not examined.
                                return true;
                            }
                            // Joins the digests with a decoded separator placed only between
                            // items, so digests a, b and c produce a, separator, b, separator, c.
                            StringBuilder builder = new StringBuilder();
                            Iterator<String> iterator = digests.iterator();
                            if (iterator.hasNext()) {
                                while (true) {
                                    builder.append((CharSequence) iterator.next());
                                    if (!iterator.hasNext()) {
                                        break;
                                    }
                                    builder.append((CharSequence) CipherTable.decodeXor("",
                                            (short) (ShiftSeed.value() ^ 0xffffde5e)));
                                }
                            }
                            // The joined digest list is the only argument for the decoded format
                            // string.
                            Object[] formatArgs = {builder.toString()};
                            short formatKey = (short) (MaskSeed.value() ^ 0x4ab0);
                            short formatShift = (short) (MaskSeed.value() ^ 0x78b5);
                            int[] formatCodes = new int[""
                                    .length()];
                            StringCharReader formatReader = new StringCharReader("");
                            int formatLength = 0;
                            while (formatReader.hasNext()) {
                                int codePoint = formatReader.next();
                                CharTransform transform = CharTransform.forCodePoint(codePoint);
                                formatCodes[formatLength] = transform.fromValue(formatKey + formatLength
                                        + transform.toValue(codePoint) + formatShift);
                                formatLength++;
                            }
                            // Logs the formatted list of rejected digests before returning false.
                            LOG.d(String.format(new String(formatCodes, 0, formatLength), formatArgs));
                        } else {
                            // Message for a null or empty signature array.
                            LOG.d(MaskDecoder.decode("",
                                    (short) (KeySeed.value() ^ 0xffffd30a)), new Object[0]);
                        }
                        // Reached only when no signature was accepted, or when the array was null
                        // or empty.
                        return false;
                    }
                default:
                    // Unknown remainders return null, which makes the wrappers' unboxing throw
                    // NullPointerException.
                    return null;
            }
        } catch (Throwable thrown) {
            // Writing throw makes the compiler treat this path as ending here. rethrow itself
            // never returns.
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable is thrown unchanged. At
        // the call site in dispatch, T is inferred as RuntimeException, so callers need no throws
        // clause for checked exceptions.
        throw (T) thrown;
    }
}
