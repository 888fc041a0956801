/*
 * Builds two static key lists when the class loads. Five loops each read characters from a
 * StringCharReader and map each one through the CharTransform chosen for its code. Each mapping
 * uses an offset that depends on a short key and the character's position. The collected string is
 * then turned into bytes by ByteHolder.decodeBytes. The first three strings feed primaryKey, and
 * secondaryKey gets new decodings of those three plus three more arrays.
 */
package app.codec;

import collect.KeyList;
import app.loader2.CharTransform;
import app.loader2.LongMixer;
import app.loader2.PortProbe;
import app.loader2.RandomSource3;
import app.loader2.SeedTable;
import app.loader2.StringCharReader;

/**
 * Abstract with only static members, so it is used through its fields and is not instantiated.
 */
public abstract class KeyTables {
    public static final ByteHolder[] entries = {Holders.quinaryHolder, Holders.senaryHolder};
    public static final KeyList primaryKey;
    public static final KeyList secondaryKey;

    static {
        // Each loop turns one obfuscated string back into plain text.
        short key = (short) (SeedTable.seedHash() ^ 0x1299);
        // The buffer is sized to the source length, and i counts the characters actually written,
        // so each String is built from the first i entries only.
        int[] chars = new int["".length()];
        StringCharReader reader = new StringCharReader("");
        int i = 0;
        while (reader.hasMore()) {
            int c = reader.next();
            CharTransform transform = CharTransform.forCode(c);
            // The position i enters the sum, so equal input characters at different positions give
            // different outputs; the sum is int arithmetic and is not cut back to a short.
            chars[i] = transform.transform(key + i + transform.offset(c));
            ++i;
        }
        String forward1 = new String(chars, 0, i);
        byte[] inverse1 = ByteHolder.decodeBytes(forward1);
        key = (short) (RandomSource3.secureInt() ^ 0x4504);
        chars = new int["".length()];
        reader = new StringCharReader("");
        i = 0;
        while (reader.hasMore()) {
            int c = reader.next();
            CharTransform transform = CharTransform.forCode(c);
            // Here the index is XORed with the key instead of added, so key 5 at position 3
            // contributes 6 rather than 8.
            chars[i] = transform.transform((key ^ i) + transform.offset(c));
            ++i;
        }
        String forward2 = new String(chars, 0, i);
        byte[] inverse2 = ByteHolder.decodeBytes(forward2);
        key = (short) (RandomSource3.secureInt() ^ 0x2584);
        short bias = (short) (RandomSource3.secureInt() ^ 0x5441);
        chars = new int["".length()];
        reader = new StringCharReader("");
        i = 0;
        while (reader.hasMore()) {
            int c = reader.next();
            CharTransform transform = CharTransform.forCode(c);
            // This uses the same additive scheme as the first loop, with bias subtracted from the
            // sum.
            chars[i] = transform.transform(key + i + transform.offset(c) - bias);
            ++i;
        }
        String forward3 = new String(chars, 0, i);
        // Both fields are final, so the static block must assign them, and the argument order
        // fixes each array's place in the list.
        primaryKey = KeyList.ofThree(inverse1, inverse2, ByteHolder.decodeBytes(forward3));
        // Each forward string is decoded again, so secondaryKey gets arrays from separate
        // decodeBytes calls rather than the ones handed to primaryKey.
        byte[] forwardBytes1 = ByteHolder.decodeBytes(forward1);
        byte[] forwardBytes2 = ByteHolder.decodeBytes(forward2);
        byte[] forwardBytes3 = ByteHolder.decodeBytes(forward3);
        byte[] inverse4 = ByteHolder.decodeBytes(PortProbe.decodeString("",
                (short) (LongMixer.getIntValue() ^ 0xFFFFB2DD)));
        short shift = (short) (LongMixer.getIntValue() ^ 0xFFFF8D4B);
        bias = (short) (LongMixer.getIntValue() ^ 0xFFFF82B1);
        chars = new int["".length()];
        reader = new StringCharReader("");
        i = 0;
        while (reader.hasMore()) {
            int c = reader.next();
            CharTransform transform = CharTransform.forCode(c);
            // Unlike the earlier loops, the position-dependent term is subtracted from the
            // transform offset.
            chars[i] = transform.transform(transform.offset(c) - (shift + i) - bias);
            ++i;
        }
        byte[] inverse5 = ByteHolder.decodeBytes(new String(chars, 0, i));
        key = (short) (SeedTable.seedHash() ^ 0x5F8E);
        chars = new int["".length()];
        reader = new StringCharReader("");
        i = 0;
        while (reader.hasMore()) {
            int c = reader.next();
            CharTransform transform = CharTransform.forCode(c);
            // The key is counted three times, so key 2 at position 1 subtracts 7.
            chars[i] = transform.transform(transform.offset(c) - (key + key + key + i));
            ++i;
        }
        String string = new String(chars, 0, i);
        secondaryKey = KeyList.ofSix(forwardBytes1, forwardBytes2, forwardBytes3, inverse4, inverse5, ByteHolder.decodeBytes(string));
    }
}
