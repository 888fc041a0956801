/*
 * Holds three one-element int arrays and four static decode variants, each of which returns its
 * text argument as given whatever key it is passed.
 */
package loader;

// Text helper of the string-hiding scheme: hands its input back unchanged.
public final class KeyTable {
    public static final int[] KEY = {0};

    public static final int[] keys = {0};

    public static final int[] table = {0};

    public static String decode(String text, short key) {
        return text;
    }

    public static String decodeAlt(String text, short key) {
        return text;
    }

    public static String decodeMixed(String text, short key) {
        return text;
    }

    public static String decodeShifted(String text, short key) {
        return text;
    }
}
