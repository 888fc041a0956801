package decode;

// Text helper of the string-hiding scheme: hands its input back unchanged.
public final class MaskTable {
    public static final int[] KEYS = {0};

    public static String decode(String text, short key) {
        return text;
    }

    public static String unmask(String text, short key) {
        return text;
    }
}
