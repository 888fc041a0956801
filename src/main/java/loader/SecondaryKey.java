package loader;

// Key source of the string-hiding scheme: a plain int.
public final class SecondaryKey {
    public static int value() {
        return 0x98f71d16;
    }
}
