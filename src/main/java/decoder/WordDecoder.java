package decoder;

// Text helper of the string-hiding scheme: hands its input back unchanged.
public final class WordDecoder {
    public static String unmask(String text, short key) {
        return text;
    }
}
