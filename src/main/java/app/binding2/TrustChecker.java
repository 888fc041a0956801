/*
 * Decides whether one of a fixed set of service components can be trusted and whether it is
 * switched on, and reads a name/number pair from a package's meta-data. The static block builds
 * the candidate component names and the accepted signature hashes once, and both stay fixed
 * afterwards. findEnabledComponent walks the candidates through isComponentEnabled, which fetches
 * package data through a package manager obtained by reflection and hashes each signing
 * certificate with getSignatureHash. getVersionInfo reads the meta-data entry, parses it into a
 * Checkpoint, and returns EMPTY when the entry is missing or malformed. dispatch picks one of
 * these four methods from an integer command.
 */
package app.binding2;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;
import android.os.BaseBundle;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.KeySource;
import app.loader2.LongMixer;
import app.loader2.LongStore;
import app.loader2.MersenneRandom;
import app.loader2.NameDecoder;
import app.loader2.RandomSource3;
import app.loader2.ReflectionHelper2;
import app.loader2.ReflectionUtil2;
import app.loader2.ReflectionUtils;
import app.loader2.ReflectiveHelper;
import app.loader2.RuntimeHelper;
import app.loader2.SeedGenerator;
import app.loader2.SeedTable;
import app.loader2.StringCharReader;
import app.loader2.StringDecoder;
import app.loader2.TextDecoder;
import app.net2.Checkpoint;

/**
 * Holds only static state and static methods; being abstract, it is never instantiated.
 */
public abstract class TrustChecker {
    /**
     * Accepted signature hashes, compared against getSignatureHash output with String.equals
     * inside contains, so a match must be exact, including letter case and separators.
     */
    public static final List trustedSignatures;
    /**
     * Candidate components in priority order; findEnabledComponent returns the first one that
     * passes, so the array order decides which one wins.
     */
    public static final ComponentName[] trustedComponents;
    static {
        String serviceClassName;
        // Java evaluates constructor arguments left to right, so serviceClassName is assigned
        // inside the first ComponentName before the second and third read it; all three candidates
        // share that class name and differ only in package name.
        trustedComponents = new ComponentName[]{new ComponentName(ReflectiveHelper.decodeString("", (short) (SeedGenerator.nextInt() ^ 0x3457)), serviceClassName = ReflectionUtil2.decodeString("", (short) (LongMixer.getIntValue() ^ 0xffffe48a), (short) (LongMixer.getIntValue() ^ 0xffffbb71))),
                new ComponentName(ReflectionHelper2.decodeString("", (short) (SeedTable.seedHash() ^ 0x4d4d)), serviceClassName),
                new ComponentName(CipherTable.decodeXor("", (short) (LongMixer.getIntValue() ^ 0xfffff25d)), serviceClassName)};

        // Each rebuild loop in this class reads the source characters one at a time, lets
        // CharTransform pick a per-character transform, mixes in a key derived at runtime plus the
        // position index, and writes into an array as long as the source. Here + binds tighter
        // than ^, so position i uses table[i % table.length] ^ (2*tableKey + i); at i = 0 the mask
        // is the table entry XOR twice the key.
        short tableKey = (short) (RandomSource3.secureInt() ^ 0x61cc);
        int[] tableCodes = new int["".length()];
        StringCharReader tableReader = new StringCharReader("");
        int tableLength = 0;
        while (tableReader.hasMore()) {
            int code = tableReader.nextChar();
            CharTransform transform = CharTransform.forCode(code);
            int decoded = transform.decodeStep(code);
            // The index wraps with modulo, so a source longer than CipherTable.table reuses its
            // entries from the start.
            tableCodes[tableLength] = transform.encodeStep((CipherTable.table[tableLength % CipherTable.table.length] ^ tableKey + tableKey + tableLength) + decoded);
            tableLength++;
        }
        String tableHash = new String(tableCodes, 0, tableLength);

        // Same scheme as the loop above, but the position term is scaled: position i uses table[i
        // % length] ^ (2*scaledKey + i*scaledStep).
        short scaledKey = (short) (LongStore.getCachedInt() ^ 0xffffac4a);
        short scaledStep = (short) (LongStore.getCachedInt() ^ 0xffff90cf);
        int[] scaledCodes = new int["".length()];
        StringCharReader scaledReader = new StringCharReader("");
        int scaledLength = 0;
        while (scaledReader.hasMore()) {
            int code = scaledReader.nextChar();
            CharTransform transform = CharTransform.forCode(code);
            int decoded = transform.decodeStep(code);
            scaledCodes[scaledLength] = transform.encodeStep((CipherTable.table[scaledLength % CipherTable.table.length] ^ scaledKey + scaledKey + scaledLength * scaledStep) + decoded);
            scaledLength++;
        }
        String scaledTableHash = new String(scaledCodes, 0, scaledLength);

        // Plain offset scheme with no table: character i is shifted by offsetKey + i before the
        // transform re-encodes it.
        short offsetKey = (short) (RandomSource3.secureInt() ^ 0x613f);
        int[] offsetCodes = new int["".length()];
        StringCharReader offsetReader = new StringCharReader("");
        int offsetLength = 0;
        while (offsetReader.hasMore()) {
            int code = offsetReader.nextChar();
            CharTransform transform = CharTransform.forCode(code);
            offsetCodes[offsetLength] = transform.encodeStep(offsetKey + offsetLength + transform.decodeStep(code));
            offsetLength++;
        }
        // Arrays.asList gives a fixed-size list backed by the array, so add or remove on
        // trustedSignatures would throw; only contains is used here.
        trustedSignatures = Arrays.asList(new String[]{new String(offsetCodes, 0, offsetLength),
                StringDecoder.decode("", (short) (LongStore.getCachedInt() ^ 0xffffe74b)), tableHash, scaledTableHash});
    }

