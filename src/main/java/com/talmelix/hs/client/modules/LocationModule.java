/*
 * Gives page scripts location access through a JavaScript-facing Api object, and keeps location
 * work going while no page is showing. Scripts ask for periodic or single fixes per provider, and
 * for proximity alerts around a point. Each request is stored in the module's SQLite tables and
 * then registered with LocationManager through a PendingIntent aimed at ShellService. When
 * ShellService later receives that intent, handleIntent routes it here and the stored script is
 * run. Update requests are kept per api id (0 from the background Api, 1 from the foreground Api),
 * and requestUpdates merges both into one registration per provider; onInit must run first, and
 * onRestore re-registers stored requests.
 */
package com.talmelix.hs.client.modules;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.talmelix.hs.client.backend.ShellService;
import com.talmelix.hs.client.core.JsObjectResult;
import com.talmelix.hs.client.core.JsStringArrayResult;
import com.talmelix.hs.client.core.ModuleBase;
import com.talmelix.hs.client.core.ModuleHost;
import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.utils.PermissionChecker;
import com.talmelix.hs.client.utils.ScriptAPI;

import java.util.ArrayList;
import java.util.List;

public final class LocationModule extends ModuleBase {
    /**
     * Snapshot of a Location handed to scripts; the values are copied once in the constructor, so
     * later changes to the Location do not show here.
     */
    @ScriptAPI
    public static class LocationObject extends JsObjectResult {
        double latitude;
        double longitude;
        double accuracy;
        /**
         * Fix time in milliseconds as given by Location.getTime.
         */
        long timestamp;
        String provider;

        /**
         * Lookups that find no fix or lack permission pass null here, which marks the result
         * invalid through the inherited valid flag and leaves every field at 0 or null.
         */
        LocationObject(final Location l) {
            if (l == null)
                valid = false;
            else {
                latitude = l.getLatitude();
                longitude = l.getLongitude();
                // Location gives accuracy in metres as a float; it is widened to double for the
                // script side.
                accuracy = Float.valueOf(l.getAccuracy()).doubleValue();
                timestamp = l.getTime();
                provider = l.getProvider();
            }
        }

        @JavascriptInterface
        public double getAccuracy() {
            return accuracy;
        }

        @JavascriptInterface
        public double getLatitude() {
            return latitude;
        }

        @JavascriptInterface
        public double getLongitude() {
            return longitude;
        }

        @JavascriptInterface
        public String getProvider() {
            return provider;
        }

        @JavascriptInterface
        public long getTimestamp() {
            return timestamp;
        }
    }

    /**
     * One stored update request: time is the minimum interval in seconds (requestUpdates
     * multiplies it by 1000 for LocationManager), distance is the minimum movement in metres, and
     * script runs when a fix arrives.
     */
    private static final class UpdateRequest {
        // 0 = no updates, 1 = periodic updates, 2 = single update
        int mode;
        long time;
        double distance;
        String script;

        UpdateRequest(final int mode, final long time, final double distance) {
            set(mode, time, distance, null);
        }

        UpdateRequest(final int mode, final long time, final double distance, final String script) {
            set(mode, time, distance, script);
        }

        /**
         * Overwrites every field, so any values loaded into the object earlier are replaced as a
         * whole.
         */
        synchronized void set(final int mode, final long time, final double distance, final String script) {
            this.mode = mode;
            this.time = time;
            this.distance = distance;
            this.script = script;
        }
    }

    /**
     * Methods exposed to page scripts; each instance carries the api id under which its update
     * requests are stored (1 from onForeground, 0 from onBackground).
     */
    @ScriptAPI
    @SuppressLint("MissingPermission")
    public final class Api {
        /**
         * Written as the api_id column, so requests from the two Api instances for the same
         * provider are kept in separate rows.
         */
        int mode;

        Api(final int m) {
            mode = m;
        }

        /**
         * Returns the provider names LocationManager knows, or an empty array when neither fine
         * nor coarse location permission is held or the manager returns null.
         */
        @JavascriptInterface
        public JsStringArrayResult getAllProviders() {
            List<String> l = null;

            if (PermissionChecker.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ||
                    PermissionChecker.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION))
                l = locationManager.getAllProviders();
            else
                l = new ArrayList<String>();

            if (l == null)
                return new JsStringArrayResult(new String[0]);

