package decoder;

// Key source of the string-hiding scheme: a plain int.
public final class Counter {
    public static int nextRandomInt() {
        return 0x98f71d16;
    }
}
