/*
 * Keeps named usage collectors that gather counters, averages, string enumerations and timestamped
 * events. Each collector's statistics are stored encrypted in an app-private file, and uploads go
 * out as text or JSON reports when alarms fire. Collector settings come from UsageDatabase rows,
 * which are loaded into the static collectors map when the app is created, and readStatistics2
 * then restores each collector's data from its file. Recording methods arm a save alarm and an
 * upload alarm; handleIntent receives those alarms and either runs saveStatistics or starts an
 * UploadTask, whose NetworkRouter callback posts the report. While an upload is running, the busy
 * flag sends new work into a buffer and a DeferredStatOp queue, and finishUpload merges or replays
 * that work afterwards.
 */
package com.talmelix.hs.client.modules.usage;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.os.SystemClock;
import android.webkit.JavascriptInterface;

import com.talmelix.hs.client.backend.BackgroundService;
import com.talmelix.hs.client.backend.ServiceLauncher;
import com.talmelix.hs.client.backend.ShellService;
import com.talmelix.hs.client.core.AlarmHandler;
import com.talmelix.hs.client.core.AppStorage;
import com.talmelix.hs.client.core.BaseModule;
import com.talmelix.hs.client.core.BuildConfig2;
import com.talmelix.hs.client.core.CoreFacade;
import com.talmelix.hs.client.core.CoreHandler;
import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.network.NetworkCallback;
import com.talmelix.hs.client.network.NetworkRouter;
import com.talmelix.hs.client.utils.AppUtils;
import com.talmelix.hs.client.utils.Analytics;
import com.talmelix.hs.client.utils.DurationParser;
import com.talmelix.hs.client.utils.HttpClient;
import com.talmelix.hs.client.utils.HttpResults;
import com.talmelix.hs.client.utils.Logger;
import com.talmelix.hs.client.utils.ScriptAPI;
import com.talmelix.hs.client.utils.StringUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SealedObject;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Module registered under the name "usage". Several of its methods lock the module instance while
 * reading collectors, but the map is static and createNew locks the UsageCollector class instead.
 */
public final class UsageModule extends BaseModule {

    private static final boolean DEBUG = BuildConfig2.DEBUG;

    /**
     * Defaults used when the pp.prefs flags are absent. Boolean.valueOf("false") gives false, so
     * both reporting channels stay off unless the preference is stored as true.
     */
    private static final boolean FIREBASE_DEFAULT = Boolean.valueOf("false");
    private static final boolean LYTICS_DEFAULT = Boolean.valueOf("false");

    /**
     * Shared by every UsageModule instance and by UsageCollector.createNew, keyed by the trimmed
     * collector name. loadCollectors clears it and refills it from the database.
     */
    static Map<String, UsageCollector> collectors = new HashMap<>();

    public UsageModule(CoreFacade owner) {
        super("usage", owner);
    }

    /**
     * Read on every recording call rather than cached, so a change to the preference affects the
     * next statistic or event recorded.
     */
    static boolean isFirebaseReportingAllowed(){
        final SharedPreferences prefs = ShellApplication.getContext().getSharedPreferences("pp.prefs", Context.MODE_PRIVATE);
        return prefs.getBoolean("reporting-allow-usage-events-to-firebase", FIREBASE_DEFAULT);
    }

    /**
     * Same per-call lookup as the Firebase flag, for the Lytics forwarding done by the recording
     * methods.
     */
    static boolean isLyticsReportingAllowed(){
        final SharedPreferences prefs = ShellApplication.getContext().getSharedPreferences("pp.prefs", Context.MODE_PRIVATE);
        return prefs.getBoolean("reporting-allow-usage-events-to-lytics", LYTICS_DEFAULT);
    }

    /**
     * Create a cipher to encrypt or decrypt a UsageCollector
     * 
     * @param cipherMode Cipher.ENCRYPT_MODE or Cipher.DECRYPT_MODE
     * @param collectorName The collector name
     * @param creationTimeMs The collecter creation time in milliseconds
     * @param iv The initialization vector
     * @return A cipher object
     */
    private static Cipher createCipher(int cipherMode, String collectorName, String creationTimeMs, byte[] iv) {
        // A null key from buildSecretKey makes cipher.init throw, and the catch-all below logs it,
        // so callers can receive null and must already be inside their own try blocks.
        SecretKeySpec key = buildSecretKey(collectorName, creationTimeMs);
        Cipher cipher = null;
        try {
            // Decryption needs the same 16-byte IV that encryption used. It travels in the
            // collector's iv field and in its database row.
            IvParameterSpec ivSpec = new IvParameterSpec(iv);
            // CBC with PKCS5 padding. The key is 16 bytes, which makes this AES-128.
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            
            cipher.init(cipherMode, key, ivSpec);
        } catch (NoSuchAlgorithmException e) {
            Logger.error("hs/modules/usage", "Couldn't build cipher.", e);
        } catch (NoSuchPaddingException e) {
            Logger.error("hs/modules/usage", "Couldn't build cipher.", e);
        } catch (InvalidKeyException e) {
            Logger.error("hs/modules/usage", "Couldn't build cipher.", e);
        } catch (InvalidAlgorithmParameterException e) {
            Logger.error("hs/modules/usage", "Couldn't build cipher.", e);
        } catch (Throwable e) {
            Logger.error("hs/modules/usage", "Couldn't build cipher.", e);
        }
        // Null whenever any step above threw.
        return cipher;
    }

