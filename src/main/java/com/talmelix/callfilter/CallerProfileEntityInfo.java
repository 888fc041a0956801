/*
 * Builds the ObjectBox metadata for the CallerProfile entity. A static initializer creates one
 * Property descriptor per persisted field, gives each a name, collects all 48 in the properties
 * array and marks idProperty as the primary key. The EntityInfo accessors hand out the id getter,
 * the properties, the entity class and the cursor factory. All of them except getEntityClass go
 * through dispatch, which reduces a fixed selector modulo a divisor derived from
 * MersenneRandom.nextRandomInt() and returns the value of the matching case. The nested
 * CallerProfileIdGetter reads a profile's id through the same kind of selection. All shared state
 * is static final and is fixed once class initialization finishes.
 */
package com.talmelix.callfilter;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.CompatUtil;
import app.loader2.ContextLocator;
import app.loader2.ContextResolver;
import app.loader2.LongMixer;
import app.loader2.LongStore;
import app.loader2.MersenneRandom;
import app.loader2.NativeBridge;
import app.loader2.RandomSource;
import app.loader2.RandomSource3;
import app.loader2.ReflectionHelper2;
import app.loader2.ReflectionUtil2;
import app.loader2.ReflectionUtils;
import app.loader2.ReflectiveHelper;
import app.loader2.ReflectiveLoader3;
import app.loader2.RuntimeHelper;
import app.loader2.SeedGenerator;
import app.loader2.SeedRandom;
import app.loader2.SeedTable;
import app.loader2.StringCharReader;

/**
 * Each Property below receives the same shared __INSTANCE, so every descriptor points back to one
 * metadata object. The implicit constructor does no work.
 */
public final class CallerProfileEntityInfo implements EntityInfo {

    /**
     * getEntityClass returns this field directly, without going through dispatch.
     */
    public static final Class entityClass = CallerProfile.class;
    public static final G7.a_2 cursorFactory = new CallerProfileCursor.CallerProfileCursorFactory();
    /**
     * This shared id reader is returned by the idGetter case of dispatch. It holds no fields of
     * its own.
     */
    public static final CallerProfileIdGetter idGetter = new CallerProfileIdGetter();

    /**
     * This is declared before the static block, and Java runs static initializers in textual
     * order. So it is already non-null when the block passes it to each Property constructor.
     * Placed below the block, it would still be null at that point.
     */
    public static final CallerProfileEntityInfo __INSTANCE = new CallerProfileEntityInfo();

    /**
     * Forty-eight descriptors exist in total: idProperty plus property1 to property47. Being
     * final, each is assigned exactly once in the static block.
     */
    public static final Property idProperty;
    public static final Property property1;
    public static final Property property2;
    public static final Property property3;
    public static final Property property4;
    public static final Property property5;
    public static final Property property6;
    public static final Property property7;
    public static final Property property8;
    public static final Property property9;
    public static final Property property10;
    public static final Property property11;
    public static final Property property12;
    public static final Property property13;
    public static final Property property14;
    public static final Property property15;
    public static final Property property16;
    public static final Property property17;
    public static final Property property18;
    public static final Property property19;
    public static final Property property20;
    public static final Property property21;
    public static final Property property22;
    public static final Property property23;
    public static final Property property24;
    public static final Property property25;
    public static final Property property26;
    public static final Property property27;
    public static final Property property28;
    public static final Property property29;
    public static final Property property30;
    public static final Property property31;
    public static final Property property32;
    public static final Property property33;
    public static final Property property34;
    public static final Property property35;
    public static final Property property36;
    public static final Property property37;
    public static final Property property38;
    public static final Property property39;
    public static final Property property40;
    public static final Property property41;
    public static final Property property42;
    public static final Property property43;
    public static final Property property44;
    public static final Property property45;
    public static final Property property46;
    public static final Property property47;

