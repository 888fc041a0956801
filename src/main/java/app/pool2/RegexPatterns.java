/*
 * Builds a set of compiled regular expressions and their source strings once, during class
 * initialization, by turning stored character data into text through several keyed arithmetic
 * schemes and joining the results. The field initializer sets baseRegex first. The static block
 * then nests it: prefixedRegex, wrappedRegex and combinedRegex each wrap it, attributeRegex wraps
 * prefixedRegex, and fullRegex, extendedRegex and tagRegex build on those. Fragments such as
 * closing and the inner pieces are computed once and appended to several patterns, so changing one
 * alters every pattern that reuses it. A malformed result makes Pattern.compile throw, which fails
 * initialization of the class.
 */
package app.pool2;

import java.util.regex.Pattern;

import app.loader2.CharTransform;
import app.loader2.ReflectionUtils;
import app.loader2.MersenneRandom;
import app.loader2.SeedRandom;
import app.loader2.StringCharReader;
import app.loader2.LongMixer;
import app.loader2.RandomSource;
import app.loader2.ReflectiveHelper;
import app.loader2.ReflectiveLoader3;
import app.loader2.PortProbe;
import app.loader2.CipherTable;
import app.loader2.RuntimeHelper;
import app.loader2.SeedTable;
import app.loader2.SeedGenerator;
import app.loader2.RandomSource3;

/**
 * Holds only static state, and being abstract it cannot be instantiated directly.
 */
public abstract class RegexPatterns {
    // Base expression
    public static final Pattern baseRegex = Pattern.compile(ReflectiveLoader3.decodeTriple("",
            (short) (SeedTable.seedHash() ^ 0x1041), (short) (SeedTable.seedHash() ^ 0x6c82)));
    /**
     * These are final with no initializer, so the static block must assign each exactly once, and
     * the compiler rejects any that is left unassigned.
     */
    public static final Pattern prefixedRegex;
    public static final Pattern attributeRegex;
    public static final Pattern wrappedRegex;
    /**
     * These are kept as String rather than Pattern because they only serve as fragments; tagRegex
     * is the pattern that finally compiles their text.
     */
    public static final String combinedRegex;
    public static final String fullRegex;
    public static final String extendedRegex;
    public static final Pattern tagRegex;
    public static final Pattern simpleRegex;
    public static final Pattern plainRegex;

