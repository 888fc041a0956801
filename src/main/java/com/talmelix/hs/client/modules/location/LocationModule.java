package com.talmelix.hs.client.modules.location;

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
import android.os.Build;
import android.os.Bundle;
import android.webkit.JavascriptInterface;

import com.talmelix.hs.client.backend.ShellService;
import com.talmelix.hs.client.core.BaseModule;
import com.talmelix.hs.client.core.BuildConfig2;
import com.talmelix.hs.client.core.CoreFacade;
import com.talmelix.hs.client.core.JsObjectResult;
import com.talmelix.hs.client.core.JsStringArrayResult;
import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.utils.Logger;
import com.talmelix.hs.client.utils.PermissionUtils;
import com.talmelix.hs.client.utils.ScriptAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * Script-facing location module. Update requests are stored per provider in LocationUpdates and
 * proximity alerts per key in LocationProximities. Both are re-registered with LocationManager
 * from those rows, so the tables decide what is requested.
 */
public final class LocationModule extends BaseModule
{
    // Values of the loc-service intent extra.
    private static final int LOCATION_SERVICE_UPDATE = 0x01;
    private static final int LOCATION_SERVICE_PROXIMITY = 0x02;

    /**
     * LocationUpdates holds at most one row per (api_id, provider), kept so by saveUpdateSettings.
     * LocationProximities holds one row per key.
     */
    private static final String TABLE_LOCATION_UPDATES = "LocationUpdates";
    private static final String TABLE_PROXIMITIES = "LocationProximities";

    private static final String TAG = "hs/modules/location";

    Context context;

    LocationManager locationManager = null;
    /**
     * While false, configureUpdates ignores foreground (api_id 1) settings and only background
     * ones are requested.
     */
    boolean resumed = false;

    /**
     * Update request for one provider. type is 0 for none, 1 for periodic, 2 for single. time is
     * in seconds and distance in meters.
     */
    private static final class UpdateSettings
    {
        int type;
        long time;
        double distance;
        String script;

        UpdateSettings(int type, long time, double distance)
        {
            setValues(type, time, distance, null);
        }

        UpdateSettings(int type, long time, double distance, String script)
        {
            setValues(type, time, distance, script);
        }

        /**
         * Synchronized so the four fields change together when set from more than one thread.
         */
        synchronized void setValues(int type, long time, double distance, String script)
        {
            this.type = type;
            this.time = time;
            this.distance = distance;
            this.script = script;
        }
    }

    /**
     * Location snapshot handed to scripts. A null location gives an object with valid false and
     * fields left at 0 or null.
     */
    @ScriptAPI
    public static class LocationObject extends JsObjectResult
    {
        double latitude;
        double longitude;
        double accuracy;
        long timestamp;
        String provider;

        LocationObject(Location location)
        {
            if (location == null) {
                valid = false;
            }
            else {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                accuracy = (double)Float.valueOf(location.getAccuracy());
                timestamp = location.getTime();
                provider = location.getProvider();
            }
        }

        @JavascriptInterface
        public double getAccuracy()
        {
            return accuracy;
        }

        @JavascriptInterface
        public double getLatitude()
        {
            return latitude;
        }

        @JavascriptInterface
        public double getLongitude()
        {
            return longitude;
        }

        @JavascriptInterface
        public String getProvider()
        {
            return provider;
        }

        @JavascriptInterface
        public long getTimestamp()
        {
            return timestamp;
        }
    }

    /**
     * Script API instance. apiId is 0 for the background API and 1 for the foreground one, and it
     * selects which LocationUpdates rows its calls write.
     */
    @ScriptAPI
    @SuppressLint("MissingPermission")
    public final class Api
    {
        int apiId;

        Api(int apiId) {
            this.apiId = apiId;
        }

        /**
         * Never returns null. Gives an empty list when there is no manager or neither location
         * permission is held.
         */
        private List<String> listProviders()
        {
            List<String> providers = null;

            if (locationManager != null) {
                if (!PermissionUtils.hasPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) &&
                    !PermissionUtils.hasPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    Logger.warn(TAG, "Can't access location providers -- Don't have ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION permissions.");
                }
                else
                {
                    providers = locationManager.getAllProviders();
                }
            }

            if (providers == null) {
                providers = new ArrayList<String>();
            }

