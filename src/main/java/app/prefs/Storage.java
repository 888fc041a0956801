/*
 * Declares a key/value store. Most reads and writes take two string keys; writeInt takes one.
 * StorageDefaults adds static helpers for default-argument reads: each boxes its arguments into an
 * array, calls dispatch with a fixed cursor and unboxes the result. dispatch picks a case from the
 * cursor's remainder by a constant mixed with the next MersenneRandom value. It then rejects a
 * non-null trailing object, applies the mask & 4 fallback default, and calls the matching read
 * method on the given Storage.
 */
package app.prefs;

import app.loader2.CharTransform;
import app.loader2.MersenneRandom;
import app.loader2.PairKeyDecoder;
import app.loader2.SaltRandom;
import app.loader2.SeedRandom;
import app.loader2.SingleKeyDecoder;
import app.loader2.StringCharReader;

public interface Storage {

    public abstract class StorageDefaults {
        /**
         * Because the result is unboxed from Boolean, a null from dispatch's default branch would
         * fail here with NullPointerException.
         */
        public static boolean readBooleanDefaults(Storage storage, String str, String str2, boolean z, int i2, Object object) {
            return (Boolean) dispatch(87211, storage, str, str2, z, Integer.valueOf(i2), object);
        }

        /**
         * Same shape as readBooleanDefaults for an int. The Integer result is unboxed, so a null
         * from the default branch also throws.
         */
        public static int readIntDefaults(Storage storage, String str, String str2, int i3, int i2, Object object) {
            return (Integer) dispatch(446312, storage, str, str2, Integer.valueOf(i3), Integer.valueOf(i2), object);
        }

        /**
         * The String result is returned as is, so a null from the default branch reaches the
         * caller as null.
         */
        public static String readStringDefaults(Storage storage, String str, String str2, String str3, int i, Object object) {
            return (String) dispatch(153903, storage, str, str2, str3, Integer.valueOf(i), object);
        }

        // Bit 4 of the mask selects the default value instead of the passed one.
        public static Object dispatch(int i, Object... objArr) {
            // Holds the read result of whichever case ran. Each of cases 1 to 3 either sets it and
            // breaks, or throws.
            Object obj;
            switch (i % (0x98F7091C ^ MersenneRandom.nextRandomInt())) {
                case 1: {
                    Storage storage = (Storage) objArr[0];
                    String str = (String) objArr[1];
                    String str2 = (String) objArr[2];
                    boolean z = (Boolean) objArr[3];
                    int mask = (Integer) objArr[4];
                    // A non-null sixth argument is rejected with UnsupportedOperationException.
                    // Its message comes from PairKeyDecoder with two keys derived from
                    // MersenneRandom.
                    if (objArr[5] != null) {
                        String message = PairKeyDecoder.decode("",
                                (short) (MersenneRandom.nextRandomInt() ^ 0x5A14), (short) (MersenneRandom.nextRandomInt() ^ 0x25C8));
                        throw new UnsupportedOperationException(message);
                    }
                    // Example: mask 5 gives 5 & 4 = 4, so false is passed instead of z; mask 3
                    // gives 0, so z is passed through.
                    obj = storage.readBoolean(str, str2, (mask & 4) != 0 ? false : z);
                    break;
                }
                case 2: {
                    Storage storage = (Storage) objArr[0];
                    String str = (String) objArr[1];
                    String str2 = (String) objArr[2];
                    int value = (Integer) objArr[3];
                    int mask = (Integer) objArr[4];
                    // Here the null test is the success path. The int read uses -1 as its default
                    // when mask & 4 is nonzero, and value otherwise.
                    if (objArr[5] == null) {
                        obj = storage.readInt(str, str2, (mask & 4) != 0 ? -1 : value);
                        break;
                    }
                    // These two SeedRandom-derived keys feed only the message-building loop below,
                    // which runs only when the sixth argument is non-null.
                    short key = (short) (SeedRandom.nextRandomInt() ^ 0x683A);
                    short offset = (short) (SeedRandom.nextRandomInt() ^ 0x6980);
                    int[] codePoints = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int count = 0;
                    // Each code point is mapped through its CharTransform index, shifted back by
                    // key plus its position and forward by offset, and stored at index count.
                    while (reader.hasNext()) {
                        int codePoint = reader.nextCodePoint();
                        CharTransform transform = CharTransform.forCode(codePoint);
                        codePoints[count] = transform.mapChar(transform.toIndex(codePoint) - (key + count) + offset);
                        count++;
                    }
                    // count bounds the String to the code points actually written.
                    String message = new String(codePoints, 0, count);
                    throw new UnsupportedOperationException(message);
                }
                case 3: {
                    Storage storage = (Storage) objArr[0];
                    String str = (String) objArr[1];
                    String str3 = (String) objArr[2];
                    String defaultValue = (String) objArr[3];
                    int i2 = (Integer) objArr[4];
                    // Same null rule as the other cases, but the message comes from
                    // SingleKeyDecoder with one SaltRandom-derived key.
                    if (objArr[5] != null) {
                        String message = SingleKeyDecoder.decode("",
                                (short) (SaltRandom.nextRandomInt() ^ 0xFFFF83F6));
                        throw new UnsupportedOperationException(message);
                    }
                    // When i2 & 4 is nonzero, readStringOrDefault gets the empty string as its
                    // default instead of defaultValue.
                    obj = storage.readStringOrDefault(str, str3, (i2 & 4) != 0 ? "" : defaultValue);
                    break;
                }
                // A remainder outside 1 to 3 returns null without touching storage.
                default:
                    return null;
            }
            return obj;
        }
    }

    boolean contains(String str, String str2);

    boolean readBoolean(String str, String str2, boolean z);

    int readInt(String str, String str2, int i);

    long readLong(String str, String str2, long j);

    String readString(String str, String str2, String str3);

    /**
     * StorageDefaults uses this read, not readString, for string defaults.
     */
    String readStringOrDefault(String str, String str2, String str3);

    Object route(int i, Object... objArr);

    void writeBoolean(String str, String str2, boolean z);

    void writeInt(String str, int i);

    void writeLong(String str, String str2, long j);

    void writeString(String str, String str2, String str3);
}
