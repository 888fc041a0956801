package gov.nist.com.cequint.javax.sip.address;

import java.util.ArrayList;
import java.util.List;

/** Lexical helpers of the SIP grammar: splitting outside quotes and angle brackets, quoted strings. */
public final class SipText {
    private SipText() {
    }

    /** Splits on {@code sep} where it stands outside quoted strings and {@code <...>}. */
    public static List<String> split(String text, char sep) {
        List<String> parts = new ArrayList<>();
        boolean quoted = false;
        int angle = 0, start = 0;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == '\\' && quoted) i++;
            else if (c == '"') quoted = !quoted;
            else if (!quoted && c == '<') angle++;
            else if (!quoted && c == '>' && angle > 0) angle--;
            else if (!quoted && angle == 0 && c == sep) {
                parts.add(text.substring(start, i));
                start = i + 1;
            }
        }
        parts.add(text.substring(start));
        return parts;
    }

    /** The index of the first {@code c} outside quoted strings, or -1. */
    public static int indexOutsideQuotes(String text, char c) {
        boolean quoted = false;
        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);
            if (ch == '\\' && quoted) i++;
            else if (ch == '"') quoted = !quoted;
            else if (!quoted && ch == c) return i;
        }
        return -1;
    }

    /** The text of a quoted string with its escapes undone; other text as it is. */
    public static String unquote(String s) {
        if (s.length() < 2 || s.charAt(0) != '"' || s.charAt(s.length() - 1) != '"') return s;
        StringBuilder out = new StringBuilder();
        for (int i = 1; i < s.length() - 1; i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length() - 1) c = s.charAt(++i);
            out.append(c);
        }
        return out.toString();
    }

    static boolean needsQuotes(String s) {
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!(Character.isLetterOrDigit(c) || "-.!%*_+`'~".indexOf(c) >= 0)) return true;
        }
        return false;
    }

    /** The text as a quoted string. */
    public static String quote(String s) {
        return '"' + s.replace("\\", "\\\\").replace("\"", "\\\"") + '"';
    }
}
