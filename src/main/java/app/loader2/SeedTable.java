/*
 * Static methods of two kinds: text methods that return their argument unchanged, and int methods
 * that each return the same fixed constant. The three public arrays each hold one element set to
 * zero. No method reads or writes the arrays, and no method depends on another or on call order.
 */
package app.loader2;

// String-hiding helper: decodes nothing, hands each text back as given.
// Seeds are one fixed int: 0x98f7091c ^ seed = 5130, the modulus the callers' dispatch switches use.
public final class SeedTable {
    /**
     * The final modifier fixes only the array reference; the single element remains assignable by
     * any code that can see the field.
     */
    public static final int[] KEY = {0};
    public static final int[] KEYS = {0};
    public static final int[] table = {0};
    /**
     * The private constructor blocks instantiation.
     */
    private SeedTable() { }
    /**
     * Every int method here returns the same literal, so any one of them yields the same value as
     * any other.
     */
    public static int currentSeed() { return 0x98f71d16; }
    public static String decode(String text, short k1) { return text; }
    public static String decode(String text, short k1, short k2) { return text; }
    public static String decodeEntry(String text, short k1) { return text; }
    public static String decodePair(String text, short k1, short k2) { return text; }
    public static String decodeText(String text, short k1) { return text; }
    public static String decodeValue(String text, short k1) { return text; }
    public static int getSeed() { return 0x98f71d16; }
    public static int getSeedInt() { return 0x98f71d16; }
    public static int key() { return 0x98f71d16; }
    public static int nextInt() { return 0x98f71d16; }
    public static int nextRandomInt() { return 0x98f71d16; }
    public static int secureInt() { return 0x98f71d16; }
    public static int seed() { return 0x98f71d16; }
    public static int seedHash() { return 0x98f71d16; }
    public static int seedInt() { return 0x98f71d16; }
    public static int seedValue() { return 0x98f71d16; }
    public static int state() { return 0x98f71d16; }
    public static int value() { return 0x98f71d16; }
    /**
     * xorDecode returns its text unchanged; the key is not applied.
     */
    public static String xorDecode(String text, short k1) { return text; }
}
