/*
 * Holds one process-wide instance that builds each module class listed in the build configuration,
 * keys it by the module's name and fans events out to the modules. Broadcast-style events go to
 * all modules, while handled-style events (intents, SMS commands, calls, socket and SIP events)
 * stop at the first module that returns true. It also owns the modules' shared database, the
 * callbacks for activity results keyed by request code, and a small store of named files under
 * "provided".
 */
package com.talmelix.hs.client.core;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.content.Intent;
import android.os.Bundle;

import com.talmelix.ecid.BuildConfig;
import com.talmelix.hs.client.frontend.BrowsingActivity;
import com.talmelix.hs.client.utils.Logger;
import com.talmelix.hs.client.wsp.WspPacket;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The core of the client: loads the modules that {@link BuildConfig#moduleClassNames} names and
 * passes the events of the services, the shell and the network on to them.
 */
public final class CoreFacade {
    private static final CoreFacade instance = new CoreFacade();
    /**
     * Keyed by each module's name, so a second module with the same name replaces the first.
     */
    public final Map<String, BaseModule> modules = new ConcurrentHashMap<>();
    private final Map<String, Map<String, String>> properties = new ConcurrentHashMap<>();
    /**
     * Maps each request code to its callback; an entry is removed when its result arrives.
     */
    private final Map<Integer, ActivityResultCallback> resultCallbacks = new ConcurrentHashMap<>();
    private final AtomicInteger nextResultId = new AtomicInteger(1);
    private boolean initialized;
    private SQLiteDatabase database;

    public static CoreFacade getInstance() {
        return instance;
    }

    /**
     * A snapshot copy, so modules added or removed during a dispatch don't change the loop.
     */
    private List<BaseModule> all() {
        return new ArrayList<>(modules.values());
    }

    /** Loads each module and lets it set itself up; a module that doesn't load or start is logged and passed over. */
    public synchronized void initialize() {
        // Runs once per process; start and any later calls return at once.
        if (initialized) return;
        initialized = true;
        for (String className : BuildConfig.moduleClassNames) {
            try {
                // Each class needs a public constructor taking a CoreFacade; all modules are built
                // before any onAppCreate runs, so one module's startup can already find the others
                // in modules.
                final BaseModule m = (BaseModule) Class.forName(className).getConstructor(CoreFacade.class).newInstance(this);
                modules.put(m.name, m);
            } catch (Throwable t) {
                Logger.warn("hs/core", "Module " + className + " not loaded: " + t);
            }
        }
        for (BaseModule m : all()) {
            try {
                m.onAppCreate();
            } catch (Throwable t) {
                Logger.error("hs/core", "Module " + m.name + " failed to start", t);
            }
        }
    }

    public void start(Context context) {
        initialize();
    }

    /**
     * The properties are kept per provider, but each module receives only this provider's map.
     */
    public void setProperties(String provider, Map<String, String> props) {
        properties.put(provider, props);
        for (BaseModule m : all()) m.processPropertyStrings(props);
    }

    public void applyConfiguration(String pkg, Map<String, String> config) {
        setProperties(pkg, config);
    }

    public void removePackageData(String pkg) {
        properties.remove(pkg);
    }

    /**
     * Forgets pending activity-result callbacks, so results that arrive later are ignored.
     */
    public void clearCache() {
        resultCallbacks.clear();
    }

    public void registerContentHandlers(HashMap<String, ContentOpener> handlers) {
        for (BaseModule m : all()) m.registerContent(handlers);
    }

    public boolean handleIntent(Context context, Intent intent) {
        // Modules are tried in the map's iteration order, which ConcurrentHashMap doesn't tie to
        // load order, so the order does not decide which of several willing modules takes the
        // intent.
        for (BaseModule m : all()) if (m.handleIntent(context, intent)) return true;
        return false;
    }

    public void handleDirectRequest(Bundle extras) {
        // Wraps the extras in an intent with no component, so modules see only the extras.
        handleIntent(ShellApplication.getContext(), new Intent().putExtras(extras));
    }

    /** Whether an activity should handle a new intent itself: true unless a module took it. */
    public boolean shouldHandleIntent(Intent intent) {
        for (BaseModule m : all()) if (m.onNewIntent(intent)) return false;
        return true;
    }

    public void handleSms(String message, String params) {
        for (BaseModule m : all()) if (m.onSmsCommand(message, params)) return;
        Logger.info("hs/core", "Unhandled SMS command: " + message);
    }

    public void handleTelno(String telno) {
        for (BaseModule m : all()) if (m.onEndOfCall(telno)) return;
    }

    public void onSmsReceived(Bundle extras) {
        for (BaseModule m : all()) m.onSmsReceived(extras);
    }

    public void onParameters(Map<String, String> parameters) {
        for (BaseModule m : all()) m.processPropertyStrings(parameters);
    }

    public void onParameterChange(String key, String value) {
        for (BaseModule m : all()) {
            // A null value means the parameter was removed, so modules get onParameterDelete
            // instead.
            if (value == null) m.onParameterDelete(key); else m.onParameterChange(key, value);
        }
    }

    public void onScriptResult(String result, String tag) {
        Logger.info("hs/core", "Script result for " + tag + ": " + result);
    }

    public void onBootupFinished() {
        for (BaseModule m : all()) m.onBootup();
    }

    public void lookup(int type, String telno, boolean isSms, String text, String uniqueId) {
        for (BaseModule m : all()) m.onLookup(type, telno, isSms, text, uniqueId);
    }

    public void onLookupResult(String telno, boolean isSms, String url, String failureText) {
        for (BaseModule m : all()) m.onPicNotify(telno, isSms, url, failureText);
    }

    public void onConnectionChanged(boolean connected) {
        for (BaseModule m : all()) m.onNetworkChange(connected);
    }

    public boolean onWarmSocketEvent(WspPacket[] tuples, WspPacket message) {
        for (BaseModule m : all()) if (m.onWarmSocketEvent(tuples, message)) return true;
        return false;
    }

    /** A SIP event stored through the provider: true when a module took it. */
    public boolean handleInsert(ContentValues values, String[] agentId) {
        for (BaseModule m : all()) if (m.onSipEvent(values, agentId)) return true;
        return false;
    }

    /** The modules' database; each module prepares its tables once a schema version (kept in op.prefs). */
    public synchronized SQLiteDatabase getDatabase() {
        if (database == null) {
            final Context c = ShellApplication.getContext();
            // Opened lazily on the first call and then kept open; later calls return the same
            // handle.
            database = c.openOrCreateDatabase("hs.db", Context.MODE_PRIVATE, null);
            final SharedPreferences op = c.getSharedPreferences("op.prefs", Context.MODE_PRIVATE);
            for (BaseModule m : all()) {
                final String key = "db-version." + m.name;
                // Each module gets the version stored for it, or -1 on first use, and its return
                // value is stored as the new version; a module that returns its input leaves the
                // stored version unchanged.
                op.edit().putInt(key, m.prepareDatabase(database, op.getInt(key, -1))).apply();
            }
        }
        return database;
    }

    public void onServiceDestroyed() {
        for (BaseModule m : all()) m.destroyBackground();
    }

    public void attachForeground(BrowsingActivity activity) {
        // Modules reach the shell through context, which getShell checks for a BrowsingActivity;
        // shutdown sets it back to the application context.
        for (BaseModule m : all()) m.context = activity;
    }

    public void onNavigate() {
        for (BaseModule m : all()) m.onPageChange();
    }

    public void onResume() {
        for (BaseModule m : all()) m.onResume();
    }

    public void onPause() {
        for (BaseModule m : all()) m.onPause();
    }

    public void onPermissionsResult(String[] permissions, int[] results) {
        for (BaseModule m : all()) m.onPermissionResult(permissions, results);
    }

    public boolean canRestartProcess() {
        // A single module returning false vetoes the restart.
        for (BaseModule m : all()) if (!m.restartAllowed()) return false;
        return true;
    }

    /** The foreground is gone: each module drops its foreground side. */
    public void shutdown() {
        for (BaseModule m : all()) {
            // onDestroy clears the foreground API first, then the context goes back to the
            // application.
            m.onDestroy();
            m.context = ShellApplication.getContext();
        }
    }

    public int registerResultCallback(ActivityResultCallback callback) {
        // The counter starts at 1, so the 65536th id masks to 0 and the 65537th to 1 again, after
        // which codes repeat.
        final int id = nextResultId.getAndIncrement() & 0xffff; // request codes use the low 16 bits
        resultCallbacks.put(id, callback);
        return id;
    }

    /**
     * Starts an activity for a module from the foreground shell; its result goes to the callback.
     * When no app takes the intent, the shell shows the given title and message instead.
     */
    public boolean launchForResult(BaseModule module, Intent intent, ActivityResultCallback callback, int titleId, int messageId) {
        // Only a module whose context is currently a BrowsingActivity, as set by attachForeground,
        // can launch.
        final BrowsingActivity shell = module.getShell();
        if (shell == null) {
            Logger.warn("hs/core", module.name + ": no foreground to start " + intent);
            return false;
        }
        // resolveActivity returns null when no installed app can handle the intent; the dialog
        // replaces the launch and false is returned.
        if (intent.resolveActivity(shell.getPackageManager()) == null) {
            new android.app.AlertDialog.Builder(shell).setTitle(titleId).setMessage(messageId)
                    .setPositiveButton(android.R.string.ok, null).show();
            return false;
        }
        // The request code is the callback's id, which handleActivityResult later uses to find it.
        shell.startActivityForResult(intent, registerResultCallback(callback));
        return true;
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // remove rather than get, so each callback runs at most once; an unknown code returns
        // false.
        final ActivityResultCallback cb = resultCallbacks.remove(requestCode);
        return cb != null && cb.onActivityResult(resultCode, data);
    }

    private static File contentFile(String name, String suffix) throws IOException {
        final File dir = new File(ShellApplication.getContext().getFilesDir(), "provided");
        dir.mkdirs();
        // The name is URL-encoded, so a name like "a/b" with suffix ".png" becomes the single file
        // "a%2Fb.png" in the provided directory.
        return new File(dir, URLEncoder.encode(name, "UTF-8") + suffix);
    }

    /** Stores content under a name (null content removes it), for the provider's "provided" path. */
    public static void storeContent(byte[] content, String name, String suffix) {
        try {
            final File f = contentFile(name, suffix);
            if (content == null) {
                f.delete();
                return;
            }
            try (FileOutputStream out = new FileOutputStream(f)) {
                out.write(content);
            }
        } catch (IOException e) {
            // Errors are logged and not thrown, so callers can't tell whether the store succeeded.
            Logger.error("hs/core", "Can't store content " + name, e);
        }
    }

    public static byte[] readContent(String name, String suffix) {
        try {
            final File f = contentFile(name, suffix);
            // Null both when nothing is stored under the name and when reading fails.
            return f.exists() ? Files.readAllBytes(f.toPath()) : null;
        } catch (IOException e) {
            Logger.error("hs/core", "Can't read content " + name, e);
            return null;
        }
    }
}
