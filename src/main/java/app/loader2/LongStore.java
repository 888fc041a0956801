package app.loader2;

// String-hiding helper: decodes nothing, hands each text back as given.
// Seeds are one fixed int: 0x98f7091c ^ seed = 5130, the modulus the callers' dispatch switches use.
public final class LongStore {
    private LongStore() { }
    public static int getCachedInt() { return 0x98f71d16; }
    public static int getSeed() { return 0x98f71d16; }
    public static int getSeedInt() { return 0x98f71d16; }
    public static int getValue() { return 0x98f71d16; }
    public static int key() { return 0x98f71d16; }
    public static int next() { return 0x98f71d16; }
    public static int nextRandomInt() { return 0x98f71d16; }
    public static int secureInt() { return 0x98f71d16; }
    public static int seed() { return 0x98f71d16; }
    public static int value() { return 0x98f71d16; }
}
