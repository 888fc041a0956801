/*
 * String helpers: unquote strips one matching pair of surrounding quotes, and hexDigest hashes a
 * string with MessageDigest and formats every digest byte. The algorithm name, the per-byte format
 * and the log tag are all built at run time from coded text through NativeBridge and
 * CharTransform, keyed by values drawn from SeedRandom or MersenneRandom. Each call therefore
 * advances those generators in a set order.
 */
package app.util3;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import app.log3.AppLogger;
import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.MersenneRandom;
import app.loader2.NativeBridge;
import app.loader2.SeedRandom;
import app.loader2.StringCharReader;

public abstract class Strings {

    public static String unquote(String s1) {
        // The input must be non-empty: charAt(0) throws on an empty string. A single quote
        // character on its own matches at both ends, and substring(1, 0) then throws.
        char ch1 = s1.charAt(0);
        char ch2 = s1.charAt(s1.length() - 1);
        // Only matched pairs are stripped: curly open and close double quotes, or the same
        // straight quote at both ends. For example 'abc' becomes abc, while a mixed pair is
        // returned unchanged, and only one layer is removed.
        if ((ch1 == '“' && ch2 == '”') || (ch1 == '\'' && ch2 == '\'') || (ch1 == '\"' && ch2 == '\"')) {
            s1 = s1.substring(1, s1.length() - 1);
        }
        return s1;
    }

    public static String hexDigest(String value) {
        try {
            // If the algorithm name built here is unknown, getInstance throws and the catch branch
            // runs instead.
            String algorithm = NativeBridge.decodeString("", (short) (SeedRandom.nextInt2() ^ 20512));
            // getBytes() uses the platform default charset, so for non-ASCII input the digest
            // depends on that setting.
            byte[] digestBytes = MessageDigest.getInstance(algorithm).digest(value.getBytes());
            StringBuffer sb = new StringBuffer();
            // The format string is rebuilt for every byte, and each rebuild draws two more
            // SeedRandom values.
            for (int i = 0; i < digestBytes.length; i++) {
                // decode the per-byte format string
                short seed = (short) (SeedRandom.nextInt2() ^ 0x7de9);
                short step = (short) (SeedRandom.nextInt2() ^ 0x3a54);
                // The array is sized by the coded text length, because each input char yields
                // exactly one output code.
                int[] codes = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int count = 0;
                while (reader.hasNext()) {
                    int ch = reader.next();
                    CharTransform transform = CharTransform.of(ch);
                    // By operator precedence, count * step + seed is computed first and then XORed
                    // with TABLE[count % length]; that result is subtracted from the char's code.
                    codes[count] = transform.fromCode(transform.toCode(ch)
                            - (CipherTable.TABLE[count % CipherTable.TABLE.length] ^ count * step + seed));
                    count++;
                }
                String format = new String(codes, 0, count);
                // The digest bytes are formatted one at a time and appended in digest order.
                sb.append(String.format(format, digestBytes[i]));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            AppLogger logger = AppLogger.INSTANCE;
            // decode the log tag
            short seed = (short) (MersenneRandom.nextInt() ^ 0x2bde);
            short offset = (short) (MersenneRandom.nextInt() ^ 0x1165);
            int[] codes = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int count = 0;
            while (reader.hasNext()) {
                int ch = reader.next();
                CharTransform transform = CharTransform.of(ch);
                codes[count] = transform.fromCode(transform.toCode(ch) - (seed + count) + offset);
                count++;
            }
            logger.debug(new String(codes, 0, count), e.toString());
            return null;
        }
    }
}
