/*
 * Describes the CallInsight entity to the ObjectBox runtime. The static initializer builds one
 * Property per persisted field, then fills the properties array and primaryKey. Each Property name
 * is produced at class-load time by transforming character sequences with keys taken from helper
 * classes. Most EntityInfo getters pass a fixed selector to one shared dispatch method, which
 * picks the cursor factory, id getter, property list or entity name. Field order matters:
 * entityClass, cursorFactory, idGetter and INSTANCE are initialized before the static block runs,
 * so every Property is created with a non-null owning INSTANCE.
 */
package com.talmelix.callfilter.db;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.CompatUtil;
import loader.KeyedDecoder;
import app.loader2.LongMixer;
import app.loader2.LongStore;
import loader.MaskedDecoder;
import app.loader2.MersenneRandom;
import loader.PairedDecoder;
import app.loader2.RandomSource;
import app.loader2.RandomSource3;
import app.loader2.SeedGenerator;
import loader.SeedHolder;
import loader.SeedSequence;
import loader.SingleKeyDecoder;
import app.loader2.StringCharReader;

public final class CallInsightEntityInfo implements EntityInfo {
    public static final Class entityClass = CallInsight.class;
    public static final G7.a_2 cursorFactory = new CallInsightCursor.CallInsightCursorFactory();
    public static final CallInsightIdGetter idGetter = new CallInsightIdGetter();
    /**
     * Assigned only at the end of the static block, in the order idProperty to stringProperty12,
     * which matches the ordinals 0 to 11 given to each Property.
     */
    public static final Property[] properties;
    /**
     * Must stay declared above the static block; static initializers run in textual order, so
     * moving it below would pass null to every Property constructor.
     */
    public static final CallInsightEntityInfo INSTANCE = new CallInsightEntityInfo();
    public static final Property idProperty;
    public static final Property stringProperty2;
    public static final Property stringProperty3;
    public static final Property stringProperty4;
    public static final Property stringProperty5;
    public static final Property stringProperty6;
    public static final Property stringProperty7;
    public static final Property integerProperty8;
    public static final Property longProperty9;
    public static final Property longProperty10;
    public static final Property longProperty11;
    public static final Property stringProperty12;
    /**
     * Refers to the same object as idProperty.
     */
    public static final Property primaryKey;

    @Override
    public G7.a_2 u() {
        // Which field a selector yields depends on the modulus computed inside dispatch, so these
        // constants and that modulus only work as a pair.
        return (G7.a_2) this.dispatch(163959);
    }

    @Override
    public G7.b_2 m() {
        return (G7.b_2) this.dispatch(49404);
    }

    @Override
    public Class q() {
        // The only getter that reads its field directly instead of going through dispatch.
        return entityClass;
    }

    @Override
    public String t() {
        return (String) this.dispatch(133070);
    }

    @Override
    public Property[] p() {
        return (Property[]) this.dispatch(90862);
    }

    @Override
    public Object _᫉ࡣ(int n, Object... params) {
        // Forwards a caller-supplied selector to the same dispatch, so outside callers reach the
        // same four results as the typed getters.
        return this.dispatch(n, params);
    }

    // Resolves the requested metadata from an encoded selector.
    private Object dispatch(int selector, Object... params) {
        Object result;
        // The selector is reduced modulo 0x98f7091c XOR MersenneRandom.nextRandomInt(). Only
        // remainders 3234, 3652, 4820 and 4929 produce a value; any other remainder returns null
        // to the typed getters.
        switch (selector % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 3234:
                result = idGetter;
                break;
            case 3652:
                result = properties;
                break;
            case 4820:
                {
                    // Decodes the entity name.
                    short key = (short) (SeedGenerator.nextInt() ^ 0x279c);
                    short step = (short) (SeedGenerator.nextInt() ^ 0x6a40);
                    // The buffer is sized to the input's char count and length counts the entries
                    // written, so the String built afterwards covers exactly those entries.
                    int[] chars = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int length = 0;
                    while (reader.hasMore()) {
                        int code = reader.nextChar();
                        // The transform is chosen per character, and toValue and fromValue are
                        // both taken from that same transform object.
                        CharTransform transform = CharTransform.forCode(code);
                        int value = transform.toValue(code);
                        // Since + binds tighter than ^, key + key + length * step is summed first
                        // and then XORed with the table entry. The table is indexed cyclically by
                        // position, so position 0 adds table[0] ^ (2 * key).
                        chars[length] = transform.fromValue((CipherTable.table[length % CipherTable.table.length] ^ key + key + length * step) + value);
                        length++;
                    }
                    // The name is decoded again on every call; it is not cached.
                    result = new String(chars, 0, length);
                    break;
                }
            case 4929:
                result = cursorFactory;
                break;
            default:
                return null;
        }
        return result;
    }

