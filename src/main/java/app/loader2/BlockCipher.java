package app.loader2;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.security.SecureRandom;
import java.util.Arrays;

// Block cipher on two half-block words; the key schedule, word reads, rotations and
// word writes are reached through reflective calls on encoded class and method names
public class BlockCipher implements StreamCodec {
    public final int[] schedule;

    public final ReflectiveLoader2 config;

    public BlockCipher(byte[] key, ReflectiveLoader2 config) throws Throwable {
        this.config = config;
        int classMask = ~-1378529453 & 0x522a9e95 | ~1378524821 & 0xadd54f53;
        int classSeed = RuntimeSeed.value();
        Class<?> cipherClass = Class.forName(TextDecoder.decode("", (short) (classSeed ^ classMask)));
        Class<?>[] scheduleParams = new Class<?>[] { byte[].class };
        Object[] scheduleArgs = new Object[] { key };
        int stepSeed = ClassSeed.value();
        int stepMask = stepSeed ^ 0xead3438f;
        short nameKey = (short) (ClassSeed.value() ^ (0x38a549c7 | 0x38a53d0e) & (~950356423 | ~950353166));
        int nameSeed = ClassSeed.value();
        short nameStep = (short) (stepMask ^ nameSeed);
        // decode the name of the schedule builder
        int[] nameChars = new int["".length()];
        CodePointReader nameReader = new CodePointReader("");
        int nameLength = 0;
        while (nameReader.hasNext()) {
            int codePoint = nameReader.next();
            CharMapper mapper = CharMapper.forCodePoint(codePoint);
            int value = mapper.toIndex(codePoint);
            nameChars[nameLength] = mapper.fromIndex(value - ((nameLength * nameStep) ^ nameKey));
            nameLength++;
        }
        Method scheduleMethod = cipherClass.getDeclaredMethod(new String(nameChars, 0, nameLength), scheduleParams);
        Object resultValue;
        try {
            scheduleMethod.setAccessible(true);
            resultValue = scheduleMethod.invoke(this, scheduleArgs);
        } catch (InvocationTargetException ite) {
            throw ite.getCause();
        }
        this.schedule = (int[]) resultValue;
    }

    private int rotateRight(int x, int shift) {
        return (x >>> shift) | (x << (config.halfSize * 8 - shift));
    }

    private int rotateLeft(int x, int shift) {
        return (x << shift) | (x >>> (config.halfSize * 8 - shift));
    }

