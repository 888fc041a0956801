/*
 * Holds error texts keyed by the integer codes -1, -2 and -100, filling a message map and a suffix
 * map when the class loads from strings decoded with assorted key sources. getMessage goes through
 * dispatchStatic, which returns the message, a decoded separator, the matching suffix and decoded
 * trailing text joined together, or "" for an unknown code. Both maps use the same three keys, so
 * each message has a suffix.
 */
package app.messages;

import java.util.HashMap;
import java.util.Map;

import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.KeyRandom;
import app.loader2.MersenneRandom;
import app.loader2.MixDecoder;
import app.loader2.OffsetDecoder;
import app.loader2.PairDecoder;
import app.loader2.RandomSource;
import app.loader2.SaltRandom;
import app.loader2.ShiftRandom;
import app.loader2.ShortDecoder;
import app.loader2.StringCharReader;

public abstract class ErrorMessages {
    /**
     * Filled only by the static block shown; the suffix for each code sits in errorSuffixes.
     */
    public static final Map errorMessages = new HashMap();
    public static final Map errorSuffixes = new HashMap();

    static {
        Integer first = -1;
        short offset = (short) (RandomSource.nextInt() ^ 0xffa);
        short step = (short) (RandomSource.nextInt() ^ 0x5779);
        int[] codes = new int["".length()];
        StringCharReader reader = new StringCharReader("");
        int i = 0;
        while (reader.hasNext()) {
            int code = reader.next();
            CharTransform transform = CharTransform.forCode(code);
            // With Java precedence this is table ^ (i * step + offset); for example, at i = 1 each
            // entry is XORed with step + offset.
            codes[i] = transform.unshiftCode(transform.shiftCode(code) - (CipherTable.table[i % CipherTable.table.length] ^ i * step + offset));
            i++;
        }
        errorMessages.put(first, new String(codes, 0, i));
        Integer second = -2;
        errorMessages.put(second,
                PairDecoder.decode("",
                (short) (ShiftRandom.nextInt() ^ 0xfffff623), (short) (ShiftRandom.nextInt() ^ 0xffffe3b0)));
        Integer third = -100;
        short salt = (short) (SaltRandom.nextInt() ^ 0x4da5);
        int[] thirdCodes = new int["".length()];
        StringCharReader thirdReader = new StringCharReader("");
        int j = 0;
        while (thirdReader.hasNext()) {
            int code = thirdReader.next();
            CharTransform transform = CharTransform.forCode(code);
            // Subtracts 2 * salt + j from each shifted code; for example, at j = 3 the offset is 2
            // * salt + 3.
            thirdCodes[j] = transform.unshiftCode(transform.shiftCode(code) - (salt + salt + j));
            j++;
        }
        errorMessages.put(third, new String(thirdCodes, 0, j));
        // Each key used for errorMessages gets a suffix here, so getMessage finds a suffix for
        // every known code.
        errorSuffixes.put(first,
                MixDecoder.decode("", (short) (MersenneRandom.nextRandomInt() ^ 0x4d54),
                (short) (MersenneRandom.nextRandomInt() ^ 0x5359)));
        errorSuffixes.put(second, ShortDecoder.decode("", (short) (RandomSource.nextInt() ^ 0x14c3)));
        errorSuffixes.put(third,
                OffsetDecoder.decode("", (short) (ShiftRandom.nextInt() ^ 0xffff9243),
                (short) (ShiftRandom.nextInt() ^ 0xffffb45a)));
    }

    public static String getMessage(int i) {
        // Boxes the code and passes a fixed selector; which branch runs depends on the divisor
        // inside dispatchStatic.
        return (String) dispatchStatic(246242, Integer.valueOf(i));
    }

    public static Object dispatchStatic(int code, Object... args) {
        // The branch is the remainder of the code divided by a value derived from MersenneRandom.
        switch (code % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 2:
                int intValue = (Integer) args[0];
                Map map = errorMessages;
                Integer valueOf = intValue;
                // An unknown code yields an empty string rather than null.
                if (!map.containsKey(valueOf)) {
                    return "";
                }
                String str = (String) map.get(valueOf);
                // If a suffix were missing, StringBuilder would append the text "null".
                String str2 = (String) errorSuffixes.get(valueOf);
                StringBuilder append = new StringBuilder().append(str);
                // Decode the separator placed between message and suffix
                short separatorKey = (short) (MersenneRandom.nextRandomInt() ^ 0x624);
                int[] separatorCodes = new int["".length()];
                StringCharReader separatorReader = new StringCharReader("");
                int i = 0;
                while (separatorReader.hasNext()) {
                    int charCode = separatorReader.next();
                    CharTransform transform = CharTransform.forCode(charCode);
                    // Each shifted code has separatorKey ^ i subtracted, so the offset changes
                    // with position.
                    separatorCodes[i] = transform.unshiftCode(transform.shiftCode(charCode) - (separatorKey ^ i));
                    i++;
                }
                StringBuilder withSuffix = append.append(new String(separatorCodes, 0, i)).append(str2);
                // Decode the trailing text
                short trailingKey = (short) (KeyRandom.nextInt() ^ 0xc19);
                int[] trailingCodes = new int["".length()];
                StringCharReader trailingReader = new StringCharReader("");
                int j = 0;
                while (trailingReader.hasNext()) {
                    int charCode = trailingReader.next();
                    CharTransform transform = CharTransform.forCode(charCode);
                    // Here the offset grows by one per character, trailingKey + j.
                    trailingCodes[j] = transform.unshiftCode(transform.shiftCode(charCode) - (trailingKey + j));
                    j++;
                }
                return withSuffix.append(new String(trailingCodes, 0, j)).toString();
            default:
                return null;
        }
    }
}