    /**
     * The array is ordered by ordinal: position i holds the Property built with ordinal i, from
     * idProperty at 0 to property47 at 47.
     */
    public static final Property[] properties;

    /**
     * This refers to the same object as idProperty. It is assigned at the end of the static block,
     * after every descriptor exists.
     */
    public final static Property primaryKeyProperty;

    // Property names are decoded from obfuscated strings when the class is loaded.
    static {
        // Every hand-written name loop below reuses these scratch variables. Each loop reassigns
        // key, codes, reader and index before use, and reassigns step in every loop whose formula
        // reads it, so no value leaks from one property into the next.
        short key;
        short step;
        int[] codes;
        StringCharReader reader;
        int index;

        // The id column is the only one built with a separate database name. dbName and name each
        // come from a two-key decode call. dbName's two keys come from SeedTable.seedHash() and
        // name's from LongStore.getCachedInt(), each XORed with its own constant.
        String dbName = ReflectiveLoader3.decodeSpread("", (short) (SeedTable.seedHash() ^ 0x3be6), (short) (SeedTable.seedHash() ^ 0x7ad6));
        String name = ContextResolver.decodeWide("", (short) (LongStore.getCachedInt() ^ 0xffff9a78),
                (short) (LongStore.getCachedInt() ^ 0xffffa2a3));
        // ObjectBox's Property arguments here are the owning info, ordinal 0, property id 1, the
        // Java type, the name, the id flag set to true and the database name. Every other
        // descriptor uses the shorter form without the last two.
        idProperty = new Property(__INSTANCE, 0, 1, long.class, name, true, dbName);
        // Other descriptors get their String name either from a single- or two-key helper call
        // like this one or from an inline loop. Each key is a generator value XORed with a
        // constant and narrowed to short.
        property1 = new Property(__INSTANCE, 1, 2, String.class, CipherTable.decodeXor("", (short) (SeedGenerator.nextInt() ^ 0x5c91)));
        property2 = new Property(__INSTANCE, 2, 3, String.class, RuntimeHelper.decodeWide("", (short) (SeedTable.seedHash() ^ 0x495c), (short) (SeedTable.seedHash() ^ 0x17f1)));

        // The (short) cast keeps only the low 16 bits and sign-extends when the key is later used
        // in int arithmetic. A generator result of 0x12345 XORed with 0x6d4d is 0x14e08, which
        // narrows to 0x4e08 (19976).
        key = (short) (RandomSource3.secureInt() ^ 0x6d4d);
        // The buffer is sized to the input's char count. new String(codes, 0, index) later reads
        // only the first index entries, so the result has exactly as many code points as the loop
        // made passes.
        codes = new int["".length()];
        reader = new StringCharReader("");
        index = 0;
        // Each pass reads one value and gets the CharTransform matching it. It maps the value to a
        // plain int with decode, shifts it by an amount that depends on the key and the position,
        // and maps it back with encode.
        while (reader.hasNext()) {
            int ch = reader.next();
            CharTransform transform = CharTransform.of(ch);
            // The offset is three times the key plus the position. With key 10, index 2 and a
            // decoded value of 100, the value passed to encode is 132.
            codes[index] = transform.encode(key + key + key + index + transform.decode(ch));
            index++;
        }
        // new String(int[], offset, count) treats the ints as Unicode code points. Each encoded
        // value must be a valid code point, or the constructor throws IllegalArgumentException.
        property3 = new Property(__INSTANCE, 3, 4, String.class, new String(codes, 0, index));

        // The key and step are both drawn from SeedRandom.nextInt2() by two separate calls, each
        // XORed with its own constant.
        key = (short) (SeedRandom.nextInt2() ^ 0xc2c);
        step = (short) (SeedRandom.nextInt2() ^ 0x13b0);
        codes = new int["".length()];
        reader = new StringCharReader("");
        index = 0;
        while (reader.hasNext()) {
            int ch = reader.next();
            CharTransform transform = CharTransform.of(ch);
            // Precedence makes this (index * step) ^ key, which is subtracted from the decoded
            // value. With step 3, key 5 and index 2, 6 ^ 5 is 3, so 100 becomes 97.
            codes[index] = transform.encode(transform.decode(ch) - (index * step ^ key));
            index++;
        }
        property4 = new Property(__INSTANCE, 4, 5, String.class, new String(codes, 0, index));

        key = (short) (SeedGenerator.nextInt() ^ 0xa3e);
        codes = new int["".length()];
        reader = new StringCharReader("");
        index = 0;
        while (reader.hasNext()) {
            int ch = reader.next();
            CharTransform transform = CharTransform.of(ch);
            // (key ^ index) is subtracted. With key 8 and index 3 the offset is 11, turning 100
            // into 89.
            codes[index] = transform.encode(transform.decode(ch) - (key ^ index));
            index++;
        }
        property5 = new Property(__INSTANCE, 5, 6, String.class, new String(codes, 0, index));

        // Like property1, this name comes from a single-key helper call rather than an inline
        // loop.
        property6 = new Property(__INSTANCE, 6, 7, String.class, CipherTable.decodeShifted("", (short) (SeedGenerator.nextInt() ^ 0x7911)));

        key = (short) (RandomSource.getSeedInt() ^ 0xffffde50);
        codes = new int["".length()];
        reader = new StringCharReader("");
        index = 0;
        while (reader.hasNext()) {
            int ch = reader.next();
            CharTransform transform = CharTransform.of(ch);
            int decoded = transform.decode(ch);
            // Because + binds tighter than ^, the table entry is XORed with (2 * key + index), and
            // then the decoded value is added. The table position wraps with %, so names longer
            // than the table reuse its entries from the start.
            codes[index] = transform.encode((CipherTable.table[index % CipherTable.table.length] ^ key + key + index) + decoded);
            index++;
        }
        property7 = new Property(__INSTANCE, 7, 8, String.class, new String(codes, 0, index));

        key = (short) (RandomSource3.secureInt() ^ 0x21e9);
        step = (short) (RandomSource3.secureInt() ^ 0x7270);
        codes = new int["".length()];
        reader = new StringCharReader("");
        index = 0;
        while (reader.hasNext()) {
            int ch = reader.next();
            CharTransform transform = CharTransform.of(ch);
            int decoded = transform.decode(ch);
            // This is the same table pattern with the position scaled by step: the entry is XORed
            // with (2 * key + index * step) before the decoded value is added.
            codes[index] = transform.encode((CipherTable.table[index % CipherTable.table.length] ^ key + key + index * step) + decoded);
            index++;
        }
        property8 = new Property(__INSTANCE, 8, 9, String.class, new String(codes, 0, index));

        key = (short) (LongStore.getCachedInt() ^ 0xffffeb55);
        codes = new int["".length()];
        reader = new StringCharReader("");
        index = 0;
        while (reader.hasNext()) {
            int ch = reader.next();
            CharTransform transform = CharTransform.of(ch);
            // The offset is key + index. With key 4, the first three values shift by 4, 5 and 6.
            codes[index] = transform.encode(key + index + transform.decode(ch));
            index++;
        }
        property9 = new Property(__INSTANCE, 9, 10, String.class, new String(codes, 0, index));

        key = (short) (SeedGenerator.nextInt() ^ 0x7ab8);
        codes = new int["".length()];
        reader = new StringCharReader("");
        index = 0;
        while (reader.hasNext()) {
            int ch = reader.next();
            CharTransform transform = CharTransform.of(ch);
            // The XOR is parenthesized, then added. Key 6 gives an offset of 7 at index 1 and 4 at
            // index 2, so the offset does not grow steadily with position.
            codes[index] = transform.encode((key ^ index) + transform.decode(ch));
            index++;
        }
        property10 = new Property(__INSTANCE, 10, 11, String.class, new String(codes, 0, index));

        key = (short) (RandomSource.getSeedInt() ^ 0xffffd708);
        step = (short) (RandomSource.getSeedInt() ^ 0xffffac41);
        codes = new int["".length()];
        reader = new StringCharReader("");
        index = 0;
        while (reader.hasNext()) {
            int ch = reader.next();
            CharTransform transform = CharTransform.of(ch);
            // This adds key + index and subtracts step. With key 20, step 5 and index 1, the net
            // offset is 16.
            codes[index] = transform.encode(key + index + transform.decode(ch) - step);
            index++;
        }
        // This descriptor is declared with Integer.class, the boxed type, unlike the int.class
        // descriptors further down.
        property11 = new Property(__INSTANCE, 11, 12, Integer.class, new String(codes, 0, index));

        key = (short) (RandomSource.getSeedInt() ^ 0xffff9a7a);
        codes = new int["".length()];
        reader = new StringCharReader("");
        index = 0;
        while (reader.hasNext()) {
            int ch = reader.next();
            CharTransform transform = CharTransform.of(ch);
            // The offset is twice the key plus the position. With key 3 and index 4, 100 becomes
            // 110.
            codes[index] = transform.encode(key + key + index + transform.decode(ch));
            index++;
        }
        property12 = new Property(__INSTANCE, 12, 13, String.class, new String(codes, 0, index));

        key = (short) (MersenneRandom.nextRandomInt() ^ 0x67c0);
        step = (short) (MersenneRandom.nextRandomInt() ^ 0x4c7e);
        codes = new int["".length()];
        reader = new StringCharReader("");
        index = 0;
        while (reader.hasNext()) {
            int ch = reader.next();
            CharTransform transform = CharTransform.of(ch);
            // This subtracts key + index and then step. With key 7, step 2 and index 0, 100
            // becomes 91.
            codes[index] = transform.encode(transform.decode(ch) - (key + index) - step);
            index++;
        }
        property13 = new Property(__INSTANCE, 13, 14, String.class, new String(codes, 0, index));

        // From here on, ordinals and property ids diverge: property14 has ordinal 14 but id 42.
        // Across the class the ids cover 1 to 18, 20 to 39 and 42 to 51, so neither value can be
        // derived from the other.
        property14 = new Property(__INSTANCE, 14, 42, String.class, CipherTable.decodeOffset("", (short) (MersenneRandom.nextRandomInt() ^ 0x59b1)));
        property15 = new Property(__INSTANCE, 15, 15, String.class, ContextLocator.decodeWide("", (short) (SeedRandom.nextInt2() ^ 0x51eb),
                (short) (SeedRandom.nextInt2() ^ 0x5145)));
        property16 = new Property(__INSTANCE, 16, 16, String.class, NativeBridge.decodeSingle("", (short) (SeedTable.seedHash() ^ 0x1590)));
        property17 = new Property(__INSTANCE, 17, 47, String.class, ReflectiveLoader3.decodeSpread("", (short) (RandomSource.getSeedInt() ^ 0xffff97ae),
                (short) (RandomSource.getSeedInt() ^ 0xffffa93a)));
        property18 = new Property(__INSTANCE, 18, 17, String.class, ContextResolver.decodeWide("",
                (short) (SeedRandom.nextInt2() ^ 0x7a81), (short) (SeedRandom.nextInt2() ^ 0x2bc0)));

        key = (short) (RandomSource3.secureInt() ^ 0x7fdb);
        codes = new int["".length()];
        reader = new StringCharReader("");
        index = 0;
        while (reader.hasNext()) {
            int ch = reader.next();
            CharTransform transform = CharTransform.of(ch);
            codes[index] = transform.encode(transform.decode(ch) - (key + key + index));
            index++;
        }
        // This is the only descriptor typed byte[].class. Its name subtracts key + key + index
        // from each decoded value.
        property19 = new Property(__INSTANCE, 19, 18, byte[].class, new String(codes, 0, index));

        // This descriptor uses boxed Long.class, as do property22, property23, property26,
        // property29, property40 and property42.
        property20 = new Property(__INSTANCE, 20, 38, Long.class, RuntimeHelper.decodeWide("", (short) (MersenneRandom.nextRandomInt() ^ 0xf4c),
                (short) (MersenneRandom.nextRandomInt() ^ 0x544d)));

        key = (short) (MersenneRandom.nextRandomInt() ^ 0x1cf1);
        codes = new int["".length()];
        reader = new StringCharReader("");
        index = 0;
        while (reader.hasNext()) {
            int ch = reader.next();
            CharTransform transform = CharTransform.of(ch);
            // This uses the same three-key offset as the property3 loop, but with a key drawn from
            // MersenneRandom.
            codes[index] = transform.encode(key + key + key + index + transform.decode(ch));
            index++;
        }
        property21 = new Property(__INSTANCE, 21, 20, String.class, new String(codes, 0, index));

        property22 = new Property(__INSTANCE, 22, 21, Long.class, ReflectionUtil2.decodeString("", (short) (LongStore.getCachedInt() ^ 0xffffdc60),
                (short) (LongStore.getCachedInt() ^ 0xffffd65f)));

        key = (short) (LongStore.getCachedInt() ^ 0xffffe52f);
        codes = new int["".length()];
        reader = new StringCharReader("");
        index = 0;
        while (reader.hasNext()) {
            int ch = reader.next();
            CharTransform transform = CharTransform.of(ch);
            codes[index] = transform.encode(transform.decode(ch) - (key ^ index));
            index++;
        }
        property23 = new Property(__INSTANCE, 23, 22, Long.class, new String(codes, 0, index));

        key = (short) (SeedTable.seedHash() ^ 0x8e);
        codes = new int["".length()];
        reader = new StringCharReader("");
        index = 0;
        while (reader.hasNext()) {
            int ch = reader.next();
            CharTransform transform = CharTransform.of(ch);
            // This subtracts key + index. With key 2 and index 5, 100 becomes 93.
            codes[index] = transform.encode(transform.decode(ch) - (key + index));
            index++;
        }
        property24 = new Property(__INSTANCE, 24, 23, String.class, new String(codes, 0, index));

        key = (short) (SeedTable.seedHash() ^ 0x3d11);
        codes = new int["".length()];
        reader = new StringCharReader("");
        index = 0;
        while (reader.hasNext()) {
            int ch = reader.next();
            CharTransform transform = CharTransform.of(ch);
            int decoded = transform.decode(ch);
            // The table formula is the same as for property7 and property43: the entry is XORed
            // with (2 * key + index), then added.
            codes[index] = transform.encode((CipherTable.table[index % CipherTable.table.length] ^ key + key + index) + decoded);
            index++;
        }
        property25 = new Property(__INSTANCE, 25, 24, String.class, new String(codes, 0, index));

        key = (short) (SeedTable.seedHash() ^ 0x35c1);
        step = (short) (SeedTable.seedHash() ^ 0xef4);
        codes = new int["".length()];
        reader = new StringCharReader("");
        index = 0;
        while (reader.hasNext()) {
            int ch = reader.next();
            CharTransform transform = CharTransform.of(ch);
            int decoded = transform.decode(ch);
            codes[index] = transform.encode((CipherTable.table[index % CipherTable.table.length] ^ key + key + index * step) + decoded);
            index++;
        }
        property26 = new Property(__INSTANCE, 26, 25, Long.class, new String(codes, 0, index));

        property27 = new Property(__INSTANCE, 27, 26, String.class, ReflectionUtils.xorString("", (short) (RandomSource3.secureInt() ^ 0x7b80)));
        property28 = new Property(__INSTANCE, 28, 27, String.class, ContextResolver.xorDecode("", (short) (SeedTable.seedHash() ^ 0x2a8f)));

        key = (short) (SeedRandom.nextInt2() ^ 0x7c28);
        step = (short) (SeedRandom.nextInt2() ^ 0x5ffc);
        codes = new int["".length()];
        reader = new StringCharReader("");
        index = 0;
        while (reader.hasNext()) {
            int ch = reader.next();
            CharTransform transform = CharTransform.of(ch);
            codes[index] = transform.encode(key + index + transform.decode(ch) - step);
            index++;
        }
        property29 = new Property(__INSTANCE, 29, 28, Long.class, new String(codes, 0, index));

        key = (short) (RandomSource3.secureInt() ^ 0x6bc);
        codes = new int["".length()];
        reader = new StringCharReader("");
        index = 0;
        while (reader.hasNext()) {
            int ch = reader.next();
            CharTransform transform = CharTransform.of(ch);
            codes[index] = transform.encode(key + key + index + transform.decode(ch));
            index++;
        }
        // This is the first primitive boolean.class descriptor. property38, property41 and
        // property45 are the others.
        property30 = new Property(__INSTANCE, 30, 29, boolean.class, new String(codes, 0, index));

        property31 = new Property(__INSTANCE, 31, 45, String.class, CompatUtil.decodeWide("", (short) (SeedGenerator.nextInt() ^ 0x1701),
                (short) (SeedGenerator.nextInt() ^ 0x7af3)));
        property32 = new Property(__INSTANCE, 32, 30, String.class, CipherTable.decodeOffset("", (short) (MersenneRandom.nextRandomInt() ^ 0x709b)));
        // int.class marks a primitive column. property33 to property36, property39, property43 and
        // property46 share this type.
        property33 = new Property(__INSTANCE, 33, 31, int.class, ContextLocator.decodeWide("", (short) (RandomSource3.secureInt() ^ 0x6602),
                (short) (RandomSource3.secureInt() ^ 0x2be1)));
        property34 = new Property(__INSTANCE, 34, 32, int.class, NativeBridge.decodeSingle("", (short) (RandomSource3.secureInt() ^ 0x1c9b)));

        key = (short) (SeedGenerator.nextInt() ^ 0x335e);
        step = (short) (SeedGenerator.nextInt() ^ 0x31ab);
        codes = new int["".length()];
        reader = new StringCharReader("");
        index = 0;
        while (reader.hasNext()) {
            int ch = reader.next();
            CharTransform transform = CharTransform.of(ch);
            // Precedence groups this as the table entry ^ (index * step + key), and that whole XOR
            // result is subtracted from the decoded value.
            codes[index] = transform.encode(transform.decode(ch) - (CipherTable.table[index % CipherTable.table.length] ^ index * step + key));
            index++;
        }
        property35 = new Property(__INSTANCE, 35, 33, int.class, new String(codes, 0, index));

        property36 = new Property(__INSTANCE, 36, 34, int.class, ContextResolver.decodeWide("", (short) (MersenneRandom.nextRandomInt() ^ 0x7d75),
                (short) (MersenneRandom.nextRandomInt() ^ 0x1379)));
        property37 = new Property(__INSTANCE, 37, 35, String.class, CipherTable.decodeXor("", (short) (RandomSource.getSeedInt() ^ 0xffffa5c2)));

        key = (short) (RandomSource.getSeedInt() ^ 0xffffb3a7);
        step = (short) (RandomSource.getSeedInt() ^ 0xffff86a1);
        codes = new int["".length()];
        reader = new StringCharReader("");
        index = 0;
        while (reader.hasNext()) {
            int ch = reader.next();
            CharTransform transform = CharTransform.of(ch);
            // Both key and step are added here, unlike the property11, property29 and property47
            // loops, where step is subtracted.
            codes[index] = transform.encode(key + index + transform.decode(ch) + step);
            index++;
        }
        property38 = new Property(__INSTANCE, 38, 36, boolean.class, new String(codes, 0, index));

        // This is a single-key helper call whose key comes from LongMixer.getIntValue(), the same
        // source used for property41 and property45.
        property39 = new Property(__INSTANCE, 39, 37, int.class, ReflectiveHelper.decodeSingle("", (short) (LongMixer.getIntValue() ^ 0xffffb7b3)));

        key = (short) (SeedTable.seedHash() ^ 0x2d6c);
        step = (short) (SeedTable.seedHash() ^ 0x44a9);
        codes = new int["".length()];
        reader = new StringCharReader("");
        index = 0;
        while (reader.hasNext()) {
            int ch = reader.next();
            CharTransform transform = CharTransform.of(ch);
            // This uses the same (index * step) ^ key subtraction as property4, with keys from
            // SeedTable.seedHash().
            codes[index] = transform.encode(transform.decode(ch) - (index * step ^ key));
            index++;
        }
        property40 = new Property(__INSTANCE, 40, 39, Long.class, new String(codes, 0, index));

        property41 = new Property(__INSTANCE, 41, 43, boolean.class, ReflectionHelper2.decodeSingle("", (short) (LongMixer.getIntValue() ^ 0xffff827d)));

        key = (short) (LongMixer.getIntValue() ^ 0xffffefae);
        codes = new int["".length()];
        reader = new StringCharReader("");
        index = 0;
        while (reader.hasNext()) {
            int ch = reader.next();
            CharTransform transform = CharTransform.of(ch);
            // This subtracts key + index, as the property24 loop does, with the key taken from
            // LongMixer.
            codes[index] = transform.encode(transform.decode(ch) - (key + index));
            index++;
        }
        property42 = new Property(__INSTANCE, 42, 44, Long.class, new String(codes, 0, index));

        key = (short) (SeedGenerator.nextInt() ^ 0x6009);
        codes = new int["".length()];
        reader = new StringCharReader("");
        index = 0;
        while (reader.hasNext()) {
            int ch = reader.next();
            CharTransform transform = CharTransform.of(ch);
            int decoded = transform.decode(ch);
            codes[index] = transform.encode((CipherTable.table[index % CipherTable.table.length] ^ key + key + index) + decoded);
            index++;
        }
        property43 = new Property(__INSTANCE, 43, 46, int.class, new String(codes, 0, index));

        key = (short) (SeedRandom.nextInt2() ^ 0x76c4);
        step = (short) (SeedRandom.nextInt2() ^ 0x76c1);
        codes = new int["".length()];
        reader = new StringCharReader("");
        index = 0;
        while (reader.hasNext()) {
            int ch = reader.next();
            CharTransform transform = CharTransform.of(ch);
            int decoded = transform.decode(ch);
            codes[index] = transform.encode((CipherTable.table[index % CipherTable.table.length] ^ key + key + index * step) + decoded);
            index++;
        }
        property44 = new Property(__INSTANCE, 44, 48, String.class, new String(codes, 0, index));

        property45 = new Property(__INSTANCE, 45, 49, boolean.class, ReflectionUtils.xorString("",
                (short) (LongMixer.getIntValue() ^ 0xffffea32)));
        property46 = new Property(__INSTANCE, 46, 50, int.class, ContextResolver.xorDecode("", (short) (MersenneRandom.nextRandomInt() ^ 0x14a)));

        key = (short) (SeedTable.seedHash() ^ 0x6b2e);
        step = (short) (SeedTable.seedHash() ^ 0x327d);
        codes = new int["".length()];
        reader = new StringCharReader("");
        index = 0;
        while (reader.hasNext()) {
            int ch = reader.next();
            CharTransform transform = CharTransform.of(ch);
            // This adds key + index and subtracts step, as the property11 and property29 loops do.
            codes[index] = transform.encode(key + index + transform.decode(ch) - step);
            index++;
        }
        property47 = new Property(__INSTANCE, 47, 51, String.class, new String(codes, 0, index));

        // The array is listed in ordinal order, so each position matches its Property's ordinal.
        // The properties case of dispatch returns this array object itself.
        properties = new Property[]{idProperty, property1, property2, property3, property4, property5, property6, property7,
                property8, property9, property10, property11, property12, property13, property14, property15, property16,
                property17, property18, property19, property20, property21, property22, property23, property24, property25,
                property26, property27, property28, property29, property30, property31, property32, property33, property34,
                property35, property36, property37, property38, property39, property40, property41, property42, property43,
                property44, property45, property46, property47};
        // This is assigned last, so it refers to the already-built id descriptor.
        primaryKeyProperty = idProperty;
    }

