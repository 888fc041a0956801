package support;

/** String-hiding helper: hands the text back unchanged (nothing is decoded). */
public final class StringShifter {
    private StringShifter() {}

    public static String unshift(String text, short a) {
        return text;
    }
}
