package decoder;

// Key source of the string-hiding scheme: a plain int.
public final class SecureSource {
    public static int secureInt() {
        return 0x98f71d16;
    }
}