    // Selector-based dispatch; the modulus is computed at runtime.
    private Object dispatch(int selector, Object... args) {
        // The divisor is 0x98f7091c XORed with a fresh MersenneRandom value on each call. For the
        // positive selectors used by the accessors, Java's % gives a remainder from 0 to |divisor|
        // - 1. A remainder matching no label returns null.
        switch (selector % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 3234:
                return idGetter;
            case 3652:
                return properties;
            // This case builds a String with the key + key + index offset, the same formula as the
            // property12 and property30 loops. It is the only case that computes a value instead
            // of returning a stored field.
            case 4820: {
                short key = (short) (LongMixer.getIntValue() ^ 0xffffbb71);
                int[] codes = new int["".length()];
                StringCharReader reader = new StringCharReader("");
                int index = 0;
                while (reader.hasNext()) {
                    int ch = reader.next();
                    CharTransform transform = CharTransform.of(ch);
                    codes[index] = transform.encode(key + key + index + transform.decode(ch));
                    index++;
                }
                return new String(codes, 0, index);
            }
            case 4929:
                return cursorFactory;
            default:
                return null;
        }
    }

    @Override
    public G7.b_2 getIdGetter() {
        // This reaches dispatch with selector 177654 and casts the result to the interface type.
        // CallerProfileIdGetter implements that type, so the idGetter case satisfies the cast.
        return (G7.b_2) dispatch(177654);
    }

