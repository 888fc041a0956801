/*
 * Describes the CallStat entity to ObjectBox. It holds one static Property per stored field, an
 * array of all six, the id getter and the cursor factory. Each name string is built at class
 * initialisation, either by helpers (ReflectionUtils.decodeName, NameDecoder.xorString) or by a
 * loop that reads a source string one char at a time and maps each char through CharTransform
 * using short keys from various seed sources. The interface accessors p, m, u and t forward
 * selector numbers to route, which reduces them with the same modulus scheme as CallStatCursor and
 * returns the matching value. Static fields initialise in textual order, which the Property blocks
 * and the properties array depend on.
 */
package com.talmelix.callfilter.callstatmanager;

import io.objectbox.EntityInfo;
import io.objectbox.Property;

import app.loader2.CharTransform;
import app.loader2.ReflectionUtils;
import app.loader2.MersenneRandom;
import decoding.NameDecoder;
import app.loader2.SeedRandom;
import app.loader2.StringCharReader;
import app.loader2.RandomSource;
import app.loader2.LongStore;
import app.loader2.CipherTable;
import app.loader2.SeedTable;
import app.loader2.SeedGenerator;
import app.loader2.RandomSource3;

public final class CallStatInfo implements EntityInfo {
    // Picks the value from the selector's remainder.
    private Object route(final int selector, final Object... params) {
        final int key=selector % (0x98f7091c^MersenneRandom.nextRandomInt());
        switch(key) {
            case 3234:
                return CallStatInfo.idGetter;
            case 3652:
                return CallStatInfo.properties;
            case 4820:
                // Builds a string one char at a time. Each source char picks a CharTransform, and
                // the transform's shift is added to (index*key2) XOR key1, because * binds before
                // ^ inside the parentheses; at index 3 the added value is (3*key2)^key1.
                short key1=(short)(RandomSource.getSeedInt()^0xffffed83);
                short key2=(short)(RandomSource.getSeedInt()^0xffffa3f0);
                // The array is sized to the source length because each source char yields exactly
                // one output code point, and new String(chars,0,index) reads back only the filled
                // entries.
                int[] chars=new int["".length()];
                StringCharReader reader=new StringCharReader("");
                int index=0;
                while(reader.hasNext()) {
                    int elem=reader.next();
                    CharTransform transform=CharTransform.forCode(elem);
                    chars[index]=transform.toChar((index*key2^key1)+transform.shiftOf(elem));
                    index++;
                }
                return new String(chars,0,index);
            case 4929:
                return CallStatInfo.cursorFactory;
        }
        return null;
    }

    @Override
    public Object _᫉ࡣ(final int k, final Object... params) {
        return route(k, params);
    }

    public final static Class entityClass = CallStat.class;

    public final static G7.a_2 cursorFactory = new CallStatCursor.CursorFactory();


    /**
     * The same getter object is exposed as CallStatCursor.idGetter.
     */
    public final static CallStatIdGetter idGetter = new CallStatIdGetter();

    /**
     * Must be created before the property blocks below, because every Property constructor
     * receives it; declared after them, it would still be null when passed.
     */
    public final static CallStatInfo instance = new CallStatInfo();

    public final static Property idProperty;
    static {
        short key1=(short)(SeedRandom.nextInt2()^0xcc4);
        short key2=(short)(SeedRandom.nextInt2()^0x1941);
        int[] chars=new int["".length()];
        StringCharReader reader=new StringCharReader("");
        int index=0;
        while(reader.hasNext()) {
            int elem=reader.next();
            final CharTransform transform=CharTransform.forCode(elem);
            int shift=transform.shiftOf(elem);
            // Java precedence makes this table[index % length] XOR (key1+key1+index*key2), plus
            // the shift, and the modulo wraps around CipherTable.table when the source is longer
            // than the table.
            chars[index]=transform.toChar((CipherTable.table[index % CipherTable.table.length] ^ key1 + key1 + index * key2) + shift);
            index++;
        }
        final String dbName = new String(chars,0,index);
        final String name = ReflectionUtils.decodeName("", (short) (RandomSource3.secureInt() ^ 0x29b7));
        // The seven-argument form marks this as the id property (true) and gives it a separate
        // database name from the loop above; ordinal 0 and id 1 match its first place in
        // properties.
        idProperty = new Property(CallStatInfo.instance,0,1,
            long.class,name,true,dbName);
    };

    public final static Property stringProperty1;
    static {
        final String name = NameDecoder.xorString("", (short) (RandomSource3.secureInt() ^ 0x2c06));
        stringProperty1 = new Property(CallStatInfo.instance,1,2,
            String.class,name);
    };

