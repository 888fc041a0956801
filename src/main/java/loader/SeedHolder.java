package loader;

// Key source of the string-hiding scheme: a plain int.
public final class SeedHolder {
    public static int getSeed() {
        return 0x98f71d16;
    }
}