    @Override
    public Property[] getAllProperties() {
        // With selector 39562, the properties case returns the shared array, not a copy.
        return (Property[]) dispatch(39562);
    }

    @Override
    public Class getEntityClass() {
        // Unlike the other accessors, this one reads the static field directly.
        return entityClass;
    }

    @Override
    public String t() {
        // With selector 20210, the case that builds a String is the only one whose result fits
        // this cast apart from null.
        return (String) dispatch(20210);
    }

    @Override
    public G7.a_2 getCursorFactory() {
        // Selector 384549 is used, and the result is cast to the declared type of the
        // cursorFactory field.
        return (G7.a_2) dispatch(384549);
    }

    @Override
    public Object _᫉ࡣ(int selector, Object... args) {
        // This passes the caller's selector straight to dispatch, so any selector whose remainder
        // hits a case label returns that case's value.
        return dispatch(selector, args);
    }

    /**
     * This reads a CallerProfile's id for ObjectBox using the same modulus-based selection as the
     * outer class.
     */
    public static final class CallerProfileIdGetter implements G7.b_2 {

        private Object route(int selector, Object... args) {
            // Only remainder 1 does any work. Every other remainder yields null.
            switch (selector % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
                case 1:
                    // args[0] must be a CallerProfile. Anything else throws ClassCastException,
                    // and an empty args array throws ArrayIndexOutOfBoundsException.
                    return ((CallerProfile) args[0]).getId();
                default:
                    return null;
            }
        }

        public long a(CallerProfile profile) {
            // This unboxes the routed result to long, so the route must reach case 1. A null
            // result would throw NullPointerException on unboxing.
            return (Long) route(117991, profile);
        }

        public Object invoke(int selector, Object... args) {
            // This passes any selector and arguments to route and returns either the id or null.
            return route(selector, args);
        }
    }

}
