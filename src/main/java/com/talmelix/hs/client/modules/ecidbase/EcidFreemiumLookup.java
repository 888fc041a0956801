package com.talmelix.hs.client.modules.ecidbase;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talmelix.hs.client.core.CoreFacade;

import java.util.ArrayList;
import java.util.List;

/**
 * The caller-ID store of the hs client's database: one table, ecid_kv, of entries by kind and
 * key (a text value, a time, bytes and a second key). This base keeps what the freemium lookups
 * share: pictures, verification history, CNAM filters and adapted caller info; the ECID cache
 * (its one instance) adds the rest.
 */
public abstract class EcidFreemiumLookup {
    private static EcidFreemiumLookup instance;

    protected EcidFreemiumLookup() {
        instance = this;
    }

    public static EcidFreemiumLookup getInstance() {
        return instance;
    }

    /** The caller-ID record of a number, if any. */
    public abstract CallerInfoBase findByTelno(String telno);

    /** Makes the table if the database has none yet. */
    public static void initialize() {
        createTable(CoreFacade.getInstance().getDatabase());
    }

    protected static void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS ecid_kv (kind TEXT NOT NULL, key TEXT NOT NULL, value TEXT, "
                + "time INTEGER, data BLOB, ref TEXT, PRIMARY KEY (kind, key))");
    }

    protected static SQLiteDatabase db() {
        return CoreFacade.getInstance().getDatabase();
    }

    // ---- the entries

    protected static boolean put(String kind, String key, String value, long time, byte[] data, String ref) {
        if (key == null) return false;
        ContentValues v = new ContentValues();
        v.put("kind", kind);
        v.put("key", key);
        v.put("value", value);
        v.put("time", time);
        v.put("data", data);
        v.put("ref", ref);
        return db().insertWithOnConflict("ecid_kv", null, v, SQLiteDatabase.CONFLICT_REPLACE) != -1;
    }

    protected static boolean put(String kind, String key, String value) {
        return put(kind, key, value, System.currentTimeMillis(), null, null);
    }

    /** The value of an entry, or null. */
    protected static String get(String kind, String key) {
        if (key == null) return null;
        try (Cursor c = db().query("ecid_kv", new String[]{"value"}, "kind=? AND key=?", new String[]{kind, key},
                null, null, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    protected static boolean has(String kind, String key) {
        if (key == null) return false;
        try (Cursor c = db().query("ecid_kv", new String[]{"key"}, "kind=? AND key=?", new String[]{kind, key},
                null, null, null)) {
            return c.moveToFirst();
        }
    }

    protected static byte[] data(String kind, String key) {
        try (Cursor c = db().query("ecid_kv", new String[]{"data"}, "kind=? AND key=?", new String[]{kind, key},
                null, null, null)) {
            return c.moveToFirst() ? c.getBlob(0) : null;
        }
    }

    protected static int delete(String kind, String key) {
        return key == null ? 0 : db().delete("ecid_kv", "kind=? AND key=?", new String[]{kind, key});
    }

    protected static int deleteWhere(String kind, String column, String value) {
        return db().delete("ecid_kv", "kind=? AND " + column + "=?", new String[]{kind, value});
    }

    protected static void clear(String kind) {
        db().delete("ecid_kv", "kind=?", new String[]{kind});
    }

    /** The given columns of every entry of a kind, in key order. */
    protected static List<String[]> list(String kind, String... columns) {
        List<String[]> out = new ArrayList<>();
        try (Cursor c = db().query("ecid_kv", columns, "kind=?", new String[]{kind}, null, null, "key")) {
            while (c.moveToNext()) {
                String[] row = new String[columns.length];
                for (int i = 0; i < row.length; i++) row[i] = c.getString(i);
                out.add(row);
            }
        }
        return out;
    }

    protected static String[] keys(String kind) {
        List<String[]> rows = list(kind, "key");
        String[] out = new String[rows.size()];
        for (int i = 0; i < out.length; i++) out[i] = rows.get(i)[0];
        return out;
    }

    // ---- pictures

    /** A stored picture: its id, type, file extension, MIME type and when it came. */
    public static final class PictureInfo {
        public String picId, picType, picExt, mimeType;
        public long timestamp;
    }

    /** Stores a fetched picture under its id (ext: ".jpg", ".png", ...). */
    public boolean storePicture(String picId, String ext, byte[] data, String mimeType) {
        if (picId == null || data == null) return false;
        String type = ext == null ? "" : ext.replace(".", "");
        return put("picture", picId, type + "\n" + ext + "\n" + mimeType, System.currentTimeMillis(), data, null);
    }

    public PictureInfo getPicInfo(String picId) {
        String v = get("picture", picId);
        if (v == null) return null;
        String[] f = v.split("\n", -1);
        PictureInfo p = new PictureInfo();
        p.picId = picId;
        p.picType = f[0];
        p.picExt = f.length > 1 ? f[1] : null;
        p.mimeType = f.length > 2 ? f[2] : null;
        try (Cursor c = db().query("ecid_kv", new String[]{"time"}, "kind='picture' AND key=?", new String[]{picId},
                null, null, null)) {
            if (c.moveToFirst()) p.timestamp = c.getLong(0);
        }
        return p;
    }

    public byte[] getPictureBytes(String picId) {
        return data("picture", picId);
    }

    public String[] getPicIds() {
        return keys("picture");
    }

    public void deletePicId(String picId) {
        delete("picture", picId);
    }

    public void clearPicIds() {
        clear("picture");
    }

    /** Drops the oldest pictures past the limit ("ecid-pics-limit"), down to the limit less its margin. */
    public void cullPicIds() {
        long limit = EcidBaseHelper.picsLimit, margin = EcidBaseHelper.picsMargin;
        String[] ids = keys("picture");
        if (limit <= 0 || ids.length <= limit) return;
        long drop = ids.length - Math.max(0, limit - margin);
        try (Cursor c = db().query("ecid_kv", new String[]{"key"}, "kind='picture'", null, null, null, "time", Long.toString(drop))) {
            List<String> old = new ArrayList<>();
            while (c.moveToNext()) old.add(c.getString(0));
            for (String id : old) delete("picture", id);
        }
    }

    // ---- verification history

    void putVerstat(EcidBaseHelper.ExtraInfo e) {
        put("verstat", e.telno, e.toString());
    }

    public static EcidBaseHelper.ExtraInfo getVerstatEntry(String number) {
        return EcidBaseHelper.ExtraInfo.fromJson(get("verstat", number));
    }

    /** The verification history of a caller without a cache row (freemium). */
    public static EcidBaseHelper.ExtraInfo lookupExtraInfo(String number) {
        return getVerstatEntry(number);
    }

    // ---- CNAM filters: caller names not to be shown

    public static boolean insertCnamFilter(String filter) {
        return put("cnamfilter", filter, filter);
    }

    public static void deleteCnamFilter(String filter) {
        delete("cnamfilter", filter);
    }

    public static boolean isCnamFiltered(String name) {
        return has("cnamfilter", name);
    }

    public static String[] getCnamFilters() {
        return keys("cnamfilter");
    }

    // ---- adapted caller info

    public String getAdaptedCallerInfo(String number) {
        return get("adapted", number);
    }

    /** Stores the adapted caller info of a number; null removes it. */
    public boolean replaceAdaptedCallerInfo(String number, String value) {
        if (value == null) return delete("adapted", number) >= 0;
        return put("adapted", number, value);
    }
}
