/*
 * Stores AreaCodePrefix entities in an ObjectBox store and returns their ids. It uses the property
 * ids and the id getter published by AreaCodePrefixEntityInfo. Each public method passes a fixed
 * number, plus its arguments, to one private dispatcher. The dispatcher divides that number by a
 * value built from MersenneRandom and a constant, and runs the case that matches the remainder.
 * Remainders with no case go to the superclass. The nested factory builds cursors from a
 * transaction, a native cursor handle and the store.
 */
package com.talmelix.callfilter.db;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import app.loader2.MersenneRandom;

public final class AreaCodePrefixCursor extends Cursor<AreaCodePrefix> {
    /**
     * These ids are copied once, when this class loads, from AreaCodePrefixEntityInfo, so that
     * class's static block must have built its Property objects first.
     */
    public static final int prefixPropertyId = com.talmelix.callfilter.db.AreaCodePrefixEntityInfo.prefixProperty.id;
    public static final int thirdPropertyId = com.talmelix.callfilter.db.AreaCodePrefixEntityInfo.thirdProperty.id;
    public static final com.talmelix.callfilter.db.AreaCodePrefixEntityInfo.AreaCodePrefixIdGetter idGetter = com.talmelix.callfilter.db.AreaCodePrefixEntityInfo.idGetter;

    public AreaCodePrefixCursor(Transaction transaction, long cursorHandle, BoxStore boxStore) {
        super(transaction, cursorHandle, com.talmelix.callfilter.db.AreaCodePrefixEntityInfo.instance, boxStore);
    }

    private Object dispatchAreaCodePrefix(int i, Object... args) {
        // The divisor depends on the value MersenneRandom returns, so the case reached for a given
        // i follows from that value. Java's remainder takes the sign of i, and a divisor of zero
        // would throw ArithmeticException.
        int selector = i % (0x98f7091c ^ MersenneRandom.nextRandomInt());
        switch (selector) {
            case 1:
                AreaCodePrefix areaCodePrefix = (AreaCodePrefix) args[0];
                return Long.valueOf(idGetter.getId(areaCodePrefix));
            case 2:
                AreaCodePrefix entity = (AreaCodePrefix) args[0];
                String prefix = entity.getPrefix();
                // A property id of 0 tells collect313311 to leave that string slot empty, so a
                // null prefix is not written.
                int propertyId = prefix != null ? prefixPropertyId : 0;
                // Flags 3 mark this single call as both the first and the complete collect for the
                // object. Only the prefix string and the dateAdded long fill slots; every other
                // slot gets id 0. The result is the stored object's id.
                long collect313311 = Cursor.collect313311(this.cursor, entity.getId(), 3, propertyId, prefix, 0, null, 0, null, 0, null, thirdPropertyId, entity.getDateAdded(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0.0f, 0, 0.0d);
                // Writing the returned id back means an entity put with id 0 now holds its
                // assigned id, so a later put updates that record.
                entity.setId(collect313311);
                return Long.valueOf(collect313311);
            case 6:
                // Re-enters the dispatcher through putAreaCodePrefix with a different fixed
                // number, so the case finally run depends on the remainder computed in that call.
                return Long.valueOf(putAreaCodePrefix((AreaCodePrefix) (Object) args[0]));
            case 12:
                return Long.valueOf(getAreaCodePrefixId((AreaCodePrefix) (Object) args[0]));
            default:
                // The already reduced selector is passed up, not the original i.
                return super._᫉ࡣ(selector, args);
        }
    }

    @Override // io.objectbox.Cursor
    public long put(Object obj) {
        return ((Long) dispatchAreaCodePrefix(359106, obj)).longValue();
    }

    public long getAreaCodePrefixId(AreaCodePrefix areaCodePrefix) {
        return ((Long) dispatchAreaCodePrefix(189811, areaCodePrefix)).longValue();
    }

    public long putAreaCodePrefix(AreaCodePrefix areaCodePrefix) {
        return ((Long) dispatchAreaCodePrefix(436052, areaCodePrefix)).longValue();
    }

    @Override // io.objectbox.Cursor
    public long getId(Object obj) {
        return ((Long) dispatchAreaCodePrefix(61572, obj)).longValue();
    }

    @Override // io.objectbox.Cursor
    public Object _᫉ࡣ(int i, Object... args) {
        return dispatchAreaCodePrefix(i, args);
    }

    public static final class AreaCodePrefixCursorFactory implements internal.CursorFactory {
        private Object dispatchFactory(int i, Object... args) {
            // Only remainder 503 builds a cursor; any other remainder returns null, and
            // createCursor returns that null unchanged.
            switch (i % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
                case 503:
                    Transaction transaction = (Transaction) args[0];
                    long longValue = ((Long) args[1]).longValue();
                    BoxStore boxStore = (BoxStore) args[2];
                    return new AreaCodePrefixCursor(transaction, longValue, boxStore);
                default:
                    return null;
            }
        }

        @Override // internal.CursorFactory
        public Cursor createCursor(Transaction transaction, long cursorHandle, BoxStore boxStore) {
            // The handle is boxed to a Long because the dispatcher takes Object arguments, and
            // case 503 unboxes it again.
            return (Cursor) dispatchFactory(133883, transaction, Long.valueOf(cursorHandle), boxStore);
        }

        @Override // internal.CursorFactory
        public Object _᫉ࡣ(int i, Object... args) {
            return dispatchFactory(i, args);
        }
    }
}
