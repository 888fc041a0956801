/*
 * Computes a string digest of a byte array. The entry point passes a fixed selector to dispatch,
 * which decodes a digest algorithm name at runtime and hashes the input with MessageDigest. The
 * hash then goes to a static encoder method found by reflection, and that method's String result
 * is returned. If the algorithm is not available, the result is the empty string.
 */
package app.binder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.loader2.CharTransform;
import app.loader2.MersenneRandom;
import app.loader2.SeedRandom;
import app.loader2.StringCharReader;
import app.loader2.ReflectionUtil2;
import app.loader2.ReflectionHelper2;
import app.loader2.SeedGenerator;

public abstract class SignatureDigest {

    /**
     * Casts dispatch's result for selector 0x3c1e1 to String; a null from the default branch is
     * passed through as null.
     */
    public static String digest(byte[] data) throws Throwable {
        return (String) dispatch(0x3c1e1, new Object[] {data});
    }

    // Selector-based dispatch; the selector is reduced by a runtime key before matching.
    public static Object dispatch(int selector, Object... args) throws Throwable {
        // The divisor is computed on every call from MersenneRandom, so which branch runs depends
        // on that value. The only case matches a remainder of 1 (0x1c71aa70 ^ 0x1c71aa71), and
        // every other remainder returns null.
        switch (selector % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 0x1c71aa70 ^ 0x1c71aa71: {
                byte[] bArr = (byte[]) args[0];
                // Decodes the digest algorithm name.
                short algorithmKey = (short) (MersenneRandom.nextRandomInt() ^ 0x531);
                int[] algorithmChars = new int["".length()];
                StringCharReader algorithmReader = new StringCharReader("");
                int algorithmLength = 0;
                // Each code point picks its own CharTransform and is mapped from three times the
                // key, plus its index, plus the transform's shift. For example, key 5 at index 2
                // gives 17 plus the shift. One value is written per code point read, so the array
                // sized to the source length is never overrun.
                while (algorithmReader.hasMore()) {
                    int codePoint = algorithmReader.nextCodePoint();
                    CharTransform transform = CharTransform.forCode(codePoint);
                    algorithmChars[algorithmLength] = transform.apply(algorithmKey + algorithmKey + algorithmKey
                            + algorithmLength + transform.shiftOf(codePoint));
                    algorithmLength++;
                }
                String algorithm = new String(algorithmChars, 0, algorithmLength);
                String result = "";
                MessageDigest messageDigest;
                try {
                    messageDigest = MessageDigest.getInstance(algorithm);
                } catch (NoSuchAlgorithmException e) {
                    // An unknown algorithm name yields the empty result instead of an exception.
                    return result;
                }
                messageDigest.update(bArr);
                byte[] hash = messageDigest.digest();
                // The hash is turned into a string by a reflectively resolved static encoder.
                Class<?> encoderClass = Class.forName(ReflectionUtil2.decodeString("",
                        (short) (SeedRandom.nextInt2() ^ 0x73c7), (short) (SeedRandom.nextInt2() ^ 0x2dca)));
                // The encoder must be a static method taking (byte[], int), because it is invoked
                // with a null receiver, the hash and the constant 11.
                Class[] parameterTypes = {byte[].class, int.class};
                Object[] invokeArgs = {hash, 11};
                Method declaredMethod = encoderClass.getDeclaredMethod(ReflectionHelper2.decode("",
                        (short) (SeedGenerator.nextInt() ^ 0x602a)), parameterTypes);
                Object encoded;
                try {
                    declaredMethod.setAccessible(true);
                    encoded = declaredMethod.invoke(null, invokeArgs);
                } catch (InvocationTargetException e) {
                    // Unwrapping rethrows the encoder's own exception instead of the reflective
                    // wrapper.
                    throw e.getCause();
                }
                result = (String) encoded;
                return result;
            }
            default:
                return null;
        }
    }
}
