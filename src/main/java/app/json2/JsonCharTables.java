package app.json2;

import app.loader2.ContextResolver;
import app.loader2.CharDecoder;
import app.loader2.CompatUtil;
import app.loader2.MersenneRandom;
import app.loader2.StringCharReader;
import app.loader2.LongMixer;
import app.loader2.RandomSource;
import app.loader2.PortProbe;
import app.loader2.CipherTable;
import app.loader2.SeedTable;
import app.loader2.SeedGenerator;
import app.loader2.ContextLocator;
import app.loader2.RandomSource3;

public abstract class JsonCharTables {
    public static final byte flagOf(char c) {
        return (Byte) dispatch(15391, c);
    }

    public static final char charOf(int c) {
        return (Character) dispatch(471962, c);
    }

    public static final String stringOf(byte flag) {
        return (String) dispatch(3, flag);
    }

    // The opcode is reduced by a runtime key before it selects a branch.
    public static Object dispatch(int opcode, Object... args) {
        switch (opcode % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 1:
                char c = (Character) args[0];
                return (Object) (c < 126 ? JsonTables.escapeFlags[c] : 0);
            case 2:
                int i = (Integer) args[0];
                return (i < 117 ? JsonTables.escapeChars[i] : 0);
            case 3:
                byte flag = (Byte) args[0];
                if (flag == 1) {
                    short seed = (short) (SeedTable.nextInt() ^ 0xcb7);
                    int[] codes = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int index = 0;
                    while (reader.hasNext()) {
                        int ch = reader.next();
                        CharDecoder decoder = CharDecoder.of(ch);
                        codes[index] = decoder.charFrom(seed + index + decoder.codeOf(ch));
                        index++;
                    }
                    return new String(codes, 0, index);
                }
                if (flag == 2) {
                    return ContextResolver.xorDecode("", (short) (LongMixer.nextValue() ^ 0xffffaa0e));
                }
                if (flag == 4) {
                    short seed = (short) (MersenneRandom.nextRandomInt() ^ 0x13f2);
                    short seed2 = (short) (MersenneRandom.nextRandomInt() ^ 0x40a8);
                    int[] codes = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int index = 0;
                    while (reader.hasNext()) {
                        int ch = reader.next();
                        CharDecoder decoder = CharDecoder.of(ch);
                        codes[index] = decoder.charFrom(seed + index + decoder.codeOf(ch) - seed2);
                        index++;
                    }
                    return new String(codes, 0, index);
                }
                if (flag == 5) {
                    return PortProbe.decodeWithSeed("", (short) (SeedTable.nextInt() ^ 0x68dc));
                }
                if (flag == 6) {
                    return CompatUtil.decode("", (short) (RandomSource.nextInt() ^ 0xffff9acd),
                            (short) (RandomSource.nextInt() ^ 0xffffa866));
                }
                if (flag == 7) {
                    return CipherTable.decodeMasked("", (short) (SeedTable.nextInt() ^ 0x46));
                }
                if (flag == 8) {
                    return ContextLocator.decode("", (short) (RandomSource3.secureInt() ^ 0x1d61),
                            (short) (RandomSource3.secureInt() ^ 0x4e16));
                }
                if (flag == 9) {
                    short seed = (short) (LongMixer.nextValue() ^ 0xffffb53b);
                    int[] codes = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int index = 0;
                    while (reader.hasNext()) {
                        int ch = reader.next();
                        CharDecoder decoder = CharDecoder.of(ch);
                        codes[index] = decoder.charFrom(decoder.codeOf(ch)
                                - (CipherTable.keys[index % CipherTable.keys.length] ^ seed + index));
                        index++;
                    }
                    return new String(codes, 0, index);
                }
                if (flag == 10) {
                    short seed = (short) (SeedGenerator.nextInt() ^ 0xcff);
                    short seed2 = (short) (SeedGenerator.nextInt() ^ 0x524b);
                    int[] codes = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int index = 0;
                    while (reader.hasNext()) {
                        int ch = reader.next();
                        CharDecoder decoder = CharDecoder.of(ch);
                        codes[index] = decoder.charFrom(decoder.codeOf(ch)
                                - (CipherTable.keys[index % CipherTable.keys.length] ^ index * seed2 + seed));
                        index++;
                    }
                    return new String(codes, 0, index);
                }
                if (flag == 127) {
                    short seed = (short) (MersenneRandom.nextRandomInt() ^ 0x5746);
                    short seed2 = (short) (MersenneRandom.nextRandomInt() ^ 0x5396);
                    int[] codes = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int index = 0;
                    while (reader.hasNext()) {
                        int ch = reader.next();
                        CharDecoder decoder = CharDecoder.of(ch);
                        codes[index] = decoder.charFrom(decoder.codeOf(ch) - (seed + index) + seed2);
                        index++;
                    }
                    return new String(codes, 0, index);
                }
                return CipherTable.decodeOffset("", (short) (SeedTable.nextInt() ^ 0x6feb));
        }
        return null;
    }
}
