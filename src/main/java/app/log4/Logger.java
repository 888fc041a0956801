/*
 * Static logging helpers over android.util.Log. Each public method forwards to handle, which turns
 * the given name into the real tag with tagFor. It then checks Log.isLoggable for the call's level
 * and only then formats and writes the message, so calls at disabled levels never run
 * String.format. tagFor builds its tag by putting a prefix, computed at runtime from a character
 * table, in front of the given name. handle returns null in every case except the one that builds
 * a tag.
 */
package app.log4;

import android.util.Log;

import app.loader2.CharTransform;
import app.loader2.LongMixer;
import app.loader2.MersenneRandom;
import app.loader2.StringCharReader;

public abstract class Logger {
    public static String tagFor(String str) {
        return (String) handle(51304, str);
    }

    public static void debug(String tag, String format, Object arg) {
        handle(312931, tag, format, arg);
    }

    public static void info(String tag, String format, Object arg) {
        handle(502745, tag, format, arg);
    }

    public static void debugArgs(String str, String format, Object... formatArgs) {
        handle(87212, str, format, formatArgs);
    }

    public static void warn(String tag, String format, Object arg) {
        handle(112866, tag, format, arg);
    }

    public static void error(String tag, String message, Throwable throwable) {
        handle(143643, tag, message, throwable);
    }

    public static Object handle(int selector, Object... args) {
        String format;
        String tag;
        Throwable throwable;
        Object arg;
        String str = null;
        // The level codes passed to isLoggable are the Log constants: 3 DEBUG, 4 INFO, 5 WARN and
        // 6 ERROR.
        switch (selector % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 3:
                tag = (String) args[0];
                format = (String) args[1];
                throwable = (Throwable) args[2];
                str = tagFor(tag);
                if (Log.isLoggable(str, 6)) {
                    // The message goes out unformatted, with the throwable attached, so any format
                    // specifiers in it appear literally.
                    Log.e(str, format, throwable);
                }
                str = null;
                break;
            case 4:
                tag = (String) args[0];
                StringBuilder stringBuilder = new StringBuilder();
                // Each character of the table is mapped through its CharTransform and shifted by
                // three times s plus its position, so the resulting prefix depends on
                // LongMixer.getIntValue().
                short s = (short) (LongMixer.getIntValue() ^ -26080);
                int[] iArr = new int["\"\u001fA9>25,s".length()];
                StringCharReader reader = new StringCharReader("\"\u001fA9>25,s");
                int n = 0;
                while (reader.hasNext()) {
                    int ch = reader.next();
                    CharTransform transform = CharTransform.forChar(ch);
                    iArr[n] = transform.fromValue(s + s + s + n + transform.toValue(ch));
                    int i2 = n + 1;
                    n = i2;
                }
                // Only the n entries actually filled are turned into the prefix before the tag is
                // appended.
                stringBuilder.append(new String(iArr, 0, n));
                stringBuilder.append(tag);
                str = stringBuilder.toString();
                break;
            case 5:
                tag = (String) args[0];
                format = (String) args[1];
                arg = (Object) args[2];
                str = tagFor(tag);
                if (Log.isLoggable(str, 4)) {
                    Log.i(str, String.format(format, new Object[]{arg}));
                }
                str = null;
                break;
            case 2:
                tag = (String) args[0];
                format = (String) args[1];
                // Unlike the single-argument cases, the whole varargs array is passed on as the
                // format arguments, so any number of placeholders can be filled.
                Object[] formatArgs = (Object[]) args[2];
                str = tagFor(tag);
                if (Log.isLoggable(str, 3)) {
                    Log.d(str, String.format(format, formatArgs));
                }
                str = null;
                break;
            case 6:
                tag = (String) args[0];
                format = (String) args[1];
                arg = (Object) args[2];
                str = tagFor(tag);
                if (Log.isLoggable(str, 5)) {
                    Log.w(str, String.format(format, new Object[]{arg}));
                }
                str = null;
                break;
            case 1:
                tag = (String) args[0];
                format = (String) args[1];
                arg = (Object) args[2];
                str = tagFor(tag);
                if (Log.isLoggable(str, 3)) {
                    Log.d(str, String.format(format, new Object[]{arg}));
                }
                str = null;
                break;
            // Any unmatched selector logs nothing and returns null.
            default:
                str = null;
                break;
        }
        return str;
    }
}
