/*
 * Describes the AreaCodePrefix entity to ObjectBox: its class, a cursor factory, an id getter and
 * three properties (a long id, a String and a long). The static block builds the property names
 * through decoding helpers and makes the id property the primary key. AreaCodePrefixCursor reads
 * the ids of these properties when it loads. Every interface getter except getEntityClass sends a
 * fixed number to one dispatcher, which picks a case from the remainder by a
 * MersenneRandom-derived divisor and returns null when no case matches.
 */
package com.talmelix.callfilter.db;

import io.objectbox.Property;

import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.CompatUtil;
import app.loader2.ContextLocator;
import app.loader2.LongMixer;
import app.loader2.MersenneRandom;
import app.loader2.RandomSource;
import app.loader2.ReflectionUtils;
import app.loader2.SeedRandom;
import app.loader2.StringCharReader;

public final class AreaCodePrefixEntityInfo implements io.objectbox.EntityInfo<AreaCodePrefix> {
    public static final Class<AreaCodePrefix> entityClass = AreaCodePrefix.class;
    public static final internal.CursorFactory<AreaCodePrefix> cursorFactory = new AreaCodePrefixCursor.AreaCodePrefixCursorFactory();
    public static final AreaCodePrefixIdGetter idGetter = new AreaCodePrefixIdGetter();
    /**
     * Created before the static block runs, so the Property objects built there can take it as
     * their owning entity info.
     */
    public static final AreaCodePrefixEntityInfo instance = new AreaCodePrefixEntityInfo();
    public static final Property<AreaCodePrefix> idProperty;
    public static final Property<AreaCodePrefix> prefixProperty;
    public static final Property<AreaCodePrefix> primaryKey;
    public static final Property<AreaCodePrefix>[] properties;
    public static final Property<AreaCodePrefix> thirdProperty;

    static {
        // Becomes the database-side name of the id property, kept apart from its Java-side name
        // built below.
        String idDbName = ReflectionUtils.decodeWithKeys("", (short) (LongMixer.getIntValue() ^ 0xFFFFA1D9), (short) (LongMixer.getIntValue() ^ 0xFFFF823E));
        // the id property name is rebuilt character by character
        short key = (short) (RandomSource.nextInt() ^ 0xFFFFD36F);
        int[] codes = new int["".length()];
        StringCharReader reader = new StringCharReader("");
        int i = 0;
        while (reader.hasNext()) {
            int ch = reader.nextChar();
            CharTransform transform = CharTransform.forChar(ch);
            // CharTransform picks the conversion for the kind of character read; toCode and
            // fromCode move between the character and the number the shift is applied to.
            codes[i] = transform.fromCode(key + key + i + transform.toCode(ch));
            i++;
        }
        // Ordinal 0 with property id 1. The true flag marks this as the id property, and only the
        // first i collected codes form its name.
        idProperty = new Property<>(instance, 0, 1, Long.TYPE, new String(codes, 0, i), true, idDbName);
        prefixProperty = new Property<>(instance, 1, 2, String.class, CompatUtil.decodeWithKeys("", (short) (MersenneRandom.nextRandomInt() ^ 0x31E9), (short) (MersenneRandom.nextRandomInt() ^ 0x21D1)));
        // Ordinal 2 with id 3, a long; the cursor stores dateAdded under this id.
        thirdProperty = new Property<>(instance, 2, 3, Long.TYPE, CipherTable.decodeOffset("", (short) (SeedRandom.nextInt2() ^ 0x68D4)));
        // Order follows the ordinals 0, 1, 2; getAllProperties returns this same array.
        properties = new Property[]{idProperty, prefixProperty, thirdProperty};
        primaryKey = idProperty;
    }

    private Object dispatchEntityInfo(int i, Object... args) {
        switch (i % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 4820:
                // The string is decoded again on every call rather than cached.
                return ContextLocator.decodeWithKeys("", (short) (LongMixer.getIntValue() ^ 0xFFFF808A), (short) (LongMixer.getIntValue() ^ 0xFFFFC890));
            case 4929:
                return cursorFactory;
            case 3234:
                return idGetter;
            case 3652:
                return properties;
            default:
                return null;
        }
    }

    @Override // io.objectbox.EntityInfo
    public Class<AreaCodePrefix> getEntityClass() {
        return entityClass;
    }

    @Override // io.objectbox.EntityInfo
    public String t() {
        return (String) dispatchEntityInfo(240800, new Object[0]);
    }

    @Override // io.objectbox.EntityInfo
    public internal.IdGetter<AreaCodePrefix> getIdGetter() {
        return (internal.IdGetter) dispatchEntityInfo(254604, new Object[0]);
    }

    @Override // io.objectbox.EntityInfo
    public internal.CursorFactory<AreaCodePrefix> getCursorFactory() {
        return (internal.CursorFactory) dispatchEntityInfo(174219, new Object[0]);
    }

    @Override // io.objectbox.EntityInfo
    public Property<AreaCodePrefix>[] getAllProperties() {
        return (Property[]) dispatchEntityInfo(152422, new Object[0]);
    }

    @Override // io.objectbox.EntityInfo
    public Object _᫉ࡣ(int i, Object... args) {
        return dispatchEntityInfo(i, args);
    }

    public static final class AreaCodePrefixIdGetter implements internal.IdGetter<AreaCodePrefix> {
        private Object dispatchGetId(int i, Object... args) {
            switch (i % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
                case 1:
                    // The id is boxed as a Long for getId to unbox. Any other remainder returns
                    // null, and the unboxing in getId would then throw NullPointerException.
                    return ((AreaCodePrefix) args[0]).getId();
                default:
                    return null;
            }
        }

        @Override // internal.IdGetter
        public long getId(AreaCodePrefix areaCodePrefix) {
            return ((Long) dispatchGetId(436051, areaCodePrefix)).longValue();
        }

        public Object _᫉ࡣ(int i, Object... args) {
            return dispatchGetId(i, args);
        }
    }
}