            if (providers.isEmpty()) {
                Logger.warn(TAG, "No location providers available." + ((locationManager == null) ? " mManager is null" : ""));
            }

            return providers;
        }

        @JavascriptInterface
        public JsStringArrayResult getAllProviders()
        {
            List<String> allProviders = listProviders();
            return new JsStringArrayResult(allProviders.toArray(new String[allProviders.size()]));
        }

        /**
         * maxAge is in seconds. With 0 it returns the newest last-known fix from any provider,
         * whatever its accuracy. Otherwise it returns the most accurate fix no older than maxAge,
         * and a later provider wins a tie. Returns an invalid object when nothing qualifies.
         */
        @JavascriptInterface
        public LocationObject getBestLocation(long maxAge)
        {
            long bestTime = Long.MIN_VALUE;
            float bestAccuracy = Float.MAX_VALUE;
            Location bestResult = null;

            if (PermissionUtils.hasPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) ||
                PermissionUtils.hasPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                List<String> providers = listProviders();
                Location location = null;
                for (String provider: providers) {
                    try {
                        location = (locationManager == null) ? null : locationManager.getLastKnownLocation(provider);

                        if (location == null) {
                            continue;
                        }

                        long time = location.getTime();
                        if (maxAge == 0) {
                            if (time > bestTime) {
                                bestResult = location;
                                bestTime = time;
                            }
                        }
                        else {
                            // Example: maxAge 60 accepts fixes up to 60000 ms old. Then a fix with
                            // accuracy 12 replaces one with accuracy 20, but one with accuracy 25
                            // does not.
                            float accuracy = location.getAccuracy();
                            long timeDiff = System.currentTimeMillis() - time;
                            if ((timeDiff <= (1000 * maxAge)) && (accuracy <= bestAccuracy)) {
                                bestResult = location;
                                // A zero accuracy does not tighten the bound for later providers.
                                if (accuracy != 0.0f) {
                                    bestAccuracy = accuracy;
                                }
                            }
                        }
                    }
                    catch (Throwable ex) {
                        Logger.warnException(TAG, "Provider: " + provider + " is not known: " + ex, ex);
                    }
                }
            }
            else {
                Logger.warn(TAG, "Can't get location -- Don't have ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION permission.");
            }

