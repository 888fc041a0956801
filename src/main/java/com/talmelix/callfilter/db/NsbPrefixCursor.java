/*
 * Stores NsbPrefix entities in an ObjectBox store and returns their ids. When the class loads it
 * takes two property ids, the id getter and the singleton from NsbPrefixEntityInfo. Each public
 * method sends a fixed number to a single dispatcher, which runs the case matching its remainder
 * by a MersenneRandom-based divisor and defers other remainders to the superclass. The nested
 * factory builds a cursor over a native handle, a transaction and the store.
 */
package com.talmelix.callfilter.db;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import app.loader2.MersenneRandom;

public final class NsbPrefixCursor extends Cursor<NsbPrefix> {
    /**
     * The prefix slot uses stringProperty2's id and the dateAdded slot uses stringProperty3's id,
     * whatever their field names suggest.
     */
    public static final int prefixPropertyId = com.talmelix.callfilter.db.NsbPrefixEntityInfo.stringProperty2.id;
    public static final int thirdPropertyId = com.talmelix.callfilter.db.NsbPrefixEntityInfo.stringProperty3.id;
    public static final com.talmelix.callfilter.db.NsbPrefixEntityInfo.NsbPrefixIdGetter idGetter = com.talmelix.callfilter.db.NsbPrefixEntityInfo.idGetter;

    public NsbPrefixCursor(Transaction transaction, long cursorHandle, BoxStore boxStore) {
        super(transaction, cursorHandle, com.talmelix.callfilter.db.NsbPrefixEntityInfo.INSTANCE, boxStore);
    }

    private Object dispatchNsbPrefix(int i, Object... args) {
        // The MersenneRandom value decides the divisor and therefore which case a given i reaches;
        // a divisor of zero would throw ArithmeticException.
        int selector = i % (0x98f7091c ^ MersenneRandom.nextRandomInt());
        switch (selector) {
            case 1:
                NsbPrefix nsbPrefix = (NsbPrefix) args[0];
                return Long.valueOf(idGetter.getId(nsbPrefix));
            case 2:
                NsbPrefix entity = (NsbPrefix) args[0];
                String prefix = entity.getPrefix();
                // Id 0 signals an empty slot to collect313311, so a null prefix is left out of the
                // record.
                int propertyId = prefix != null ? prefixPropertyId : 0;
                // Flags 3 make this the first and last collect call for the object. Only the
                // prefix string and dateAdded fill slots; the other string, byte-array, long, int,
                // float and double slots carry id 0.
                long collect313311 = Cursor.collect313311(this.cursor, entity.getId(), 3, propertyId, prefix, 0, null, 0, null, 0, null, thirdPropertyId, entity.getDateAdded(), 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0.0f, 0, 0.0d);
                // Copies the store's id back into the entity; for a new entity with id 0 this is
                // the newly assigned id.
                entity.setId(collect313311);
                return Long.valueOf(collect313311);
            case 6:
                // Re-enters the dispatcher via putNsbPrefix, whose own number then decides the
                // case.
                return Long.valueOf(putNsbPrefix((NsbPrefix) (Object) args[0]));
            case 12:
                return Long.valueOf(getNsbPrefixId((NsbPrefix) (Object) args[0]));
            default:
                // Passes the reduced selector, not i, to the superclass dispatcher.
                return super._᫉ࡣ(selector, args);
        }
    }

    @Override // io.objectbox.Cursor
    public long put(Object obj) {
        return ((Long) dispatchNsbPrefix(82086, obj)).longValue();
    }

    public long getNsbPrefixId(NsbPrefix nsbPrefix) {
        return ((Long) dispatchNsbPrefix(220591, nsbPrefix)).longValue();
    }

    public long putNsbPrefix(NsbPrefix nsbPrefix) {
        return ((Long) dispatchNsbPrefix(441182, nsbPrefix)).longValue();
    }

    @Override // io.objectbox.Cursor
    public long getId(Object obj) {
        return ((Long) dispatchNsbPrefix(133392, obj)).longValue();
    }

    @Override // io.objectbox.Cursor
    public Object _᫉ࡣ(int i, Object... args) {
        return dispatchNsbPrefix(i, args);
    }

    public static final class NsbPrefixCursorFactory implements internal.CursorFactory {
        private Object dispatchFactory(int i, Object... args) {
            switch (i % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
                // Case 503 unboxes the handle that createCursor boxed and builds the cursor.
                case 503:
                    Transaction transaction = (Transaction) args[0];
                    long longValue = ((Long) args[1]).longValue();
                    BoxStore boxStore = (BoxStore) args[2];
                    return new NsbPrefixCursor(transaction, longValue, boxStore);
                default:
                    // Any other remainder yields null, which createCursor returns unchanged.
                    return null;
            }
        }

        @Override // internal.CursorFactory
        public Cursor createCursor(Transaction transaction, long cursorHandle, BoxStore boxStore) {
            return (Cursor) dispatchFactory(354473, transaction, Long.valueOf(cursorHandle), boxStore);
        }

        @Override // internal.CursorFactory
        public Object _᫉ࡣ(int i, Object... args) {
            return dispatchFactory(i, args);
        }
    }
}