    private int[] buildSchedule(byte[] key) throws Throwable {
        ReflectiveLoader2 target = config;
        int loaderMask = MethodSeed.value() ^ (0x2c3a217a ^ 0xe09045f2);
        short loaderKey = (short) (FieldSeed.value() ^ loaderMask);
        int[] loaderChars = new int["".length()];
        CodePointReader loaderReader = new CodePointReader("");
        int loaderLength = 0;
        while (loaderReader.hasNext()) {
            int codePoint = loaderReader.next();
            CharMapper mapper = CharMapper.forCodePoint(codePoint);
            loaderChars[loaderLength] = mapper.fromIndex(mapper.toIndex(codePoint) - (loaderKey ^ loaderLength));
            loaderLength++;
        }
        Class<?> configClass = Class.forName(new String(loaderChars, 0, loaderLength));
        Class<?>[] noArgClasses = new Class<?>[] { };
        Object[] noArgValues = new Object[] { };
        int sizesBase = (0x1ed579d7 | 0x7d1926d0) & (~517306839 | ~2098800336);
        int sizesMask = ~-1674316642 & sizesBase | ~sizesBase & 0x9c33f49e;
        int sizesSeed = RuntimeSeed.value();
        short sizesKey = (short) (sizesMask ^ sizesSeed);
        int[] sizesChars = new int["".length()];
        CodePointReader sizesReader = new CodePointReader("");
        int sizesLength = 0;
        while (sizesReader.hasNext()) {
            int codePoint = sizesReader.next();
            CharMapper mapper = CharMapper.forCodePoint(codePoint);
            sizesChars[sizesLength] = mapper.fromIndex(mapper.toIndex(codePoint) - (sizesKey + sizesLength));
            sizesLength++;
        }
        // accepted key lengths
        Method methodSizes = configClass.getMethod(new String(sizesChars, 0, sizesLength), noArgClasses);
        int[] sizes;
        try {
            methodSizes.setAccessible(true);
            Object resultValue = methodSizes.invoke(target, noArgValues);
            sizes = (int[]) resultValue;
        } catch (InvocationTargetException ite) {
            throw ite.getCause();
        }
        for (int possible : sizes) {
            if (key.length == possible) {
                int halfSize = config.halfSize;
                // number of blocks
                int numBlocks = key.length / halfSize;
                int total = config.scheduleBase + numBlocks;
                int[] schedule = new int[total - 2];
                int hashBase = 0x7b66e062 ^ 0x624543f5;
                int hashMask = (hashBase | 0xe6dc69bf) & (~hashBase | ~-421762625);
                int hashSeed = NameSeed.value();
                Class<?> hashClass = Class.forName(NameDecoder.decode("", (short) (hashMask ^ hashSeed)));
                Class<?>[] hashParams = new Class<?>[] {
                        byte[].class, int.class, int.class
                };
                Object[] hashArgs = new Object[] {
                    key, (numBlocks - 1) * halfSize, halfSize
                };
                int hashNameKey = (0x427ac1c7 | 0x572cc941) & (~1115341255 | ~1462552897) ^ 0x1556176c;
                short hashBias = (short) (TypeSeed.value() ^ (0x447c2659 | 0x447c1806) & (~1148986969 | ~1148983302));
                int hashNameSeed = TypeSeed.value();
                short hashStep = (short) (hashNameKey ^ hashNameSeed);
                int[] hashNameChars = new int["".length()];
                CodePointReader hashNameReader = new CodePointReader("");
                int hashNameLength = 0;
                while (hashNameReader.hasNext()) {
                    int codePoint = hashNameReader.next();
                    CharMapper mapper = CharMapper.forCodePoint(codePoint);
                    int value = mapper.toIndex(codePoint);
                    short tableKey = KeyTableDecoder.table[hashNameLength % KeyTableDecoder.table.length];
                    int shift = 2 * hashBias + hashNameLength * hashStep;
                    hashNameChars[hashNameLength] = mapper.fromIndex((tableKey ^ shift) + value);
                    hashNameLength++;
                }
                Method hashMethod = hashClass.getDeclaredMethod(new String(hashNameChars, 0, hashNameLength), hashParams);
                try {
                    hashMethod.setAccessible(true);
                    Object resultValue = hashMethod.invoke(null, hashArgs);
                    // first word is read from the last key block
                    schedule[0] = (Integer) resultValue;
                } catch (InvocationTargetException ite) {
                    throw ite.getCause();
                }
                // read the remaining key blocks, last to first
                int[] keyData = new int[numBlocks];
                for (int i = 0; i < numBlocks - 1; i++) {
                    int offset = (numBlocks - i - 2) * halfSize;
                    int wordBase = 0x4b2b4d69 ^ 0x148d562d;
                    int wordMask = wordBase ^ 0x5fa60bb0;
                    int wordSeed = LoaderSeed.value();
                    short wordKey = (short) (wordSeed ^ wordMask);
                    int[] wordChars = new int["".length()];
                    CodePointReader wordReader = new CodePointReader("");
                    int wordLength = 0;
                    while (wordReader.hasNext()) {
                        int codePoint = wordReader.next();
                        CharMapper mapper = CharMapper.forCodePoint(codePoint);
                        wordChars[wordLength] = mapper.fromIndex(wordKey + wordLength + mapper.toIndex(codePoint));
                        wordLength++;
                    }
                    Class<?> wordClass = Class.forName(new String(wordChars, 0, wordLength));
                    Class<?>[] wordParams = new Class<?>[] {
                            byte[].class, int.class, int.class
                    };
                    Object[] wordArgs = new Object[] {
                        key, offset, halfSize
                    };
                    int methodBase = 0x4d6333e1 ^ 0x64a2b90f;
                    int methodMask = (methodBase | 0x29c1b591) & (~methodBase | ~700560785);
                    int methodSeed = MethodSeed.value();
                    Method wordMethod = wordClass.getDeclaredMethod(SymbolDecoder.decode("",
                            (short) (methodSeed ^ methodMask)), wordParams);
                    try {
                        wordMethod.setAccessible(true);
                        Object resultValue = wordMethod.invoke(null, wordArgs);
                        keyData[i] = (Integer) resultValue;
                    } catch (InvocationTargetException ite) {
                        throw ite.getCause();
                    }
                }
                // fill the schedule words from the key data, rotating both
                for (int position = 0; position < schedule.length - 1; position++) {
                    int slot = (position + numBlocks - 1) % numBlocks;
                    int word = keyData[position % numBlocks];
                    int step = config.step;
                    int classKeyA = 0x6b2e3d4a ^ 0x6b2e14de;
                    int classKeyB = 0x5d2830fc ^ 0x5d285e72;
                    int classSeedA = TypeSeed.value();
                    int classSeedB = TypeSeed.value();
                    Class<?> rotateClass = Class.forName(NameDecoder.decodePair("",
                            (short) (classKeyA ^ classSeedA), (short) (classKeyB ^ classSeedB)));
                    Class<?>[] rotateParams = new Class<?>[] {
                            int.class, int.class
                    };
                    Object[] rotateArgs = new Object[] {
                        word, step
                    };
                    int rotateBase = (0x5061da51 | 0x360506f9) & (~1348590161 | ~906299129);
                    int rotateMask = (rotateBase | 0x999b4435) & (~rotateBase | ~-1717877707);
                    int rotateSeed = StringSeed.value();
                    Method rotateMethod = rotateClass.getDeclaredMethod(LabelDecoder.decode("",
                            (short) (rotateSeed ^ rotateMask)), rotateParams);
                    int rotated;
                    try {
                        rotateMethod.setAccessible(true);
                        Object resultValue = rotateMethod.invoke(this, rotateArgs);
                        rotated = (Integer) resultValue;
                    } catch (InvocationTargetException ite) {
                        throw ite.getCause();
                    }
                    int mixed = rotated + schedule[position];
                    keyData[slot] = position ^ mixed;
                    int next = position + 1;
                    int current = schedule[position];
                    int span = config.span;
                    int spanBase = ~368919790 & 0x4abb4a05 | ~1253788165 & 0x15fd44ee;
                    short spanKey = (short) (NameSeed.value() ^ (spanBase | 0xa0b9c6ac) & (~spanBase | ~-1598437716));
                    short spanBias = (short) (NameSeed.value() ^ (0x1d4366ec | 0xe2bcf6d0) & (~490956524 | ~-490932528));
                    int[] spanChars = new int["".length()];
                    CodePointReader spanReader = new CodePointReader("");
                    int spanLength = 0;
                    while (spanReader.hasNext()) {
                        int codePoint = spanReader.next();
                        CharMapper mapper = CharMapper.forCodePoint(codePoint);
                        spanChars[spanLength] = mapper.fromIndex(mapper.toIndex(codePoint) - (spanKey + spanLength) - spanBias);
                        spanLength++;
                    }
                    Class<?> spanClass = Class.forName(new String(spanChars, 0, spanLength));
                    Class<?>[] spanParams = new Class<?>[] {
                            int.class, int.class
                    };
                    Object[] spanArgs = new Object[] {
                        current, span
                    };
                    int spanNameKey = (0x4f6b1c35 | 0x4f6b17bc) & (~1332419637 | ~1332418492);
                    int spanNameSeed = TypeSeed.value();
                    short spanStep = (short) (spanNameKey ^ spanNameSeed);
                    int[] spanNameChars = new int["".length()];
                    CodePointReader spanNameReader = new CodePointReader("");
                    int spanNameLength = 0;
                    while (spanNameReader.hasNext()) {
                        int codePoint = spanNameReader.next();
                        CharMapper mapper = CharMapper.forCodePoint(codePoint);
                        int value = mapper.toIndex(codePoint);
                        spanNameChars[spanNameLength] = mapper.fromIndex(value - (3 * spanStep + spanNameLength));
                        spanNameLength++;
                    }
                    Method spanMethod = spanClass.getDeclaredMethod(new String(spanNameChars, 0, spanNameLength), spanParams);
                    int spun;
                    try {
                        spanMethod.setAccessible(true);
                        Object resultValue = spanMethod.invoke(this, spanArgs);
                        spun = (Integer) resultValue;
                    } catch (InvocationTargetException ite) {
                        throw ite.getCause();
                    }
                    schedule[next] = spun ^ keyData[slot];
                }
                return schedule;
            }
        }
        int messageKey = 0x32c3196c ^ 0xcd3c87a9;
        int trailerBase = (0x2b9125a5 | 0x470c1175) & (~730932645 | ~1191973237);
        int trailerMask = ~-1822231510 & trailerBase | ~trailerBase & 0x9362f42a;
        throw new IllegalArgumentException(MessageDecoder.decodePair("",
                (short) (NameSeed.value() ^ (0x971e810 ^ 0xf68e3161)),
                (short) (messageKey ^ NameSeed.value())) + Arrays.toString(sizes)
                + TrailerDecoder.decode("", (short) (StringSeed.value() ^ trailerMask)));
    }

