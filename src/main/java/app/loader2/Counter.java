package app.loader2;

// String-hiding helper: decodes nothing, hands each text back as given.
// Seeds are one fixed int: 0x98f7091c ^ seed = 5130, the modulus the callers' dispatch switches use.
public final class Counter {
    private Counter() { }
    public static int nextRandomInt() { return 0x98f71d16; }
}
