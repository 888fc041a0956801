package support;

/** String-hiding helper: hands the text back unchanged (nothing is decoded). */
public final class StringDecoder {
    private StringDecoder() {}

    public static String decode(String text, short a) {
        return text;
    }

    public static String decodePair(String text, short a, short b) {
        return text;
    }
}
