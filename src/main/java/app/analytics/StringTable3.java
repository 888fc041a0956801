package app.analytics;

import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.CompatUtil;
import app.loader2.ContextLocator;
import app.loader2.ContextResolver;
import app.loader2.LongMixer;
import app.loader2.LongStore;
import app.loader2.MersenneRandom;
import app.loader2.NativeBridge;
import app.loader2.PortProbe;
import app.loader2.RandomSource;
import app.loader2.RandomSource3;
import app.loader2.ReflectionUtil2;
import app.loader2.ReflectionUtils;
import app.loader2.ReflectiveHelper;
import app.loader2.ReflectiveLoader3;
import app.loader2.RuntimeHelper;
import app.loader2.SeedGenerator;
import app.loader2.SeedRandom;
import app.loader2.SeedTable;
import app.loader2.StringCharReader;

public abstract class StringTable3 {

    public static final String[] keys;
    public static final String[] values;

    static {
        String key0;
        String key1;
        String key2;
        String key3;
        String key4;
        String key5;
        String key6;
        String key7;
        String key8;
        String key9;
        String key10;
        String key11;
        String key12;
        String key13;
        String key14;
        String value0;
        String value1;
        String value2;
        String value3;
        String value4;
        String value5;
        String value6;
        String value7;
        String value8;
        String value9;
        String value10;
        String value11;
        String value12;
        String value13;
        String value14;

        // Both tables are decoded from obfuscated literals when the class is loaded.
        {

            short offset =  (short)(LongStore.getCachedInt() ^ 0xffffbee7);
            int[] codes = new int[("".length())];
            StringCharReader reader = new StringCharReader("");
            int count = 0;
            while (reader.hasMore()) {
                int codePoint = reader.nextCodePoint();
                CharTransform transform = CharTransform.forCode(codePoint);
                int decoded = transform.decode(codePoint);

                    codes[count] = transform.encode( (offset ^ count) + decoded );
                    count++;

            }
            key13 = new String(codes, 0, count);
        }
        {

            short offset =  (short)(SeedRandom.nextInt2() ^ 0x760);
            short shift =  (short)(SeedRandom.nextInt2() ^ 0x6859);
            int[] codes = new int[("".length())];
            StringCharReader reader = new StringCharReader("");
            int count = 0;
            while (reader.hasMore()) {
                int codePoint = reader.nextCodePoint();
                CharTransform transform = CharTransform.forCode(codePoint);
                int decoded = transform.decode(codePoint);

                    codes[count] = transform.encode( offset + count + decoded - shift );
                    count++;

            }
            key14 = new String(codes, 0, count);
        }
        {

            short offset =  (short)(RandomSource3.secureInt() ^ 0xd1e);
            int[] codes = new int[("".length())];
            StringCharReader reader = new StringCharReader("");
            int count = 0;
            while (reader.hasMore()) {
                int codePoint = reader.nextCodePoint();
                CharTransform transform = CharTransform.forCode(codePoint);
                int decoded = transform.decode(codePoint);

                    codes[count] = transform.encode( offset + offset + count + decoded );
                    count++;

            }
            key0 = new String(codes, 0, count);
        }
        {

            key1 =  CompatUtil.decodeValue("",
                                                     (short)(SeedTable.seedHash() ^ 0x376c) , (short)(SeedTable.seedHash() ^ 0x5c0a) );
            key2 =  CipherTable.decodeOffset("",
                                                    (short)(SeedGenerator.nextInt() ^ 0x466a) );
            short offset =  (short)(LongMixer.getIntValue() ^ 0xfffff285);
            short step =  (short)(LongMixer.getIntValue() ^ 0xffffe5d7);
            int[] codes = new int[("".length())];
            StringCharReader reader = new StringCharReader("");
            int count = 0;
            while (reader.hasMore()) {
                int codePoint = reader.nextCodePoint();
                CharTransform transform = CharTransform.forCode(codePoint);
                int decoded = transform.decode(codePoint);

                    codes[count] = transform.encode( (count * step ^ offset) + decoded );
                    count++;

            }
            key3 = new String(codes, 0, count);
        }
        {

            key4 =  NativeBridge.decodeName("",
                                                     (short)(RandomSource.getSeedInt() ^ 0xffff8b66)  );
            key5 =  ReflectiveLoader3.decodeText("",
                                                     (short)(LongStore.getCachedInt() ^ 0xfffff016) , (short)(LongStore.getCachedInt() ^ 0xffffa798) );
            key6 =  ContextResolver.decodeLabel("",
                                                   (short)(MersenneRandom.nextRandomInt() ^ 0x6769) , (short)(MersenneRandom.nextRandomInt() ^ 0x1c9a) );
            short offset =  (short)(RandomSource3.secureInt() ^ 0x6401);
            int[] codes = new int[("".length())];
            StringCharReader reader = new StringCharReader("");
            int count = 0;
            while (reader.hasMore()) {
                int codePoint = reader.nextCodePoint();
                CharTransform transform = CharTransform.forCode(codePoint);
                int decoded = transform.decode(codePoint);

                    codes[count] = transform.encode( decoded - (offset + offset + count) );
                    count++;

            }
            key7 = new String(codes, 0, count);
        }
        {

            key8 =  RuntimeHelper.decodeRange("",
                                                   (short)(MersenneRandom.nextRandomInt() ^ 0x4799) , (short)(MersenneRandom.nextRandomInt() ^ 0x49f5) );
            key9 =  ReflectiveHelper.decodeOne("",
                                                     (short)(SeedRandom.nextInt2() ^ 0x4e12) );
            key10 =  ReflectionUtil2.decodeString("",
                                                    (short)(RandomSource3.secureInt() ^ 0x5a9f) , (short)(RandomSource3.secureInt() ^ 0x5f50) );
            short offset =  (short)(LongMixer.getIntValue() ^ 0xfffff713);
            int[] codes = new int[("".length())];
            StringCharReader reader = new StringCharReader("");
            int count = 0;
            while (reader.hasMore()) {
                int codePoint = reader.nextCodePoint();
                CharTransform transform = CharTransform.forCode(codePoint);
                int decoded = transform.decode(codePoint);

                    codes[count] = transform.encode( decoded - (offset ^ count) );
                    count++;

            }
            key11 = new String(codes, 0, count);
        }
        {

            short offset =  (short)(SeedGenerator.nextInt() ^ 0x3e0);
            int[] codes = new int[("".length())];
            StringCharReader reader = new StringCharReader("");
            int count = 0;
            while (reader.hasMore()) {
                int codePoint = reader.nextCodePoint();
                CharTransform transform = CharTransform.forCode(codePoint);
                int decoded = transform.decode(codePoint);

                    codes[count] = transform.encode( decoded - (offset + count) );
                    count++;

            }
            key12 = new String(codes, 0, count);
        }
        keys = new String[] {
            key0, key1, key2, key3, key4, key5, key6, key7,
            key8, key9, key10, key11, key12, key13, key14
        };
        {

            value13 =  ReflectionUtils.decodeTag("",
                                                      (short)(LongStore.getCachedInt() ^ 0xffff8cf5)  );
            short offset =  (short)(MersenneRandom.nextRandomInt() ^ 0x17ce);
            short step =  (short)(MersenneRandom.nextRandomInt() ^ 0x741d);
            int[] codes = new int[("".length())];
            StringCharReader reader = new StringCharReader("");
            int count = 0;
            while (reader.hasMore()) {
                int codePoint = reader.nextCodePoint();
                CharTransform transform = CharTransform.forCode(codePoint);
                int decoded = transform.decode(codePoint);

                    codes[count] = transform.encode( (CipherTable.table[count % CipherTable.table.length] ^ (offset + offset + count * step)) + decoded );
                    count++;

            }
            value14 = new String(codes, 0, count);
        }
        {

            short offset =  (short)(SeedGenerator.nextInt() ^ 0x7b45);
            int[] codes = new int[("".length())];
            StringCharReader reader = new StringCharReader("");
            int count = 0;
            while (reader.hasMore()) {
                int codePoint = reader.nextCodePoint();
                CharTransform transform = CharTransform.forCode(codePoint);
                int decoded = transform.decode(codePoint);

                    codes[count] = transform.encode( offset + count + decoded );
                    count++;

            }
            value0 = new String(codes, 0, count);
        }
        {

            value1 =  ContextResolver.xorDecode("",
                                                    (short)(SeedRandom.nextInt2() ^ 0x7da8)  );
            value2 =  ReflectionUtils.decodeSpan("",
                                                   (short)(SeedRandom.nextInt2() ^ 0x4635) , (short)(SeedRandom.nextInt2() ^ 0x1205) );
            value3 =  PortProbe.decodeString("",
                                                  (short)(SeedTable.seedHash() ^ 0x6924) );
            short offset =  (short)(LongStore.getCachedInt() ^ 0xfffff761);
            short shift =  (short)(LongStore.getCachedInt() ^ 0xffffb605);
            int[] codes = new int[("".length())];
            StringCharReader reader = new StringCharReader("");
            int count = 0;
            while (reader.hasMore()) {
                int codePoint = reader.nextCodePoint();
                CharTransform transform = CharTransform.forCode(codePoint);
                int decoded = transform.decode(codePoint);

                    codes[count] = transform.encode( decoded - (offset + count) - shift );
                    count++;

            }
            value4 = new String(codes, 0, count);
        }
        {

            short offset =  (short)(LongMixer.getIntValue() ^ 0xffff8786);
            int[] codes = new int[("".length())];
            StringCharReader reader = new StringCharReader("");
            int count = 0;
            while (reader.hasMore()) {
                int codePoint = reader.nextCodePoint();
                CharTransform transform = CharTransform.forCode(codePoint);
                int decoded = transform.decode(codePoint);

                    codes[count] = transform.encode( decoded - (offset + offset + offset + count) );
                    count++;

            }
            value5 = new String(codes, 0, count);
        }
        {

            value6 =  ContextLocator.decodeBlock("",
                                                     (short)(LongMixer.getIntValue() ^ 0xffffc905) , (short)(LongMixer.getIntValue() ^ 0xffffccd3) );
            value7 =  NativeBridge.decodeName("",
                                                     (short)(SeedGenerator.nextInt() ^ 0x4e4e)  );
            value8 =  ReflectiveLoader3.decodeText("",
                                                (short)(SeedTable.seedHash() ^ 0x3628) , (short)(SeedTable.seedHash() ^ 0x4b81) );
            short offset =  (short)(RandomSource.getSeedInt() ^ 0xfffffad0);
            short shift =  (short)(RandomSource.getSeedInt() ^ 0xffff9adc);
            int[] codes = new int[("".length())];
            StringCharReader reader = new StringCharReader("");
            int count = 0;
            while (reader.hasMore()) {
                int codePoint = reader.nextCodePoint();
                CharTransform transform = CharTransform.forCode(codePoint);
                int decoded = transform.decode(codePoint);

                    codes[count] = transform.encode( decoded - (offset + count) + shift );
                    count++;

            }
            value9 = new String(codes, 0, count);
        }
        {

            short offset =  (short)(RandomSource.getSeedInt() ^ 0xffffe64d);
            int[] codes = new int[("".length())];
            StringCharReader reader = new StringCharReader("");
            int count = 0;
            while (reader.hasMore()) {
                int codePoint = reader.nextCodePoint();
                CharTransform transform = CharTransform.forCode(codePoint);
                int decoded = transform.decode(codePoint);

                    codes[count] = transform.encode( decoded - (offset + offset + count) );
                    count++;

            }
            value10 = new String(codes, 0, count);
        }
        {

            value11 =  RuntimeHelper.decodeRange("",
                                                         (short)(LongStore.getCachedInt() ^ 0xffff99c9) , (short)(LongStore.getCachedInt() ^ 0xffffa347) );
            short offset =  (short)(RandomSource.getSeedInt() ^ 0xffffe902);
            int[] codes = new int[("".length())];
            StringCharReader reader = new StringCharReader("");
            int count = 0;
            while (reader.hasMore()) {
                int codePoint = reader.nextCodePoint();
                CharTransform transform = CharTransform.forCode(codePoint);
                int decoded = transform.decode(codePoint);

                    codes[count] = transform.encode( offset + offset + offset + count + decoded );
                    count++;

            }
            value12 = new String(codes, 0, count);
        }
        values = new String[] {
            value0, value1, value2, value3, value4, value5, value6, value7,
            value8, value9, value10, value11, value12, value13, value14
        };
    }
}
