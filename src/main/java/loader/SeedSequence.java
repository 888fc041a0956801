package loader;

// Key source of the string-hiding scheme: a plain int.
public final class SeedSequence {
    public static int getPrimaryHash() {
        return 0x98f71d16;
    }
}
