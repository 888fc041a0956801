/*
 * Gives ObjectBox the metadata for CallCategory: the class, a cursor factory, an id getter and
 * three properties (long id, String name, long). The static block decodes the id name and the
 * third property's name with helper calls, and rebuilds the name property's name one character at
 * a time. It then fixes the property array and the primary key. Interface getters other than
 * getEntityClass go through a dispatcher keyed on a remainder by a MersenneRandom-derived divisor,
 * and return null for any unmatched remainder.
 */
package com.talmelix.callfilter.db;

import io.objectbox.Property;

import app.loader2.CharTransform;
import app.loader2.CipherTable;
import app.loader2.LongMixer;
import app.loader2.LongStore;
import app.loader2.MersenneRandom;
import app.loader2.RandomSource3;
import app.loader2.ReflectionHelper2;
import app.loader2.ReflectiveHelper;
import app.loader2.RuntimeHelper;
import app.loader2.StringCharReader;

public final class CallCategoryEntityInfo implements io.objectbox.EntityInfo<CallCategory> {
    public static final Class<CallCategory> entityClass = CallCategory.class;
    public static final internal.CursorFactory<CallCategory> cursorFactory = new CallCategoryCursor.CallCategoryCursorFactory();
    public static final CallCategoryIdGetter idGetter = new CallCategoryIdGetter();
    /**
     * Must exist before the static block, because each Property constructed there takes it as its
     * owner.
     */
    public static final CallCategoryEntityInfo instance = new CallCategoryEntityInfo();
    public static final Property<CallCategory> idProperty;
    public static final Property<CallCategory> nameProperty;
    public static final Property<CallCategory> primaryKey;
    public static final Property<CallCategory>[] properties;
    public static final Property<CallCategory> thirdProperty;

    static {
        // Used as the database-side name of the id property on the next line.
        String idDbName = RuntimeHelper.decodeWithKeys("", (short) (LongStore.getCachedInt() ^ 0xFFFF9EF9), (short) (LongStore.getCachedInt() ^ 0xFFFF9EBF));
        // Ordinal 0, property id 1, long type; the true flag marks it as the id property.
        idProperty = new Property<>(instance, 0, 1, Long.TYPE, ReflectiveHelper.decodeWithKey("", (short) (RandomSource3.secureInt() ^ 0x1DF)), true, idDbName);
        // the name property name is rebuilt character by character
        short offset = (short) (LongMixer.getIntValue() ^ 0xFFFFED23);
        short step = (short) (LongMixer.getIntValue() ^ 0xFFFFC9BB);
        int[] codes = new int["".length()];
        StringCharReader reader = new StringCharReader("");
        int i = 0;
        while (reader.hasNext()) {
            int ch = reader.nextChar();
            CharTransform transform = CharTransform.forChar(ch);
            // Java applies * before ^, so the product i * step is XORed with offset, not i times
            // the XOR.
            codes[i] = transform.fromCode(transform.toCode(ch) - (i * step ^ offset));
            i++;
        }
        // Only the first i decoded codes are used for the name; ordinal 1 and id 2 match
        // namePropertyId in the cursor.
        nameProperty = new Property<>(instance, 1, 2, String.class, new String(codes, 0, i));
        thirdProperty = new Property<>(instance, 2, 3, Long.TYPE, ReflectionHelper2.decodeWithKey("", (short) (LongStore.getCachedInt() ^ 0xFFFFF4A6)));
        // The array follows ordinals 0 to 2 and is the one getAllProperties returns.
        properties = new Property[]{idProperty, nameProperty, thirdProperty};
        primaryKey = idProperty;
    }

    private Object dispatchEntityInfo(int i, Object... args) {
        switch (i % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 4820:
                // The string is decoded anew on every call to t.
                return CipherTable.decodeXor("", (short) (LongMixer.getIntValue() ^ 0xFFFFC27A));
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
    public Class<CallCategory> getEntityClass() {
        return entityClass;
    }

    @Override // io.objectbox.EntityInfo
    public String t() {
        return (String) dispatchEntityInfo(174110, new Object[0]);
    }

    @Override // io.objectbox.EntityInfo
    public internal.IdGetter<CallCategory> getIdGetter() {
        return (internal.IdGetter) dispatchEntityInfo(244344, new Object[0]);
    }

    @Override // io.objectbox.EntityInfo
    public internal.CursorFactory<CallCategory> getCursorFactory() {
        return (internal.CursorFactory) dispatchEntityInfo(56229, new Object[0]);
    }

    @Override // io.objectbox.EntityInfo
    public Property<CallCategory>[] getAllProperties() {
        return (Property[]) dispatchEntityInfo(249892, new Object[0]);
    }

    @Override // io.objectbox.EntityInfo
    public Object _᫉ࡣ(int i, Object... args) {
        return dispatchEntityInfo(i, args);
    }

    public static final class CallCategoryIdGetter implements internal.IdGetter<CallCategory> {
        private Object dispatchGetId(int i, Object... args) {
            switch (i % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
                case 1:
                    // Boxes the entity's id for getId to unbox. Any other remainder gives null,
                    // and that unboxing would then throw NullPointerException.
                    return ((CallCategory) args[0]).getId();
                default:
                    return null;
            }
        }

        @Override // internal.IdGetter
        public long getId(CallCategory callCategory) {
            return ((Long) dispatchGetId(471961, callCategory)).longValue();
        }

        public Object _᫉ࡣ(int i, Object... args) {
            return dispatchGetId(i, args);
        }
    }
}
