/*
 * Stores CallCategory entities in an ObjectBox store and returns their ids. It takes the name and
 * date property ids and the id getter from CallCategoryEntityInfo when it loads. put, getId and
 * the two typed helpers each pass a fixed number to one dispatcher. The dispatcher reduces that
 * number by a MersenneRandom-based divisor; cases it lacks fall through to the superclass. The
 * nested factory returns a new cursor only when its own reduced number is 503.
 */
package com.talmelix.callfilter.db;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import app.loader2.MersenneRandom;

public final class CallCategoryCursor extends Cursor<CallCategory> {
    public static final int namePropertyId = com.talmelix.callfilter.db.CallCategoryEntityInfo.nameProperty.id;
    public static final int thirdPropertyId = com.talmelix.callfilter.db.CallCategoryEntityInfo.thirdProperty.id;
    /**
     * Shared with CallCategoryEntityInfo; case 1 below reads ids through it.
     */
    public static final com.talmelix.callfilter.db.CallCategoryEntityInfo.CallCategoryIdGetter idGetter = com.talmelix.callfilter.db.CallCategoryEntityInfo.idGetter;

    public CallCategoryCursor(Transaction transaction, long cursorHandle, BoxStore boxStore) {
        super(transaction, cursorHandle, com.talmelix.callfilter.db.CallCategoryEntityInfo.instance, boxStore);
    }

    private Object dispatchCallCategory(int i, Object... args) {
        // Both the constant and the MersenneRandom value set the divisor, so the case reached for
        // a fixed i depends on that value; a zero divisor would throw ArithmeticException.
        int selector = i % (0x98f7091c ^ MersenneRandom.nextRandomInt());
        switch (selector) {
            case 1:
                CallCategory callCategory = (CallCategory) args[0];
                return Long.valueOf(idGetter.getId(callCategory));
            case 2:
                CallCategory entity = (CallCategory) args[0];
                String name = entity.getName();
                // A null name gets property id 0, which makes collect313311 skip the slot rather
                // than store it.
                int propertyId = name != null ? namePropertyId : 0;
                // Flags 3 send the whole object in one collect call. The name fills the first
                // string slot and dateAdded the first long slot; all other slots carry id 0 and
                // are ignored.
                long collect313311 = Cursor.collect313311(this.cursor, entity.getId(), 3, propertyId, name, 0, null, 0, null, 0, null, thirdPropertyId, entity.getDateAdded(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0.0f, 0, 0.0d);
                // The store returns the id it used, which is new when the entity's id was 0.
                // Setting it on the entity keeps the object linked to its record.
                entity.setId(collect313311);
                return Long.valueOf(collect313311);
            case 6:
                // Goes back through putCallCategory, whose own fixed number picks the next case.
                return Long.valueOf(putCallCategory((CallCategory) (Object) args[0]));
            case 12:
                return Long.valueOf(getCallCategoryId((CallCategory) (Object) args[0]));
            default:
                // Unmatched remainders reach the superclass with the reduced selector.
                return super._᫉ࡣ(selector, args);
        }
    }

    @Override // io.objectbox.Cursor
    public long put(Object obj) {
        return ((Long) dispatchCallCategory(297546, obj)).longValue();
    }

    public long getCallCategoryId(CallCategory callCategory) {
        return ((Long) dispatchCallCategory(271891, callCategory)).longValue();
    }

    public long putCallCategory(CallCategory callCategory) {
        return ((Long) dispatchCallCategory(395012, callCategory)).longValue();
    }

    @Override // io.objectbox.Cursor
    public long getId(Object obj) {
        return ((Long) dispatchCallCategory(20532, obj)).longValue();
    }

    @Override // io.objectbox.Cursor
    public Object _᫉ࡣ(int i, Object... args) {
        return dispatchCallCategory(i, args);
    }

    public static final class CallCategoryCursorFactory implements internal.CursorFactory {
        private Object dispatchFactory(int i, Object... args) {
            switch (i % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
                case 503:
                    Transaction transaction = (Transaction) args[0];
                    long longValue = ((Long) args[1]).longValue();
                    BoxStore boxStore = (BoxStore) args[2];
                    // Builds a cursor on the native handle given by ObjectBox inside the given
                    // transaction.
                    return new CallCategoryCursor(transaction, longValue, boxStore);
                default:
                    // createCursor returns this null as-is when the remainder is not 503.
                    return null;
            }
        }

        @Override // internal.CursorFactory
        public Cursor createCursor(Transaction transaction, long cursorHandle, BoxStore boxStore) {
            return (Cursor) dispatchFactory(390383, transaction, Long.valueOf(cursorHandle), boxStore);
        }

        @Override // internal.CursorFactory
        public Object _᫉ࡣ(int i, Object... args) {
            return dispatchFactory(i, args);
        }
    }
}
