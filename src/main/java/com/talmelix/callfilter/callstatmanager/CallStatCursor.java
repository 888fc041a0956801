/*
 * Serves as the ObjectBox cursor for CallStat entities. Each entry point (l, P, insert, putStat
 * and _᫉ࡣ) passes a selector number to the private route. route reduces the selector modulo a
 * value mixed from a constant and MersenneRandom.nextRandomInt(), then switches on the remainder.
 * One branch reads an id through the shared idGetter, and another packs the entity's fields into a
 * single Cursor.collect313311 call on handle p and writes the returned id back onto the entity.
 * Keys that match no case go to the base cursor, and CursorFactory builds instances for a given
 * transaction, handle and store.
 */
package com.talmelix.callfilter.callstatmanager;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

import app.loader2.MersenneRandom;

public final class CallStatCursor extends Cursor<CallStat> {
    @Override
    public long l(Object o) {
        // Passes the entity to route in a varargs array and unboxes the result with a (long) cast,
        // so the branch reached must return a Long.
        return (long)route(297552, o);
    }

    // Picks the operation from the selector's remainder; unknown ones go to the base cursor.
    private Object route(final int selector, final Object... args) {
        // The divisor mixes a fixed constant with MersenneRandom.nextRandomInt(), so the case a
        // selector reaches depends on that generator's value at call time as well as on the
        // selector.
        final int key=selector % (0x98f7091c^MersenneRandom.nextRandomInt());
        switch(key) {
            case 1:
                final CallStat obj=(CallStat)args[0];
                return CallStatCursor.idGetter.getId(obj);
            case 2:
                CallStat entity=(CallStat)args[0];
                final String actionUser_scrambled=entity.getActionUser();
                // A null string is sent with property id 0 instead of its real id, and cgtn below
                // follows the same rule.
                final int actionUser_scrambled2=actionUser_scrambled!=null?CallStatCursor.stringProperty1Id :0;
                final String cgtn_scrambled=entity.getCgtn();
                final int cgtn_scrambled2=cgtn_scrambled!=null?CallStatCursor.stringProperty2Id :0;
                // Arguments go as (property id, value) pairs, with unused slots filled by zeros
                // and nulls, and the contact flag is sent as 1L or 0L.
                long id=Cursor.collect313311(p,
                        entity.getDuration(),3,
                        actionUser_scrambled2,actionUser_scrambled,
                        cgtn_scrambled2,cgtn_scrambled,
                        0,null,
                        0,null,
                        CallStatCursor.longProperty1Id,entity.getId(),
                        CallStatCursor.longProperty2Id,entity.getTimestamp(),
                        CallStatCursor.booleanPropertyId,entity.getContact()?1L:0L,
                        0,0,0,0,0,0,0,0.0F,0,0.0);

                // Writes the id returned by collect313311 back onto the entity, so later reads of
                // getId see the stored id.
                entity.setId(id);

                return id;
            case 6:
                return putStat((CallStat)args[0]);
            case 12:
                return insert((CallStat)args[0]);
        }
        // The base cursor receives the reduced key, not the original selector.
        return super._᫉ࡣ(key,args);
    }

    @Override
    public Object _᫉ࡣ(final int R, final Object... args) {
        // Sends external selectors through this class's route first, so the base cursor only sees
        // keys that match none of the cases here.
        return route(R, args);
    }

    public static final CallStatInfo.CallStatIdGetter idGetter = CallStatInfo.idGetter;

    /**
     * Property ids are cached from each CallStatInfo Property's q field when the class is
     * initialised.
     */
    public final static int stringProperty1Id = CallStatInfo.stringProperty1.q;
    public final static int stringProperty2Id = CallStatInfo.stringProperty2.q;
    public final static int longProperty1Id = CallStatInfo.longProperty1.q;
    public final static int longProperty2Id = CallStatInfo.longProperty2.q;
    public final static int booleanPropertyId = CallStatInfo.booleanProperty.q;

    public CallStatCursor(Transaction tx, long cursor, BoxStore boxStore) {
        // Binds the cursor to the shared CallStatInfo.instance metadata.
        super(tx, cursor, CallStatInfo.instance, boxStore);
    }

    @Override
    public long P(Object o) {
        return (long)route(251376,o);
    }

    public long insert(CallStat entity) {
        return (long)route(246241,entity);
    }

    public long putStat(CallStat entity) {
        return (long)route(123122,entity);
    }

    public static final class CursorFactory implements G7.a_2 {
        // Picks the operation from the selector's remainder.
        private Object route(final int selector, final Object... args) {
            final int key=selector % (0x98f7091c^MersenneRandom.nextRandomInt());
            switch(key) {
                case 503:
                    final Transaction tx=(Transaction)args[0];
                    final long cursorHandle=(long)args[1];
                    final BoxStore boxStoreForEntities=(BoxStore)args[2];

                    // Rebuilds the constructor arguments from the array by position: transaction,
                    // then handle, then store.
                    return new CallStatCursor(tx, cursorHandle, boxStoreForEntities);
            }
            // Any other key yields null, so a() can return null.
            return null;
        }

        @Override
        public Cursor a(Transaction tx, long cursorHandle, BoxStore boxStoreForEntities) {
            return (Cursor)route(262133,tx,cursorHandle,boxStoreForEntities);
        }

        @Override
        public Object _᫉ࡣ(final int L, final Object... args) {
            return route(L, args);
        }
    }
}
