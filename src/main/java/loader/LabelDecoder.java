package loader;

// Text helper of the string-hiding scheme: hands its input back unchanged.
public final class LabelDecoder {
    public static String decode(String text, short key) {
        return text;
    }

    public static String decodeLabel(String text, short key) {
        return text;
    }
}
