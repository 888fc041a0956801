/*
 * Six static Charset constants, each resolved with Charset.forName during class initialization
 * from a name produced at run time. Four names come from decoder helpers fed seeds from the
 * app.loader2 sources. The other two are built in place: characters are read one by one, each is
 * shifted through CharTransform, and the codes are collected. If any produced name is unsupported
 * or malformed, forName throws, class initialization fails, and every later use of Charsets fails
 * with it.
 */
package value;

import java.nio.charset.Charset;

import app.loader2.CharTransform;
import app.loader2.ContextResolver;
import app.loader2.LongMixer;
import app.loader2.RandomSource3;
import app.loader2.ReflectionHelper2;
import app.loader2.ReflectionUtil2;
import app.loader2.RuntimeHelper;
import app.loader2.SeedGenerator;
import app.loader2.SeedRandom;
import app.loader2.SeedTable;
import app.loader2.StringCharReader;

public abstract class Charsets {
    public static final Charset primary;

    public static final Charset secondary;

    public static final Charset tertiary;

    public static final Charset quaternary;

    public static final Charset quinary;

    public static final Charset senary;

    static {
        primary = Charset.forName(ContextResolver.decode("", (short) (SeedTable.seedHash() ^ 0x1c12), (short) (SeedTable.seedHash() ^ 0x2883)));
        short shift = (short) (RandomSource3.secureInt() ^ 0x58d);
        // One slot per input character. index counts how many slots were filled, so the String
        // below takes exactly those.
        int[] codes = new int["".length()];
        StringCharReader reader = new StringCharReader("");
        int index = 0;
        while (reader.hasNextChar()) {
            int code = reader.nextChar();
            CharTransform transform = CharTransform.forCode(code);
            // Each character's offset is reduced by twice the shift plus its position. The same
            // input character therefore maps differently at different positions.
            codes[index] = transform.decodeChar(transform.offsetOf(code) - (shift + shift + index));
            index++;
        }
        secondary = Charset.forName(new String(codes, 0, index));
        tertiary = Charset.forName(ReflectionHelper2.decode("", (short) (SeedGenerator.nextInt() ^ 0x331d), (short) (SeedGenerator.nextInt() ^ 0x2ddf)));
        short shift2 = (short) (SeedRandom.nextInt2() ^ 0x3540);
        int[] codes2 = new int["".length()];
        StringCharReader reader2 = new StringCharReader("");
        int index2 = 0;
        while (reader2.hasNextChar()) {
            int code = reader2.nextChar();
            CharTransform transform = CharTransform.forCode(code);
            // Unlike the first loop, this one adds: three times shift2 plus the position is added
            // to each offset before CharTransform maps it back.
            codes2[index2] = transform.decodeChar(shift2 + shift2 + shift2 + index2 + transform.offsetOf(code));
            index2++;
        }
        quaternary = Charset.forName(new String(codes2, 0, index2));
        quinary = Charset.forName(ReflectionUtil2.decode("", (short) (SeedGenerator.nextInt() ^ 0x2d05), (short) (SeedGenerator.nextInt() ^ 0x6fa1)));
        // Unlike the other decoder calls, RuntimeHelper.decode takes a single seed.
        senary = Charset.forName(RuntimeHelper.decode("", (short) (LongMixer.getIntValue() ^ 0xffffed7c)));
    }

    public Charsets() {
        super();
    }
}
