package decode;

// Key source of the string-hiding scheme: a plain int.
public final class DispatchKey {
    public static int key() {
        return 0x98f71d16;
    }
}
