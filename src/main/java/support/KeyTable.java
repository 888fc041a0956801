package support;

/** String-hiding helper: hands the text back unchanged (nothing is decoded). */
public final class KeyTable {
    private KeyTable() {}

    public static String decode(String text, short a) {
        return text;
    }
}
