/*
 * Holds the IMS settings as one object per application. Each read looks first at the stored value
 * and only then at a built-in default. Each write stores text and commits it before returning.
 * Typed getters parse that text and fall back to false or 0 when it won't parse, so typed setters
 * and the plain string setter can be mixed for the same name. Removing a name brings its default
 * back.
 */
package com.talmelix.hs.client.modules.ims;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The IMS settings: values stored as text in the "ims_prefs" file (where the debug service and
 * pushed "msgConfig" properties write them), falling back to the defaults below. The servers
 * (notification, report, template update, fetch) have no default: a setting names them.
 */
public final class ImsPreferences {
    /**
     * Entries alternate name and value, and the constructor reads them two at a time, so every
     * name must be directly followed by its value.
     */
    private static final String[] DEFAULTS = {
        "imstracing", "false", "imssmsprefix", "IMS", "imsdefaultsmsorigin", "", "imscountrycallingcode", "1",
        "imsenablesmsorigincheck", "false", "imshttpconnecttimeout", "30000", "imshttpreadtimeout", "30000",
        "imsgcmsenderid", "", "idmlversion", "1.0", "fetchdomain", "", "fetchhttps", "true", "fetchretrytimeperiod", "300000",
        "fetchretrynumiterations", "3", "notificationhost", "", "notificationdomain", "", "notificationport", "-1",
        "notificationhttps", "true", "notificationhomesuffix", "/ims/home", "notifictionregistersuffix", "/ims/register",
        "notificationretrytimeperiods", "[\"1m\",\"10m\",\"1h\"]", "reporthost", "", "reportdomain", "", "reportport", "-1",
        "reporthttps", "true", "reportretrytimeperiod", "3600000", "reportcanceltime", "604800000",
        "idmlreportretrydelay0", "60000", "idmlreportretrydelay1", "300000", "idmlreportretrydelay2", "900000",
        "idmlreportretrydelay3", "3600000", "idmlreportretrydelay4", "21600000", "idmlreportretrydelayn", "86400000",
        "templateupdatehost", "", "templateupdatehttps", "true", "templateupdatedomain", "", "templateupdateport", "-1",
        "templateupdateretrytimeperiod", "3600000", "templateupdateregdelay", "60000",
    };
    private static ImsPreferences instance;
    private Context appContext;
    private final SharedPreferences store;
    private final Map<String, String> defaults = new HashMap<>();

    private ImsPreferences(Context context) {
        appContext = context;
        store = context.getSharedPreferences("ims_prefs", Context.MODE_PRIVATE);
        for (int i = 0; i < DEFAULTS.length; i += 2) defaults.put(DEFAULTS[i], DEFAULTS[i + 1]);
        // This default depends on the package, so it can't sit in the constant table; for a
        // package p it is p.imsfileprovider.
        defaults.put("imsfileprovider", context.getPackageName() + ".imsfileprovider");
    }

    public static synchronized ImsPreferences getInstance(Context context) {
        Context app = context.getApplicationContext();
        // one per application (a new application, as in a test, gets its own)
        if (instance == null || instance.appContext != app) instance = new ImsPreferences(app);
        return instance;
    }

    /** The setting's text, "" when it has neither a value nor a default. */
    public String getString(String name) {
        // A stored value wins even when it is empty: a stored "" for imshttpconnecttimeout makes
        // getInt return 0, not the default 30000. A value stored with any type is turned to text.
        Object v = store.getAll().get(name);
        if (v != null) return String.valueOf(v);
        String d = defaults.get(name);
        return d == null ? "" : d;
    }

    public boolean getBoolean(String name) {
        // Boolean.parseBoolean accepts "true" in any case and reads everything else, including ""
        // or "yes", as false.
        return Boolean.parseBoolean(getString(name).trim());
    }

    /** The setting, or {@code otherwise} when it has neither a value nor a default. */
    public boolean getBoolean(String name, boolean otherwise) {
        // Only a missing value gives otherwise; a stored or default value that isn't "true" still
        // gives false.
        return store.contains(name) || defaults.containsKey(name) ? getBoolean(name) : otherwise;
    }

    public int getInt(String name) {
        try {
            // getString never returns null, so only unparsable text reaches the catch: the default
            // "-1" of notificationport gives -1, while a stored "abc" gives 0.
            return Integer.parseInt(getString(name).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public long getLong(String name) {
        try {
            return Long.parseLong(getString(name).trim());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public void setString(String name, String value) {
        // commit writes synchronously, so the value is on disk before this returns; its success
        // flag is ignored.
        store.edit().putString(name, value).commit();
    }

    public void putString(String name, String value) {
        setString(name, value);
    }

    public void setBoolean(String name, boolean value) {
        setString(name, Boolean.toString(value));
    }

    public void putBoolean(String name, boolean value) {
        setBoolean(name, value);
    }

    public void putInt(String name, int value) {
        setInt(name, value);
    }

    public void setInt(String name, int value) {
        setString(name, Integer.toString(value));
    }

    public void setLong(String name, long value) {
        setString(name, Long.toString(value));
    }

    public void putLong(String name, long value) {
        setLong(name, value);
    }

    public void remove(String name) {
        // After removal getString falls back to the default, so removing imshttpreadtimeout makes
        // it 30000 again.
        store.edit().remove(name).commit();
    }

    public void removeBoolean(String name) {
        remove(name);
    }

    public void removeInt(String name) {
        remove(name);
    }

    public void removeLong(String name) {
        remove(name);
    }
}