    @Override
    public void reset() throws ClassNotFoundException, IllegalAccessException,
InstantiationException, NoSuchMethodException {
        try {
            short randomKey = (short) (TypeSeed.value() ^ (0x2a8367eb ^ 0x5f3364f9 ^ 0x75b065ac));
            int[] randomChars = new int["".length()];
            CodePointReader randomReader = new CodePointReader("");
            int randomLength = 0;
            while (randomReader.hasNext()) {
                int codePoint = randomReader.next();
                CharMapper mapper = CharMapper.forCodePoint(codePoint);
                randomChars[randomLength] = mapper.fromIndex(mapper.toIndex(codePoint) - (randomKey ^ randomLength));
                randomLength++;
            }
            Class<?> randomClass = Class.forName(new String(randomChars, 0, randomLength));
            Class<?>[] noArgClasses = new Class<?>[] { };
            Object[] noArgValues = new Object[] { };
            Constructor<?> randomConstructor = randomClass.getConstructor(noArgClasses);
            Object newInstance;
            try {
                randomConstructor.setAccessible(true);
                newInstance = randomConstructor.newInstance(noArgValues);
            } catch (InvocationTargetException ite) {
                throw ite.getCause();
            }
            SecureRandom sr = (SecureRandom) newInstance;
            // overwrite the schedule with random bits
            for (int i = 0; i < schedule.length; i++) {
                schedule[i] ^= sr.nextInt();
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public int compress(byte[] block, int offset, byte[] dest, int destOffset) throws ClassNotFoundException, IllegalAccessException,
NoSuchMethodException {
        try {
            int halfSize = config.halfSize;
            int readKeyA = ClassSeed.value() ^ (~536814152 & 0xad3c8d6 | ~181651670 & 0x1fff2248);
            int readBase = (0x41205a71 | 0xef8625) & (~1092639345 | ~15697445);
            int readKeyB = (readBase | 0xbe303be0) & (~readBase | ~-1104135200);
            int readSeedA = StringSeed.value();
            int readSeedB = StringSeed.value();
            Class<?> readClass = Class.forName(TypeNameDecoder.decodePair("", (short) (readKeyA ^ readSeedA),
                    (short) (readSeedB ^ readKeyB)));
            int paramSeed = ClassSeed.value();
            Class<?>[] readParams = new Class<?>[paramSeed ^ 0xead373b6];
            readParams[0] = byte[].class;
            readParams[1] = int.class;
            readParams[2] = int.class;
            Object[] readArgs = new Object[3];
            readArgs[0] = block;
            readArgs[1] = offset;
            int argSeed = MethodSeed.value();
            readArgs[argSeed ^ 0xccaa6292] = halfSize;
            int tvSeedA = LoaderSeed.value();
            int tvSeedB = TypeSeed.value();
            int tvBase = 0x3b65ddbc ^ 0x5c6d783d;
            int tvMask = tvSeedB ^ tvBase;
            short tvKey = (short) (RuntimeSeed.value() ^ (tvSeedA ^ 0x3ef7f2ba));
            int tvSeedC = RuntimeSeed.value();
            short tvBias = (short) (tvSeedC ^ tvMask);
            int[] readChars = new int["".length()];
            CodePointReader readReader = new CodePointReader("");
            int readLength = 0;
            while (readReader.hasNext()) {
                int codePoint = readReader.next();
                CharMapper mapper = CharMapper.forCodePoint(codePoint);
                readChars[readLength] = mapper.fromIndex(mapper.toIndex(codePoint) - (tvKey + readLength) + tvBias);
                readLength++;
            }
            Method readMethod = readClass.getDeclaredMethod(new String(readChars, 0, readLength), readParams);
            // read the first half of the block
            int tv;
            try {
                readMethod.setAccessible(true);
                Object resultValue = readMethod.invoke(null, readArgs);
                tv = (Integer) resultValue;
            } catch (InvocationTargetException ite) {
                throw ite.getCause();
            }
            // second half of the block
            int index = offset + halfSize;
            int secondMask = ~617595815 & 0x24cfeda7 | ~617606567 & 0x24cfc3a7;
            int secondSeed = LoaderSeed.value();
            short secondKey = (short) (secondMask ^ secondSeed);
            int[] secondChars = new int["".length()];
            CodePointReader secondReader = new CodePointReader("");
            int secondLength = 0;
            while (secondReader.hasNext()) {
                int codePoint = secondReader.next();
                CharMapper mapper = CharMapper.forCodePoint(codePoint);
                int value = mapper.toIndex(codePoint);
                secondChars[secondLength] = mapper.fromIndex(value - (2 * secondKey + secondLength));
                secondLength++;
            }
            Class<?> secondClass = Class.forName(new String(secondChars, 0, secondLength));
            Class<?>[] secondParams = new Class<?>[] {
                    byte[].class, int.class, int.class
            };
            Object[] secondArgs = new Object[] {
                block, index, halfSize
            };
            int secondNameKey = 0x2b0298cd ^ 0x68a6e729 ^ 0xbc5b8c83;
            int secondNameBase = ~2088645017 & 0x736271c1 | ~1935831489 & 0x7c7e3199;
            int secondNameSeed = NameSeed.value();
            Method secondMethod = secondClass.getDeclaredMethod(MethodNameDecoder.decodePair("",
                    (short) (secondNameKey ^ secondNameSeed),
                    (short) (NameSeed.value() ^ (secondNameBase ^ 0xf0e389ef))), secondParams);
            int otherWord;
            try {
                secondMethod.setAccessible(true);
                Object resultValue = secondMethod.invoke(null, secondArgs);
                otherWord = (Integer) resultValue;
            } catch (InvocationTargetException ite) {
                throw ite.getCause();
            }
            // walk the schedule from the end, mixing and rotating both words
            for (int i = schedule.length - 1; i >= 0; i--) {
                int mixedVal = tv ^ otherWord;
                int shift = config.span;
                short spanKey = (short) (RuntimeSeed.value() ^ (0x723c1a49 ^ 0x8dc3efe1));
                int[] spanChars = new int["".length()];
                CodePointReader spanReader = new CodePointReader("");
                int spanLength = 0;
                while (spanReader.hasNext()) {
                    int codePoint = spanReader.next();
                    CharMapper mapper = CharMapper.forCodePoint(codePoint);
                    int value = mapper.toIndex(codePoint);
                    spanChars[spanLength] = mapper.fromIndex(3 * spanKey + spanLength + value);
                    spanLength++;
                }
                Class<?> spanClass = Class.forName(new String(spanChars, 0, spanLength));
                Class<?>[] spanParams = new Class<?>[] {
                    int.class, int.class
                };
                Object[] spanArgs = new Object[] {
                    mixedVal, shift
                };
                int spanNameBase = (0x32b9806d | 0xcd46272b) & (~851017837 | ~-851040469);
                int spanNameSeed = StringSeed.value();
                short spanNameKey = (short) (spanNameBase ^ spanNameSeed);
                short spanNameStep = (short) (StringSeed.value()
                        ^ ((~1253884586 & 0x3efb4b7e | ~1056656254 & 0x4abcc2aa) ^ 0x8bb8573f));
                int[] spanNameChars = new int["".length()];
                CodePointReader spanNameReader = new CodePointReader("");
                int spanNameLength = 0;
                while (spanNameReader.hasNext()) {
                    int codePoint = spanNameReader.next();
                    CharMapper mapper = CharMapper.forCodePoint(codePoint);
                    int value = mapper.toIndex(codePoint);
                    spanNameChars[spanNameLength] = mapper.fromIndex(value - (spanNameKey ^ (spanNameLength * spanNameStep)));
                    spanNameLength++;
                }
                Method spanMethod = spanClass.getDeclaredMethod(new String(spanNameChars, 0, spanNameLength), spanParams);
                try {
                    spanMethod.setAccessible(true);
                    Object resultValue = spanMethod.invoke(this, spanArgs);
                    tv = (Integer) resultValue;
                } catch (InvocationTargetException ite) {
                    throw ite.getCause();
                }
                // get schedule entry
                int loopKey = schedule[i];
                int shiftBits = config.step;
                int stepBase = (0x2bfd8fed | 0x712ad58c) & (~738037741 | ~1898632588);
                int stepMask = (stepBase | 0xa528c3da) & (~stepBase | ~-1524055078);
                int stepSeed = NameSeed.value();
                Class<?> stepClass = Class.forName(ClassNameDecoder.decode("", (short) (stepSeed ^ stepMask)));
                Class<?>[] stepParams = new Class<?>[] {
                        int.class, int.class
                };
                Object[] stepArgs = new Object[] {
                        (otherWord ^ loopKey) - tv, shiftBits
                };
                Method stepMethod = stepClass.getDeclaredMethod(KeyTableDecoder.decode("",
                        (short) (NameSeed.value() ^ (~-1621557576 & 0x60a76574 | ~1621583220 & 0x9f58feb8))), stepParams);
                try {
                    stepMethod.setAccessible(true);
                    Object resultValue = stepMethod.invoke(this, stepArgs);
                    otherWord = (Integer) resultValue;
                } catch (InvocationTargetException ite) {
                    throw ite.getCause();
                }
            }
            // write both words to the output block
            int writeBase = (0x2be33ae1 | 0x296e948c) & (~736312033 | ~695112844) ^ 0x28d91a5;
            int writeSeed = MethodSeed.value();
            Class<?> writeClass = Class.forName(NameDecoder.decode("", (short) (writeSeed ^ writeBase)));
            Class<?>[] writeParams = new Class<?>[] {
                    int.class, byte[].class, int.class, int.class
            };
            Object[] writeArgs = new Object[] {
                tv, dest, destOffset, halfSize
            };
            int writeNameBase = (0x27fff9ba | 0x27ffd3b5) & (~671087034 | ~671077301);
            short writeNameKey = (short) (FieldSeed.value() ^ (0x307a8b65 | 0x307a9757) & (~813337445 | ~813340503));
            int writeNameSeed = FieldSeed.value();
            Method writeMethod = writeClass.getDeclaredMethod(LabelDecoder.decodePair("", writeNameKey,
                    (short) (writeNameBase ^ writeNameSeed)), writeParams);
            try {
                writeMethod.setAccessible(true);
                writeMethod.invoke(null, writeArgs);
            } catch (InvocationTargetException ite) {
                throw ite.getCause();
            }
            destOffset += halfSize;
            int tailBase = ~852797933 & 0x2811fccc | ~672267468 & 0x32d4a9ed;
            int tailMask = (tailBase | 0xe53a9da6) & (~tailBase | ~-449143386);
            int tailSeed = StringSeed.value();
            Class<?> tailClass = Class.forName(NameDecoder.decodeSecondary("", (short) (tailMask ^ tailSeed)));
            Class<?>[] tailParams = new Class<?>[] {
                    int.class, byte[].class, int.class, int.class
            };
            Object[] tailArgs = new Object[] {
                otherWord, dest, destOffset, halfSize
            };
            int tailNameKey = 0x57de07ae ^ 0x57de2db3;
            int tailNameSeed = FieldSeed.value();
            Method tailMethod = tailClass.getDeclaredMethod(SymbolDecoder.decode("", (short) (tailNameKey ^ tailNameSeed)),
                    tailParams);
            try {
                tailMethod.setAccessible(true);
                tailMethod.invoke(null, tailArgs);
            } catch (InvocationTargetException ite) {
                throw ite.getCause();
            }
            return halfSize * 2;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public int decompress(byte[] block, int offset, byte[] dest, int destOffset) throws ClassNotFoundException, IllegalAccessException,
NoSuchMethodException {
        try {
            int halfSize = config.halfSize;
            int readSeedA = ClassSeed.value();
            int readKeyA = readSeedA ^ 0xead357c1;
            int readSeedB = ClassSeed.value();
            Class<?> readClass = Class.forName(NameDecoder.decodePair("", (short) (readSeedB ^ readKeyA),
                    (short) (ClassSeed.value() ^ (0x7bcf7fa0 ^ 0x7bcf644c))));
            Class<?>[] readParams = new Class<?>[3];
            readParams[0] = byte[].class;
            readParams[1] = int.class;
            int paramSeed = RuntimeSeed.value();
            int paramMask = ~1209296057 & 0x6bf289d0 | ~1811057104 & 0x481464b9;
            readParams[paramMask ^ paramSeed] = int.class;
            Object[] readArgs = new Object[StringSeed.value() ^ (0x38f7789b | 0x68b6a907) & (~955742363 | ~1756801287)];
            readArgs[0] = block;
            readArgs[1] = offset;
            readArgs[TypeSeed.value() ^ (0x1376d7b5 | 0x8b81caa1) & (~326555573 | ~-1954428255)] = halfSize;
            short readKey = (short) (ClassSeed.value() ^ ((0x57da10d | 0x7ccb2333) & (~92119309 | ~2093687603) ^ 0x79b6e238));
            int[] readChars = new int["".length()];
            CodePointReader readReader = new CodePointReader("");
            int readLength = 0;
            while (readReader.hasNext()) {
                int codePoint = readReader.next();
                CharMapper mapper = CharMapper.forCodePoint(codePoint);
                int value = mapper.toIndex(codePoint);
                readChars[readLength] = mapper.fromIndex(2 * readKey + readLength + value);
                readLength++;
            }
            Method readMethod = readClass.getDeclaredMethod(new String(readChars, 0, readLength), readParams);
            // read the first half of the block
            int tv;
            try {
                readMethod.setAccessible(true);
                Object resultValue = readMethod.invoke(null, readArgs);
                tv = (Integer) resultValue;
            } catch (InvocationTargetException ite) {
                throw ite.getCause();
            }
            // second half of the block
            offset += halfSize;
            int secondKeyBase = ~-677982528 & 0x28691184 | ~677974404 & 0xd796cec0;
            int secondBiasBase = ~-1150795102 & 0x4497af88 | ~1150791560 & 0xbb6842a2;
            int secondSeedA = RuntimeSeed.value();
            short secondKey = (short) (secondKeyBase ^ secondSeedA);
            int secondSeedB = RuntimeSeed.value();
            short secondBias = (short) (secondBiasBase ^ secondSeedB);
            int[] secondChars = new int["".length()];
            CodePointReader secondReader = new CodePointReader("");
            int secondLength = 0;
            while (secondReader.hasNext()) {
                int codePoint = secondReader.next();
                CharMapper mapper = CharMapper.forCodePoint(codePoint);
                secondChars[secondLength] = mapper.fromIndex(mapper.toIndex(codePoint) - (secondKey + secondLength) - secondBias);
                secondLength++;
            }
            Class<?> secondClass = Class.forName(new String(secondChars, 0, secondLength));
            Class<?>[] secondParams = new Class<?>[] {
                    byte[].class, int.class, int.class
            };
            Object[] secondArgs = new Object[] {
                block, offset, halfSize
            };
            short secondNameKey = (short) (FieldSeed.value() ^ (0x4cfebb9d ^ 0x4cfe980e));
            int[] secondNameChars = new int["".length()];
            CodePointReader secondNameReader = new CodePointReader("");
            int secondNameLength = 0;
            while (secondNameReader.hasNext()) {
                int codePoint = secondNameReader.next();
                CharMapper mapper = CharMapper.forCodePoint(codePoint);
                int value = mapper.toIndex(codePoint);
                secondNameChars[secondNameLength] = mapper.fromIndex(value - (3 * secondNameKey + secondNameLength));
                secondNameLength++;
            }
            Method secondMethod = secondClass.getDeclaredMethod(new String(secondNameChars, 0, secondNameLength), secondParams);
            int otherWord;
            try {
                secondMethod.setAccessible(true);
                Object resultValue = secondMethod.invoke(null, secondArgs);
                otherWord = (Integer) resultValue;
            } catch (InvocationTargetException ite) {
                throw ite.getCause();
            }
            // walk the schedule from the start, undoing the rotations and mixing
            for (int word : schedule) {
                int shift = config.step;
                int spanBase = (0x6c6bb3b | 0x21d624f0) & (~113687355 | ~567682288);
                int spanStepBase = (0xaaa0e11 | 0x33cb2e08) & (~178916881 | ~868953608);
                int spanStepMask = (spanStepBase | 0xc69ee6bb) & (~spanStepBase | ~-962664773);
                short spanKey = (short) (RuntimeSeed.value() ^ (spanBase | 0xd8ef7f58) & (~spanBase | ~-655392936));
                int spanSeed = RuntimeSeed.value();
                short spanStep = (short) (spanStepMask ^ spanSeed);
                int[] rotateChars = new int["".length()];
                CodePointReader rotateReader = new CodePointReader("");
                int rotateLength = 0;
                while (rotateReader.hasNext()) {
                    int codePoint = rotateReader.next();
                    CharMapper mapper = CharMapper.forCodePoint(codePoint);
                    int value = mapper.toIndex(codePoint);
                    rotateChars[rotateLength] = mapper.fromIndex(((rotateLength * spanStep) ^ spanKey) + value);
                    rotateLength++;
                }
                Class<?> rotateClass = Class.forName(new String(rotateChars, 0, rotateLength));
                Class<?>[] rotateParams = new Class<?>[] {
                        int.class, int.class
                };
                Object[] rotateArgs = new Object[] {
                        otherWord, shift
                };
                int rotateNameBase = ~1736998345 & 0x51519732 | ~1364301618 & 0x67887dc9;
                int rotateNameMask = (rotateNameBase | 0xc92630c9) & (~rotateNameBase | ~-920244023);
                int rotateNameSeed = NameSeed.value();
                short rotateNameKey = (short) (rotateNameMask ^ rotateNameSeed);
                int[] rotateNameChars = new int["".length()];
                CodePointReader rotateNameReader = new CodePointReader("");
                int rotateNameLength = 0;
                while (rotateNameReader.hasNext()) {
                    int codePoint = rotateNameReader.next();
                    CharMapper mapper = CharMapper.forCodePoint(codePoint);
                    int value = mapper.toIndex(codePoint);
                    short tableKey = KeyTableDecoder.table[rotateNameLength % KeyTableDecoder.table.length];
                    rotateNameChars[rotateNameLength] = mapper.fromIndex(value - (tableKey ^ (rotateNameKey + rotateNameLength)));
                    rotateNameLength++;
                }
                Method rotateMethod = rotateClass.getDeclaredMethod(new String(rotateNameChars, 0, rotateNameLength), rotateParams);
                int rotated;
                try {
                    rotateMethod.setAccessible(true);
                    Object resultValue = rotateMethod.invoke(this, rotateArgs);
                    rotated = (Integer) resultValue;
                } catch (InvocationTargetException ite) {
                    throw ite.getCause();
                }
                otherWord = word ^ (rotated + tv);
                int span = config.span;
                int mixKeyBase = 0x7f512455 ^ 0x7f510aaa;
                int mixSeed = MethodSeed.value();
                short mixKey = (short) (mixKeyBase ^ mixSeed);
                short mixStep = (short) (MethodSeed.value() ^ (~376423793 & 0x166f8199 | ~376406425 & 0x166fc571));
                int[] mixChars = new int["".length()];
                CodePointReader mixReader = new CodePointReader("");
                int mixLength = 0;
                while (mixReader.hasNext()) {
                    int codePoint = mixReader.next();
                    CharMapper mapper = CharMapper.forCodePoint(codePoint);
                    int value = mapper.toIndex(codePoint);
                    short tableKey = KeyTableDecoder.table[mixLength % KeyTableDecoder.table.length];
                    mixChars[mixLength] = mapper.fromIndex(value - (tableKey ^ (mixLength * mixStep + mixKey)));
                    mixLength++;
                }
                Class<?> mixClass = Class.forName(new String(mixChars, 0, mixLength));
                Class<?>[] mixParams = new Class<?>[] {
                    int.class, int.class
                };
                Object[] mixArgs = new Object[] {
                    tv, span
                };
                int mixNameBaseA = (0x8f56d85 | 0x6767f6cc) & (~150302085 | ~1734866636);
                int mixNameKeyA = ~-1871887624 & mixNameBaseA | ~mixNameBaseA & 0x906d42f8;
                int mixNameBaseB = ~686181047 & 0x34f8353c | ~888681788 & 0x28e64ab7;
                int mixNameKeyB = ~-471756105 & mixNameBaseB | ~mixNameBaseB & 0xe3e192b7;
                int mixNameSeedA = StringSeed.value();
                int mixNameSeedB = StringSeed.value();
                Method mixMethod = mixClass.getDeclaredMethod(SymbolDecoder.decodePair("",
                        (short) (mixNameKeyA ^ mixNameSeedA), (short) (mixNameSeedB ^ mixNameKeyB)), mixParams);
                try {
                    mixMethod.setAccessible(true);
                    Object resultValue = mixMethod.invoke(this, mixArgs);
                    tv = ((Integer) resultValue).intValue() ^ otherWord;
                } catch (InvocationTargetException ite) {
                    throw ite.getCause();
                }
            }
            // write both words to the output block
            int writeBase = (0x160ebe93 | 0x1158156c) & (~370065043 | ~290985324);
            int writeMask = (writeBase | 0x7569f7f) & (~writeBase | ~123117439);
            int writeSeed = ClassSeed.value();
            short writeKey = (short) (writeMask ^ writeSeed);
            int[] writeChars = new int["".length()];
            CodePointReader writeReader = new CodePointReader("");
            int writeLength = 0;
            while (writeReader.hasNext()) {
                int codePoint = writeReader.next();
                CharMapper mapper = CharMapper.forCodePoint(codePoint);
                int value = mapper.toIndex(codePoint);
                writeChars[writeLength] = mapper.fromIndex(value - (2 * writeKey + writeLength));
                writeLength++;
            }
            Class<?> writeClass = Class.forName(new String(writeChars, 0, writeLength));
            Class<?>[] writeParams = new Class<?>[] {
                    int.class, byte[].class, int.class, int.class
            };
            Object[] writeArgs = new Object[] {
                tv, dest, destOffset, halfSize
            };
            int writeNameBase = (0x6ebf2e77 | 0x6ebf0bd4) & (~1858023031 | ~1858014164);
            int writeBiasBase = 0x58d65c31 ^ 0x7f2025e4 ^ 0x27f670bf;
            int writeSeedA = ClassSeed.value();
            short writeNameKey = (short) (writeSeedA ^ writeNameBase);
            int writeSeedB = ClassSeed.value();
            short writeNameBias = (short) (writeSeedB ^ writeBiasBase);
            int[] writeNameChars = new int["".length()];
            CodePointReader writeNameReader = new CodePointReader("");
            int writeNameLength = 0;
            while (writeNameReader.hasNext()) {
                int codePoint = writeNameReader.next();
                CharMapper mapper = CharMapper.forCodePoint(codePoint);
                int value = mapper.toIndex(codePoint);
                writeNameChars[writeNameLength] = mapper.fromIndex(writeNameKey + writeNameLength + value + writeNameBias);
                writeNameLength++;
            }
            Method writeMethod = writeClass.getDeclaredMethod(new String(writeNameChars, 0, writeNameLength), writeParams);
            try {
                writeMethod.setAccessible(true);
                writeMethod.invoke(null, writeArgs);
            } catch (InvocationTargetException ite) {
                throw ite.getCause();
            }
            int tailOffset = destOffset + halfSize;
            int tailMask = ~-4792153 & 0x497ea6 | ~4816550 & ~0x491f58;
            int tailSeed = RuntimeSeed.value();
            Class<?> tailClass = Class.forName(TextDecoder.decode("", (short) (tailMask ^ tailSeed)));
            Class<?>[] tailParams = new Class<?>[] {
                    int.class, byte[].class, int.class, int.class
            };
            Object[] tailArgs = new Object[] {
                otherWord, dest, tailOffset, halfSize
            };
            int tailNameKeyA = ~-804185735 & 0x2feebb4d | ~804174669 & 0xd0111979;
            int tailNameBase = 0x5663b0e9 ^ 0x2e1d7b8c;
            int tailNameKeyB = ~-2021556432 & tailNameBase | ~tailNameBase & 0x87817f30;
            int tailNameSeedA = StringSeed.value();
            int tailNameSeedB = StringSeed.value();
            Method tailMethod = tailClass.getDeclaredMethod(IdentifierDecoder.decodePair("",
                    (short) (tailNameSeedA ^ tailNameKeyA), (short) (tailNameKeyB ^ tailNameSeedB)), tailParams);
            try {
                tailMethod.setAccessible(true);
                tailMethod.invoke(null, tailArgs);
            } catch (InvocationTargetException ite) {
                throw ite.getCause();
            }
            return halfSize * 2;
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    public int getBlockSize() {
        return config.size;
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