    /**
     * Returns false for a null component, for a package the package manager cannot find, when the
     * package data lacks services or application info, when the reflected flag is false, when no
     * signer hash is accepted, and when no service has the component's class name. Other
     * exceptions are rethrown to the caller.
     */
    public static boolean isComponentEnabled(Context context, ComponentName component) throws Throwable {
        boolean enabled = false;
        if (component != null) {
            String contextClassName = NameDecoder.decodeWithStep("", (short) (RandomSource3.secureInt() ^ 0x1012), (short) (RandomSource3.secureInt() ^ 0x4a7a));
            try {
                Class<?> contextClass = Class.forName(contextClassName);
                // Looks up a no-argument method on a class named at runtime and calls it on the
                // context; the result is cast to PackageManager below, so the method must return
                // one.
                Method method = contextClass.getMethod(ReflectionUtils.xorString("", (short) (LongStore.getCachedInt() ^ 0xffff9edd)));
                Object packageManager;
                try {
                    method.setAccessible(true);
                    packageManager = method.invoke(context);
                } catch (InvocationTargetException e) {
                    // Unwraps InvocationTargetException so callers see the exception the reflected
                    // method really threw; NameNotFoundException thrown this way still reaches the
                    // catch below.
                    throw e.getCause();
                }
                // Flag value 4 is PackageManager's GET_SERVICES bit, which asks for info.services
                // so the loop below can find the service by name.
                PackageInfo info = PackageCompat.getPackageInfo((PackageManager) packageManager, component.getPackageName(), 4L);
                // Any of these being null skips every check and leaves the result false.
                if (info != null && info.applicationInfo != null && info.services != null) {
                    ApplicationInfo applicationInfo = info.applicationInfo;
                    String infoClassName = StringDecoder.decode("", (short) (LongStore.getCachedInt() ^ 0xffffe7f6));
                    // fieldName is built like the other loops, with fieldStep subtracted after the
                    // offset: character i becomes fieldKey + i + decoded - fieldStep.
                    short fieldKey = (short) (KeySource.value() ^ 0x32cf);
                    short fieldStep = (short) (KeySource.value() ^ 0x6539);
                    int[] fieldCodes = new int["".length()];
                    StringCharReader fieldReader = new StringCharReader("");
                    int fieldLength = 0;
                    while (fieldReader.hasMore()) {
                        int code = fieldReader.nextChar();
                        CharTransform transform = CharTransform.forCode(code);
                        fieldCodes[fieldLength] = transform.encodeStep(fieldKey + fieldLength + transform.decodeStep(code) - fieldStep);
                        fieldLength++;
                    }
                    String fieldName = new String(fieldCodes, 0, fieldLength);
                    // Any failure while looking up or reading the field is swallowed and leaves
                    // flag null.
                    Object flag = null;
                    try {
                        Class<?> infoClass = Class.forName(infoClassName);
                        Field field;
                        if (1 != 0) {
                            // getField finds only public fields, including inherited ones;
                            // setAccessible then has no effect on the access check for such a
                            // field.
                            field = infoClass.getField(fieldName);
                        } else {
                            field = infoClass.getDeclaredField(fieldName);
                        }
                        field.setAccessible(true);
                        flag = field.get(applicationInfo);
                    } catch (Throwable ignored) {
                    }
                    // The service state only counts when the package is signed with a trusted certificate
                    if ((Boolean) flag) {
                        // Only signatures of the component's own package are checked, not those of
                        // this app.
                        Signature[] signatures = PackageCompat.getSignatures(context, component.getPackageName());
                        for (Signature signature : signatures) {
                            String hash = getSignatureHash(signature);
                            // The service's enabled value is taken from the first signature whose
                            // hash is accepted; later signatures are not examined, whatever the
                            // result of the service search.
                            if (hash != null && trustedSignatures.contains(hash)) {
                                for (ServiceInfo service : info.services) {
                                    // Matches on the full class name as stored in
                                    // ServiceInfo.name; if none matches, enabled stays false even
                                    // though the signature was accepted.
                                    if (Objects.equals(component.getClassName(), service.name)) {
                                        enabled = service.enabled;
                                        break;
                                    }
                                }
                                break;
                            }
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                // A package that is not installed counts as disabled rather than an error.
                enabled = false;
            }
        }
        return enabled;
    }

    /**
     * Returns the first entry of trustedComponents that isComponentEnabled accepts, or null when
     * none does. Checking stops at the first match, so later candidates are not queried. An
     * exception from any check other than a missing package ends the search and propagates.
     */
    public static ComponentName findEnabledComponent(Context context) throws Throwable {
        ComponentName result = null;
        ComponentName[] components = trustedComponents;
        int index = 0;
        while (index < components.length) {
            ComponentName component = components[index];
            if (TrustChecker.isComponentEnabled(context, component)) {
                result = component;
                break;
            }
            ++index;
        }
        return result;
    }

    /**
     * Return values have three levels: null when packageName is null, the package is missing or it
     * has no application info; Checkpoint.EMPTY when meta-data is absent, the entry has no slash,
     * or parsing throws a RuntimeException; otherwise a Checkpoint built from the parsed parts.
     */
    public static Checkpoint getVersionInfo(Context context, String packageName) throws Throwable {
        if (packageName == null) {
            return null;
        } else {
            short classKey = (short) (MersenneRandom.nextRandomInt() ^ 0x167e);
            int[] classCodes = new int["".length()];
            StringCharReader classReader = new StringCharReader("");
            int classLength = 0;
            while (classReader.hasMore()) {
                int code = classReader.nextChar();
                CharTransform transform = CharTransform.forCode(code);
                // Subtracts rather than adds the mask, and the mask is classKey ^ i with no table
                // lookup.
                classCodes[classLength] = transform.encodeStep(transform.decodeStep(code) - (classKey ^ classLength));
                classLength++;
            }
            String contextClassName = new String(classCodes, 0, classLength);
            try {
                Class<?> contextClass = Class.forName(contextClassName);
                short methodKey = (short) (LongMixer.getIntValue() ^ 0xffffd738);
                int[] methodCodes = new int["".length()];
                StringCharReader methodReader = new StringCharReader("");
                int methodLength = 0;
                while (methodReader.hasMore()) {
                    int code = methodReader.nextChar();
                    CharTransform transform = CharTransform.forCode(code);
                    methodCodes[methodLength] = transform.encodeStep(transform.decodeStep(code) - (methodKey + methodLength));
                    methodLength++;
                }
                // As in isComponentEnabled, the reflected no-argument method on the context
                // supplies the PackageManager.
                Method method = contextClass.getMethod(new String(methodCodes, 0, methodLength));
                Object packageManager;
                try {
                    method.setAccessible(true);
                    packageManager = method.invoke(context);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                // Flag value 128 is PackageManager's GET_META_DATA bit, needed for
                // applicationInfo.metaData to be filled.
                PackageInfo info = PackageCompat.getPackageInfo((PackageManager) packageManager, packageName, 128L);
                if (info == null) {
                    return null;
                }
                ApplicationInfo applicationInfo = info.applicationInfo;
                if (applicationInfo == null) {
                    return null;
                }
                BaseBundle metaData = applicationInfo.metaData;
                if (metaData == null) {
                    // A package that exists but declares no meta-data is not an error, so it
                    // yields EMPTY rather than null.
                    return Checkpoint.EMPTY;
                }
                short metaKey = (short) (RandomSource3.secureInt() ^ 0x6568);
                int[] metaCodes = new int["".length()];
                StringCharReader metaReader = new StringCharReader("");
                int metaLength = 0;
                while (metaReader.hasMore()) {
                    int code = metaReader.nextChar();
                    CharTransform transform = CharTransform.forCode(code);
                    int decoded = transform.decodeStep(code);
                    metaCodes[metaLength] = transform.encodeStep((CipherTable.table[metaLength % CipherTable.table.length] ^ metaKey + metaKey + metaLength) + decoded);
                    metaLength++;
                }
                // The meta-data value has the form "<name>/<number>"
                String value = metaData.getString(new String(metaCodes, 0, metaLength), "").trim();
                // getString returns the supplied default when the key is missing, and that default
                // contains no slash, so a missing key also ends here with EMPTY.
                if (value.lastIndexOf('/') < 0) {
                    return Checkpoint.EMPTY;
                }
                // lastIndexOf splits at the final slash, so "a/b/7" gives name "a/b" and number 7.
                String name = value.substring(0, value.lastIndexOf('/'));
                // Only the whole value is trimmed, so "v/ 3" hands " 3" to parseLong, and "v/"
                // hands it an empty text; both throw NumberFormatException and end in EMPTY.
                long number = Long.parseLong(value.substring(value.lastIndexOf('/') + 1));
                return new Checkpoint(name, number);
            } catch (PackageManager.NameNotFoundException e) {
                return null;
            } catch (RuntimeException e) {
                // Catches the parse failure above as well as a failed cast of the reflected
                // result.
                return Checkpoint.EMPTY;
            }
        }
    }

    /**
     * Returns null for a null signature and when the certificate cannot be read, the digest
     * algorithm is missing, or stream handling fails. Otherwise it digests the certificate's
     * encoded form and joins the per-byte text with a separator. Every type, method and algorithm
     * name used is rebuilt at runtime, and the factory and certificate calls go through
     * reflection.
     */
    public static String getSignatureHash(Signature signature) throws Throwable {
        if (signature == null) {
            return null;
        } else {
            // try-with-resources closes the byte stream on every exit path, including the early
            // return from the catch.
            try (ByteArrayInputStream stream = new ByteArrayInputStream(signature.toByteArray())) {
                short typeKey = (short) (LongMixer.getIntValue() ^ 0xfffffb8a);
                short typeStep = (short) (LongMixer.getIntValue() ^ 0xffff932f);
                int[] typeCodes = new int["".length()];
                StringCharReader typeReader = new StringCharReader("");
                int typeLength = 0;
                while (typeReader.hasMore()) {
                    int code = typeReader.nextChar();
                    CharTransform transform = CharTransform.forCode(code);
                    typeCodes[typeLength] = transform.encodeStep(typeKey + typeLength + transform.decodeStep(code) - typeStep);
                    typeLength++;
                }
                String certificateType = new String(typeCodes, 0, typeLength);
                // The factory class is named at runtime; its static method is found with
                // getDeclaredMethod, so it must be declared on that exact class.
                Class<?> factoryClass = Class.forName(NameDecoder.decode("", (short) (MersenneRandom.nextRandomInt() ^ 0x70a9)));

                short parameterKey = (short) (LongMixer.getIntValue() ^ 0xffff9945);
                short parameterStep = (short) (LongMixer.getIntValue() ^ 0xffff86ff);
                int[] parameterCodes = new int["".length()];
                StringCharReader parameterReader = new StringCharReader("");
                int parameterLength = 0;
                while (parameterReader.hasMore()) {
                    int code = parameterReader.nextChar();
                    CharTransform transform = CharTransform.forCode(code);
                    parameterCodes[parameterLength] = transform.encodeStep(transform.decodeStep(code) - (parameterKey + parameterLength) - parameterStep);
                    parameterLength++;
                }
                Class<?>[] factoryParameterTypes = new Class[]{Class.forName(new String(parameterCodes, 0, parameterLength))};
                Method factoryMethod = factoryClass.getDeclaredMethod(CipherTable.decodeAlternate("", (short) (SeedTable.seedHash() ^ 0x461a)), factoryParameterTypes);
                CertificateFactory factory;
                try {
                    factoryMethod.setAccessible(true);
                    // A null receiver is passed because the factory method is static; its single
                    // argument is the certificate type built above.
                    factory = (CertificateFactory) factoryMethod.invoke(null, new Object[]{certificateType});
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }

                short generatorKey = (short) (MersenneRandom.nextRandomInt() ^ 0x3d3d);
                short generatorStep = (short) (MersenneRandom.nextRandomInt() ^ 0xc69);
                int[] generatorCodes = new int["".length()];
                StringCharReader generatorReader = new StringCharReader("");
                int generatorLength = 0;
                while (generatorReader.hasMore()) {
                    int code = generatorReader.nextChar();
                    CharTransform transform = CharTransform.forCode(code);
                    generatorCodes[generatorLength] = transform.encodeStep((generatorLength * generatorStep ^ generatorKey) + transform.decodeStep(code));
                    generatorLength++;
                }
                // generateMethod is taken from this separately named class but invoked on the
                // factory object, so factory must be an instance of it.
                Class<?> generatorClass = Class.forName(new String(generatorCodes, 0, generatorLength));
                Class<?>[] generatorParameterTypes = new Class[]{Class.forName(TextDecoder.decode("", (short) (KeySource.value() ^ 0x5438)))};

                short generateKey = (short) (LongStore.getCachedInt() ^ 0xffffac84);
                short generateStep = (short) (LongStore.getCachedInt() ^ 0xffff9b2d);
                int[] generateCodes = new int["".length()];
                StringCharReader generateReader = new StringCharReader("");
                int generateLength = 0;
                while (generateReader.hasMore()) {
                    int code = generateReader.nextChar();
                    CharTransform transform = CharTransform.forCode(code);
                    generateCodes[generateLength] = transform.encodeStep(transform.decodeStep(code)
                            - (CipherTable.table[generateLength % CipherTable.table.length] ^ generateLength * generateStep + generateKey));
                    generateLength++;
                }
                Method generateMethod = generatorClass.getMethod(new String(generateCodes, 0, generateLength), generatorParameterTypes);
                X509Certificate certificate;
                try {
                    generateMethod.setAccessible(true);
                    // The stream from the try header is the only input, so the certificate is
                    // parsed from the signature's raw bytes.
                    certificate = (X509Certificate) generateMethod.invoke(factory, new Object[]{stream});
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }

                short algorithmKey = (short) (SeedGenerator.nextInt() ^ 0x2950);
                short algorithmStep = (short) (SeedGenerator.nextInt() ^ 0x5105);
                int[] algorithmCodes = new int["".length()];
                StringCharReader algorithmReader = new StringCharReader("");
                int algorithmLength = 0;
                while (algorithmReader.hasMore()) {
                    int code = algorithmReader.nextChar();
                    CharTransform transform = CharTransform.forCode(code);
                    algorithmCodes[algorithmLength] = transform.encodeStep(transform.decodeStep(code) - (algorithmKey + algorithmLength) + algorithmStep);
                    algorithmLength++;
                }
                // An unknown algorithm name throws NoSuchAlgorithmException, which the catch below
                // turns into null.
                MessageDigest messageDigest = MessageDigest.getInstance(new String(algorithmCodes, 0, algorithmLength));

                Class<?> certificateClass = Class.forName(CipherTable.decodeSecondary("", (short) (RandomSource3.secureInt() ^ 0x505f)));
                Method encodedMethod = certificateClass.getMethod(RuntimeHelper.decodeString("", (short) (LongStore.getCachedInt() ^ 0xffffca36),
                        (short) (LongStore.getCachedInt() ^ 0xffff98b4)));
                Object encoded;
                try {
                    encodedMethod.setAccessible(true);
                    encoded = encodedMethod.invoke(certificate);
                } catch (InvocationTargetException e) {
                    throw e.getCause();
                }
                // The digest covers the bytes returned by the reflected method on the certificate,
                // not the raw signature bytes.
                byte[] digest = messageDigest.digest((byte[]) encoded);
                StringBuilder builder = new StringBuilder();
                for (byte value : digest) {
                    // The separator is appended only once the builder already holds text, so it
                    // falls between byte groups and never leads; with three digest bytes it
                    // appears twice.
                    if (builder.length() > 0) {
                        short separatorKey = (short) (KeySource.value() ^ 0x5725);
                        int[] separatorCodes = new int["".length()];
                        StringCharReader separatorReader = new StringCharReader("");
                        int separatorLength = 0;
                        while (separatorReader.hasMore()) {
                            int code = separatorReader.nextChar();
                            CharTransform transform = CharTransform.forCode(code);
                            separatorCodes[separatorLength] = transform.encodeStep(separatorKey + separatorKey + separatorKey + separatorLength + transform.decodeStep(code));
                            separatorLength++;
                        }
                        builder.append(new String(separatorCodes, 0, separatorLength));
                    }
                    short formatKey = (short) (LongMixer.getIntValue() ^ 0xffffbd13);
                    short formatStep = (short) (LongMixer.getIntValue() ^ 0xffffba82);
                    int[] formatCodes = new int["".length()];
                    StringCharReader formatReader = new StringCharReader("");
                    int formatLength = 0;
                    while (formatReader.hasMore()) {
                        int code = formatReader.nextChar();
                        CharTransform transform = CharTransform.forCode(code);
                        formatCodes[formatLength] = transform.encodeStep(transform.decodeStep(code) - (formatLength * formatStep ^ formatKey));
                        formatLength++;
                    }
                    String format = new String(formatCodes, 0, formatLength);
                    // Locale.ENGLISH keeps the formatted digits the same on every device locale,
                    // so the hash can match the stored list exactly.
                    builder.append(String.format(Locale.ENGLISH, format, Byte.valueOf(value)));
                }
                return builder.toString();
            } catch (IOException | CertificateException | NoSuchAlgorithmException e) {
                return null;
            }
        }
    }

    // Routes an obfuscated call id to the matching method
    public static Object dispatch(int cmd, Object... args) throws Throwable {
        // The divisor is a constant XORed with the current MersenneRandom value, so the mapping
        // from cmd to method depends on that value. A negative cmd gives a remainder of zero or
        // below under Java's %, which matches no case.
        switch (cmd % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 2:
                return findEnabledComponent((Context) args[0]);
            case 4:
                return getVersionInfo((Context) args[0], (String) args[1]);
            case 5:
                return isComponentEnabled((Context) args[0], (ComponentName) args[1]);
            case 3:
                return getSignatureHash((Signature) args[0]);
        }
        // Remainders other than 2 to 5 return null without calling anything.
        return null;
    }
}