            return new JsStringArrayResult(l.toArray(new String[l.size()]));
        }

        /**
         * Picks one last-known fix across all providers. With maxAge 0 the newest fix wins,
         * whatever its age or accuracy. Otherwise only fixes at most maxAge seconds old count, and
         * a fix replaces the current pick when its accuracy is not worse, so ties go to the later
         * provider. Example: maxAge 60, a network fix 30 s old at 20 m, then a gps fix 10 s old at
         * 8 m; since 8 <= 20 the gps fix wins, and a fix 90 s old is skipped.
         */
        @JavascriptInterface
        public LocationObject getBestLocation(long maxAge) {
            Location best = null;
            // The starting values lie below any real fix time and above any real accuracy, so the
            // first fix that passes the tests is taken.
            long bestTime = Long.MIN_VALUE;
            float bestAccuracy = Float.MAX_VALUE;

            if (PermissionChecker.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ||
                    PermissionChecker.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                for (final String provider: locationManager.getAllProviders()) {
                    // A provider that getLastKnownLocation rejects with IllegalArgumentException
                    // is skipped, and the loop goes on with the next one.
                    try {
                        final Location l = locationManager.getLastKnownLocation(provider);

                        if (l != null) {
                            long locTime = l.getTime();

                            if (maxAge == 0) {
                                if (locTime > bestTime) {
                                    best = l;
                                    bestTime = locTime;
                                }
                            } else {
                                float locAccuracy = l.getAccuracy();

                                // Age is measured against the wall clock in milliseconds, so
                                // maxAge is converted from seconds first.
                                if ((System.currentTimeMillis() - locTime) <= (maxAge * 1000L) &&
                                        locAccuracy <= bestAccuracy) {
                                    // After a fix with accuracy 0 is taken, bestAccuracy keeps its
                                    // earlier value, so a later fresh fix at, say, 25 m still
                                    // replaces it.
                                    best = l;

                                    // an accuracy of 0 is not recorded as the best accuracy
                                    if (locAccuracy != 0)
                                        bestAccuracy = locAccuracy;
                                }
                            }
                        }
                    } catch (final IllegalArgumentException ex) {
                    }
                }
            }

            return new LocationObject(best);
        }

        /**
         * Last known fix of one named provider; the result is invalid when permission is missing,
         * when the provider is rejected, or when it has no fix yet.
         */
        @JavascriptInterface
        public LocationObject getLocation(final String provider) {
            Location loc = null;

            if (PermissionChecker.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ||
                    PermissionChecker.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
                try {
                    loc = locationManager.getLastKnownLocation(provider);
                } catch (final IllegalArgumentException ex) {
                }
            }

            return new LocationObject(loc);
        }