    // The pieces below are decoded char by char, each char shifted by a position-dependent key.
    static {
        StringBuilder prefixBuilder = new StringBuilder();
        // The short cast cuts each key to 16 bits, and the arithmetic sign-extends it back to int,
        // so a key above 0x7fff acts as a negative number.
        short prefixKey = (short) (SeedRandom.seedValue() ^ 0x4b9f);
        short prefixOffset = (short) (SeedRandom.seedValue() ^ 0xfc1);
        // The array is sized by the source length, but only the first prefixLength slots are
        // turned into text afterwards.
        int[] prefixCodes = new int[""
                .length()];
        StringCharReader prefixReader = new StringCharReader("");
        int prefixLength = 0;
        while (prefixReader.hasNext()) {
            int ch = prefixReader.nextChar();
            CharTransform transform = CharTransform.forCodePoint(ch);
            // Each code point is mapped through its transform, shifted by value - (key + index) +
            // offset, and mapped back; with key 10, offset 3, index 2 and value 100 this gives 100
            // - 12 + 3 = 91.
            prefixCodes[prefixLength] = transform.fromValue(transform.toValue(ch) - (prefixKey + prefixLength) + prefixOffset);
            prefixLength++;
        }
        // Appending a Pattern uses its toString, which returns the source expression, so baseRegex
        // is embedded as text; its field initializer runs before this block because it comes first
        // in the source.
        prefixBuilder.append(new String(prefixCodes, 0, prefixLength)).append(baseRegex);
        // closing is appended as the last piece of every composite pattern, that is, all of them
        // except simpleRegex and plainRegex.
        String closing = CipherTable.decodeShifted("", (short) (SeedGenerator.nextInt() ^ 0x2b76));
        prefixedRegex = Pattern.compile(prefixBuilder.append(closing).toString());

        // attributeRegex starts with its own piece and then the whole text of prefixedRegex; the
        // inner fragments that follow stay in locals so fullRegex and extendedRegex can reuse
        // them.
        StringBuilder attributeBuilder = new StringBuilder()
                .append(RuntimeHelper.decodeRange("",
                (short) (RandomSource3.secureInt() ^ 0x2558), (short) (RandomSource3.secureInt() ^ 0x3750))).append(prefixedRegex);
        String innerStart = ReflectiveHelper.decodeText("", (short) (SeedTable.seedHash() ^ 0x5006));
        attributeBuilder.append(innerStart);
        short firstKey = (short) (RandomSource.getSeedInt() ^ 0xffffbc63);
        short firstStep = (short) (RandomSource.getSeedInt() ^ 0xffffe3f9);
        int[] firstCodes = new int["".length()];
        StringCharReader firstReader = new StringCharReader("");
        int firstLength = 0;
        while (firstReader.hasNext()) {
            int ch = firstReader.nextChar();
            CharTransform transform = CharTransform.forCodePoint(ch);
            // Precedence makes the shift (index * step) ^ key, which is subtracted; with index 2,
            // step 3 and key 5 it is 6 ^ 5 = 3.
            firstCodes[firstLength] = transform.fromValue(transform.toValue(ch) - (firstLength * firstStep ^ firstKey));
            firstLength++;
        }
        String innerFirst = new String(firstCodes, 0, firstLength);
        attributeBuilder.append(innerFirst);
        short separatorKey = (short) (RandomSource3.secureInt() ^ 0x15ab);
        int[] separatorCodes = new int["".length()];
        StringCharReader separatorReader = new StringCharReader("");
        int separatorLength = 0;
        while (separatorReader.hasNext()) {
            int ch = separatorReader.nextChar();
            CharTransform transform = CharTransform.forCodePoint(ch);
            // The shift is key XOR index, so it follows the low bits of the position instead of
            // growing steadily with it.
            separatorCodes[separatorLength] = transform.fromValue(transform.toValue(ch) - (separatorKey ^ separatorLength));
            separatorLength++;
        }
        attributeBuilder.append(new String(separatorCodes, 0, separatorLength));
        String innerMiddle = CipherTable.decodeXor("",
                (short) (LongMixer.getIntValue() ^ 0xfffff5de));
        attributeBuilder.append(innerMiddle);
        String innerNext = ReflectionUtils.decodeWord("", (short) (MersenneRandom.nextRandomInt() ^ 0x755));
        attributeBuilder.append(innerNext);
        short lastKey = (short) (MersenneRandom.nextRandomInt() ^ 0xc7c);
        short lastStep = (short) (MersenneRandom.nextRandomInt() ^ 0x3271);
        int[] lastCodes = new int["".length()];
        StringCharReader lastReader = new StringCharReader("");
        int lastLength = 0;
        while (lastReader.hasNext()) {
            int ch = lastReader.nextChar();
            CharTransform transform = CharTransform.forCodePoint(ch);
            int value = transform.toValue(ch);
            // Here + binds tighter than ^, so the table entry is XORed with 2 * key + index * step
            // and the value is then added; entry 1, key 2 and index 0 give 1 ^ 4 = 5 plus the
            // value. The modulo cycles through keyTable for long inputs.
            lastCodes[lastLength] = transform.fromValue((CipherTable.keyTable[lastLength % CipherTable.keyTable.length] ^ lastKey + lastKey + lastLength * lastStep) + value);
            lastLength++;
        }
        String innerLast = new String(lastCodes, 0, lastLength);
        attributeRegex = Pattern.compile(attributeBuilder.append(innerLast).append(closing).toString());

        // wrappedRegex places baseRegex and closing after a fragment produced by a separate
        // helper.
        wrappedRegex = Pattern.compile(ReflectionUtils.xorString("",
                (short) (RandomSource3.secureInt() ^ 0x23d1)) + baseRegex + closing);

        StringBuilder combinedBuilder = new StringBuilder();
        short combinedKey = (short) (RandomSource3.secureInt() ^ 0x1fce);
        int[] combinedCodes = new int[""
                .length()];
        StringCharReader combinedReader = new StringCharReader("");
        int combinedLength = 0;
        while (combinedReader.hasNext()) {
            int ch = combinedReader.nextChar();
            CharTransform transform = CharTransform.forCodePoint(ch);
            // Unlike the subtracting loops, this one adds its shift; index 3 with key 8 adds 8 ^ 3
            // = 11.
            combinedCodes[combinedLength] = transform.fromValue((combinedKey ^ combinedLength) + transform.toValue(ch));
            combinedLength++;
        }
        // This is kept as text only, and extendedRegex embeds it whole.
        combinedRegex = combinedBuilder.append(new String(combinedCodes, 0, combinedLength)).append(baseRegex).append(closing).toString();

        StringBuilder fullBuilder = new StringBuilder();
        short fullKey = (short) (MersenneRandom.nextRandomInt() ^ 0x1352);
        short fullOffset = (short) (MersenneRandom.nextRandomInt() ^ 0x3ed5);
        int[] fullCodes = new int["".length()];
        StringCharReader fullReader = new StringCharReader("");
        int fullLength = 0;
        while (fullReader.hasNext()) {
            int ch = fullReader.nextChar();
            CharTransform transform = CharTransform.forCodePoint(ch);
            // The shift is key + index - offset, added to the value; key 20, offset 5 and index 1
            // add 16.
            fullCodes[fullLength] = transform.fromValue(fullKey + fullLength + transform.toValue(ch) - fullOffset);
            fullLength++;
        }
        // fullRegex embeds wrappedRegex followed by the same inner fragments as attributeRegex,
        // with innerAlternative taking the slot that the separator held there.
        fullBuilder.append(new String(fullCodes, 0, fullLength)).append(wrappedRegex).append(innerStart).append(innerFirst);
        String innerAlternative = PortProbe.decodeString("", (short) (MersenneRandom.nextRandomInt() ^ 0x584d));
        fullRegex = fullBuilder.append(innerAlternative).append(innerMiddle).append(innerNext).append(innerLast).append(closing).toString();

        StringBuilder extendedBuilder = new StringBuilder();
        short extendedKey = (short) (SeedRandom.seedValue() ^ 0x5702);
        short extendedOffset = (short) (SeedRandom.seedValue() ^ 0x6ab7);
        int[] extendedCodes = new int[""
                .length()];
        StringCharReader extendedReader = new StringCharReader("");
        int extendedLength = 0;
        while (extendedReader.hasNext()) {
            int ch = extendedReader.nextChar();
            CharTransform transform = CharTransform.forCodePoint(ch);
            // Both key + index and the offset are subtracted here, whereas the prefix loop adds
            // the offset back.
            extendedCodes[extendedLength] = transform.fromValue(transform.toValue(ch) - (extendedKey + extendedLength) - extendedOffset);
            extendedLength++;
        }
        extendedBuilder.append(new String(extendedCodes, 0, extendedLength)).append(combinedRegex);
        short joinKey = (short) (SeedTable.seedHash() ^ 0x7a3d);
        int[] joinCodes = new int["".length()];
        StringCharReader joinReader = new StringCharReader("");
        int joinLength = 0;
        while (joinReader.hasNext()) {
            int ch = joinReader.nextChar();
            CharTransform transform = CharTransform.forCodePoint(ch);
            // This subtracts three times the key plus the index; key 4 at index 2 subtracts 14.
            joinCodes[joinLength] = transform.fromValue(transform.toValue(ch) - (joinKey + joinKey + joinKey + joinLength));
            joinLength++;
        }
        // This reuses the shared inner fragments but leaves out innerStart, placing the join piece
        // directly before innerFirst.
        extendedRegex = extendedBuilder.append(new String(joinCodes, 0, joinLength)).append(innerFirst).append(innerAlternative).append(innerMiddle).append(innerNext).append(innerLast).append(closing)
                .toString();

        StringBuilder tagBuilder = new StringBuilder();
        short tagKey = (short) (SeedTable.seedHash() ^ 0x5eb6);
        short tagStep = (short) (SeedTable.seedHash() ^ 0x7716);
        int[] tagCodes = new int["".length()];
        StringCharReader tagReader = new StringCharReader("");
        int tagLength = 0;
        while (tagReader.hasNext()) {
            int ch = tagReader.nextChar();
            CharTransform transform = CharTransform.forCodePoint(ch);
            // This uses the same (index * step) ^ key shift as the firstCodes loop, but adds it
            // instead of subtracting.
            tagCodes[tagLength] = transform.fromValue((tagLength * tagStep ^ tagKey) + transform.toValue(ch));
            tagLength++;
        }
        tagBuilder.append(new String(tagCodes, 0, tagLength)).append(extendedRegex);
        short tagJoinKey = (short) (RandomSource3.secureInt() ^ 0x45e3);
        int[] tagJoinCodes = new int["".length()];
        StringCharReader tagJoinReader = new StringCharReader("");
        int tagJoinLength = 0;
        while (tagJoinReader.hasNext()) {
            int ch = tagJoinReader.nextChar();
            CharTransform transform = CharTransform.forCodePoint(ch);
            // + binds before ^, so the cycling table entry is XORed with key + index and the
            // result is subtracted.
            tagJoinCodes[tagJoinLength] = transform.fromValue(transform.toValue(ch) - (CipherTable.keyTable[tagJoinLength % CipherTable.keyTable.length] ^ tagJoinKey + tagJoinLength));
            tagJoinLength++;
        }
        // tagRegex is the deepest composite, holding the full text of both extendedRegex and
        // fullRegex, so a syntax error in any shared fragment surfaces here even though those
        // strings were never compiled on their own.
        tagRegex = Pattern.compile(tagBuilder.append(new String(tagJoinCodes, 0, tagJoinLength)).append(fullRegex).append(closing).toString());

        // This is compiled from a single helper result and shares no fragment with the others.
        simpleRegex = Pattern.compile(ReflectiveLoader3.decodeTriple("",
                (short) (MersenneRandom.nextRandomInt() ^ 0x6141), (short) (MersenneRandom.nextRandomInt() ^ 0x38df)));

        // This uses the same subtract-then-add-offset scheme as the prefix loop, with its own
        // keys.
        short plainKey = (short) (RandomSource.getSeedInt() ^ 0xffff9fd7);
        short plainOffset = (short) (RandomSource.getSeedInt() ^ 0xffffb9b6);
        int[] plainCodes = new int[""
                .length()];
        StringCharReader plainReader = new StringCharReader("");
        int plainLength = 0;
        while (plainReader.hasNext()) {
            int ch = plainReader.nextChar();
            CharTransform transform = CharTransform.forCodePoint(ch);
            plainCodes[plainLength] = transform.fromValue(transform.toValue(ch) - (plainKey + plainLength) + plainOffset);
            plainLength++;
        }
        // It is compiled with nothing appended, so unlike the composites it does not end with
        // closing.
        plainRegex = Pattern.compile(new String(plainCodes, 0, plainLength));
    }
}