    static {
        // The id column's database name comes from two 16-bit keys, each LongStore's cached int
        // XORed with a constant and truncated to short.
        String idDbName = CompatUtil.decodeWithKeys("", (short) (LongStore.getCachedInt() ^ 0xffffe275),
                (short) (LongStore.getCachedInt() ^ 0xffffc12d));
        // Primitive long.class is used for the id and longProperty9, while longProperty10 and
        // longProperty11 use boxed Long.class.
        Class<Long> longType = long.class;
        short idKey = (short) (LongMixer.getIntValue() ^ 0xffffbae6);
        int[] idChars = new int["".length()];
        StringCharReader idReader = new StringCharReader("");
        int idLength = 0;
        while (idReader.hasMore()) {
            int code = idReader.nextChar();
            CharTransform transform = CharTransform.forCode(code);
            // Subtracts three times idKey plus the position, all in int arithmetic before
            // fromValue. At position 2 the offset is 3 * idKey + 2.
            idChars[idLength] = transform.fromValue(transform.toValue(code) - (idKey + idKey + idKey + idLength));
            idLength++;
        }
        String idName = new String(idChars, 0, idLength);
        // The only property built with the isId flag set and a separate database name; it takes
        // ordinal 0 and id 1.
        idProperty = new Property(INSTANCE, 0, 1, longType, idName, true, idDbName);

        String name2 = PairedDecoder.decode("", (short) (RandomSource.getSeedInt() ^ 0xffff9efb),
                (short) (RandomSource.getSeedInt() ^ 0xffff885a));
        // The remaining properties follow ordinal n - 1 and id n, so stringProperty2 gets ordinal
        // 1 and id 2.
        stringProperty2 = new Property(INSTANCE, 1, 2, String.class, name2);

        short key3 = (short) (SeedGenerator.nextInt() ^ 0x7ede);
        int[] chars3 = new int["".length()];
        StringCharReader reader3 = new StringCharReader("");
        int length3 = 0;
        while (reader3.hasMore()) {
            int code = reader3.nextChar();
            CharTransform transform = CharTransform.forCode(code);
            // key3 + length3 is added before the XOR with the cyclic table entry, and the result
            // is subtracted from the character value.
            chars3[length3] = transform.fromValue(transform.toValue(code) - (CipherTable.table[length3 % CipherTable.table.length] ^ key3 + length3));
            length3++;
        }
        String name3 = new String(chars3, 0, length3);
        stringProperty3 = new Property(INSTANCE, 2, 3, String.class, name3);

        String name4 = KeyedDecoder.decode("", (short) (LongStore.getCachedInt() ^ 0xffffb708),
                (short) (LongStore.getCachedInt() ^ 0xffff8318));
        stringProperty4 = new Property(INSTANCE, 3, 4, String.class, name4);

        short key5 = (short) (RandomSource3.secureInt() ^ 0x1779);
        short step5 = (short) (RandomSource3.secureInt() ^ 0xc4d);
        int[] chars5 = new int["".length()];
        StringCharReader reader5 = new StringCharReader("");
        int length5 = 0;
        while (reader5.hasMore()) {
            int code = reader5.nextChar();
            CharTransform transform = CharTransform.forCode(code);
            // The net offset is step5 - key5 - length5, so at position 0 it is step5 - key5.
            chars5[length5] = transform.fromValue(transform.toValue(code) - (key5 + length5) + step5);
            length5++;
        }
        String name5 = new String(chars5, 0, length5);
        stringProperty5 = new Property(INSTANCE, 4, 5, String.class, name5);

        short key6 = (short) (MersenneRandom.nextRandomInt() ^ 0x3fc4);
        int[] chars6 = new int["".length()];
        StringCharReader reader6 = new StringCharReader("");
        int length6 = 0;
        while (reader6.hasMore()) {
            int code = reader6.nextChar();
            CharTransform transform = CharTransform.forCode(code);
            chars6[length6] = transform.fromValue(transform.toValue(code) - (key6 + key6 + length6));
            length6++;
        }
        String name6 = new String(chars6, 0, length6);
        stringProperty6 = new Property(INSTANCE, 5, 6, String.class, name6);

        String name7 = MaskedDecoder.decode("", (short) (SeedGenerator.nextInt() ^ 0x3bc4),
                (short) (SeedGenerator.nextInt() ^ 0x4336));
        stringProperty7 = new Property(INSTANCE, 6, 7, String.class, name7);

        short key8 = (short) (SeedHolder.getSeed() ^ 0x2ea5);
        int[] chars8 = new int["".length()];
        StringCharReader reader8 = new StringCharReader("");
        int length8 = 0;
        while (reader8.hasMore()) {
            int code = reader8.nextChar();
            CharTransform transform = CharTransform.forCode(code);
            // The offset is added rather than subtracted: 3 * key8 plus the position.
            chars8[length8] = transform.fromValue(key8 + key8 + key8 + length8 + transform.toValue(code));
            length8++;
        }
        String name8 = new String(chars8, 0, length8);
        integerProperty8 = new Property(INSTANCE, 7, 8, Integer.class, name8);

        short key9 = (short) (RandomSource3.secureInt() ^ 0x2e15);
        short step9 = (short) (RandomSource3.secureInt() ^ 0x37dc);
        int[] chars9 = new int["".length()];
        StringCharReader reader9 = new StringCharReader("");
        int length9 = 0;
        while (reader9.hasMore()) {
            int code = reader9.nextChar();
            CharTransform transform = CharTransform.forCode(code);
            // Multiplication binds tighter than ^, so the term is (length9 * step9) ^ key9. At
            // position 0 it reduces to key9.
            chars9[length9] = transform.fromValue(transform.toValue(code) - (length9 * step9 ^ key9));
            length9++;
        }
        String name9 = new String(chars9, 0, length9);
        longProperty9 = new Property(INSTANCE, 8, 9, longType, name9);

        short key10 = (short) (MersenneRandom.nextRandomInt() ^ 0x61eb);
        int[] chars10 = new int["".length()];
        StringCharReader reader10 = new StringCharReader("");
        int length10 = 0;
        while (reader10.hasMore()) {
            int code = reader10.nextChar();
            CharTransform transform = CharTransform.forCode(code);
            // At position 0 the subtracted term is key10 itself; at position 1 its lowest bit is
            // flipped.
            chars10[length10] = transform.fromValue(transform.toValue(code) - (key10 ^ length10));
            length10++;
        }
        String name10 = new String(chars10, 0, length10);
        longProperty10 = new Property(INSTANCE, 9, 10, Long.class, name10);

        String name11 = CipherTable.decode("",
                (short) (SeedSequence.getPrimaryHash() ^ 0x51b0));
        longProperty11 = new Property(INSTANCE, 10, 11, Long.class, name11);

        String name12 = SingleKeyDecoder.decode("", (short) (RandomSource3.secureInt() ^ 0x762b));
        stringProperty12 = new Property(INSTANCE, 11, 12, String.class, name12);

        // Array order must match the ordinals passed above, since index and ordinal line up one to
        // one.
        properties = new Property[]{idProperty, stringProperty2, stringProperty3, stringProperty4, stringProperty5, stringProperty6, stringProperty7, integerProperty8, longProperty9, longProperty10, longProperty11, stringProperty12};
        primaryKey = idProperty;
    }

    /**
     * Reads a CallInsight's id through the same modulo-selector scheme as the outer class, with
     * only remainder 1 answering.
     */
    public static final class CallInsightIdGetter implements G7.b_2 {
        private Object dispatch(int selector, Object... params) {
            switch (selector % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
                case 1:
                    // params[0] must be a CallInsight; any other type throws ClassCastException.
                    return ((CallInsight) params[0]).getId();
                default:
                    return null;
            }
        }

        public Object _᫉ࡣ(int n, Object... params) {
            return this.dispatch(n, params);
        }

        public long a(CallInsight object) {
            // The result is cast to Long and unboxed, so a remainder other than 1 makes dispatch
            // return null and unboxing throw NullPointerException.
            return (Long) this.dispatch(415531, object);
        }
    }
}