    public final static Property stringProperty2;
    static {
        short key1=(short)(SeedTable.seedHash()^0x5cd6);
        short key2=(short)(SeedTable.seedHash()^0x57a7);
        int[] chars=new int["".length()];
        StringCharReader reader=new StringCharReader("");
        int index=0;
        while(reader.hasNext()) {
            int elem=reader.next();
            CharTransform transform=CharTransform.forCode(elem);
            // No table is used here: the value is key1 + index + shift - key2, so it rises by one
            // per position.
            chars[index]=transform.toChar(key1+index+transform.shiftOf(elem)-key2);
            index++;
        }
        final String name = new String(chars,0,index);
        stringProperty2 = new Property(CallStatInfo.instance,2,3,
            String.class,name);
    };

    public final static Property longProperty1;
    static {
        short key1=(short)(LongStore.getCachedInt()^0xffffec4a);
        int[] chars=new int["".length()];
        StringCharReader reader=new StringCharReader("");
        int index=0;
        while(reader.hasNext()) {
            int elem=reader.next();
            CharTransform transform=CharTransform.forCode(elem);
            // Only one key is drawn, and the value is 2*key1 + index + shift.
            chars[index]=transform.toChar(key1+key1+index+transform.shiftOf(elem));
            index++;
        }
        final String name = new String(chars,0,index);
        longProperty1 = new Property(CallStatInfo.instance,3,4,
            long.class,name);
    };

    public final static Property longProperty2;
    static {
        short key1=(short)(SeedRandom.nextInt2()^0x5cda);
        short key2=(short)(SeedRandom.nextInt2()^0x5981);
        int[] chars=new int["".length()];
        StringCharReader reader=new StringCharReader("");
        int index=0;
        while(reader.hasNext()) {
            int elem=reader.next();
            CharTransform transform=CharTransform.forCode(elem);
            // Subtracts key1 + index, and then key2, from the char's shift.
            chars[index]=transform.toChar(transform.shiftOf(elem)-(key1+index)-key2);
            index++;
        }
        final String name = new String(chars,0,index);
        longProperty2 = new Property(CallStatInfo.instance,4,5,
            long.class,name);
    };

    public final static Property booleanProperty;
    static {
        short key1=(short)(SeedGenerator.nextInt()^0x1eda);
        int[] chars=new int["".length()];
        StringCharReader reader=new StringCharReader("");
        int index=0;
        while(reader.hasNext()) {
            int elem=reader.next();
            CharTransform transform=CharTransform.forCode(elem);
            // Subtracts three times key1 plus the index from the char's shift.
            chars[index]=transform.toChar(transform.shiftOf(elem)-(key1+key1+key1+index));
            index++;
        }
        final String name = new String(chars,0,index);
        booleanProperty = new Property(CallStatInfo.instance,5,6,
            boolean.class,name);
    };

    /**
     * Entries follow the ordinals 0 to 5 passed to each Property constructor; the array must come
     * after all six static blocks, since it reads their fields.
     */
    public final static Property[] properties = {
        idProperty,
        stringProperty1 ,
        stringProperty2 ,
        longProperty1 ,
        longProperty2 ,
        booleanProperty 
    };

    /**
     * Points to the same Property object as idProperty.
     */
    public final static Property idPropertyAlias = idProperty;

    /**
     * Case 1 returns the entity's duration, boxed. An unmatched key returns null, which the (long)
     * cast in getId cannot unbox, so getId throws NullPointerException.
     */
    public static final class CallStatIdGetter implements G7.b_2 {
        // Picks the operation from the selector's remainder.
        private Object route(final int selector, final Object... params) {
            final int key=selector % (0x98f7091c^MersenneRandom.nextRandomInt());
            switch(key) {
                case 1:
                    CallStat object = (CallStat)params[0];
                    return object.getDuration();
            }
            return null;
        }

        public  long getId(CallStat object) {
            return (long)route(359101,object);
        }

        public Object _᫉ࡣ(final int selector, final Object... params) {
            return route(selector, params);
        }

    }

    @Override
    public Property[] p() {
        return (Property[])route(224242);
    }

    @Override
    public G7.b_2 m() {
        return (G7.b_2)route(198174);
    }

    @Override
    public Class q() {
        // Unlike the other accessors, q returns entityClass directly without going through route.
        return entityClass;
    }

    @Override
    public G7.a_2 u() {
        return (G7.a_2)route(45969);
    }

    @Override
    public String t() {
        return (String)route(297230);
    }

}
