package loader;

// Key source of the string-hiding scheme: a plain int.
public final class IntSource {
    public static int nextInt() {
        return 0x98f71d16;
    }
}