        /**
         * gps and passive are checked only with fine location permission; any other provider
         * accepts either coarse or fine. A null name or a missing permission gives false without
         * asking LocationManager.
         */
        @JavascriptInterface
        public boolean isProviderEnabled(final String provider) {
            if (provider != null) {
                if ("gps".equals(provider) || "passive".equals(provider)) {
                    if (PermissionChecker.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION))
                        return locationManager.isProviderEnabled(provider);
                } else if (PermissionChecker.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) ||
                        PermissionChecker.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION))
                    return locationManager.isProviderEnabled(provider);
            }

            return false;
        }

        /**
         * Stores a periodic request (seconds, metres) under this Api's id, then recomputes the
         * provider's registration. The result is false when permission is missing, when the
         * provider is disabled or unknown, or when LocationManager rejects it. A foreground
         * request made while inactive is stored but, unless a background request exists for the
         * provider, is not registered until setActive(true).
         */
        @JavascriptInterface
        public boolean startPeriodicUpdate(String provider, long time, double distance, String script) {
            final UpdateRequest req = loadUpdate(mode, provider);

            req.set(1, time, distance, script);
            saveUpdate(mode, provider, req);

            return requestUpdates(provider);
        }

        /**
         * Does nothing without fine location permission. Reading the old row and writing the new
         * one share one transaction; key is the primary key, so CONFLICT_REPLACE overwrites an
         * earlier alert for the same key. The old alert is removed and the new one added only
         * after the commit.
         */
        @JavascriptInterface
        public synchronized void startProximityAlert(final String key, final double latitude, final double longitude,
                               final double radius, final String script) {
            final SQLiteDatabase db = ModuleHost.getInstance().getDatabase();

            if (PermissionChecker.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                db.beginTransaction();

                String oldUri = null;
                final String uri;

                try {
                    Cursor cur = db.query("LocationProximities", new String[] {"uri"}, "key = ?",
                            new String[] {key}, null, null, null);

                    if (cur.moveToFirst())
                        oldUri = cur.getString(0);

                    cur.close();

                    // Each registration gets a new URI from the shared counter. The URI becomes
                    // the PendingIntent's data, so handleProximityEvent can tell an event of the
                    // current registration from one of a replaced one.
                    uri = "pinkypie://com.talmelix.ecid/location.0@" +
                            ShellApplication.uriCounter.getAndIncrement();

                    final ContentValues values = new ContentValues();
                    values.put("key", key);
                    values.put("latitude", latitude);
                    values.put("longitude", longitude);
                    values.put("radius", radius);
                    values.put("script", script);
                    values.put("uri", uri);

                    db.insertWithOnConflict("LocationProximities", null, values,
                            SQLiteDatabase.CONFLICT_REPLACE);
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }

                // Removing with the old URI rebuilds an intent that matches the earlier
                // registration, so the replaced alert stops firing.
                if (oldUri != null)
                    removeProximity(key, oldUri);

                final PendingIntent intent = proximityIntent(key, uri);
                // An expiration of -1 means the alert does not expire; the radius is in metres,
                // narrowed to float.
                locationManager.addProximityAlert(latitude, longitude, (float)radius, -1, intent);
            }
        }

        /**
         * Stores a single-shot request with zero time and distance. requestUpdates gives a single
         * request priority over a periodic one for the provider, and handleLocationUpdate resets
         * it after its fix arrives.
         */
        @JavascriptInterface
        public boolean startSingleUpdate(final String provider, final String script) {
            final UpdateRequest req = loadUpdate(mode, provider);

            req.set(2, 0, 0., script);
            saveUpdate(mode, provider, req);

            return requestUpdates(provider);
        }

        /**
         * Copies every key and URI out first, deletes all rows in the same transaction, and
         * removes the alerts from LocationManager only after the transaction has ended. With no
         * rows, success is never marked, and ending the transaction changes nothing.
         */
        @JavascriptInterface
        public synchronized void stopAllProximityAlerts() {
            final SQLiteDatabase db = ModuleHost.getInstance().getDatabase();
            final String[][] items;

            db.beginTransaction();

            try {
                Cursor cur = db.query("LocationProximities", new String[] {"key", "uri"}, null,
                        null, null, null, null);
                final int nItems = cur.getCount();

                items = new String[nItems][];

                int pos = 0;

                // On an empty cursor, moveToFirst leaves it after the last row, so the loop body
                // does not run.
                cur.moveToFirst();

                while (!cur.isAfterLast()) {
                    items[pos++] = new String[] {cur.getString(0), cur.getString(1)};
                    cur.moveToNext();
                }

                cur.close();

                if (nItems > 0) {
                    db.delete("LocationProximities", null, null);
                    db.setTransactionSuccessful();
                }
            } finally {
                db.endTransaction();
            }

            for (final String[] item: items)
                removeProximity(item[0], item[1]);
        }

        /**
         * Deletes the key's row and, after the commit, removes its alert from LocationManager.
         */
        @JavascriptInterface
        public synchronized void stopProximityAlert(final String key) {
            final String[] args = new String[] {key};
            final SQLiteDatabase db = ModuleHost.getInstance().getDatabase();
            final String uri;

            db.beginTransaction();

            try {
                Cursor cur = db.query("LocationProximities", new String[] {"uri"}, "key = ?", args,
                        null, null, null);

                if (cur.moveToFirst())
                    uri = cur.getString(0);
                else
                    uri = null;

                cur.close();

                // For an unknown key, returning here still runs the finally block, which ends the
                // transaction without success, so nothing is written.
                if (uri == null)
                    return;

                db.delete("LocationProximities", "key = ?", args);
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }

            removeProximity(key, uri);
        }

        /**
         * Stores mode 0 for this Api's id instead of deleting the row, then recomputes. If the
         * other Api still holds a request for the provider, the provider is registered again with
         * that request alone; otherwise its updates are removed.
         */
        @JavascriptInterface
        public void stopUpdate(final String provider) {
            saveUpdate(mode, provider, new UpdateRequest(0, 0, 0));
            requestUpdates(provider);
        }
    }

    public LocationModule(final ModuleHost m) {
        super("location", m);
    }

    private void createTables(final SQLiteDatabase db, final int version) {
        String sql;

        sql =
                "CREATE TABLE IF NOT EXISTS LocationProximities(" +
                        "  key       TEXT NOT NULL," +
                        "  latitude  REAL NOT NULL," +
                        "  longitude REAL NOT NULL," +
                        "  radius    REAL NOT NULL," +
                        "  script    TEXT NOT NULL," +
                        "  uri       TEXT NOT NULL," +
                        "  PRIMARY KEY (key));";

        db.execSQL(sql);

        // LocationUpdates has no key; saveUpdate keeps one row per api_id and provider by deleting
        // before inserting. The start column holds the request mode (0, 1 or 2).
        sql =
                "CREATE TABLE IF NOT EXISTS LocationUpdates(" +
                        "  api_id    INTEGER NOT NULL," +
                        "  start     INTEGER NOT NULL," +
                        "  time      INTEGER NOT NULL," +
                        "  distance  INTEGER NOT NULL," +
                        "  provider  TEXT    NOT NULL," +
                        "  script    TEXT);";

        db.execSQL(sql);
    }

    /**
     * Creates both tables for any openVersion of zero or below, and leaves the schema alone for
     * higher versions. IF NOT EXISTS makes a repeated run harmless. Returns 0 in every case.
     */
    @Override
    public int onDbCreate(final SQLiteDatabase db, final int openVersion) {
        if (openVersion < 0)
            createTables(db, openVersion);
        else if (openVersion == 0)
            createTables(db, openVersion);

        return 0;
    }

    /**
     * Reads the stored request for one api id and provider. With no row, the result is a mode 0
     * request with zero time and distance and a null script, so callers do not receive null. With
     * several rows, only the first is read.
     */
    UpdateRequest loadUpdate(final int api, final String provider) {
        String provloc = null;
        int provmode = 0;
        long provtime = 0;
        double provdistance = 0.;

        final SQLiteDatabase db = ModuleHost.getInstance().getDatabase();
        final Cursor cur;

        cur = db.query("LocationUpdates",
                new String[] { "start", "time", "distance", "script" },
                "api_id = ? AND provider = ?",
                new String[] { Integer.toString(api), provider }, null, null, null);

        if (cur.moveToFirst()) {
            provmode = cur.getInt(0);
            provtime = cur.getLong(1);
            provdistance = cur.getDouble(2);
            provloc = cur.getString(3);
        }

        cur.close();

        return new UpdateRequest(provmode, provtime, provdistance, provloc);
    }

    /**
     * Replaces the request for one api id and provider. The delete and the insert commit together,
     * so a failure between them leaves the old row in place.
     */
    void saveUpdate(final int api, final String provider, final UpdateRequest req) {
        final SQLiteDatabase db = ModuleHost.getInstance().getDatabase();

        db.beginTransaction();

        try {
            db.delete("LocationUpdates", "api_id = ? AND provider = ?",
                    new String[] { Integer.toString(api), provider });

            final ContentValues values = new ContentValues();
            values.put("api_id", api);
            values.put("provider", provider);
            values.put("start", req.mode);
            values.put("time", req.time);
            values.put("distance", req.distance);
            values.put("script", req.script);

            db.insertWithOnConflict("LocationUpdates", null, values,
                    SQLiteDatabase.CONFLICT_REPLACE);

            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * The service-type extra set by updateIntent (1) or proximityIntent (2) chooses the handler.
     * Any other value, including a missing extra (read as 0), leaves the intent unhandled and
     * returns false.
     */
    @Override
    public boolean handleIntent(final Context context, final Intent intent) {
        boolean rc = false;

        switch (intent.getIntExtra("com.talmelix.ecid.location.loc-service", 0)) {
            case 1:
                rc = handleLocationUpdate(intent);
                break;
            case 2:
                rc = handleProximityEvent(intent);
                break;
        }

        return rc;
    }

    /**
     * Runs the scripts waiting for a fix from the location's provider, and returns true even when
     * the intent carries no location. Only rows with a non-zero mode are collected, at most two of
     * them. After the second one, the cursor jumps to the last row, so the following moveToNext
     * ends the loop.
     */
    boolean handleLocationUpdate(final Intent intent) {
        final Bundle bundle = intent.getExtras();

        if (bundle != null) {
            final Location loc = (Location) bundle.get(LocationManager.KEY_LOCATION_CHANGED);

            if (loc != null) {
                final String provider = loc.getProvider();

                if (provider != null) {
                    final int[] modes = new int[2];
                    final int[] apiIds = new int[2];
                    final String[] scripts = new String[2];
                    int nApis = 0;
                    boolean hasSingle = false;
                    boolean hasPeriodic = false;
                    final SQLiteDatabase db = ModuleHost.getInstance().getDatabase();
                    final Cursor cur = db.query("LocationUpdates",
                            new String[]{ "start", "api_id", "script" },
                            "provider = ?",
                            new String[]{ provider }, null, null,
                            null);

                    // For an empty result, the cursor starts after the last row and the loop is
                    // skipped.
                    cur.moveToFirst();

                    while (!cur.isAfterLast()) {
                        final int mode = cur.getInt(0);

                        if (mode != 0) {
                            if (mode == 1)
                                hasPeriodic = true;
                            else
                                hasSingle = true;

                            modes[nApis] = mode;
                            apiIds[nApis] = cur.getInt(1);
                            scripts[nApis] = cur.getString(2);

                            if (++nApis >= 2)
                                cur.moveToLast();
                        }

                        cur.moveToNext();
                    }

                    cur.close();

                    // A single request is spent once its fix arrives, so its row is reset to mode
                    // 0. requestUpdates removed any periodic registration before asking for the
                    // single fix, so a remaining periodic request is registered again. Example:
                    // api 0 periodic at 60 s and api 1 single; the fix arrives, api 1 is reset,
                    // and the 60 s updates resume.
                    if (hasSingle) {
                        for (int i=0; i<2; i++) {
                            if (modes[i] == 2) {
                                final UpdateRequest req = new UpdateRequest(0, 0, 0);

                                saveUpdate(apiIds[i], provider, req);
                            }
                        }

                        if (hasPeriodic)
                            requestUpdates(provider);
                    }

                    // Scripts run with no arguments; when both rows hold the same script text, it
                    // runs only once.
                    if (scripts[0] != null)
                        ShellService.runScript(scripts[0], null);

                    if (scripts[1] != null && (scripts[0] == null || scripts[1].compareTo(scripts[0]) != 0))
                        ShellService.runScript(scripts[1], null);
                }
            }
        }

        return true;
    }

    /**
     * Runs the stored script with the key and "enter" or "exit" only when the event's data URI
     * equals the URI stored for that key. An event from an alert whose row was replaced (new URI)
     * or deleted is stale, so that alert is removed instead. Does nothing without the key extra,
     * and returns true.
     */
    boolean handleProximityEvent(final Intent intent) {
        final boolean entering = intent.getBooleanExtra(LocationManager.KEY_PROXIMITY_ENTERING, false);
        final String key = intent.getStringExtra("com.talmelix.ecid.location.loc-key");
        final String uri = intent.getDataString();
        String loc, reg;

        if (key != null) {
            boolean cancelProximity = true;
            final SQLiteDatabase db = ModuleHost.getInstance().getDatabase();
            final Cursor cur;

            cur = db.query("LocationProximities",
                    new String[]{"uri", "script"},
                    "key = ?",
                    new String[]{key}, null, null, null);

            if (cur.moveToFirst()) {
                reg = cur.getString(0);
                loc = cur.getString(1);
            } else {
                reg = null;
                loc = null;
            }

            cur.close();

            if (reg != null && uri.equals(reg)) {
                if (loc != null)
                    ShellService.runScript(loc, new String[] {key, entering ? "enter" : "exit"});

                cancelProximity = false;
            }

            if (cancelProximity)
                removeProximity(key, uri);
        }

        return true;
    }

    /**
     * Set by onInit and shared by the Api methods and the intent builders. active is true between
     * onResume and onPause, and it decides whether api id 1 requests take part in requestUpdates.
     */
    Context context;
    LocationManager locationManager;
    boolean active;

    /**
     * Builds an equivalent PendingIntent each time it is called with the same key and URI. Extras
     * play no part in PendingIntent matching, so the data URI is what separates alerts, and
     * removeProximity finds an earlier alert by passing the same key and URI.
     */
    PendingIntent proximityIntent(final String key, final String uri) {
        final Intent intent = createIntent(context, ShellService.class);

        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(uri));
        intent.putExtra("com.talmelix.ecid.location.loc-service", 2);
        intent.putExtra("com.talmelix.ecid.location.loc-key", key);

        return PendingIntent.getService(context, 0, intent, 0);
    }

    @Override
    public void onForeground() {
        // The foreground Api stores its requests under api id 1, which requestUpdates applies only
        // while active.
        setForegroundAPI(new Api(1));
    }

    /**
     * One update PendingIntent per provider: the provider name in the data URI keeps providers
     * apart. FLAG_UPDATE_CURRENT reuses a matching existing intent, so a fresh call reaches the
     * earlier registration for removeUpdates.
     */
    PendingIntent updateIntent(final String provider) {
        final Intent intent = createIntent(context, com.talmelix.hs.client.backend.ShellService.class);

        intent.setAction(Intent.ACTION_VIEW);

        final String ubase = "pinkypie://com.talmelix.ecid/location.0@";

        intent.setData(Uri.parse(ubase + "update" + provider));
        intent.putExtra("com.talmelix.ecid.location.loc-service", 1);

        return PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void onBackground() {
        // The background Api uses api id 0, whose requests requestUpdates applies whether or not
        // the module is active.
        setBackgroundAPI(new Api(0));
    }

    /**
     * With fine location permission, the alert is removed and its PendingIntent cancelled; without
     * it, nothing happens.
     */
    @android.annotation.SuppressLint("MissingPermission")
    synchronized void removeProximity(final String key, final String uri) {
        final PendingIntent intent = proximityIntent(key, uri);

        if (PermissionChecker.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            locationManager.removeProximityAlert(intent);
            intent.cancel();
        }
    }

    /**
     * Merges the api 0 request with the api 1 request (the latter only while active), registers
     * the result for the provider, and returns true only when LocationManager accepted a
     * registration. gps and passive need fine permission and other providers need coarse; without
     * it nothing is changed. A disabled or unknown provider, or no live request, removes existing
     * updates instead.
     */
    @android.annotation.SuppressLint("MissingPermission")
    synchronized boolean requestUpdates(final String provider) {
        final boolean noIndexCheck = "gps".equals(provider) || "passive".equals(provider);
        boolean rc = false;

        UpdateRequest req1 = loadUpdate(0, provider);
        UpdateRequest req2;

        if (active)
            req2 = loadUpdate(1, provider);
        else
            req2 = new UpdateRequest(0, 0, 0);

        if (noIndexCheck ? PermissionChecker.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) :
                PermissionChecker.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            boolean allowSetup;

            allowSetup = locationManager.isProviderEnabled(provider) && locationManager.getProvider(provider) != null;

            if (allowSetup && (req1.mode != 0 ||
                    req2.mode != 0)) {
                // A single request wins over a periodic one, whichever api it came from, and a
                // lone request is used as it is. Two periodic requests combine into the smaller
                // positive interval and distance. Example: times 30 and 0 with distances 10 and 50
                // give a minimum time of 0, which is not positive, so the maximum 30 is used
                // instead; the result is 30 s and 10 m.
                if (req1.mode != 0) {
                    if (req2.mode == 0)
                        req2 = req1;
                    else if (req2.mode != 2) {
                        if (req1.mode == 2)
                            req2 = req1;
                        else { // periodic & periodic
                            long newTime = Math.min(req1.time, req2.time);
                            double newDistance = Math.min(req1.distance, req2.distance);

                            if (newTime <= 0)
                                newTime = Math.max(req1.time, req2.time);

                            if (newDistance <= 0.)
                                newDistance = Math.max(req1.distance, req2.distance);

                            req2 = new UpdateRequest(1, newTime,
                                    newDistance);
                        }
                    }
                }

                final PendingIntent intent = updateIntent(provider);

                // If LocationManager rejects the request with IllegalArgumentException, the result
                // stays false after the old registration has already been removed.
                try {
                    // Any earlier registration on this intent is dropped first, so the new
                    // parameters replace it rather than add to it.
                    locationManager.removeUpdates(intent);

                    // The stored interval in seconds becomes milliseconds here.
                    if (req2.mode == 1)
                        locationManager.requestLocationUpdates(provider, req2.time * 1000L, (float) req2.distance,
                                intent);
                    else
                        locationManager.requestSingleUpdate(provider, intent);

                    rc = true;
                } catch (final IllegalArgumentException ignored) {
                }
            } else {
                // Reached when the provider is unusable or no request is live; clears any
                // registration left for this provider.
                final PendingIntent intent = updateIntent(provider);

                locationManager.removeUpdates(intent);
            }
        }

        return rc;
    }

    /**
     * Pausing turns api id 1 requests off through setActive, and resuming turns them back on.
     */
    @Override
    public void onPause() {
        setActive(false);
    }

    @Override
    public void onResume() {
        setActive(true);
    }

    @Override
    public synchronized void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Must run before the other methods, since they read context or locationManager. The module
     * starts inactive, so foreground requests stay off until onResume.
     */
    @Override
    public synchronized void onInit() {
        context = ShellApplication.getContext();
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        active = false;
    }

    /**
     * Re-registers stored state with LocationManager. Each distinct provider in LocationUpdates
     * goes through requestUpdates, which applies its own permission checks. With fine permission,
     * each stored proximity alert is added again with its stored URI, so later events still match
     * their rows. A SecurityException skips only that one alert.
     */
    @Override
    public void onRestore() {
        final SQLiteDatabase db = ModuleHost.getInstance().getDatabase();

        if (PermissionChecker.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) ||
                PermissionChecker.hasPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            final String[] allProviders;
            final Cursor cur1 = db.query(true, "LocationUpdates",
                    new String[] {"provider"}, null, null, null, null,
                    null, null);
            final int nProviders = cur1.getCount();

            // Provider names are copied into an array, and the cursor is closed before
            // requestUpdates runs its own queries.
            if (nProviders > 0) {
                allProviders = new String[nProviders];
                int pos = 0;

                cur1.moveToFirst();

                while (!cur1.isAfterLast()) {
                    allProviders[pos++] = cur1.getString(0);
                    cur1.moveToNext();
                }
            } else
                allProviders = null;

            cur1.close();

            if (allProviders != null) {
                for (int i = 0; i < nProviders; i++)
                    requestUpdates(allProviders[i]);
            }
        }

        if (PermissionChecker.hasPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            final Cursor cur = db.query("LocationProximities",
                    new String[]{"key", "uri", "latitude", "longitude", "radius"},
                    null, null, null, null, null);

            cur.moveToFirst();

            while (!cur.isAfterLast()) {
                final String key = cur.getString(0);
                final String uri = cur.getString(1);
                final double latitude = cur.getDouble(2);
                final double longitude = cur.getDouble(3);
                final double radius = cur.getDouble(4);
                final PendingIntent intent = proximityIntent(key, uri);

                try {
                    locationManager.addProximityAlert(latitude, longitude, (float) radius, -1, intent);
                } catch (final SecurityException ignored) {
                }

                cur.moveToNext();
            }

            cur.close();
        }
    }

    /**
     * Records the new state, then recomputes each distinct provider that has a live api id 1
     * request. That request is thus added when active becomes true, or dropped when it becomes
     * false, leaving any api id 0 request in place.
     */
    synchronized void setActive(boolean a) {
        active = a;

        String[] allProviders;
        final int nProviders;
        final SQLiteDatabase db = ModuleHost.getInstance().getDatabase();
        final Cursor cur;

        cur = db.query(true, "LocationUpdates",
                new String[]{"provider"}, "api_id = 1 AND start <> 0",
                null, null, null, null, null);

        nProviders = cur.getCount();

        if (nProviders > 0) {
            allProviders = new String[nProviders];
            int pos = 0;

            cur.moveToFirst();

            while (!cur.isAfterLast()) {
                allProviders[pos++] = cur.getString(0);
                cur.moveToNext();
            }
        } else
            allProviders = null;

        cur.close();

        if (allProviders != null) {
            for (int i = 0; i < nProviders; i++)
                requestUpdates(allProviders[i]);
        }
    }
}
