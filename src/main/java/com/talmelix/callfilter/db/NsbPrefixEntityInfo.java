/*
 * Describes the NsbPrefix entity to ObjectBox with three properties, using the same layout as the
 * other entity info classes. The EntityInfo getters go through a selector-based dispatch, and a
 * static initializer builds each property name from transformed character sequences before filling
 * properties and primaryKey. INSTANCE is declared ahead of the static block, so each Property
 * receives it non-null.
 */
package com.talmelix.callfilter.db;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.CompatUtil;
import app.loader2.MersenneRandom;
import app.loader2.LongMixer;
import app.loader2.RandomSource;
import app.loader2.RandomSource3;
import app.loader2.SeedGenerator;
import loader.SimpleDecoder;
import app.loader2.StringCharReader;

public final class NsbPrefixEntityInfo implements EntityInfo {
    public static final Class entityClass = NsbPrefix.class;
    public static final G7.a_2 cursorFactory = new NsbPrefixCursor.NsbPrefixCursorFactory();
    public static final NsbPrefixIdGetter idGetter = new NsbPrefixIdGetter();
    public static final Property[] properties;
    public static final NsbPrefixEntityInfo INSTANCE = new NsbPrefixEntityInfo();
    public static final Property idProperty;
    public static final Property stringProperty2;
    public static final Property stringProperty3;
    public static final Property primaryKey;

    @Override
    public G7.a_2 u() {
        // These selector constants only produce results together with the modulus computed inside
        // dispatch.
        return (G7.a_2) this.dispatch(446109);
    }

    @Override
    public G7.b_2 m() {
        return (G7.b_2) this.dispatch(495714);
    }

    @Override
    public Class q() {
        return entityClass;
    }

    @Override
    public String t() {
        return (String) this.dispatch(35600);
    }

    @Override
    public Property[] p() {
        return (Property[]) this.dispatch(80602);
    }

    @Override
    public Object _᫉ࡣ(int n, Object... params) {
        return this.dispatch(n, params);
    }

    // Resolves the requested metadata from an encoded selector.
    private Object dispatch(int selector, Object... params) {
        Object result;
        // Only remainders 3234, 3652, 4820 and 4929 of the selector, modulo 0x98f7091c XOR
        // MersenneRandom.nextRandomInt(), give a value; others yield null.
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
                    short key = (short) (SeedGenerator.nextInt() ^ 0x2804);
                    short step = (short) (SeedGenerator.nextInt() ^ 0x7905);
                    int[] chars = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int length = 0;
                    while (reader.hasMore()) {
                        int code = reader.nextChar();
                        CharTransform transform = CharTransform.forCode(code);
                        // length * step + key is computed first, XORed with the cyclic table
                        // entry, then subtracted. At position 0 the term is table[0] ^ key.
                        chars[length] = transform.fromValue(transform.toValue(code) - (CipherTable.table[length % CipherTable.table.length] ^ length * step + key));
                        length++;
                    }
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
        // The id column's database name uses two 16-bit keys derived from
        // RandomSource.getSeedInt().
        String idDbName = CompatUtil.decodeWithKeys("", (short) (RandomSource.getSeedInt() ^ 0xffffd5ae),
                (short) (RandomSource.getSeedInt() ^ 0xffffa03a));
        Class<Long> longType = long.class;
        // The id's property name comes from a single 16-bit key.
        String idName = CipherTable.unmask("", (short) (SeedGenerator.nextInt() ^ 0x2b91));
        // The only property flagged as the id; it takes ordinal 0 and id 1.
        idProperty = new Property(INSTANCE, 0, 1, longType, idName, true, idDbName);

        short key2 = (short) (RandomSource3.secureInt() ^ 0x3de1);
        short step2 = (short) (RandomSource3.secureInt() ^ 0x1765);
        int[] chars2 = new int["".length()];
        StringCharReader reader2 = new StringCharReader("");
        int length2 = 0;
        while (reader2.hasMore()) {
            int code = reader2.nextChar();
            CharTransform transform = CharTransform.forCode(code);
            // The term (length2 * step2) ^ key2 is added to each value, so position 0 adds key2
            // alone.
            chars2[length2] = transform.fromValue((length2 * step2 ^ key2) + transform.toValue(code));
            length2++;
        }
        String name2 = new String(chars2, 0, length2);
        stringProperty2 = new Property(INSTANCE, 1, 2, String.class, name2);

        String name3 = SimpleDecoder.decode("", (short) (LongMixer.getIntValue() ^ 0xffff8822));
        stringProperty3 = new Property(INSTANCE, 2, 3, longType, name3);

        // Order follows ordinals 0 to 2.
        properties = new Property[]{idProperty, stringProperty2, stringProperty3};
        primaryKey = idProperty;
    }

    public static final class NsbPrefixIdGetter implements G7.b_2 {
        private Object dispatch(int selector, Object... params) {
            switch (selector % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
                case 1:
                    // params[0] must be an NsbPrefix, or the cast throws ClassCastException.
                    return ((NsbPrefix) params[0]).getId();
                default:
                    return null;
            }
        }

        public Object _᫉ࡣ(int n, Object... params) {
            return this.dispatch(n, params);
        }

        public long a(NsbPrefix object) {
            // A null result from dispatch makes the Long unboxing throw NullPointerException.
            return (Long) this.dispatch(51301, object);
        }
    }
}
