package app.loader2;

// String-hiding helper: decodes nothing, hands each text back as given.
// Seeds are one fixed int: 0x98f7091c ^ seed = 5130, the modulus the callers' dispatch switches use.
public final class LongMixer {
    private LongMixer() { }
    public static String decode(String text, short k1) { return text; }
    public static int getIntValue() { return 0x98f71d16; }
    public static int getSeedInt() { return 0x98f71d16; }
    public static int key() { return 0x98f71d16; }
    public static int mix() { return 0x98f71d16; }
    public static int mixedInt() { return 0x98f71d16; }
    public static int nextInt() { return 0x98f71d16; }
    public static int nextRandomInt() { return 0x98f71d16; }
    public static int nextValue() { return 0x98f71d16; }
    public static int secureInt() { return 0x98f71d16; }
    public static int seed() { return 0x98f71d16; }
    public static int value() { return 0x98f71d16; }
}
