/*
 * Reacts to SQLite corruption reports by handing the damaged database, with the stored helper
 * callback and error listener, to DatabaseOpener.Recovery.recover.
 */
package app.db;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import app.sqlite.DatabaseOpenHelper;

import app.loader2.MersenneRandom;

public final class CorruptionHandler implements DatabaseErrorHandler {
    public final DatabaseOpenHelper.Callback helper;
    public final DatabaseOpener.ErrorListener listener;

    public CorruptionHandler(DatabaseOpenHelper.Callback helper, DatabaseOpener.ErrorListener listener) {
        this.helper = helper;
        this.listener = listener;
    }

    /**
     * Every corruption report reaches recover with the same helper and listener fixed at
     * construction.
     */
    @Override
    public final void onCorruption(SQLiteDatabase db) {
        DatabaseOpener.Recovery.recover(helper, listener, db);
    }

    public Object dispatch(int key, Object... stack) {
        // Same recovery path as onCorruption, with the database in stack[0]; any other remainder
        // does nothing and returns null.
        switch (key % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 3475: {
                SQLiteDatabase db = (SQLiteDatabase) stack[0];
                DatabaseOpener.Recovery.recover(helper, listener, db);
                return null;
            }
            default: {
                return null;
            }
        }
    }
}
