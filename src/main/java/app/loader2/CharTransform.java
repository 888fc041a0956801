/*
 * Gives callers one shared transform object, whatever code they pass to any of its four factories.
 * Every instance method hands back the int it was given, unchanged. decodeIterative likewise
 * returns the text as passed and reads neither key. Because every method name behaves the same,
 * callers may use any of them interchangeably; changing the body of one would alter only the
 * callers of that name.
 */
package app.loader2;

// String-hiding helper: the char transform of a hidden text, here the identity on every code.
public final class CharTransform {
    /**
     * The only instance: each factory returns this same object, so any two factory results always
     * compare equal with ==.
     */
    private static final CharTransform IDENTITY = new CharTransform();
    /**
     * Private so no second instance can be made outside this class.
     */
    private CharTransform() { }
    /**
     * The code argument is not read: of(7) and forCodePoint(-1) both return IDENTITY.
     */
    public static CharTransform of(int code) { return IDENTITY; }
    public static CharTransform forChar(int code) { return IDENTITY; }
    public static CharTransform forCode(int code) { return IDENTITY; }
    public static CharTransform forCodePoint(int code) { return IDENTITY; }
    /**
     * Returns the same reference it was given, so a null text comes back as null instead of
     * throwing.
     */
    public static String decodeIterative(String text, short k1, short k2) { return text; }
    /**
     * There is no range check: negative ints and values past the highest code point pass through
     * as they are, e.g. apply(-5) is -5 and apply(65) is 65.
     */
    public int apply(int code) { return code; }
    public int charFor(int code) { return code; }
    public int charOf(int code) { return code; }
    public int charToInt(int code) { return code; }
    public int code(int code) { return code; }
    public int codeAt(int code) { return code; }
    public int codeOf(int code) { return code; }
    public int codePointOf(int code) { return code; }
    public int decode(int code) { return code; }
    public int decodeChar(int code) { return code; }
    public int decodeSlot(int code) { return code; }
    public int decodeStep(int code) { return code; }
    public int delta(int code) { return code; }
    public int encode(int code) { return code; }
    public int encodeChar(int code) { return code; }
    public int encodeSlot(int code) { return code; }
    public int encodeStep(int code) { return code; }
    public int fromChar(int code) { return code; }
    public int fromCode(int code) { return code; }
    public int fromIndex(int code) { return code; }
    public int fromInt(int code) { return code; }
    public int fromOffset(int code) { return code; }
    public int fromValue(int code) { return code; }
    public int getOffset(int code) { return code; }
    public int getSub(int code) { return code; }
    public int getValue(int code) { return code; }
    public int intToChar(int code) { return code; }
    public int inverse(int code) { return code; }
    public int keyOf(int code) { return code; }
    public int map(int code) { return code; }
    public int mapChar(int code) { return code; }
    public int mapCode(int code) { return code; }
    public int offset(int code) { return code; }
    public int offsetFor(int code) { return code; }
    public int offsetOf(int code) { return code; }
    public int process(int code) { return code; }
    public int read(int code) { return code; }
    public int readCode(int code) { return code; }
    public int shift(int code) { return code; }
    public int shiftChar(int code) { return code; }
    public int shiftCode(int code) { return code; }
    public int shiftFor(int code) { return code; }
    public int shiftOf(int code) { return code; }
    public int toChar(int code) { return code; }
    public int toCode(int code) { return code; }
    public int toCodePoint(int code) { return code; }
    public int toIndex(int code) { return code; }
    public int toInt(int code) { return code; }
    public int toOffset(int code) { return code; }
    public int toValue(int code) { return code; }
    public int transform(int code) { return code; }
    public int transformChar(int code) { return code; }
    public int unshiftCode(int code) { return code; }
    public int valueOf(int code) { return code; }
    public int write(int code) { return code; }
}
