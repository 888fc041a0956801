package support;

/** String-hiding helper: hands the text back unchanged (nothing is decoded). */
public final class StringMasker {
    private StringMasker() {}

    public static String unmask(String text, short a, short b) {
        return text;
    }
}
