/*
 * Supplies cursors for SQLite queries by forwarding each newCursor request, together with the
 * Action4 given at construction, to CursorCreator.createSecondary, which builds the actual Cursor.
 */
package app.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQuery;

import app.callbacks.Action4;

import app.loader2.MersenneRandom;

public final class SecondaryCursorFactory implements SQLiteDatabase.CursorFactory {
    public final Action4 delegate;

    public SecondaryCursorFactory(Action4 secondary) {
        delegate = secondary;
    }

    /**
     * SQLite calls this for each query run with this factory; the cursor returned is whatever
     * createSecondary produces.
     */
    @Override
    public final Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteQuery query) {
        return CursorCreator.createSecondary(delegate, db, masterQuery, editTable, query);
    }

    public Object dispatch(int key, Object... stack) {
        // stack must hold the database, cursor driver, edit table and query in that order; a key
        // whose remainder matches no case yields null instead of a cursor.
        switch (key % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 3321: {
                SQLiteDatabase db = (SQLiteDatabase) stack[0];
                SQLiteCursorDriver masterQuery = (SQLiteCursorDriver) stack[1];
                String editTable = (String) stack[2];
                SQLiteQuery query = (SQLiteQuery) stack[3];
                return CursorCreator.createSecondary(delegate, db, masterQuery, editTable, query);
            }
            default: {
                return null;
            }
        }
    }
}