    /**
     * Create a secret key specification based on the given params
     * 
     * @param collectorName
     * @param creationTimeMs
     * @return a secret key specification, or null if it could not be created
     */
    private static SecretKeySpec buildSecretKey(String collectorName, String creationTimeMs) {
        SecretKeySpec key = null;
        try {
            // The key is derived and not stored: SHA-256 over the creation time's decimal text
            // followed by the name. For example, created 1000 and name "default" hash the UTF-8
            // bytes of "1000default", so the same name and created value always reproduce the same
            // key.
            byte[] keyBytes = (creationTimeMs + collectorName).getBytes("UTF-8");
            MessageDigest sha = MessageDigest.getInstance("SHA-256");
            keyBytes = sha.digest(keyBytes);
            keyBytes = Arrays.copyOf(keyBytes, 16); // use only first 128 bit

            // The branches differ only in the algorithm label given to SecretKeySpec. Both use the
            // same 16 key bytes, and createCipher picks the transformation on its own.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M){
                Logger.info("hs/modules/usage", "Using AES/GCM/NoPadding");
                key = new SecretKeySpec(keyBytes, "AES/GCM/NoPadding");
            }else{
                Logger.info("hs/modules/usage", "Using AES/CBC/PKCS5Padding");
                key = new SecretKeySpec(keyBytes, "AES/CBC/PKCS5Padding");
            }


        } catch (UnsupportedEncodingException e) {
            Logger.error("hs/modules/usage", "Couldn't generate secret key.", e);
        } catch (NoSuchAlgorithmException e) {
            Logger.error("hs/modules/usage", "Couldn't generate secret key.", e);
        } catch (Throwable e) {
            Logger.error("hs/modules/usage", "Couldn't generate secret key.", e);
        }
        // Null if encoding or hashing threw.
        return key;
    }

    /**
     * Load persisted UsageCollectors
     */
    private synchronized void loadCollectors() {
        // Called under the module lock from onAppCreate. When no cursor is returned, the map is
        // left as it was.
        Logger.info("hs/modules/usage", "Loading UsageCollectors from database.");
        Cursor collectorCursor = null;
        try {
            // A database failure is logged and treated like having no cursor, so the existing
            // collectors are kept rather than cleared.
            collectorCursor = UsageDatabase.getCollectors();
        } catch (Throwable t) {
            Logger.error("hs/modules/usage", "UsageDatabase.getUsageCollectors failed: " + t, t);
        }

        if (collectorCursor != null) {
            // The map is cleared only once a cursor exists, and every entry is then a newly built
            // object. References to older collector objects held elsewhere no longer match the
            // map.
            collectors.clear();
            // On an empty cursor, moveToFirst leaves it after the last row, so the loop body never
            // runs and the map ends up empty.
            collectorCursor.moveToFirst();
            // decrypt/load statistics from disk, or continue if file could not be found
            final File basePath = ShellApplication.getContext().getFilesDir();
            while (!collectorCursor.isAfterLast()) {
                final long created = collectorCursor.getLong(collectorCursor.getColumnIndex("created"));
                final byte[] iv = collectorCursor.getBlob(collectorCursor.getColumnIndex("iv"));
                final String collectorName = collectorCursor.getString(collectorCursor.getColumnIndex("name"));
                final String collectorUrl = collectorCursor.getString(collectorCursor.getColumnIndex("upload_url"));
                final int uploadPath = collectorCursor.getInt(collectorCursor.getColumnIndex("upload_path"));
                final int reportType = collectorCursor.getInt(collectorCursor.getColumnIndex("report_type"));
                final long uploadFreq = collectorCursor.getLong(collectorCursor.getColumnIndex("upload_freq"));
                final long saveFreq = collectorCursor.getLong(collectorCursor.getColumnIndex("save_freq"));
                final long lastPush = collectorCursor.getLong(collectorCursor.getColumnIndex("last_upload"));
                final long lastSave = collectorCursor.getLong(collectorCursor.getColumnIndex("last_save"));
                final long uploadGuardTime = collectorCursor.getLong(collectorCursor.getColumnIndex("upload_guard_time"));
                final long uploadTimeBase = collectorCursor.getLong(collectorCursor.getColumnIndex("upload_time_base"));
                // The constructor draws a new created time and a random IV. Both are overwritten
                // right after with the stored values, because the stats file was encrypted under
                // those.
                UsageCollector collector = new UsageCollector(collectorName, collectorUrl, uploadPath, reportType, uploadFreq, saveFreq, lastPush, lastSave, uploadGuardTime, uploadTimeBase);
                collector.created = created;
                collector.iv = iv;
                // Must follow the created and iv assignments, since the decryption key and IV come
                // from them. A missing, unreadable or malformed file leaves the collector with
                // empty statistics and telemetry.
                readStatistics2(new File(basePath, collector.statsFileName), collector);
                collectors.put(collectorName, collector);
                Logger.info("hs/modules/usage", "Loaded UsageCollector:");
                Logger.info("hs/modules/usage", collector.describe());
                collectorCursor.moveToNext();
            }
            collectorCursor.close();
        } else {
            Logger.warn("hs/modules/usage", "No UsageCollectors found.");
        }
    }

    /**
     * Save the collector's usage statistics to disk, encrypted with 128 bit AES.
     */
    static boolean saveStatistics(Context context, UsageCollector collector) {
        boolean success = false;
        // A new IV is drawn for every save. It reaches the collector and its row only after the
        // file is written, so when a write fails the row still holds the previous IV.
        final byte[] iv = UsageDatabase.randomBytes(16);
        // A null or unnamed collector, or one without a stats file name, writes nothing and
        // returns false.
        if (collector != null && !StringUtils.isEmpty(collector.name)) {
            if (!StringUtils.isEmpty(collector.statsFileName)) {

                final File basePath = context.getFilesDir();

                // actually save the stats for each collector
                final File statsFile = new File(basePath, collector.statsFileName);
                // Opening the stream truncates the existing file. For that reason any failure
                // below deletes the file instead of leaving it partly written.
                try (FileOutputStream fos = new FileOutputStream(statsFile);
                     BufferedOutputStream bos = new BufferedOutputStream(fos);
                     ObjectOutputStream oos = new ObjectOutputStream(bos)) {
                    // The key comes from name and created, and the IV from the bytes drawn above.
                    // readStatistics2 must rebuild the same pair from the collector's fields to
                    // decrypt the file.
                    final Cipher cipher = createCipher(Cipher.ENCRYPT_MODE, collector.name, String.valueOf(collector.created), iv);

                    // The recording methods are synchronized on the collector, so holding its lock
                    // keeps the three objects from changing while they are sealed and serialized.
                    synchronized (collector) {
                        // Three sealed objects are written in a fixed order: statistics,
                        // telemetry, last upload time. readStatistics2 reads them back in the same
                        // order and checks their types.
                        oos.writeObject(new SealedObject((HashMap<String, Object>) collector.statistics, cipher));
                        oos.writeObject(new SealedObject((LinkedList<TelemetryEvent>) collector.telemetry, cipher));
                        // Boxed so it can be sealed. This is wall-clock milliseconds, unlike
                        // lastSaveTime.
                        oos.writeObject(new SealedObject((Long) collector.lastUploadTime, cipher));
                    }
                    // Uses elapsedRealtime, not wall time, because applySaveFrequency compares
                    // lastSaveTime with SystemClock.elapsedRealtime().
                    collector.lastSaveTime = SystemClock.elapsedRealtime();
                    success = true;
                    collector.iv = iv;
                    // The row is updated last, so the IV it records matches the file just written.
                    UsageDatabase.updateCollector(collector);
                } catch (Throwable t) {
                    Logger.error("hs/modules/usage", "Exception saving usage statistics: " + t, t);
                    Analytics.logFirebaseEvent("Stats-File-Write-Error");
                    statsFile.delete();
                } finally {
                    if (!success) {
                        Logger.error("hs/modules/usage", "Stats were not saved!");
                    }
                }
            } else {
                Logger.error("hs/modules/usage", "Can't save statistics for collector: " + collector + ", because the stats file name is empty");
            }
        } else {
            Logger.error("hs/modules/usage", "UsageCollector is invalid: " + collector);
        }

        return success;
    }

    /**
     * Parse report type string.
     * 
     * @param reportTypeString the name of the report type
     * @return report type flags; text unless reportTypeString is "json"
     */
    private static int parseReportType(String reportTypeString) {
        // Case-insensitive. A null argument or any other string, including "text", gives
        // REPORT_TEXT.
        if ("json".equalsIgnoreCase(reportTypeString)) {
            return UsageCollector.REPORT_JSON;
        }
        return UsageCollector.REPORT_TEXT;
    }

    /**
     * Persist changes to the database
     * 
     * @param collector the UsageCollector to persist
     * @return true if the collector was persisted successfully
     */
    private static boolean persistCollector(UsageCollector collector) {
        boolean updated = false;
        synchronized (collector) {
            // Holding the collector lock keeps its fields still while the row is written. A row
            // count of zero, for example for a collector whose row was deleted, returns false.
            updated = UsageDatabase.updateCollector(collector) > 0;
        }
        return updated;
    }

    /**
     * Returns the default UsageCollector.
     */
    public UsageCollector getDefaultCollector2() {
        synchronized (UsageModule.this) {
            // Null when no row named "default" was loaded; the Api wrappers check for this before
            // use.
            return collectors.get(UsageCollector.DEFAULT_COLLECTOR_NAME);
        }
    }

    @Override
    public boolean handleIntent(Context context, Intent intent) {

        // These extras are set by the alarms that scheduleSave and scheduleUploadAlarm arm. The
        // lookup runs before the name check; a null name simply finds no collector.
        final String name = intent.getStringExtra(UsageCollector.COLLECTOR_NAME_KEY);
        final UsageCollector collector;
        synchronized (UsageModule.this) {
            collector = collectors.get(name);
        }

        if (!StringUtils.isEmpty(name)) {
            if (collector != null) {
                // A missing work type defaults to NONE. NONE and any unknown value fall through to
                // the final return false.
                switch(intent.getIntExtra(UsageCollector.USAGE_WORK_TYPE_KEY, UsageCollector.USAGE_WORK_TYPE_NONE)) {
                case UsageCollector.USAGE_WORK_TYPE_SAVE:
                    synchronized (collector) {
                        // The save alarm has fired, so dropping the reference lets the next
                        // scheduleSave arm a new one.
                        collector.saveAlarm = null;
                    }
                    Logger.info("hs/modules/usage", "Saving usage statistics for UsageCollector: " + name);
                    saveStatistics(context, collector);
                    return true;
                case UsageCollector.USAGE_WORK_TYPE_SEND:
                    Logger.info("hs/modules/usage", "Sending usage statistics for UsageCollector: " + name);
                    // Runs the task on the calling thread. The task only dispatches through
                    // NetworkRouter, and the HTTP post happens later in UploadCallback.onFetched.
                    UploadTask task = new UploadTask(collector);
                    task.run(context);
                    return true;
                default:
                    break;
                }
            } else {
                Logger.error("hs/modules/usage", "No collector found for name: " + name);
            }
        } else {
            Logger.error("hs/modules/usage", "Missing UsageCollector name!");
        }

        return false;
    }

    /**
     * Read the statistics for the UsageCollector from disk and decrypt.
     */
    void readStatistics2(File statsFile, UsageCollector collector) {
        Logger.info("hs/modules/usage", "readStatistics(file: " + statsFile + ", collector: " + collector + ")");

        final byte[] iv;
        if (collector != null) {
            synchronized (collector) {
                // This must be the IV saved with the file, which loadCollectors copies from the
                // database row before calling here.
                iv = collector.iv;

                // the lack of an existing stats file is a normal condition
                if (statsFile.exists()) {

                    try (FileInputStream fis = new FileInputStream(statsFile);
                         BufferedInputStream bis = new BufferedInputStream(fis);
                         ObjectInputStream ois = new ObjectInputStream(bis)) {
                        // Uses the same name- and created-based key as saveStatistics. A
                        // mismatched key or IV makes getObject throw, and the catch below handles
                        // it.
                        final Cipher cipher = createCipher(Cipher.DECRYPT_MODE, collector.name, String.valueOf(collector.created), iv);
                        Object stats = ((SealedObject)ois.readObject()).getObject(cipher);
                        Object telemetry = ((SealedObject)ois.readObject()).getObject(cipher);
                        Object lastPush = ((SealedObject)ois.readObject()).getObject(cipher);

                        // All three objects must have the expected types. Otherwise control
                        // reaches the warning and the collector is reset, although the file is
                        // deleted only when an exception occurred.
                        if (stats instanceof HashMap && telemetry instanceof LinkedList && lastPush instanceof Long) {
                            collector.statistics = (HashMap<String, Object>)stats;
                            collector.telemetry = (LinkedList<TelemetryEvent>)telemetry;
                            collector.lastUploadTime = (Long)lastPush;
                            // schedule a push now if there are pending stats
                            if (!collector.statistics.isEmpty() || !collector.telemetry.isEmpty()) {
                                // Passing true raises the delay to at least uploadGuardTime, so
                                // data restored at load is not uploaded sooner than that guard.
                                collector.scheduleUploadAlarm(true);
                            }
                            // Returning here skips the reset below.
                            return;
                        }
                    } catch (Throwable t) {
                        Logger.error("hs/modules/usage", "Exception reading statistics: " + t, t);
                        Logger.error("hs/modules/usage", "Deleting stats file.");
                        Analytics.logFirebaseEvent("Stats-File-Read-Error");
                        statsFile.delete();
                    }
                    Logger.warn("hs/modules/usage", "Corrupted statistics file -- reinitializing");
                }
                // Reached when the file is missing, unreadable or of the wrong shape. A
                // lastUploadTime of -1 means no upload yet, and scheduleUploadAlarm ignores
                // non-positive values when choosing a base.
                collector.lastUploadTime = -1;
                collector.statistics = new HashMap<String, Object>();
                collector.telemetry = new LinkedList<TelemetryEvent>();
            }
        } else {
            Logger.error("hs/modules/usage", "UsageCollector is invalid: " + collector);
        }
    }

    @Override
    public synchronized void onAppCreate() {
        // Collectors must be loaded before any recording or parameter callback, because those look
        // up collectors in the static map.
        loadCollectors();
    }

    @Override
    public void onParameterChange(String key, String value) {
        // Each recognised key changes one setting of the default collector and then rewrites its
        // row. Unrecognised keys and empty keys are ignored.
        if (!StringUtils.isEmpty(key)) {
            if (key.equals("usage-stats-collector-url")) {
                UsageCollector defaultCollector = getDefaultCollector2();
                // applyUploadUrl keeps the old URL when the new one is invalid, but the row is
                // still rewritten, carrying the same value.
                defaultCollector.applyUploadUrl(value);
                persistCollector(defaultCollector);
            } else if (key.equals("usage-stats-push-frequency")) {
                UsageCollector defaultCollector = getDefaultCollector2();
                // When the frequency changes while an upload alarm is armed, applyUploadFrequency
                // may cancel and rearm the alarm or queue an upload at once.
                defaultCollector.applyUploadFrequency(value);
                persistCollector(defaultCollector);
            } else if (key.equals("usage-stats-save-frequency")) {
                UsageCollector defaultCollector = getDefaultCollector2();
                // When the frequency changes while a save alarm is armed, applySaveFrequency
                // reschedules the save or starts one right away.
                defaultCollector.applySaveFrequency(value);
                persistCollector(defaultCollector);
            } else if (key.equals("usage-stats-push-guard-time")) {
                UsageCollector defaultCollector = getDefaultCollector2();
                // Only stores the guard time; it matters the next time statistics are restored at
                // load.
                defaultCollector.applyUploadGuardTime(value);
                persistCollector(defaultCollector);
            }
        }
    }


    @Override
    public void onParameterDelete(String key) {
        // Deleting a parameter restores a fallback. The URL becomes null, and the frequencies and
        // guard time return to the fixed strings below, parsed by DurationParser.
        if (key.equals("usage-stats-collector-url")) {
            UsageCollector defaultCollector = getDefaultCollector2();
            // With no URL, the recording methods that check uploadUrl return early. Cancelling the
            // alarm stops the pending upload, while data already collected stays in memory and in
            // the stats file.
            defaultCollector.uploadUrl = null;
            defaultCollector.cancelUpload();
            persistCollector(defaultCollector);
        } else if (key.equals("usage-stats-push-frequency")) {
            UsageCollector defaultCollector = getDefaultCollector2();
            defaultCollector.applyUploadFrequency("1d");
            persistCollector(defaultCollector);
        } else if (key.equals("usage-stats-save-frequency")) {
            UsageCollector defaultCollector = getDefaultCollector2();
            defaultCollector.applySaveFrequency("1m");
            persistCollector(defaultCollector);
        } else if (key.equals("usage-stats-push-guard-time")) {
            UsageCollector defaultCollector = getDefaultCollector2();
            defaultCollector.applyUploadGuardTime("5m");
            persistCollector(defaultCollector);
        }
    }

    @Override
    public boolean onSmsCommand(String command, String rawData) {
        // Only USAGE-UPLOAD-DATA is handled. Non-empty raw data names one collector; empty raw
        // data uploads every collector in the map.
        if (command.equals("USAGE-UPLOAD-DATA")) {
            synchronized (UsageModule.this) {
                if (!StringUtils.isEmpty(rawData)) {
                    final UsageCollector collector = collectors.get(rawData);
                    if (collector != null) {
                        Logger.info("hs/modules/usage", "Uploading now: " + collector.name);
                        // uploadNow cancels any pending alarm and queues an UploadTask. An unknown
                        // name is ignored, but the command still returns true.
                        collector.uploadNow();
                    }
                } else {
                    for (Map.Entry<String, UsageCollector> entry : collectors.entrySet()) {
                        UsageCollector collector = entry.getValue();
                        if (collector != null) {
                            Logger.info("hs/modules/usage", "Uploading now: " + entry.getKey());
                            collector.uploadNow();
                        }
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Wraps a fixed array so JavaScript can read it with get and getCount. get throws
     * ArrayIndexOutOfBoundsException for an index outside 0 to count-1.
     */
    @ScriptAPI
    public static class UsageCollectorArray {

        UsageCollector collectors[] = null;

        public UsageCollectorArray(UsageCollector _collectors[]) {
            collectors = _collectors;
        }

        @JavascriptInterface
        public UsageCollector get(int index) {
            return collectors[index];
        }

        @JavascriptInterface
        public int getCount() {
            return collectors.length;
        }

    }

    /**
     * Dispatches the upload of a UsageCollector through the NetworkRouter.
     */
    private static final class UploadTask implements AppStorage {
        /**
         * Dispatches one upload of one collector; each run creates a new callback.
         */
        UsageCollector collector = null;

        public UploadTask(UsageCollector collector) {
            // Fails fast on a null or unnamed collector, so handleIntent, applyUploadFrequency and
            // uploadNow can pass collectors without checking.
            if (collector == null || StringUtils.isEmpty(collector.name)) {
                throw new IllegalArgumentException("UsageCollector is invalid: " + collector);
            }
            this.collector = collector;
        }

        @Override
        public void run(Context context) {
            final UploadCallback callback = new UploadCallback(collector);
            // The collector's uploadPath id picks the connection path. The application context is
            // used for dispatch, not the context argument.
            NetworkRouter.dispatch(ShellApplication.getContext(), collector.uploadPath, callback);
        }
    }

    /**
     * Receives NetworkRouter's callback, builds and posts the report, then reconciles the work
     * that arrived during the upload.
     */
    private static final class UploadCallback implements NetworkCallback {

        private UsageCollector collector;

        public UploadCallback(UsageCollector collector) {
            // Locks the collector while validating, matching the other readers of its fields.
            synchronized (collector) {
                if (StringUtils.isEmpty(collector.name)) {
                    throw new IllegalArgumentException("UsageCollector is invalid: " + collector);
                }
                this.collector = collector;
            }
        }

        @Override
        public boolean isSticky() {
            return false;
        }

        @Override
        public CoreHandler getHandler() {
            // Callbacks run on the same background dispatcher that uploadNow and
            // applyUploadFrequency use to queue UploadTasks.
            return BackgroundService.dispatcher;
        }

        /**
         * Called from onFetched, which already holds the collector lock. Java monitors are
         * reentrant, so nested synchronized blocks are fine.
         */
        private final void finishUpload(boolean success) {
            synchronized (collector) {
                // busy must be false before the replay below. Otherwise the recording methods
                // called by replay would defer into the same queue, and the loop would never drain
                // it.
                collector.busy = false;

                if (success) {
                    // report was uploaded, flush active statistics
                    collector.telemetry = collector.telemetryBuffer;
                    collector.telemetryBuffer = new LinkedList<TelemetryEvent>();
                } else {
                    // report was not uploaded, append active statistics
                    collector.telemetry.addAll(collector.telemetryBuffer);
                    collector.telemetryBuffer.clear();
                }
                // Any event still held, whether buffered or unsent, requires another upload.
                boolean mustReuploadStats = collector.telemetry.isEmpty() == false;

                if (success) {
                    // report was uploaded, flush active statistics
                    collector.statistics.clear();
                }

                // replay any operations that were deferred during upload
                if (!collector.deferredOps.isEmpty()) {
                    // Ops are replayed in the order they were recorded. Each replay applies
                    // directly now that busy is false, and every op type except a clear reports
                    // that it left data to send.
                    do {
                        final DeferredStatOp op = collector.deferredOps.removeFirst();
                        if (op.replay()) {
                            mustReuploadStats = true;
                        }
                    } while (!collector.deferredOps.isEmpty());
                }

                final Context context = ShellApplication.getContext();

                // cancel any pending saves
                if (collector.saveAlarm != null) {
                    // A pending save is cancelled because saveStatistics runs right below.
                    // Replayed ops may have armed a new save alarm through scheduleSave, and that
                    // alarm is cancelled here too.
                    AlarmHandler.cancelAlarmAndIntent(context, collector.saveAlarm);
                    collector.saveAlarm = null;
                }
                
                // may have been rescheduled by processing of deferred operations
                saveStatistics(context, collector);
                
                // re-upload statistics, if necessary
                if (mustReuploadStats) {
                    // Replayed ops may already have armed an upload alarm through scheduleUpload,
                    // in which case this call does nothing. onFetched cancelled the previous alarm
                    // before calling here.
                    collector.scheduleUploadAlarm(false);
                }
            }
        }


        /**
         * Produces {"statistics":[{"key","value"}...],"telemetry":[{"key","value"}...]}. A value
         * whose text parses as a JSON object is embedded as an object, and anything else is sent
         * as its string form.
         */
        private String buildJsonReport() {
            synchronized (collector) {
                final JSONObject json = new JSONObject();
                final JSONArray statsArray = new JSONArray();
                final JSONArray telemetryArray = new JSONArray();
                
                for (Map.Entry<String, Object> entry : collector.statistics.entrySet()) {
                    try {
                        final JSONObject statistic = new JSONObject();
                        statistic.put("key", String.valueOf(entry.getKey()));
                        try {
                            // An Integer 3 becomes the string "3", and an Average becomes text
                            // such as "1/2.5/4". Neither is a JSON object, so both take the string
                            // fallback.
                            statistic.put("value", new JSONObject(String.valueOf(entry.getValue())));
                        } catch (JSONException e) {
                            Logger.info("hs/modules/usage", "Value: "+entry.getValue()+" is not JSON.");
                            statistic.put("value", String.valueOf(entry.getValue()));
                        }
                        statsArray.put(statistic);
                    } catch (JSONException e) {
                        // A failure for one entry skips only that entry; the rest of the report is
                        // still built.
                        Logger.error("hs/modules/usage", String.format("Could not build JSON for statistic: (%s=%s)", entry.getKey(), entry.getValue()), e);
                    }
                }
                
                for (TelemetryEvent event : collector.telemetry) {
                    try {
                        final JSONObject jsonEvent = new JSONObject();
                        // The key is the event's timestamp tag, not the entry text.
                        jsonEvent.put("key", String.valueOf(event.mTag));
                        try {
                            jsonEvent.put("value", new JSONObject(String.valueOf(event.mEntry)));
                        } catch (JSONException e) {
                            Logger.info("hs/modules/usage", "Entry: "+event.mEntry+" is not JSON.");
                            jsonEvent.put("value", String.valueOf(event.mEntry));
                        }
                        telemetryArray.put(jsonEvent);
                    } catch (JSONException e) {
                        Logger.error("hs/modules/usage", String.format("Could not build JSON for telemetry: (%s=%s)", event.mTag, event.mEntry), e);
                    }
                }
                
                try {
                    // Both arrays are always present, possibly empty, so an empty collector
                    // produces {"statistics":[],"telemetry":[]}.
                    json.put("statistics", statsArray);
                    json.put("telemetry", telemetryArray);
                } catch (JSONException e) {
                    Logger.error("hs/modules/usage", "Could not build JSON Report.", e);
                }
                
                return json.toString();
            }
        }

        /**
         * Get a statistics report.
         */
        private String buildTextReport() {
            // Writes one "usage-stat.<key> = <value>" line per statistic, then one "<tag> =
            // <escaped entry>" line per event. For example, a counter clicks of 3 gives
            // "usage-stat.clicks = 3".
            synchronized (collector) {
                final StringBuilder sb = new StringBuilder(4096);
                
                for (Map.Entry<String, Object> entry : collector.statistics.entrySet()) {
                    // if the statistic is a String, then it should be left as
                    // is, if it is not, then it should be represented as a
                    // string
                    Object val = entry.getValue();
                    // Integer and Average values go through toString; an Average renders as
                    // min/mean/max.
                    String value = (val instanceof String ? (String) val : val.toString());

                    sb.append("usage-stat.");
                    sb.append(entry.getKey());
                    sb.append(" = ");
                    sb.append(value);
                    sb.append('\n');
                }
                
                for (TelemetryEvent event : collector.telemetry) {
                    sb.append(event.mTag);
                    sb.append(" = ");
                    // Only event entries are escaped. Statistic keys and values are appended
                    // unchanged.
                    sb.append(StringUtils.escape(event.mEntry));
                    sb.append('\n');
                }
                
                return sb.toString();
            }
        }
        
        /**
         * Sets busy as a side effect, so each call must be followed by the busy reset in onFetched
         * and finishUpload. Until then, recording calls buffer or defer their work.
         */
        byte[] buildReportBytes(){
            String stats;
            synchronized (collector) {
                if (collector.reportType == UsageCollector.REPORT_JSON) {
                    stats = buildJsonReport();
                } else {
                    stats = buildTextReport();
                }

                collector.busy = true;

                Logger.debug("hs/modules/usage", "Writing report: "+stats);
                // The US-ASCII encoder replaces each character it cannot encode with '?', so
                // non-ASCII text is not sent as written.
                return stats.getBytes(ShellApplication.US_ASCII);
            }
        }

        @Override
        public void onFetched(Context context) {
            final boolean success;
            final HttpClient.HttpResult httpResult;
            
            final String uploadUrl;
            final byte[] reportBytes;
            synchronized(collector) {
                // busy becomes true here. From this point until finishUpload, recording calls land
                // in telemetryBuffer or deferredOps.
                reportBytes = buildReportBytes();
                uploadUrl = collector.uploadUrl;
            }
            // Nothing is posted when the URL is null or the report is empty; an empty report still
            // counts as success further down.
            if (uploadUrl != null && reportBytes.length > 0) {
                Logger.info("hs/modules/usage", "Sending usage statistics to " + uploadUrl);
                String userAgent = AppUtils.getUserAgent(context);
                String xFilter = AppUtils.getLocale(context);
                HttpClient.HttpCallback callback = HttpClient.createCallback(context, HttpClient.createParams("dp", null));

                // The content type follows the collector's report type, read at this moment.
                String contentType = ((collector.reportType == UsageCollector.REPORT_JSON) ? "application/json" : "text/plain");

                // Blocks this background thread for the duration of the HTTP exchange. A null
                // result is handled below as a failed post.
                httpResult = HttpClient.post(
                        uploadUrl,
                        userAgent, 
                        xFilter,
                        reportBytes, 
                        contentType, 
                        callback, 
                        null
                );
            }else{
                httpResult = null;
            }

            synchronized (collector) {
                // Clears any armed upload alarm so finishUpload can arm a new one. If an alarm was
                // held, cancelUpload also resets the stored time base to -1.
                collector.cancelUpload();
                // Set even when the post failed, so the next schedule measures from this attempt
                // once the time base has been reset.
                collector.lastUploadTime = System.currentTimeMillis();
                collector.busy = false;
                if (httpResult != null && HttpResults.isSuccessful(httpResult.statusCode)) {
                    // Only an HTTP success status rotates the IV and rewrites the row. The save in
                    // finishUpload then draws yet another IV for the file it writes.
                    collector.iv = UsageDatabase.randomBytes(16);
                    UsageDatabase.updateCollector(collector);
                } else {
                    Logger.error("hs/modules/usage", "Couldn't upload stats.");
                }
                // success depends only on a result existing or on the report being empty, not on
                // the status code checked above.
                success = (httpResult != null || reportBytes.length == 0);

                finishUpload(success);
            }

            // A response body that has a content type is passed to ShellService through an intent
            // carrying the upload URL, the content and its type.
            if (httpResult != null) {
                // deliver content
                if ((httpResult.content != null) && (httpResult.content.length() > 0)) {
                    if (httpResult.contentType != null) {
                        final Intent intent = new Intent(context, ShellService.class);
                        intent.putExtra("com.talmelix.ecid.service", 8);
                        intent.putExtra("com.talmelix.ecid.URL", uploadUrl);
                        intent.putExtra("com.talmelix.ecid.cntnt", httpResult.content);
                        intent.putExtra("com.talmelix.ecid.cntnt-type", httpResult.contentType);
                        ServiceLauncher.start(context, intent);
                    } else {
                        Logger.error("hs/modules/usage", "Content exists but Results.mContentType is null");
                    }
                }
            }
        }
    }

    /**
     * Average statistic.
     * <p>
     * The running sum is reduced to its mean and the sample count reset when the sum grows too
     * large, falls below a tiny positive threshold, or the sample count reaches 30000.
     */
    private static final class Average implements Serializable {
        /**
         * Running sum of the samples since the last reduction, not the mean; toString divides it
         * by mSampleCount.
         */
        double mValue;
        /**
         * Number of samples in mValue; it restarts at 1 after a reduction.
         */
        int mSampleCount;
        double mMinimum;
        double mMaximum;

        Average(double sample) {
            mValue = sample;
            mSampleCount = 1;
            mMinimum = mMaximum = sample;
        }

        void measure(double sample) {
            // Reduction keeps the mean but changes the weights. A sum of 60000 over 30000 samples
            // becomes 2.0 over 1, and a next sample of 5 gives 7 over 2, a mean of 3.5. The lower
            // bound also holds for any sum at or below zero, such as -4 over 2, which becomes -2
            // over 1.
            if (mValue > Double.MAX_VALUE / 2 || mValue < 1e-323 || mSampleCount == 30000) {
                mValue /= mSampleCount;
                mSampleCount = 1;
            }

            mValue += sample;
            mSampleCount += 1;

            // Min and max track every sample exactly and are not touched by the reduction.
            if (sample < mMinimum) {
                mMinimum = sample;
            }
            if (sample > mMaximum) {
                mMaximum = sample;
            }
        }

        @Override
        public String toString() {
            // "#.##" rounds to at most two decimals and drops trailing zeros. Min 1, mean 10/3 and
            // max 4 print as "1/3.33/4".
            final DecimalFormat format = new DecimalFormat("#.##");
            final StringBuilder builder = new StringBuilder(32);
            builder.append(format.format(mMinimum));
            builder.append('/');
            builder.append(format.format(mValue / mSampleCount));
            builder.append('/');
            builder.append(format.format(mMaximum));
            return builder.toString();
        }
    }

    /**
     * Immutable event holding the recorded text and a tag fixed at construction. It is serialized
     * inside the sealed telemetry list.
     */
    private static final class TelemetryEvent implements Serializable {
        final String mEntry;
        final String mTag;

        TelemetryEvent(String entry) {
            // SS prints milliseconds with at least two digits (7 ms prints 07, 123 ms prints 123).
            // ZZZ appends an RFC 822 offset such as +0100. The default locale and time zone apply.
            final SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy.HH.mm.ss.SSZZZ");

            mEntry = entry;
            // Tags come from the clock, so two events in the same millisecond share a tag. They
            // stay separate entries because telemetry is a list, not a map.
            mTag = "event." + format.format(new Date());
        }
    }

     /**
      * One named stream of statistics and events, exposed to JavaScript and guarded by its own
      * monitor. logEvent, setEnumeration, averageStatistic, addStatistic(String, int),
      * clearStatistics and setStatistic do nothing while uploadUrl is null.
      */
     @ScriptAPI
    public static class UsageCollector {

        private static final boolean DEBUG = BuildConfig2.DEBUG;

        /** Report type flag for plain text report. */
        public static final int REPORT_TEXT = 0;
    
        /** Report type flag for JSON report. */
        public static final int REPORT_JSON = 1;
    
        /**
         * Reserved: createNew and Api.createCollector both refuse it, ignoring case.
         */
        public static final String DEFAULT_COLLECTOR_NAME = "default";
        
        /** Intent extra key for the unique collector name. */
        public static final String COLLECTOR_NAME_KEY = "com.talmelix.ecid.usage.collector.name";
        
        /** Intent extra key for the work that is to be done. */
        public static final String USAGE_WORK_TYPE_KEY = "com.talmelix.ecid.usage.work";
        
        /** Usage work type: None */
        public static final int USAGE_WORK_TYPE_NONE = -1;

        /** Usage work type: Save */
        public static final int USAGE_WORK_TYPE_SAVE = 1;
        
        /** Usage work type: Send */
        public static final int USAGE_WORK_TYPE_SEND = 2;

        // pending and asynchronous operations
        
        /** 
         * Pending alarm intent that will upload this collector.
         */
        PendingIntent uploadAlarm;

        /** 
         * Pending alarm intent that will save this UsageCollector.
         */
        PendingIntent saveAlarm;
        
        /**
         * True from buildReportBytes until onFetched and finishUpload reset it. While it is set,
         * recording methods write to telemetryBuffer or deferredOps instead of the collections
         * being reported.
         */
        boolean busy;

        /**
         * Statistic changes made while busy; finishUpload replays them in order and empties the
         * queue.
         */
        final LinkedList<DeferredStatOp> deferredOps = new LinkedList<DeferredStatOp>();
        /**
         * Events logged while busy; finishUpload either makes them the live list or appends them
         * to it.
         */
        LinkedList<TelemetryEvent> telemetryBuffer = new LinkedList<TelemetryEvent>();
        /**
         * Values are Integer (setStatistic, addStatistic), String (setEnumeration) or Average
         * (averageStatistic). Recording one kind under a key that holds another kind replaces the
         * old value.
         */
        HashMap<String, Object> statistics = new HashMap<String, Object>();
        LinkedList<TelemetryEvent> telemetry = new LinkedList<TelemetryEvent>();

        public String name;
        public String uploadUrl;
        public int uploadPath;
        public int reportType;
        /**
         * Wall-clock milliseconds. The stats file key is derived from it together with name, so
         * the file can only be decrypted with the same value.
         */
        public long created;
        /**
         * Milliseconds between uploads; -1 when not set.
         */
        public long uploadFrequency;
        public long saveFrequency;
        /**
         * Wall-clock milliseconds of the last upload attempt; -1 until one has happened.
         */
        public long lastUploadTime;
        /**
         * Milliseconds since boot from SystemClock.elapsedRealtime(), so it is not comparable with
         * the wall-clock fields.
         */
        public long lastSaveTime;
        /**
         * Minimum delay in milliseconds for the upload armed when statistics are restored at load.
         */
        public long uploadGuardTime;
        /**
         * Wall-clock milliseconds from which the current upload period is measured. It is -1 after
         * cancelUpload and is written separately through UsageDatabase.updateUploadTimeBase.
         */
        public long uploadTimeBase;

        /**
         * 16 bytes, used with the derived key to encrypt the stats file; replaced on each save.
         */
        public byte[] iv;

        /**
         * File name inside the app's files directory that holds the sealed statistics.
         */
        public String statsFileName;

        /**
         * Constructor is private because only create method is allowed.
         */
        private UsageCollector(String name, String uploadUrl, int uploadPath, int reportType, long uploadFrequency, long saveFrequency,
                               long lastPush, long lastSave, long uploadGuardTime, long uploadTimeBase) {
            // The defaults assigned first are all overwritten by the parameters below. created and
            // iv are the exceptions, and loadCollectors replaces those after construction.
            this.uploadFrequency = -1;
            this.saveFrequency = -1;

            this.uploadPath = 2;
            this.reportType = REPORT_TEXT;

            this.created = System.currentTimeMillis();

            this.uploadGuardTime = -1;

            this.name = name;
            this.uploadUrl = uploadUrl;
            this.uploadPath = uploadPath;
            this.reportType = reportType;
            this.uploadFrequency = uploadFrequency;
            this.saveFrequency = saveFrequency;
            this.lastUploadTime = lastPush;
            this.lastSaveTime = lastSave;
            this.uploadGuardTime = uploadGuardTime;
            this.uploadTimeBase = uploadTimeBase;

            // For example, name "clicks" gives "clicks.usage.dat". Locale.US keeps the result
            // independent of the device locale.
            this.statsFileName = String.format(Locale.US, "%s.usage.dat", name);

            // A fresh random IV for a new collector; saveStatistics replaces it on every save.
            SecureRandom rand = new SecureRandom();
            final byte [] iv = new byte[16];
            rand.nextBytes(iv);
            this.iv = iv;
        }

        /**
         * Creates new UsageCollector based on the input params.
         * 
         * @param name the name of the collector
         * @param uploadUrl the url where the statistics should be uploaded
         * @param uploadPathId the connection path to be used for asynchronous work (see NetworkRouter)
         * @param reportTypeName the report type flag
         * @param uploadFrequency upload frequency in milliseconds
         * @param saveFrequency save delay in milliseconds
         * @param lastUploadTime the time of the last upload in ms since the epoch
         * @param lastSave the elapsed real time as measured by SystemClock.elapsedRealtime()
         * @param uploadGuardTime the guard time to ignore boot uploads in milliseconds
         * 
         * @return the new collector, the existing collector of that name, or null if one can't be created
         * 
         * @see android.os.SystemClock#elapsedRealtime()
         * 
         */
        public synchronized static UsageCollector createNew(String name, String uploadUrl, int uploadPathId,
                                                            int reportTypeName, long uploadFrequency, long saveFrequency, long lastUploadTime, long lastSave,
                                                            long uploadGuardTime, long uploadTimeBase) {

            // Synchronized on the UsageCollector class, not on the module, so it does not exclude
            // readers that lock the UsageModule instance.
            if(StringUtils.isEmpty(name))
            {
                Logger.error("hs/modules/usage/uc", "UsageCollector name can not be null or empty.");
                return null;
            }
            
            // Trimmed before validation, so " a-b " is accepted as "a-b".
            String usageCollectorName = name.trim();
            
            // Letters, digits, hyphen and underscore only. The name becomes part of the stats file
            // name and of the alarm URIs.
            if(!usageCollectorName.matches("^[a-zA-Z0-9-_]+$"))
            {
                Logger.error("hs/modules/usage/uc", "UsageCollector name is not valid: " + usageCollectorName);
                return null;
            }

            if(DEFAULT_COLLECTOR_NAME.equalsIgnoreCase(usageCollectorName))
            {
                Logger.error("hs/modules/usage/uc", "Can not create UsageCollector with reserved name \"default\".");
                return null;
            }

            // An existing in-memory collector of that name is returned as it is, with none of the
            // new parameters applied.
            UsageCollector collector = collectors.get(usageCollectorName);
            if(collector == null)
            {
                collector = new UsageCollector(usageCollectorName, uploadUrl, uploadPathId, reportTypeName, uploadFrequency, saveFrequency, lastUploadTime, lastSave, uploadGuardTime, uploadTimeBase);
                try {
                    // The row must exist before the collector enters the map. A negative id, or a
                    // constraint violation for a name that is in the database but not loaded,
                    // returns null and leaves the map unchanged.
                    long id = UsageDatabase.insertCollector(collector);
                    if (id >= 0) {
                        Logger.info("hs/modules/usage/uc", "UsageCollector '" + usageCollectorName + "' saved to database.");
                    } else {
                        Logger.error("hs/modules/usage/uc", "Could not save UsageCollector to database.");
                        collector = null;
                        return collector;
                    }
                    collectors.put(usageCollectorName, collector);
                } catch (SQLiteConstraintException e) {
                    Logger.error("hs/modules/usage/uc", "Error creating UsageCollector: " + usageCollectorName);
                    Logger.warn("hs/modules/usage/uc", "UsageCollector exist only in database and not in memory.");
                    collector = null;
                    return collector;
                }
            }
            else
            {
                Logger.warn("hs/modules/usage/uc", "Can't create UsageCollector because it already exist: " + usageCollectorName);
            }
            
            return collector;
        }

        /**
         * Creates new UsageCollector based on the input params.
         * 
         * @param name the name of the collector
         * @param uploadUrl the url where the statistics should be uploaded
         * @param uploadFrequency push frequency in milliseconds
         * @param saveFrequency save frequency in milliseconds
         * 
         * @return the new collector or null if one can't be created
         */
        public synchronized static UsageCollector createNew(String name, String uploadUrl, long uploadFrequency, long saveFrequency) {
            // Defaults: path id 2, text reports, and -1 for last upload, last save, guard time and
            // time base. scheduleUploadAlarm ignores a non-positive time base or last upload time
            // and measures from now.
            return createNew(name, uploadUrl, 2, REPORT_TEXT, uploadFrequency, saveFrequency, -1, -1, -1, -1);
        }
        
        private Intent createServiceIntent(Context context, Class<?> serviceClass) {
            final Intent intent = new Intent(context, serviceClass);
            // Every service intent built here carries the module name "usage" under this extra.
            intent.putExtra("com.talmelix.ecid.dm@", "usage");
            return intent;
        }
        
        /**
         * Record an event and counts it.
         * 
         * @param entry a Description of the event
         */
        @JavascriptInterface
        public synchronized void logEvent(String entry) {
            // Events are dropped while no upload URL is set. A null or empty entry is logged as an
            // error.
            if (uploadUrl != null) {
                if (StringUtils.isEmpty(entry) == false) {
                    Logger.debug("hs/modules/usage/uc", "Logging event: " + entry);

                    final TelemetryEvent event;

                    event = new TelemetryEvent(entry);

                    // Analytics forwarding happens before the busy check, so it occurs right away
                    // even when the event itself is buffered.
                    if (UsageModule.isFirebaseReportingAllowed()) {
                        Analytics.logFirebaseEvent(entry);
                    }
                    if (UsageModule.isLyticsReportingAllowed()) {
                        Analytics.logLyticsEvent(entry);
                    }

                    // During an upload the event waits in telemetryBuffer and no alarm is armed.
                    // finishUpload reschedules whenever events remain afterwards.
                    if (busy) {
                        telemetryBuffer.addLast(event);
                    } else {
                        telemetry.addLast(event);
                        // scheduleSave and scheduleUpload do nothing while their alarm is armed,
                        // so a burst of events shares one save and one upload.
                        scheduleSave();
                        scheduleUpload();
                    }
                } else {
                    Logger.error("hs/modules/usage/uc", "Event is not valid.");
                }
            }
        }

        /**
         * Record an enumeration statistic.
         * 
         * @param component
         * @param property
         */
        @JavascriptInterface
        public synchronized void setEnumeration(String component, String property) {
            // Stores the string under the component key. Save and upload are scheduled only when
            // the stored value changes, so recording "wifi" twice schedules once, while analytics
            // receive every call.
            if (uploadUrl != null) {
                if (!StringUtils.isEmpty(component)) {
                    if (!StringUtils.isEmpty(property)) {
                        if (busy) {
                            // The deferred op skips analytics; they are sent when finishUpload
                            // replays it through this same method.
                            final DeferredStatOp op = new DeferredStatOp();
                            op.collectorRef = new WeakReference<UsageCollector>(this);
                            op.key = component;
                            op.opType = DeferredStatOp.STAT_OP_STR;
                            op.stringValue = property;
                            deferredOps.addLast(op);
                        } else {
                            // put returns whatever was stored before. Replacing an Integer with an
                            // equal-looking String therefore still counts as a change.
                            final Object oldValue = statistics.put(component, property);
                            if (UsageModule.isFirebaseReportingAllowed()) {
                                try {
                                    JSONObject json = new JSONObject();
                                    json.put("value", property);
                                    Analytics.logFirebaseParam(component, json.toString());
                                } catch (Throwable t) {
                                    Logger.error("hs/modules/usage/uc", "Couldn't log to firebase.",t);
                                }
                            }
                            if (UsageModule.isLyticsReportingAllowed()) {
                                Analytics.logLyticsString(component, property);
                            }
                            if (oldValue == null || oldValue.equals(property) == false) {
                                scheduleSave();
                                scheduleUpload();
                            }
                        }
                    } else {
                        Logger.error("hs/modules/usage/uc", "Statistic value is not valid.");
                    }
                } else {
                    Logger.error("hs/modules/usage/uc", "Statistic name is not valid.");
                }
            }
        }
        
        /**
         * Writes the new base to the database first and adopts it in memory only if exactly one
         * row changed. On failure, the in-memory base keeps its old value.
         */
        private void applyUploadTimeBase(long uploadTimeBase){
            if(this.uploadTimeBase != uploadTimeBase){
                long result = UsageDatabase.updateUploadTimeBase(
                        this.name,
                        uploadTimeBase
                );
                if(result == 1){
                    this.uploadTimeBase = uploadTimeBase;
                }else{
                    Logger.error("hs/modules/usage/uc", "Could not update upload time base for UsageCollector: "+this.name);
                }
            }
        }

        private synchronized void applyUploadFrequency(String uploadFreqStr) {

            try{
                long oldFreq = uploadFrequency;
                // DurationParser throws on bad text, so the assignment never completes and
                // uploadFrequency keeps its old value.
                uploadFrequency = DurationParser.parse(uploadFreqStr);

                // if need to change the upload frequency, we
                // needed to cancel the existing alarm and reschedule
                if ((oldFreq >= 0) && (oldFreq != uploadFrequency) && (uploadAlarm != null)) {

                    // cancel current
                    cancelUpload();

                    final Context context = ShellApplication.getContext();
                    // If the new frequency has already elapsed, the upload is queued now. For
                    // example, last upload 2 h ago with a new 1 h frequency uploads at once, while
                    // 30 min ago arms an alarm 30 min out, measured from lastUploadTime because
                    // cancelUpload reset the base. A lastUploadTime of -1 always counts as
                    // elapsed.
                    if (System.currentTimeMillis() - lastUploadTime >= uploadFrequency) {
                        BackgroundService.dispatcher.schedule(context, new UploadTask(this));
                    } else {
                        // schedule
                        scheduleUpload();
                    }
                }
            }catch(Throwable t){
                Logger.notice("hs/modules/usage/uc", "Upload frequency was invalid" + uploadFreqStr, t);
            }

        }

        /**
         * @param guardTimeStr parsed with {@link DurationParser}
         */
        private synchronized void applyUploadGuardTime(String guardTimeStr) {
            try {
                // Only stores the value. scheduleUploadAlarm(true) reads it when restored data
                // needs an upload.
                uploadGuardTime = DurationParser.parse(guardTimeStr);
            } catch (Throwable e) {
                // keep the last value
                Logger.warn("hs/modules/usage/uc", "Usage boot push delay is invalid: " + guardTimeStr, e);
            }
        }

        /**
         * Applies a new save frequency; a pending save is rescheduled when the frequency changes,
         * or run at once if the new frequency has already elapsed since the last save.
         */
        private synchronized void applySaveFrequency(String uploadFreqStr) {
            try {
                long oldSaveFreq = saveFrequency;
                // A parse failure leaves saveFrequency unchanged, because the assignment never
                // completes.
                saveFrequency = DurationParser.parse(uploadFreqStr);

                // cancel and reschedule accordingly
                // if need to change the save frequency
                if (oldSaveFreq >= 0 && oldSaveFreq != saveFrequency && saveAlarm != null) {

                    final Context context = ShellApplication.getContext();
                    AlarmHandler.cancelAlarmAndIntent(context, saveAlarm);
                    saveAlarm = null;

                    // lastSaveTime and this comparison both use elapsedRealtime. A last save 90 s
                    // ago with a new 60 s frequency starts a save now; 30 s ago arms a fresh alarm
                    // a full 60 s out through scheduleSave.
                    if (SystemClock.elapsedRealtime() - lastSaveTime >= saveFrequency) {
                        // The intent matches what the save alarm would deliver, so handleIntent
                        // saves the collector the same way.
                        Intent intent = createServiceIntent(context, BackgroundService.class);
                        intent.putExtra(UsageCollector.USAGE_WORK_TYPE_KEY, UsageCollector.USAGE_WORK_TYPE_SAVE);
                        intent.putExtra(UsageCollector.COLLECTOR_NAME_KEY, name);
                        AppUtils.markAsBackground(intent);
                        ServiceLauncher.start(context, intent);
                    } else {
                        // schedule
                        scheduleSave();
                    }
                }
            } catch (Throwable t) {
                Logger.notice("hs/modules/usage/uc", "Save frequency is invalid: " + uploadFreqStr, t);
            }
        }

        /**
         * UsageCollector's upload url
         * 
         * @param uploadUrl
         */
        private synchronized void applyUploadUrl(String uploadUrl) {
            // An invalid URL keeps the current one, even if that is null. No alarm is armed or
            // cancelled here.
            if (HttpClient.isValidUrl(uploadUrl)) {
                this.uploadUrl = uploadUrl;
            } else {
                Logger.error("hs/modules/usage/uc", "Url is not valid: " + uploadUrl);
            }
        }

        /**
         * Add a statistic.
         * 
         * @param name key for the statistic
         */
        @JavascriptInterface
        public synchronized void addStatistic(String name) {
            // Counts one occurrence through addStatistic(name, 1). The forwarding below still
            // happens when that call returns early because uploadUrl is null.
            if (!StringUtils.isEmpty(name)) {
                addStatistic(name, 1);
                if (UsageModule.isFirebaseReportingAllowed()) {
                    Analytics.logFirebaseEvent(name);
                }
                if (UsageModule.isLyticsReportingAllowed()) {
                    Analytics.logLyticsStatistic(name);
                }
            } else {
                Logger.error("hs/modules/usage/uc", "Statistic name is not valid.");
            }
        }

        /**
         * Add a number from a floating point value to a statistic.
         *
         * @param name key for the statistic
         * @param value addend
         */
        @JavascriptInterface
        public synchronized void averageStatistic(String name, double value){
            // No statistic is kept and nothing is forwarded to analytics while uploading is
            // disabled.
            if (uploadUrl == null) {
                return;
            }

            if (!StringUtils.isEmpty(name)) {

                if (busy) {
                    // guard against concurrent modification; defer operation
                    final DeferredStatOp op = new DeferredStatOp();
                    op.collectorRef = new WeakReference<UsageCollector>(this);
                    op.key = name;
                    op.opType = DeferredStatOp.STAT_OP_AVG;
                    op.doubleValue = value;
                    deferredOps.addLast(op);
                } else {

                    // Uses get, not remove: an existing Average is updated in place, so the map
                    // keeps the same object.
                    final Object oldValue = statistics.get(name);

                    if (UsageModule.isFirebaseReportingAllowed()) {
                        try {
                            JSONObject json = new JSONObject();
                            json.put("sample", value);
                            Analytics.logFirebaseParam(name, json.toString());
                        } catch (Throwable t) {
                            Logger.error("hs/modules/usage/uc", "Couldn't log to firebase.",t);
                        }
                    }
                    if (UsageModule.isLyticsReportingAllowed()) {
                        Analytics.logLyticsAverage(name, value);
                    }
                    
                    // Any non-Average value under this key, such as an Integer counter, is
                    // replaced by a new Average that starts from this sample.
                    if (oldValue instanceof Average) {
                        final Average average = (Average) oldValue;
                        average.measure(value);
                    } else {
                        // new statistic
                        final Average average = new Average(value);
                        statistics.put(name, average);
                    }
                    // Every sample schedules a save and an upload, because the running sum changes
                    // even when min and max do not.
                    scheduleSave();
                    scheduleUpload();
                }
            } else {
                Logger.error("hs/modules/usage/uc", "Statistic name is not valid.");
            }
        }

        /**
         * Increment/Decrement the value of the specified statistic using the value as a debit/credit
         * amount.
         * <p/>
         * If a value under the key does not exist it is assumed to be zero and the statistic now
         * takes on the value. If a value under the key exists, the new value is summed into the
         * previous value as a two's complement signed value.
         *
         * @param name the statistic key
         * @param value the delta to adjust the running total
         */
        @JavascriptInterface
        public synchronized void addStatistic(String name, int value) {
            // A zero delta returns before any other check, so it neither forwards analytics nor
            // schedules anything.
            if (value == 0) {
                return;
            }

            // no-op when uploading is disabled, disallow dynamics bridging as well
            if (uploadUrl == null) {
                return;
            }

            if (!StringUtils.isEmpty(name)) {

                if (busy) {
                    // guard against concurrent modification; defer operation
                    final DeferredStatOp op = new DeferredStatOp();
                    op.collectorRef = new WeakReference<UsageCollector>(this);
                    op.key = name;
                    op.opType = DeferredStatOp.STAT_OP_ADD;
                    op.intValue = value;
                    deferredOps.addLast(op);
                } else {

                    // Remove and then put: an existing Integer is summed with the delta, and a
                    // String or Average is discarded in favour of the delta. For example, 5 then
                    // -2 gives 3.
                    final Object oldValue = statistics.remove(name);
                    if (UsageModule.isFirebaseReportingAllowed()) {
                        try {
                            JSONObject json = new JSONObject();
                            json.put("addend", value);
                            Analytics.logFirebaseParam(name, json.toString());
                        } catch (Throwable t) {
                            Logger.error("hs/modules/usage/uc", "Couldn't log to firebase.",t);
                        }
                    }
                    if (UsageModule.isLyticsReportingAllowed()) {
                        Analytics.logLyticsAddend(name, value);
                    }
                    if (oldValue instanceof Integer) {
                        // Integer addition wraps on overflow: 2147483647 plus 1 stores
                        // -2147483648.
                        value += ((Integer) oldValue).intValue();
                        statistics.put(name, Integer.valueOf(value));
                    } else {
                        statistics.put(name, Integer.valueOf(value));
                    }
                    scheduleSave();
                    scheduleUpload();
                }
            } else {
                Logger.error("hs/modules/usage/uc", "Statistic name is not valid.");
            }
        }

        /**
         * Clears the list of statistics for this UsageCollector.
         */
        @JavascriptInterface
        public synchronized void clearStatistics() {
            // no-op when uploading is disabled, disallow
            // dynamics bridging as well
            if (uploadUrl == null) {
                return;
            }

            // Deferred while busy because the report is being built from statistics. The replayed
            // clear then wipes values replayed before it, but not those replayed after it.
            if (busy) {
                // guard against concurrent modification; defer operation
                final DeferredStatOp op = new DeferredStatOp();
                op.collectorRef = new WeakReference<UsageCollector>(this);
                op.opType = DeferredStatOp.STAT_OP_CLR;
                deferredOps.addLast(op);
            } else {
                statistics.clear();
                scheduleSave();
                // Clearing also cancels the pending upload alarm, whatever telemetry remains; the
                // next recording call re-arms it.
                cancelUpload();
            }
        }

        /**
         * Clears the list of events for this UsageCollector and removes
         * any scheduled uploads.
         */
        @JavascriptInterface
        public synchronized void clearEvents() {
            // Runs even without an upload URL. While busy it discards only the events logged
            // during the upload, and the events being sent are left to finishUpload.
            if (busy) {
                telemetryBuffer.clear();
            } else {
                telemetry.clear();
                scheduleSave();
                cancelUpload();
            }
        }

        /**
         * Assign/sets a value for a statistic.
         * <p/>
         * If a value under the key does not exist, the new value is assigned to the specified statistic key.
         * If a value under the key exists, the value is overriden by the new value.
         *
         * @param name the statistic key
         * @param value the new value for the specified statistic key
         */
        @JavascriptInterface
        public synchronized void setStatistic(String name, int value) {
            // no-op when uploading is disabled, disallow
            // dynamics bridging as well
            if (uploadUrl == null) {
                return;
            }

            if (!StringUtils.isEmpty(name)) {

                if (busy) {
                    // guard against concurrent modification; defer operation
                    DeferredStatOp op = new DeferredStatOp();
                    op.collectorRef = new WeakReference<UsageCollector>(this);
                    op.key = name;
                    op.opType = DeferredStatOp.STAT_OP_SET;
                    op.intValue = value;
                    deferredOps.addLast(op);
                } else {
                    if (UsageModule.isFirebaseReportingAllowed()) {
                        try {
                            JSONObject json = new JSONObject();
                            json.put("value", value);
                            Analytics.logFirebaseParam(name, json.toString());
                        } catch (Throwable t) {
                            Logger.error("hs/modules/usage/uc", "Couldn't log to firebase.",t);
                        }
                    }
                    if (UsageModule.isLyticsReportingAllowed()) {
                        Analytics.logLyticsInt(name, value);
                    }

                    // Integer.equals compares values, so setting 7 over 7 schedules nothing, while
                    // 7 over the String "7" counts as a change.
                    final Integer newValue = Integer.valueOf(value);
                    final Object oldValue = statistics.put(name, newValue);
                    
                    if (oldValue == null || oldValue.equals(newValue) == false) {
                        scheduleSave();
                        scheduleUpload();
                    }
                }
            } else {
                Logger.error("hs/modules/usage/uc", "Statistic name is not valid.");
            }
        }

        /**
         * @return UTC in ms
         */
        @JavascriptInterface
        public synchronized long getCreated() {
            return created;
        }

        /**
         * @return the upload frequency in ms
         */
        @JavascriptInterface
        public synchronized long getUploadFrequency() {
            return uploadFrequency;
        }

        /**
         * @return the save frequency in ms
         */
        @JavascriptInterface
        public synchronized long getSaveFrequency() {
            return saveFrequency;
        }

        /**
         * @return the upload guard time in ms
         */
        @JavascriptInterface
        public synchronized long getUploadGuardTime() {
            return uploadGuardTime;
        }

        @JavascriptInterface
        public synchronized void setUploadPath(String uploadPath){
            if(!StringUtils.isEmpty(uploadPath)){
                // Names that pathIdForName cannot resolve (-1) leave the path unchanged. This
                // method does not write the database, so the change is held only in memory.
                int uploadPathId = NetworkRouter.pathIdForName(uploadPath);
                if(uploadPathId != -1){
                    this.uploadPath = uploadPathId;
                }else{
                    Logger.warn("hs/modules/usage/uc", "Can not set path for upload: "+uploadPath);
                }
            }else {
                Logger.error("hs/modules/usage/uc", "Path was invalid.");
            }
        }
        
        /**
         * @return the name of the upload path
         */
        @JavascriptInterface
        public synchronized String getUploadPath() {
            return NetworkRouter.pathName(uploadPath);
        }

        /**
         * @return the name of the report type
         */
        @JavascriptInterface
        public synchronized String getReportType() {
            return reportTypeName(reportType);
        }

        @JavascriptInterface
        public synchronized void setReportType(String reportType) {
            // Any name other than json, ignoring case, selects text. The value is read when the
            // next report is built.
            this.reportType = parseReportType(reportType);
        }

        /**
         * @return the time of the last push in ms since the epoch
         */
        @JavascriptInterface
        public synchronized long getLastUploadTime() {
            return lastUploadTime;
        }

        /**
         * @return the time of the last save in ms since this device started
         */
        @JavascriptInterface
        public synchronized long getLastSaveTime() {
            return lastSaveTime;
        }

        /**
         * @return String name of this collector, see {@link #createNew(String, String, long, long)}
         */
        @JavascriptInterface
        public synchronized String getName() {
            return name;
        }

        /**
         * @return String the collector's upload url, see {@link #createNew(String, String, long, long)}.
         */
        @JavascriptInterface
        public synchronized String getUploadUrl() {
            return uploadUrl;
        }

        /**
         * @param uploadDelayStr parsed with {@link com.talmelix.hs.client.utils.DurationParser}
         * @see #applyUploadFrequency(String)
         */
        @JavascriptInterface
        public synchronized void setUploadFrequencyString(String uploadDelayStr) {
            this.applyUploadFrequency(uploadDelayStr);
        }

        /**
         * Set the save frequency
         * 
         * @param saveFreqMs frequency in ms
         */
        @JavascriptInterface
        public synchronized void setSaveFrequencyMs(long saveFreqMs) {
            // Sets the value directly and leaves any armed save alarm as it is, unlike
            // applySaveFrequency. The next scheduleSave uses the new value.
            this.saveFrequency = saveFreqMs;
        }

        /**
         * Set the save frequency
         * 
         * @param saveFreqStr parsed with {@link DurationParser}
         */
        @JavascriptInterface
        public synchronized void setSaveFrequencyString(String saveFreqStr) {
            try {
                // On a parse error the frequency becomes -1, whereas applySaveFrequency keeps the
                // previous value.
                saveFrequency = DurationParser.parse(saveFreqStr);
            } catch (Throwable t) {
                // report error
                Logger.error("hs/modules/usage/uc", "Invalid usage save frequency interval: " + saveFreqStr, t);
                saveFrequency = -1;
            }
        }
        
        /**
         * UsageCollector's upload url
         * 
         * @param uploadUrl
         */
        @JavascriptInterface
        public synchronized void setUploadUrl(String uploadUrl) {
            this.applyUploadUrl(uploadUrl);
        }
        /**
         * @param uploadDelayStr parsed with {@link DurationParser}
         */
        @JavascriptInterface
        public synchronized void setUploadGuardTimeString(String uploadDelayStr) {
            this.applyUploadGuardTime(uploadDelayStr);
        }

        /**
         * Delete the upload url, cancels uploads
         */
        @JavascriptInterface
        public synchronized void deleteUploadUrl() {
            // After this, the recording methods that check uploadUrl return early until a URL is
            // set again.
            uploadUrl = null;
            cancelUpload();
        }

        void cancelUpload() {
            // The time base is reset only when an alarm was actually armed. The next
            // scheduleUploadAlarm then falls back to lastUploadTime or to now.
            if (uploadAlarm != null) {
                final Context context = ShellApplication.getContext();
                AlarmHandler.cancelAlarmAndIntent(context, uploadAlarm);
                uploadAlarm = null;
                applyUploadTimeBase(-1);
            }
        }
        
        synchronized void scheduleSave() {
            // At most one save alarm is armed per collector. handleIntent and finishUpload clear
            // the reference so a later call can arm a new one.
            if (null == saveAlarm) {
                final Context context = ShellApplication.getContext();
                Intent intent = createServiceIntent(context, BackgroundService.class);
                intent.putExtra(USAGE_WORK_TYPE_KEY, USAGE_WORK_TYPE_SAVE);
                intent.putExtra(COLLECTOR_NAME_KEY, name);

                // The URI depends on the collector name and ends in .0 for saves, while
                // scheduleUploadAlarm uses .1, so the two kinds of alarm carry different data.
                Uri uri = Uri.parse(String.format(Locale.US, "%susage.%s.0", "pinkypie://com.talmelix.ecid/", name));
                PendingIntent pendingIntent = AlarmHandler.createOneShotPendingIntent(context, uri, intent, PendingIntent.FLAG_ONE_SHOT);
                saveAlarm = pendingIntent;
                // The delay is the full save frequency from now: 60000 ms arms a save one minute
                // later.
                AlarmHandler.scheduleAlarmAfter(context, pendingIntent, this.saveFrequency);

            }
        }

        /**
         * Get a user-friendly formatted description of the report contents.
         * 
         * @return The report
         */
        String describe() {
            final SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss.SSS");
            final StringBuilder sb = new StringBuilder();

            sb.append("----------------------------------------\n");
            sb.append("  UC: ");
            sb.append(this.name);
            sb.append("\n");
            sb.append("----------------------------------------\n");
            sb.append("created: ");
            sb.append(this.created);
            sb.append(" (");
            sb.append(dateFormat.format(new Date(created)));
            sb.append(")\n");

            sb.append("iv: ");
            // Prints the first 16 bytes of the IV as hex.
            sb.append(StringUtils.toHex(this.iv, 0, 16));
            sb.append("\n");

            sb.append("url: ");
            sb.append(this.uploadUrl);
            sb.append("\n");

            sb.append("path: ");
            sb.append(this.uploadPath);
            sb.append(" (");
            sb.append(NetworkRouter.pathName(this.uploadPath));
            sb.append(")\n");

            sb.append("report-type: ");
            sb.append(this.reportType);
            sb.append(" (");
            sb.append(reportTypeName(this.reportType));
            sb.append(")\n");

            sb.append("upload-freq: ");
            sb.append(this.uploadFrequency);
            sb.append("\n");

            sb.append("save-freq: ");
            sb.append(this.saveFrequency);
            sb.append("\n");

            sb.append("last-upload: ");
            sb.append(lastUploadTime);
            sb.append(" (");
            // A lastUploadTime of -1 formats as one millisecond before the epoch.
            sb.append(dateFormat.format(new Date(this.lastUploadTime)));
            sb.append(")\n");

            sb.append("upload-guard-time: ");
            sb.append(this.uploadGuardTime);
            sb.append("\n");

            sb.append("upload-time-base: ");
            sb.append(this.uploadTimeBase);
            sb.append(" (");
            sb.append(dateFormat.format(new Date(this.uploadTimeBase)));
            sb.append(")\n");

            sb.append("\n\n");
            sb.append("--Statistic: \n");

            for(Map.Entry<String,Object> entry : statistics.entrySet()){
                sb.append("|----key: ");
                sb.append(entry.getKey());
                sb.append(", value: ");
                sb.append(String.valueOf(entry.getValue()));
                sb.append("\n");
            }

            final Iterator<TelemetryEvent> iterator;
            iterator = telemetry.iterator();
            sb.append("--Telemetry: ");
            sb.append("\n");
            while (iterator.hasNext()) {
                TelemetryEvent event = iterator.next();
                sb.append("|----tag: ");
                sb.append(event.mTag);
                sb.append(", entry: ");
                sb.append(event.mEntry);
                sb.append("\n");
            }

            final Iterator<DeferredStatOp> deferredIterator;
            deferredIterator = deferredOps.iterator();
            sb.append("--Deferred Ops:\n");
            while (deferredIterator.hasNext()) {
                final DeferredStatOp deferredOp = deferredIterator.next();
                // Ops hold only a weak reference, so an op whose collector has been collected
                // prints NULL.
                final UsageCollector sourceCollector = deferredOp.collectorRef.get();
                sb.append("|----(");
                sb.append(sourceCollector != null ? sourceCollector.name : "NULL");
                sb.append(") OP: ");
                switch(deferredOp.opType){
                    case DeferredStatOp.STAT_OP_AVG:
                        sb.append("STAT_OP_AVG, key: ");
                        sb.append(deferredOp.key);
                        sb.append(", val(double): ");
                        sb.append(deferredOp.doubleValue);
                        break;
                    case DeferredStatOp.STAT_OP_CLR:
                        sb.append("STAT_OP_CLR");
                        break;
                    case DeferredStatOp.STAT_OP_ADD:
                        sb.append("STAT_OP_ADD, key: ");
                        sb.append(deferredOp.key);
                        sb.append(", val(int): ");
                        sb.append(deferredOp.intValue);
                        break;
                    case DeferredStatOp.STAT_OP_SET:
                        sb.append("STAT_OP_SET, key: ");
                        sb.append(deferredOp.key);
                        sb.append(", val(int): ");
                        sb.append(deferredOp.intValue);
                        break;
                    case DeferredStatOp.STAT_OP_STR:
                        sb.append("STAT_OP_STR, key: ");
                        sb.append(deferredOp.key);
                        sb.append(", val(String): ");
                        sb.append(deferredOp.stringValue);
                        break;
                    default:
                        sb.append("UNKNOWN_STAT_OPERATION !!");
                        break;
                }
            }

            sb.append("\n");
            sb.append("----------------------------------------\n");
            return sb.toString();
        }

        void scheduleUpload(){
            // Regular scheduling, without the guard-time minimum used when statistics are
            // restored.
            scheduleUploadAlarm(false);
        }

        /**
         * Creates the upload intent and sets up the pending upload alarm.
         * <p>
         * The delay is computed from the upload time base, falling back to the time
         * of the last upload, or to now.
         *
         * @param newCollector true to use the upload guard time as the minimum delay
         */
        void scheduleUploadAlarm(boolean newCollector) {

            // Does nothing while an upload alarm is armed, so the earliest pending schedule is
            // kept.
            if (null == uploadAlarm) {
                final Context context = ShellApplication.getContext();
                final long now = System.currentTimeMillis();

                final long uploadTimeBase;
                // The base is chosen in priority order: the stored time base, then the last upload
                // time, then now. Only positive values are used.
                if (this.uploadTimeBase > 0) {
                    uploadTimeBase = this.uploadTimeBase;

                } else if (this.lastUploadTime > 0) {
                    uploadTimeBase = this.lastUploadTime;

                } else {
                    uploadTimeBase = now;
                }

                final long uploadFreq = this.uploadFrequency;
                // Time left in the current period: a frequency of 3600000 with a base 1000000 ms
                // ago gives 2600000.
                long triggerTime = uploadFreq - (now - uploadTimeBase);
                final long newTimeBase;

                if(newCollector){
                    // When restoring, a delay below the guard time is raised to it, even an
                    // overdue negative one: a guard of 300000 and a trigger of -50000 give 300000.
                    // The base is kept.
                    if(triggerTime < uploadGuardTime){
                        triggerTime = uploadGuardTime;
                    }
                    newTimeBase = uploadTimeBase;
                }else if(triggerTime >= 0){
                    // Still within the period: keeping the base stops the period from sliding
                    // forward with each new statistic.
                    newTimeBase = uploadTimeBase;
                }else{
                    // overdue: wait a full period starting now
                    triggerTime = uploadFreq;
                    // For example, a base 2 h ago with a 1 h frequency gives -1 h, so the alarm is
                    // set 1 h out and the base becomes now.
                    newTimeBase = now;
                }

                // Persisted so the period survives a restart. loadCollectors reads
                // upload_time_base back, and a positive base is used first next time.
                applyUploadTimeBase(newTimeBase);

                Logger.debug("hs/modules/usage/uc", "Scheduling send in: " + triggerTime + " ms");

                Intent intent = createServiceIntent(context, BackgroundService.class);
                // The alarm delivers a SEND work type to BackgroundService, which handleIntent
                // turns into an UploadTask for this collector.
                intent.putExtra(USAGE_WORK_TYPE_KEY, USAGE_WORK_TYPE_SEND);
                intent.putExtra(COLLECTOR_NAME_KEY, name);

                Uri uri = Uri.parse(String.format(Locale.US, "%susage.%s.1", "pinkypie://com.talmelix.ecid/", name));
                PendingIntent pendingIntent = AlarmHandler.createOneShotPendingIntent(context, uri, intent, PendingIntent.FLAG_ONE_SHOT);
                uploadAlarm = pendingIntent;
                AlarmHandler.scheduleAlarmAfter(context, pendingIntent, triggerTime);
            }
        }

        private static String reportTypeName(int reportType) {
            // Inverse of parseReportType; any unknown value is named text.
            String reportTypeName = "text";
            switch (reportType) {
            case REPORT_JSON:
                reportTypeName = "json";
                break;
            case REPORT_TEXT:
            default:
                break;
            }
            return reportTypeName;
        }

        /**
         * Cancels any scheduled upload and uploads now.
         */
        @JavascriptInterface
        public synchronized void uploadNow() {
            if (!StringUtils.isEmpty(name)) {
                final Context context = ShellApplication.getContext();
                // Cancels the alarm first, which also resets the time base. Then it queues the
                // upload on the background dispatcher instead of running it inline.
                cancelUpload();
                BackgroundService.dispatcher.schedule(context, new UploadTask(this));
            } else {
                Logger.error("hs/modules/usage/uc", "UsageCollector name is invalid: " + name);
            }
        }
    }

    /**
     * A statistic change that arrived while its collector was busy. opType selects which value
     * field is used.
     */
    private static final class DeferredStatOp {
        
        public static final int STAT_OP_SET = 0;
        public static final int STAT_OP_ADD = 1;
        public static final int STAT_OP_AVG = 2;
        public static final int STAT_OP_CLR = 3;
        public static final int STAT_OP_STR = 4;
        
        /**
         * Weak, so a queued op does not by itself keep a collector reachable.
         */
        WeakReference<UsageCollector> collectorRef;
        int opType;
        String key;
        int intValue;
        double doubleValue;
        String stringValue;

        /**
         * Returns whether the replayed op leaves data that needs uploading. finishUpload combines
         * these results into its reupload decision.
         */
        boolean replay() {
            final UsageCollector collector = collectorRef.get();

            if (collector != null) {
                switch(opType) {

                case STAT_OP_SET:
                    // Replay calls the public recording methods, which run their checks again and,
                    // with busy already false, apply directly, forward analytics and schedule a
                    // save and an upload.
                    collector.setStatistic(key, intValue);
                    return true;

                case STAT_OP_ADD:
                    collector.addStatistic(key, intValue);
                    return true;

                case STAT_OP_AVG:
                    collector.averageStatistic(key, doubleValue);
                    return true;

                case STAT_OP_STR:
                    collector.setEnumeration(key, stringValue);
                    return true;

                case STAT_OP_CLR:
                    // A clear leaves nothing new to send, so by itself it does not ask for another
                    // upload.
                    collector.clearStatistics();
                    return false;

                default:
                    // The recording methods only ever store the five constants above, so this
                    // branch is reached only for a value set some other way.
                    throw new RuntimeException();
                }
            }

            Logger.warn("hs/modules/usage", "Could not replay DeferredStatOp because Collector was null.");
            // A missing collector still reports true, which at most makes finishUpload schedule
            // one more upload.
            return true;
        }
    }

    @Override
    public int prepareDatabase(SQLiteDatabase database, int oldVersion) {
        // Table creation and upgrades are handed to UsageDatabase, whose result is passed back
        // unchanged.
        return UsageDatabase.migrate(database, oldVersion);
    }

    @Override
    public void registerBackground() {
        // Background and foreground each get their own Api object, and both read and change the
        // same static collectors map.
        setBackgroundAPI(new Api());
    }

    @Override
    public void registerForeground() {
        setForegroundAPI(new Api());
    }

    /**
     * JavaScript entry points. Most delegate to the default collector and log an error when it is
     * missing.
     */
    @ScriptAPI
    public final class Api {

        /**
         * Returns the default UsageCollector. Returns null when UsageCollector can not be found.
         */
        @JavascriptInterface
        public UsageCollector getDefaultCollector() {
            return UsageModule.this.getDefaultCollector2();
        }

        /**
         * Deletes the specified UsageCollector object. Note that an object
         * retrieved via dynamics will be invalid after its referenced collector
         * is deleted.
         *
         * @param collector The UsageCollector object to be removed.
         * @return The number of objects deleted.
         */
        @JavascriptInterface
        public long deleteCollector(UsageCollector collector) {
            synchronized (this) {
                // The database row is deleted first, and the map entry is removed only if a row
                // was deleted. This method does not touch the stats file or any armed alarm,
                // unlike deleteCollectorByName.
                final long deletedCount = UsageDatabase.deleteCollector(collector);
                boolean success = (deletedCount > 0);

                if (success) {
                    final UsageCollector removed = collectors.remove(collector.name);
                    if (removed == null) {
                        Logger.error("hs/modules/usage", "UsageCollector removal error!");
                    }
                }

                return deletedCount;
            }
        }

        /**
         * Deletes the specified UsageCollector by name. Note that an object
         * retrieved via dynamics will be invalid after its referenced collector
         * is deleted.
         *
         * @param collectorName The name of the UsageCollector that is to be deleted.
         * @return the number of objects deleted
         */
        @JavascriptInterface
        public long deleteCollectorByName(String collectorName) {
            synchronized (this) {
                // The name is used exactly as passed; unlike getCollectorByName, it is not
                // trimmed.
                final long deletedCount = UsageDatabase.deleteCollectorByName(collectorName);
                boolean isInDatabaseDeleted = (deletedCount > 0);
                boolean isInMemoryDeleted = false;

                if (isInDatabaseDeleted) {
                    // get the usage collector
                    final UsageCollector collector = collectors.remove(collectorName);
                    isInMemoryDeleted = (collector != null);

                    // delete the file with the stats
                    final File basePath = ShellApplication.getContext().getFilesDir();
                    final File statsFile = new File(basePath, collector.statsFileName);
                    final boolean isStatsFileDeleted;
                    // A missing stats file counts as deleted, so success then depends only on the
                    // row deletion.
                    if (statsFile.exists()) {
                        isStatsFileDeleted = statsFile.delete();
                    } else {
                        isStatsFileDeleted = isInDatabaseDeleted;
                    }

                    Logger.info("hs/modules/usage", "Deleted from database: " + isInDatabaseDeleted);
                    Logger.info("hs/modules/usage", "Deleted stats file: " + isStatsFileDeleted);
                    Logger.info("hs/modules/usage", "Deleted from memory: " + isInMemoryDeleted);

                    // cancel any pending uploads
                    if (collector.uploadAlarm != null) {
                        collector.cancelUpload();
                    }

                    // Compares the two outcomes. A deleted row with a failed file delete gives
                    // false and an error log, and the row count is returned either way.
                    boolean success = (isInDatabaseDeleted == isStatsFileDeleted);

                    if (!success) {
                        Logger.error("hs/modules/usage", "UsageCollector removal error!");
                    }
                }
                return deletedCount;
            }
        }

        /**
         * Delete all of the collectors except the default one.
         *
         * @return always -1
         */
        @JavascriptInterface
        public long deleteAllCollectors() {
            synchronized (this) {
                // to prevent ConcurrentModificationException,
                // call deleteCollectorByName which will eventually call collectors.remove(name)
                Set<Map.Entry<String, UsageCollector>> set = collectors.entrySet();
                // Names are copied first and deleted afterwards. The "default" check ignores case,
                // so a collector named "Default" would also be kept.
                ArrayList<String> collectorsToRemove = new ArrayList<String>();
                for(Map.Entry<String,UsageCollector> entry : set){
                    String name = entry.getKey();
                    if(!UsageCollector.DEFAULT_COLLECTOR_NAME.equalsIgnoreCase(name)){
                        collectorsToRemove.add(name);
                    }else{
                        Logger.info("hs/modules/usage", "Skipping 'default' collector.");
                    }
                }
                for(String name : collectorsToRemove){
                    Logger.info("hs/modules/usage", "Deleting: "+name);
                    deleteCollectorByName(name);
                }
                return -1;
            }
        }

        /**
         * Retrieves a UsageCollector by name.
         *
         * @param name The name of the UsageCollector
         * @return The a UsageCollector object or null if not found or error
         */
        @JavascriptInterface
        public UsageCollector getCollectorByName(String name) {
            UsageCollector collector = null;
            if (!StringUtils.isEmpty(name)) {
                // Trimmed, so " stats " finds the collector named "stats"; createNew stores names
                // trimmed as well.
                name = name.trim();

                synchronized (UsageModule.this) {
                    collector = collectors.get(name);
                }
            } else {
                Logger.warn("hs/modules/usage", "Can't find UsageCollector by name: " + name);
            }

            return collector;
        }

        @JavascriptInterface
        public UsageCollectorArray getCollectorList() {
            final UsageCollector[] existingCollectors;
            synchronized (this) {
                final Map<String, UsageCollector> collectorsMap = collectors;
                // The field is initialised at declaration and never reassigned in this file, so
                // this check does not fire here.
                if (null == collectorsMap) {
                    return null;
                }

                Set<Map.Entry<String,UsageCollector>> entries = collectorsMap.entrySet();
                // The array is a snapshot of the collectors present now. Later additions or
                // removals do not change it, but the collector objects themselves are shared.
                existingCollectors = new UsageCollector[entries.size()];

                int i = 0;
                for (Map.Entry<String, UsageCollector> entry : entries) {
                    final UsageCollector collector = entry.getValue();
                    Logger.info("hs/modules/usage", collector.describe());
                    existingCollectors[i] = collector;
                    i++;
                }
            }

            return new UsageCollectorArray(existingCollectors);
        }

        /**
         * <p>Adds a statistic with the specified key, increments by one</p>
         * @param key The name of this statistic
         */
        @JavascriptInterface
        public void addStatistic(String key) {
            final UsageCollector collector = getDefaultCollector();
            if (collector != null) {
                // Calls the int overload directly, so unlike UsageCollector.addStatistic(String)
                // no analytics event is sent for the name. The int overload still forwards the
                // addend.
                collector.addStatistic(key, 1);
            }else{
                Logger.error("hs/modules/usage", "Default UsageCollector not available.");
            }
        }

        /**
         * <p>Adds a statistic with the specified key, increments by specified value</p>
         * <p>Increment/Decrement the value of the specified statistic using the value as a debit/credit
         * amount.</p>
         * <p>If a value under the key does not exist it is assumed to be zero and the statistic now
         * takes on the value. If a value under the key exists, the new value is summed into the
         * previous value as a two's complement signed value.</p>
         * @param key The name of this statistic
         * @param value added to the statistic
         */
        @JavascriptInterface
        public void addStatistic(String key, int value) {
            final UsageCollector collector = getDefaultCollector();
            if (collector != null) {
                collector.addStatistic(key, value);
            }else{
                Logger.error("hs/modules/usage", "Default UsageCollector not available.");
            }
        }

        /**
         * Assign/sets a value for a statistic.
         * <p/>
         * If a value under the key does not exist, the new value is assigned to the specified statistic key.
         * If a value under the key exists, the value is overridden by the new value.
         *
         * @param key the statistic key
         * @param value the new value for the specified statistic key
         */
        @JavascriptInterface
        public void setStatistic(String key, int value) {
            final UsageCollector collector = getDefaultCollector();
            if (collector != null) {
                collector.setStatistic(key, value);
            } else {
                Logger.error("hs/modules/usage", "Default UsageCollector not available.");
            }
        }

        /**
         * Updates the collector in the database
         *
         * @param collector to update
         * @return true if the collector was updated
         */
        @JavascriptInterface
        public boolean updateCollector(UsageCollector collector) {
            // Writes the collector's current fields to its row and returns false when no row
            // matched.
            return UsageModule.persistCollector(collector);
        }

        /**
         * Clears the list of statistics for the default UsageCollector.
         */
        @JavascriptInterface
        public void clearStatistics() {
            final UsageCollector collector = getDefaultCollector();
            if (collector != null) {
                collector.clearStatistics();
            }else{
                Logger.error("hs/modules/usage", "Default UsageCollector not available.");
            }
        }

        /**
         * Clears the list of events for the default UsageCollector.
         */
        @JavascriptInterface
        public void clearEvents() {
            final UsageCollector collector = getDefaultCollector();
            if (collector != null) {
                collector.clearEvents();
            }else{
                Logger.error("hs/modules/usage", "Default UsageCollector not available.");
            }
        }

        /**
         * Returns the last time when upload was initiated
         */
        @JavascriptInterface
        public long getLastSent() {
            final UsageCollector collector = getDefaultCollector();
            final long lastUploadTime;
            if (collector != null) {
                // -1 can mean either that there is no default collector or that it has never
                // uploaded.
                lastUploadTime = collector.getLastUploadTime();
            } else {
                Logger.error("hs/modules/usage", "Default UsageCollector not available.");
                lastUploadTime = -1;
            }
            return lastUploadTime;
        }

        /**
         * Uploads the default UsageCollector now.
         */
        @JavascriptInterface
        public void uploadNow() {
            final UsageCollector collector = getDefaultCollector();
            if (collector != null) {
                collector.uploadNow();
            }else{
                Logger.error("hs/modules/usage", "Default UsageCollector not available.");
            }
        }

        /**
         * Log an event for the default UsageCollector.
         */
        @JavascriptInterface
        public void logEvent(String key) {
            final UsageCollector collector = getDefaultCollector();
            if (collector != null) {
                collector.logEvent(key);
            }else{
                Logger.error("hs/modules/usage", "Default UsageCollector not available.");
            }
        }

        /**
         * Record an enumeration statistic.
         * 
         * @param component
         * @param property
         */
        @JavascriptInterface
        public void setEnumeration(String component, String property) {
            final UsageCollector collector = getDefaultCollector();
            if (collector != null) {
                collector.setEnumeration(component, property);
            }else{
                Logger.error("hs/modules/usage", "Default UsageCollector not available.");
            }
        }

        /**
         * Record a floating-point average statistic.
         */
        @JavascriptInterface
        public void averageStatistic(String component, double value) {
            final UsageCollector collector = getDefaultCollector();
            if (collector != null) {
                collector.averageStatistic(component, value);
            }else{
                Logger.error("hs/modules/usage", "Default UsageCollector not available.");
            }
        }

        /**
         * Create a new UsageCollector.
         * 
         * @param name
         * @param uploadUrl
         * @param uploadFreq
         * @param saveFreq
         * @return a new UsageCollector
         */
        @JavascriptInterface
        public UsageCollector createCollector(String name, String uploadUrl, String uploadFreq, String saveFreq) {
            UsageCollector collector = null;
            if (!StringUtils.isEmpty(name)) {
                // The reserved-name check runs here before trimming, and createNew checks again
                // after trimming, so " default " is refused as well.
                if (!UsageCollector.DEFAULT_COLLECTOR_NAME.equalsIgnoreCase(name)) {
                    // remove surrounding whitespace from name
                    name = name.trim();
                    // now we have a valid name
                    long resolvedBootPushDelay;
                    try {
                        // An invalid or missing upload frequency falls back to 86400000 ms, which
                        // is one day.
                        resolvedBootPushDelay = DurationParser.parse(uploadFreq);
                    } catch (Throwable t) {
                        Logger.error("hs/modules/usage", "Invalid upload/push frequency: " + uploadFreq, t);
                        resolvedBootPushDelay = 86400000L;
                    }
                    long resolvedSaveFreqDelay;
                    try {
                        resolvedSaveFreqDelay = DurationParser.parse(saveFreq);
                    } catch (Throwable t) {
                        Logger.error("hs/modules/usage", "Invalid save frequency: " + saveFreq, t);
                        // An invalid or missing save frequency falls back to 1000 ms, which is one
                        // second.
                        resolvedSaveFreqDelay = 1000L;
                    }
                    // createNew may return an existing collector of the same name unchanged, or
                    // null when the name is invalid or the insert fails.
                    collector = UsageCollector.createNew(name, uploadUrl, resolvedBootPushDelay, resolvedSaveFreqDelay);
                } else {
                    Logger.warn("hs/modules/usage", "Can't use reserved UsageCollector name \"default\".");
                }
            }

            // Null for an empty name, the reserved name, or any failure inside createNew.
            return collector;
        }
    }

}