            return new LocationObject(bestResult);
        }

        /**
         * Last-known fix of one provider, or an invalid object on a missing manager, missing
         * permission or any failure.
         */
        @JavascriptInterface
        public LocationObject getLocation(String provider)
        {
            Location location = null;

            if (locationManager == null) {
                Logger.warn(TAG, "LocationManager is null");
            }
            else if (!PermissionUtils.hasPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) &&
                     !PermissionUtils.hasPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                Logger.warn(TAG, "Can't get location: Don't have ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION permission.");
            }
            else {
                try {
                    location = locationManager.getLastKnownLocation(provider);
                }
                catch (Throwable ex) {
                    Logger.warnException(TAG, "Provider: " + provider + " is not known: " + ex, ex);
                }
            }

            return new LocationObject(location);
        }

        /**
         * Returns false for a null provider, a missing permission or any failure. GPS and passive
         * need FINE, and the others accept either permission.
         */
        @JavascriptInterface
        public boolean isProviderEnabled(String provider)
        {
            boolean enabled = false;

            if (provider != null) {
                try {
                    if (LocationManager.GPS_PROVIDER.equals(provider) ||
                        LocationManager.PASSIVE_PROVIDER.equals(provider)) {
                        if (PermissionUtils.hasPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                            enabled = locationManager.isProviderEnabled(provider);
                        }
                        else {
                            Logger.warn(TAG, "Can't check provider: " + provider + " -- Don't have ACCESS_FINE_LOCATION permission.");
                        }
                    }
                    else {
                        if (PermissionUtils.hasPermission(context, android.Manifest.permission.ACCESS_COARSE_LOCATION) ||
                            PermissionUtils.hasPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                            enabled = locationManager.isProviderEnabled(provider);
                        }
                        else {
                            Logger.warn(TAG, "Can't check provider: " + provider + " -- Don't have ACCESS_COARSE_LOCATION or ACCESS_FINE_LOCATION permissions.");
                        }
                    }
                }
                catch (Throwable ex) {
                    Logger.error(TAG, "Provider can't determine if it's enabled or not: " + ex, ex);
                }
            }
            else {
                Logger.info(TAG, "Provider is null: It's not enabled.");
            }
            return enabled;
        }

        /**
         * minTime is in seconds and minDistance in meters. The script is kept with the stored row.
         * current and newUpdate are the same object, so the saved row carries the new values.
         * Returns whether a request was registered.
         */
        @JavascriptInterface
        public boolean startPeriodicUpdate(String provider, long minTime, double minDistance, String updateScript)
        {
            UpdateSettings current = loadUpdateSettings(apiId, provider);
            UpdateSettings newUpdate = current;
            newUpdate.setValues(1, minTime, minDistance, updateScript);
            saveUpdateSettings(apiId, provider, current);
            return configureUpdates(provider);
        }

        /**
         * Replaces any alert stored under key. Each call gets a fresh data URI, so its
         * PendingIntent differs from the previous alert's. The old one can then be removed without
         * cancelling the new one.
         */
        @JavascriptInterface
        public synchronized void startProximityAlert(String key, double latitude, double longitude, double radius, String updateScript)
        {
            if (locationManager != null)
            {
                SQLiteDatabase database = CoreFacade.getInstance().getDatabase();
                if (PermissionUtils.hasPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                    String oldUri = null;
                    String proximityUri = null;

                    database.beginTransaction();
                    try {
                        Cursor cursor = database.query(
                            TABLE_PROXIMITIES,
                            new String[] { "uri" },
                            "key = ?",
                            new String[] { key },
                            null,
                            null,
                            null);

                        if (cursor.moveToFirst()) {
                            oldUri = cursor.getString(0);
                        }
                        cursor.close();

                        // The counter suffix makes this URI differ from every one issued before by
                        // the same counter in this process.
                        proximityUri = "pinkypie://com.talmelix.ecid/location.0@" + ShellApplication.uniqueKeyCounter.getAndIncrement();

                        ContentValues values = new ContentValues();
                        values.put("key", key);
                        values.put("latitude", latitude);
                        values.put("longitude", longitude);
                        values.put("radius", radius);
                        values.put("script", updateScript);
                        values.put("uri", proximityUri);

                        // key is the primary key, so REPLACE overwrites the previous row for this
                        // key.
                        database.insertWithOnConflict(TABLE_PROXIMITIES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
                        database.setTransactionSuccessful();
                    }
                    finally {
                        database.endTransaction();
                    }

                    // The old alert is removed only after the new row is committed. A late intent
                    // from it then fails the URI check in handleProximityIntent and is dropped.
                    if (oldUri != null) {
                        removeProximityAlert(key, oldUri);
                    }

                    PendingIntent intent = createProximityIntent(key, proximityUri);
                    // An expiration of -1 means the alert does not expire.
                    locationManager.addProximityAlert(latitude, longitude, (float)radius, -1L, intent);
                    Logger.info(TAG, "Start proximity alert " + key + " lat:" + latitude + " long:" + longitude + " radius:" + radius + "m");
                }
                else {
                    Logger.warn(TAG, "Can't start proximity alert -- Don't have ACCESS_FINE_LOCATION permission.");
                }
            }
            else {
                Logger.warn(TAG, "Can't start proximity alert: mManager is null.");
            }
        }

        /**
         * Single update for the next fix. In configureUpdates a single update takes precedence
         * over a periodic one, and handleUpdateIntent resets it to 0 once delivered.
         */
        @JavascriptInterface
        public boolean startSingleUpdate(String provider, String updateScript)
        {
            UpdateSettings current = loadUpdateSettings(apiId, provider);
            UpdateSettings newUpdate = current;
            newUpdate.setValues(2, 0, 0.0, updateScript);
            saveUpdateSettings(apiId, provider, current);
            return configureUpdates(provider);
        }

        /**
         * Rows are read and deleted in one transaction. The system alerts are removed afterwards,
         * outside it, from the copied keys and URIs.
         */
        @JavascriptInterface
        public synchronized void stopAllProximityAlerts()
        {
            SQLiteDatabase database = CoreFacade.getInstance().getDatabase();

            int proximities = 0;
            String proximityData[][] = null;
            database.beginTransaction();
            try {
                Cursor cursor = database.query(
                    TABLE_PROXIMITIES,
                    new String[] { "key", "uri" },
                    null,
                    null,
                    null,
                    null,
                    null);

                proximities = cursor.getCount();
                proximityData = new String[proximities][];
                cursor.moveToFirst();
                int i = 0;
                while (!cursor.isAfterLast()) {
                    proximityData[i] = new String[] {
                        cursor.getString(0),
                        cursor.getString(1)
                    };
                    cursor.moveToNext();
                    ++i;
                }
                cursor.close();

                // With no rows the transaction is never marked successful, so it ends without
                // changes.
                if (proximities > 0) {
                    database.delete(TABLE_PROXIMITIES, null, null);
                    database.setTransactionSuccessful();
                }
            }
            finally {
                database.endTransaction();
            }

            for (int i = 0; i < proximities; ++i) {
                String row[] = proximityData[i];
                removeProximityAlert(row[0], row[1]);
            }
            Logger.info(TAG, "Stop all proximity alerts");
        }

        /**
         * An unknown key does nothing. The early return still runs the finally block, which ends
         * the transaction uncommitted.
         */
        @JavascriptInterface
        public synchronized void stopProximityAlert(String key)
        {
            String proximityUri = null;

            String[] selectionArgs = new String[]{ key };

            SQLiteDatabase database = CoreFacade.getInstance().getDatabase();
            database.beginTransaction();
            try {
                Cursor cursor = database.query(
                    TABLE_PROXIMITIES,
                    new String[]{ "uri" },
                    "key = ?",
                    selectionArgs,
                    null,
                    null,
                    null);
                if (cursor.moveToFirst()) {
                    proximityUri = cursor.getString(0);
                }
                cursor.close();

                // If no rows to delete, abort.
                if (proximityUri == null) {
                    return;
                }

                database.delete(TABLE_PROXIMITIES, "key = ?", selectionArgs);
                database.setTransactionSuccessful();
            }
            finally {
                database.endTransaction();
            }

            // Removes the system alert only after its row is gone, using the stored URI so the
            // PendingIntent matches the registered one.
            removeProximityAlert(key, proximityUri);

            Logger.info(TAG, "Stop proximity alert " + key);
        }

        /**
         * Writes a type-0 row rather than deleting it. configureUpdates then drops the listener if
         * the other API has no active setting either.
         */
        @JavascriptInterface
        public void stopUpdate(String provider)
        {
            UpdateSettings updateSettings = new UpdateSettings(0, 0, 0.0, null);
            saveUpdateSettings(apiId, provider, updateSettings);
            configureUpdates(provider);
        }
    }

    public LocationModule(CoreFacade coreFacade)
    {
        super("location", coreFacade);
    }

    /**
     * IF NOT EXISTS leaves existing tables and their rows untouched when this runs again.
     */
    private void createTables(SQLiteDatabase database, int oldVersion)
    {
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS " + TABLE_PROXIMITIES + "(" +
            "  key       TEXT NOT NULL," +
            "  latitude  REAL NOT NULL," +
            "  longitude REAL NOT NULL," +
            "  radius    REAL NOT NULL," +
            "  script    TEXT NOT NULL," +
            "  uri       TEXT NOT NULL," +
            "  PRIMARY KEY (key));");

        // This table has no key or unique constraint, so rows stay single per (api_id, provider)
        // only through the delete in saveUpdateSettings.
        database.execSQL(
            "CREATE TABLE IF NOT EXISTS " + TABLE_LOCATION_UPDATES + "(" +
            "  api_id    INTEGER NOT NULL," +
            "  start     INTEGER NOT NULL," +
            "  time      INTEGER NOT NULL," +
            "  distance  INTEGER NOT NULL," +
            "  provider  TEXT    NOT NULL," +
            "  script    TEXT);");
    }

    /**
     * Combines the background (api_id 0) and foreground (api_id 1) settings of a provider into one
     * LocationManager request. Returns true only when a request was registered.
     */
    @SuppressLint("MissingPermission")
    synchronized boolean configureUpdates(String provider)
    {
        UpdateSettings active = loadUpdateSettings(0, provider);
        // The foreground setting counts only while the app is resumed.
        UpdateSettings requested = resumed ? loadUpdateSettings(1, provider) : new UpdateSettings(0, 0, 0.0);

        if (!LocationManager.GPS_PROVIDER.equals(provider) &&
            !LocationManager.PASSIVE_PROVIDER.equals(provider)) { // any provider except GPS or PASSIVE requires COARSE permission
            if (!PermissionUtils.hasPermission(
                context,
                android.Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    Logger.warn(TAG, "Can't configure location updates for provider: " + provider + " -- Don't have ACCESS_COARSE_LOCATION permission.");
                return false;
            }
        }
        else { // GPS and PASSIVE provider require FINE permission
            if (!PermissionUtils.hasPermission(
                context,
                android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                Logger.warn(TAG, "Can't configure location updates for provider: " + provider + " -- Don't have ACCESS_FINE_LOCATION permission.");
                return false;
            }
        }

        // A disabled or unknown provider counts as inactive, and its existing listener is removed.
        boolean inactive = (locationManager == null) ||
                           !locationManager.isProviderEnabled(provider) ||
                           (locationManager.getProvider(provider) == null);

        // If there are no update settings, or the provider isn't available, cancel the update listener.
        if (inactive || ((active.type == 0) && (requested.type == 0))) {
            if (locationManager != null) {
                PendingIntent intent = createUpdateIntent(provider);
                locationManager.removeUpdates(intent);
            }
            return false;
        }

        UpdateSettings merged = null;
        // An inactive setting yields to the other one, and a single update takes precedence over a periodic one.
        // If both of the updates are periodic, then the times and distances are merged using their min values.
        if ((active.type == 0) || (requested.type == 2)) {
            merged = requested;
        }
        else if ((requested.type == 0) || (active.type == 2)) {
            merged = active;
        }
        else {
            // A time of 0 or less means no limit, so the other side's value is used instead.
            // Example: times 30 and 0 give 30, and times 30 and 10 give 10. Distance works the
            // same way.
            long time = Math.min(active.time, requested.time);
            if (time <= 0) {
                time = Math.max(active.time, requested.time);
            }

            double distance = Math.min(active.distance, requested.distance);
            if (distance <= 0) {
                distance = Math.max(active.distance, requested.distance);
            }

            merged = new UpdateSettings(1, time, distance);
        }

        PendingIntent intent = createUpdateIntent(provider);

        try
        {
            // Clears the earlier request on this PendingIntent, so switching from periodic to
            // single does not leave the periodic request running.
            locationManager.removeUpdates(intent);

            if (merged.type == 1) {
                // Stored seconds become the milliseconds LocationManager expects, so 30 becomes
                // 30000.
                locationManager.requestLocationUpdates(provider, merged.time * 1000, (float)merged.distance, intent);
            }
            else {
                locationManager.requestSingleUpdate(provider, intent);
            }
            return true;
        }
        catch (Throwable ex) {
            Logger.error(TAG, "Error requesting location update: " + ex, ex);
        }

        return false;
    }

    /**
     * Runs the stored script with the key and "enter" or "exit" only when the intent's URI matches
     * the row's URI. Any other intent is from a replaced or deleted alert and has its alert
     * removed. Always returns true.
     */
    boolean handleProximityIntent(Intent intent)
    {
        boolean entering = intent.getBooleanExtra("entering", false);
        String key = intent.getStringExtra("com.talmelix.ecid.location.loc-key");
        String uri = intent.getDataString();
        if (key == null) {
            return true;
        }

        SQLiteDatabase database = CoreFacade.getInstance().getDatabase();

        String validUri = null;
        String script = null;
        Cursor cursor = database.query(
            LocationModule.TABLE_PROXIMITIES,
            new String[]{ "uri", "script" },
            "key = ?",
            new String[]{ key },
            null,
            null,
            null);
        if (cursor.moveToFirst()) {
            validUri = cursor.getString(0);
            script = cursor.getString(1);
        }
        cursor.close();

        boolean deleteRecord = true;

        if ((validUri != null) && uri.equals(validUri)) {
            deleteRecord = false;

            if (BuildConfig2.DEBUG) {
                if (entering) {
                    Logger.info(TAG, "Entering location " + key);
                }
                else {
                    Logger.info(TAG, "Exiting location " + key);
                }
            }

            if (script != null) {
                ShellService.fetchScript(script, new String[]{ key, entering ? "enter" : "exit" });
            }
        }

        if (deleteRecord) {
            removeProximityAlert(key, uri);
        }

        return true;
    }

    /**
     * Runs the scripts of the active update rows for the fix's provider and clears single updates
     * once they are delivered. Intents without extras, a location or a provider are consumed and
     * ignored.
     */
    boolean handleUpdateIntent(Intent intent)
    {
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return true;
        }

        // "location" is the extra key under which LocationManager delivers the fix.
        Location location = (Location)extras.get("location");
        if (location == null) {
            return true;
        }

        String provider = location.getProvider();
        if (provider == null) {
            return true;
        }

        SQLiteDatabase database = CoreFacade.getInstance().getDatabase();

        Cursor cursor = database.query(
            TABLE_LOCATION_UPDATES,
            new String[]{ "start", "api_id", "script" },
            "provider = ?",
            new String[]{ provider },
            null,
            null,
            null);

        boolean hasSingleUpdates = false;
        boolean hasPeriodicUpdates = false;

        // start, api_id, script
        String scripts[] = new String[2];
        // Two slots suffice because each provider has at most one row per api_id, and there are
        // only two ids.
        int apiIds[] = new int[2];
        int starts[] = new int[2];

        // This code assumes that there is only one occurrence of a periodic update and one occurrence of a single update.
        int hits = 0;
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            int start = cursor.getInt(0);
            if (start == 0) {
                // do nothing: this is a disabled update
            }
            else {
                if (start == 1) {
                    hasPeriodicUpdates = true;
                }
                else {
                    hasSingleUpdates = true;
                }

                scripts[hits] = cursor.getString(2);
                starts[hits] = start;
                apiIds[hits] = cursor.getInt(1);
                ++hits;
                if (hits >= 2) {
                    // Jumping to the last row makes the following moveToNext leave the cursor
                    // after the last row, which ends the loop.
                    cursor.moveToLast(); // This breaks the while loop
                }
            }
            cursor.moveToNext();
        }
        cursor.close();

        // A single update is spent once delivered, so its row is reset to 0. The periodic request
        // is only re-registered when one remains, and the one-shot request needs no cleanup.
        if (hasSingleUpdates) {
            for (int i = 0; i < 2; ++i) {
                if (starts[i] == 2) {
                    UpdateSettings updateSettings = new UpdateSettings(0, 0, 0.0, null);
                    saveUpdateSettings(apiIds[i], provider, updateSettings);
                }
            }

            if (hasPeriodicUpdates) {
                configureUpdates(provider); // This will reflect the changes
            }
        }

        String script = scripts[0];
        if (script != null) {
            ShellService.fetchScript(script, null);
        }

        script = scripts[1];
        // The second script is skipped when it equals the first, so a script shared by both APIs
        // runs once per fix.
        if ((script != null) && ((scripts[0] == null) || (script.compareTo(scripts[0]) != 0))) {
            ShellService.fetchScript(script, null);
        }

        return true;
    }

    @Override
    public void destroyBackground()
    {
        super.destroyBackground();
    }

    /**
     * Intent matching ignores extras, so the data URI alone tells two alerts' PendingIntents
     * apart, and the same key and URI rebuild the registered one.
     */
    PendingIntent createProximityIntent(String key, String uri)
    {
        Intent newIntent = getModuleIntent(context, ShellService.class);
        newIntent.setAction(Intent.ACTION_VIEW);
        newIntent.setData(Uri.parse(uri));
        newIntent.putExtra("com.talmelix.ecid.location.loc-service", LOCATION_SERVICE_PROXIMITY);
        newIntent.putExtra("com.talmelix.ecid.location.loc-key", key);

        PendingIntent intent;
        // From API 26 the service is started as a foreground service.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = PendingIntent.getForegroundService(context, 0, newIntent, PendingIntent.FLAG_IMMUTABLE);
        }
        else {
            intent = PendingIntent.getService(context, 0, newIntent, PendingIntent.FLAG_IMMUTABLE);
        }
        return intent;
    }

    /**
     * The provider name in the data URI gives each provider its own PendingIntent.
     * FLAG_UPDATE_CURRENT refreshes the extras of an existing one.
     */
    PendingIntent createUpdateIntent(String provider)
    {
        Intent newIntent = getModuleIntent(context, ShellService.class);
        newIntent.setAction(Intent.ACTION_VIEW);
        newIntent.setData(Uri.parse("pinkypie://com.talmelix.ecid/location.0@update" + provider));
        newIntent.putExtra("com.talmelix.ecid.location.loc-service", LOCATION_SERVICE_UPDATE);

        PendingIntent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            intent = PendingIntent.getForegroundService(context, 0, newIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        else {
            intent = PendingIntent.getService(context, 0, newIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        return intent;
    }

    // start 0 never started, start 1 periodic, start 2 single
    UpdateSettings loadUpdateSettings(int apiId, String provider) {
        // Returns a type-0 setting with zero values and no script when no row exists for the pair.
        String providerArgs[] = { Integer.toString(apiId), provider };

        SQLiteDatabase database = CoreFacade.getInstance().getDatabase();
        Cursor cursor = database.query(
            TABLE_LOCATION_UPDATES,
            new String[] { "start", "time", "distance", "script" },
            "api_id = ? AND provider = ?",
            providerArgs,
            null,
            null,
            null);

        int start = 0;
        long time = 0;
        double distance = 0;
        String script = null;
        if (cursor.moveToFirst()) {
            start = cursor.getInt(0);
            time = cursor.getLong(1);
            distance = cursor.getDouble(2);
            script = cursor.getString(3);
        }
        cursor.close();
        return new UpdateSettings(start, time, distance, script);
    }

    /**
     * Stores the new state and re-runs configureUpdates for each provider with an active
     * foreground row, since only those requests change with the state.
     */
    synchronized void setForegroundState(boolean resumed)
    {
        this.resumed = resumed;
        SQLiteDatabase database = CoreFacade.getInstance().getDatabase();

        // DISTINCT yields each provider once, so it is configured only once.
        Cursor cursor = database.query(
            true,
            TABLE_LOCATION_UPDATES,
            new String[]{ "provider" },
            "api_id = 1 AND start <> 0",
            null,
            null,
            null,
            null,
            null
            );

        int rows = cursor.getCount();
        String providers[] = null;
        if (rows > 0) {
            providers = new String[rows];
            cursor.moveToFirst();
            int i = 0;
            while (!cursor.isAfterLast()) {
                providers[i] = cursor.getString(0);
                cursor.moveToNext();
                ++i;
            }
        }
        cursor.close();

        if (providers != null) {
            for (int i = 0; i < rows; ++i) {
                configureUpdates(providers[i]);
            }
        }
    }

    /**
     * A missing or unknown loc-service extra reads as 0 and the intent is reported as not handled.
     */
    @Override
    public boolean handleIntent(Context c, Intent intent)
    {
        boolean handled = false;
        switch (intent.getIntExtra("com.talmelix.ecid.location.loc-service", 0)) {
            case LOCATION_SERVICE_UPDATE:
                handled = handleUpdateIntent(intent);
                break;

            case LOCATION_SERVICE_PROXIMITY:
                handled = handleProximityIntent(intent);
                break;
        }

        return handled;
    }

    /**
     * Without FINE permission the alert stays registered and the PendingIntent is not cancelled.
     */
    @SuppressLint("MissingPermission")
    synchronized void removeProximityAlert(String key, String uri)
    {
        if (locationManager != null) {
            PendingIntent intent = createProximityIntent(key, uri);
            if (PermissionUtils.hasPermission(
                context,
                android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                locationManager.removeProximityAlert(intent);
                // Cancelling also ends the PendingIntent itself, so it cannot fire again.
                intent.cancel();
            }
            else {
                Logger.warn(TAG, "Can't remove proximity alert -- Don't have ACCESS_FINE_LOCATION permission.");
            }
        }
        else {
            Logger.warn(TAG, "Can't remove proximity alert -- mManager is null");
        }
    }

    /**
     * The delete and insert share one transaction, so the pair never has zero or two rows once it
     * commits.
     */
    void saveUpdateSettings(int apiId, String provider, UpdateSettings updateSettings)
    {
        SQLiteDatabase database = CoreFacade.getInstance().getDatabase();

        database.beginTransaction();
        try {
            database.delete(
                TABLE_LOCATION_UPDATES,
                "api_id = ? AND provider = ?",
                new String[] { Integer.toString(apiId), provider });

            ContentValues values = new ContentValues();
            values.put("api_id", apiId);
            values.put("provider", provider);
            values.put("start", updateSettings.type);
            values.put("time", updateSettings.time);
            values.put("distance", updateSettings.distance);
            values.put("script", updateSettings.script);

            database.insertWithOnConflict(TABLE_LOCATION_UPDATES, null, values, SQLiteDatabase.CONFLICT_REPLACE);
            database.setTransactionSuccessful();
        }
        finally {
            database.endTransaction();
        }
    }

    /**
     * A failure to get the manager leaves it null, and every API call then logs and does nothing.
     */
    @Override
    synchronized public void onAppCreate()
    {
        context = ShellApplication.getContext();

        try {
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
        catch (Throwable e) {
            locationManager = null;
        }

        // A new process starts as not resumed until onResume runs.
        resumed = false;
    }

    /**
     * Registers stored update requests and proximity alerts again with LocationManager. Foreground
     * settings are skipped here because the module is not resumed.
     */
    @Override
    public void onBootup()
    {
        SQLiteDatabase database = CoreFacade.getInstance().getDatabase();

        // Configure location updates after boot
        boolean haveFine = PermissionUtils.hasPermission(
                context,
                android.Manifest.permission.ACCESS_FINE_LOCATION);
        boolean haveCoarse = PermissionUtils.hasPermission(
                context,
                android.Manifest.permission.ACCESS_COARSE_LOCATION);

        if (haveFine || haveCoarse) {

            Cursor cursor = database.query(
                    true,
                    TABLE_LOCATION_UPDATES,
                    new String[]{"provider"},
                    null,
                    null,
                    null,
                    null,
                    null,
                    null
            );

            int rows = cursor.getCount();
            String providers[] = null;
            if (rows > 0) {
                providers = new String[rows];
                cursor.moveToFirst();
                int i = 0;
                while (!cursor.isAfterLast()) {
                    providers[i] = cursor.getString(0);
                    cursor.moveToNext();
                    ++i;
                }
            }
            cursor.close();

            if (providers != null) {
                for (int i = 0; i < rows; ++i) {
                    configureUpdates(providers[i]);
                }
            }
        } else {
            Logger.warn(TAG, "Can't configure location updates -- Don't have ACCESS_FINE_LOCATION or ACCESS_COARSE_LOCATION permission.");
        }

        // Configure proximity alerts after boot.
        if (PermissionUtils.hasPermission(
            context,
            android.Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Each alert is re-added with its stored URI, so later intents pass the URI check in
            // handleProximityIntent.
            Cursor cursor = database.query(
                TABLE_PROXIMITIES,
                new String[]{"key", "uri", "latitude", "longitude", "radius"},
                null,
                null,
                null,
                null,
                null);

            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String key = cursor.getString(0);
                String uri = cursor.getString(1);
                double latitude = cursor.getDouble(2);
                double longitude = cursor.getDouble(3);
                double radius = cursor.getDouble(4);

                PendingIntent intent = createProximityIntent(key, uri);

                // A failing row is logged and skipped, and the remaining alerts are still
                // registered.
                try {
                    locationManager.addProximityAlert(
                            latitude,
                            longitude,
                            (float) radius,
                            -1,
                            intent
                    );
                } catch(SecurityException ex) {
                    Logger.debug(TAG, "Security exception: " + ex);
                } catch(Throwable ex) {
                    Logger.debug(TAG, "Other exception: " + ex);
                }

                cursor.moveToNext();
            }
            cursor.close();
        }
        else {
            Logger.warn(TAG, "Can't configure proximity alerts -- Don't have ACCESS_FINE_LOCATION permission.");
        }
    }

    @Override
    synchronized public void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onPause()
    {
        setForegroundState(false);
    }

    @Override
    public void onResume()
    {
        setForegroundState(true);
    }

    /**
     * Tables are created for a new database (negative version) and for version 0. The returned 0
     * is the schema version now in place.
     */
    @Override
    public int prepareDatabase(SQLiteDatabase database, int oldVersion)
    {
        if (oldVersion < 0) {
            createTables(database, oldVersion);
        } else if (oldVersion == 0) {
            createTables(database, oldVersion);
        }

        return 0;
    }

    @Override
    public void registerBackground()
    {
        setBackgroundAPI(new Api(0));
    }

    @Override
    public void registerForeground()
    {
        setForegroundAPI(new Api(1));
    }
}
