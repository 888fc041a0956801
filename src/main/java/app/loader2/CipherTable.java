/*
 * Holds ten public one-element int arrays and a set of static text methods. Each text method
 * returns the text exactly as passed and reads none of its keys. key() returns the same fixed int
 * as BaseSeed and ClassSeed. Nothing here keeps state between calls, so calls can come in any
 * order.
 */
package app.loader2;

// String-hiding helper: decodes nothing, hands each text back as given.
// Seeds are one fixed int: 0x98f7091c ^ seed = 5130, the modulus the callers' dispatch switches use.
public final class CipherTable {
    /**
     * final fixes only the array reference, so any code can overwrite the single element, and
     * every later reader of this array, or of the other arrays below, sees the change.
     */
    public static final int[] KEY = {0};
    public static final int[] KEYS = {0};
    public static final int[] KEY_TABLE = {0};
    public static final int[] TABLE = {0};
    public static final int[] key = {0};
    public static final int[] keyTable = {0};
    public static final int[] keys = {0};
    public static final int[] table = {0};
    public static final int[] values = {0};
    public static final int[] xorKeys = {0};
    private CipherTable() { }
    /**
     * Each text method returns the same String reference it got, so a null text yields null and no
     * copy is made.
     */
    public static String decipher(String text, short k1) { return text; }
    public static String decode(String text, short k1) { return text; }
    public static String decodeAlt(String text, short k1) { return text; }
    public static String decodeAlternate(String text, short k1) { return text; }
    public static String decodeIndexed(String text, short k1) { return text; }
    public static String decodeKey(String text, short k1) { return text; }
    public static String decodeKeyed(String text, short k1) { return text; }
    public static String decodeMasked(String text, short k1) { return text; }
    public static String decodeMixed(String text, short k1) { return text; }
    public static String decodeName(String text, short k1) { return text; }
    public static String decodeOffset(String text, short k1) { return text; }
    public static String decodePrefix(String text, short k1) { return text; }
    public static String decodeSecondary(String text, short k1) { return text; }
    public static String decodeShifted(String text, short k1) { return text; }
    public static String decodeSimple(String text, short k1) { return text; }
    public static String decodeString(String text, short k1) { return text; }
    public static String decodeTable(String text, short k1) { return text; }
    public static String decodeText(String text, short k1) { return text; }
    public static String decodeWithOffset(String text, short k1) { return text; }
    public static String decodeWithTable(String text, short k1) { return text; }
    public static String decodeXor(String text, short k1) { return text; }
    /**
     * Overloaded on key count; both decodeXor forms ignore their keys, so they agree for any
     * input.
     */
    public static String decodeXor(String text, short k1, short k2) { return text; }
    public static String decrypt(String text, short k1) { return text; }
    /**
     * Returns the same constant as BaseSeed.seed(), BaseSeed.value() and ClassSeed.value(),
     * computed from no input.
     */
    public static int key() { return 0x98f71d16; }
    public static String reveal(String text, short k1) { return text; }
    public static String reverseRotate(String text, short k1) { return text; }
    public static String table(String text, short k1) { return text; }
    public static String unmask(String text, short k1) { return text; }
    public static String unscramble(String text, short k1) { return text; }
    public static String unshift(String text, short k1) { return text; }
}
