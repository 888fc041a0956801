package com.talmelix.hs.client.modules.usage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talmelix.hs.client.core.CoreFacade;

import java.security.SecureRandom;

/** The usage collectors table of the hs client's database, one row per collector name. */
final class UsageDatabase {
    private static final SecureRandom random = new SecureRandom();

    private UsageDatabase() {
    }

    private static SQLiteDatabase db() {
        return CoreFacade.getInstance().getDatabase();
    }

    /** Creates the table; the schema version reached. */
    static int migrate(SQLiteDatabase db, int oldVersion) {
        db.execSQL("CREATE TABLE IF NOT EXISTS usage_collectors (name TEXT PRIMARY KEY, created INTEGER, iv BLOB, "
                + "upload_url TEXT, upload_path INTEGER, report_type INTEGER, upload_freq INTEGER, save_freq INTEGER, "
                + "last_upload INTEGER, last_save INTEGER, upload_guard_time INTEGER, upload_time_base INTEGER)");
        return 1;
    }

    static byte[] randomBytes(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    static Cursor getCollectors() {
        return db().query("usage_collectors", null, null, null, null, null, "name");
    }

    private static ContentValues values(UsageModule.UsageCollector c) {
        ContentValues v = new ContentValues();
        v.put("name", c.name);
        v.put("created", c.created);
        v.put("iv", c.iv);
        v.put("upload_url", c.uploadUrl);
        v.put("upload_path", c.uploadPath);
        v.put("report_type", c.reportType);
        v.put("upload_freq", c.uploadFrequency);
        v.put("save_freq", c.saveFrequency);
        v.put("last_upload", c.lastUploadTime);
        v.put("last_save", c.lastSaveTime);
        v.put("upload_guard_time", c.uploadGuardTime);
        v.put("upload_time_base", c.uploadTimeBase);
        return v;
    }

    /** The new row's id, -1 when a collector of that name exists. */
    static long insertCollector(UsageModule.UsageCollector c) {
        return db().insertWithOnConflict("usage_collectors", null, values(c), SQLiteDatabase.CONFLICT_IGNORE);
    }

    /** The number of rows updated. */
    static int updateCollector(UsageModule.UsageCollector c) {
        return db().update("usage_collectors", values(c), "name=?", new String[]{c.name});
    }

    static long updateUploadTimeBase(String name, long uploadTimeBase) {
        ContentValues v = new ContentValues();
        v.put("upload_time_base", uploadTimeBase);
        return db().update("usage_collectors", v, "name=?", new String[]{name});
    }

    static long deleteCollector(UsageModule.UsageCollector c) {
        return deleteCollectorByName(c.name);
    }

    static long deleteCollectorByName(String name) {
        return db().delete("usage_collectors", "name=?", new String[]{name});
    }
}
