package com.talmelix.hs.client.core;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;

import com.talmelix.hs.client.backend.BackendCleanup;
import com.talmelix.hs.client.backend.BackendRetry;
import com.talmelix.hs.client.backend.BackgroundService;
import com.talmelix.hs.client.backend.EventDispatcher;
import com.talmelix.hs.client.backend.OfflineNetwork;
import com.talmelix.hs.client.backend.ScriptRunner;
import com.talmelix.hs.client.backend.ServiceLauncher;
import com.talmelix.hs.client.backend.ShellService;
import com.talmelix.hs.client.frontend.BrowsingActivity;
import com.talmelix.hs.client.network.NetworkRouter;
import com.talmelix.hs.client.utils.AppUtils;
import com.talmelix.hs.client.utils.DurationParser;
import com.talmelix.hs.client.utils.FabricInitializer;
import com.talmelix.hs.client.utils.HttpClient;
import com.talmelix.hs.client.utils.Logger;
import com.talmelix.hs.client.wsp.WarmSocketProtocol;

import java.nio.charset.Charset;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Semaphore;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;

/**
 * The {@link Application} of the app.<p>
 *
 * The {@link #onCreate()} method keeps a reference to
 * the context from {@link Application#getApplicationContext()}
 * and starts up the services when running in the main process.<p>
 *
 */
public final class ShellApplication 
extends Application {
    private static final boolean debugEnabled = BuildConfig2.DEBUG;

    /**
     * Character sets for converting strings to byte arrays and back.
     */
    final public static Charset UTF8 = Charset.forName("UTF8");
    final public static Charset US_ASCII = Charset.forName("US-ASCII");


    /**
     * Key sequence number.
     * Used for distinguishing intents (e.g., pending intents).
     */
    final public static AtomicLong uniqueKeyCounter = new AtomicLong(System.currentTimeMillis());


    /**
     * Map from URL key to actual URL value, used to pass URLs
     * along with intents.
     */
    private static final ConcurrentHashMap<Long, String> pendingUrls = new ConcurrentHashMap<Long, String>(8, 1, 3);
    /**
     * <p>Place the specified value into the pending-url map under a new
     * unique key and store that key in the intent; read it back with
     * {@link #getUrlFromIntent(Intent)} or {@link #getUrlFromBundle(Bundle)}.</p>
     *
     * @param intent intent to be set to contain the key.
     * @param value url string
     */
    static public void putUrlExtra(
        final Intent intent, 
        final String value) {
        // The key comes from the counter shared with the alarm intents, so keys never collide
        // across both uses. The counter is seeded with the current time, so a new process starts
        // above the keys of an earlier one unless the clock has moved back.
        final long uniqueKey = uniqueKeyCounter.getAndIncrement();
        // An entry stays in the map until one read removes it.
        pendingUrls.put(uniqueKey, value);
        intent.putExtra("com.talmelix.ecid.url$", uniqueKey);
    } // end putUrlExtra

    /**
     * Lock that blocks {@link #awaitStartup()} until startup has finished.<p>
     */
    private static Semaphore startupLock = new Semaphore(0);
    /**
     * Each call adds one permit; the count is not capped at one.
     */
    public static synchronized void releaseStartupLock() {
        startupLock.release();
    } // end releaseStartupLock

    /* Global maintenance methods */

    /**
     * Forcibly restart the container process.
     * @param clientCtxt normal context for the client.
     * @param autoRestart whether to automatically restart the process or not.
     */
    final static public void restartContainerProcess(final Context clientCtxt, final boolean autoRestart) {
        Logger.notice("hs/app", "Forcibly restarting container process");
        final Intent requestIntent = new Intent(clientCtxt, ShellService.class);
        // Passing the pid tells the service which process is to be restarted.
        requestIntent.putExtra("com.talmelix.ecid.service", 9);
        requestIntent.putExtra("com.talmelix.ecid.pid#", android.os.Process.myPid());
        requestIntent.putExtra("com.talmelix.ecid.auto-restart?", autoRestart);
        ServiceLauncher.startService(clientCtxt, requestIntent); 
    } // end restartContainerProcess


    /**
     * The single point-of-origin for the application context.
     */
    static Context appContext = null;
    static public Context getContext() {
        return appContext;
    }
    static public Context getAppContext() {
        return appContext;
    }

    /**
     * Get the intent extras and use them to query for the URL.
     */
    static public String getUrlFromIntent(final Intent intent) {
        String result = null;
        final Bundle payload = intent.getExtras();

        if (payload != null) {
            result = ShellApplication.getUrlFromBundle(payload);
        }

        return result;
    } // end getUrlFromIntent


    /**
     * Get the bundle and use it to query for the URL.
     */
    static public String getUrlFromBundle(final Bundle msgBundle) {
        String result = null;
        // -1 means the bundle carries no key. Reading removes the entry, so a second read of the
        // same key returns null.
        final long pendingUrlsKey = msgBundle.getLong("com.talmelix.ecid.url$", -1);
        result = (-1 == pendingUrlsKey) ? null : pendingUrls.remove(pendingUrlsKey);

        return result;
    } // end getUrlFromBundle


    /**
     * Shared thread pool for background work.<p>
     */
    final static ThreadPoolExecutor backgroundExecutor =
        new ThreadPoolExecutor( 
            0, // Number of idle threads to keep available as permanent residents
            8,   // Maximum number of threads in the pool
            30 * 60,  // 30min in seconds Idle time for pool thread in keepalive
            TimeUnit.SECONDS,  
            new SynchronousQueue<Runnable>());
    final static public ExecutorService getExecutor() {
        return backgroundExecutor;
    } // end getExecutor

    /**
     * Load the properties of every provider and set up its background services.<p>
     */
    private void startBackgroundServices() {
        // Properties and schedules are loaded for each provider in turn; with no providers this
        // does nothing.
        final String[] providerIds = BackendCleanup.getProviderIds(appContext);
        final BackendCleanup progProps = BackendCleanup.getInstance(appContext);
        for (final String provId : providerIds) {
            final Map<String, String> properties = progProps.getProperties(provId);
            CoreFacade.getInstance().setProperties(provId, properties);
            BackgroundService.loadSchedules(
                appContext, 
                provId, 
                properties);
        }
    } // end startBackgroundServices

    /**
     * Decrease the number of core threads available in the system.
     * No effect if the number to change is negative or zero.
     */
    static public synchronized int decreaseCorePoolSize(final int numberToShedCoreThreads) {
        if (0 < numberToShedCoreThreads) {
            // Always returns 0; the core size never drops below zero, e.g. core 2 minus 5 gives 0.
            final int newCorePoolSize = backgroundExecutor.getCorePoolSize() - numberToShedCoreThreads;
            // Keep core number from going below zero.
            backgroundExecutor.setCorePoolSize(Math.max(0, newCorePoolSize));
        }
        return 0;
    } // end decreaseCorePoolSize

    /**
     * Increase the number of core threads available in the system.
     * @param numberToDelete if positive, returned unchanged without adding threads.
     * @param desiredNewCoreThreads desired number of new core threads.
     *
     * @return the number of additional core threads actually added
     * after accounting for the maximum limit on total number of
     * core threads in the system.
     */
    static public synchronized int increaseCorePoolSize(
        final int numberToDelete,
        final int desiredNewCoreThreads) {

        // Verify input. 
        if (numberToDelete > 0) {
            // A positive first argument short-circuits and is returned unchanged.
            return numberToDelete;
        }

        // Adjust core pool size to the number available.
        int origCoreSize = backgroundExecutor.getCorePoolSize();
        if (origCoreSize >= 8) {
            return 0; // can't add any additional currently.  
        }
        // Got something to add.
        final int numberToAdd = Math.min(8, origCoreSize + desiredNewCoreThreads);
        backgroundExecutor.setCorePoolSize(numberToAdd);
        final int actuallyAdded = numberToAdd - origCoreSize;
        return actuallyAdded;
    } // end increaseCorePoolSize


    /**
     * Execute the provided runnable on the background executor, holding a wake lock
     * retrieved from {@link AppUtils#getWakeLock()} while it runs.<p>
     *
     * @param task runnable task to be executed.
     */
    final static public void executeWithWakeLock(final Runnable task) {
        final WakeLockRunnable lockingTask = new WakeLockRunnable(task);
        try {
            // The pool has no queue and at most 8 threads, so submit is rejected when all 8 are
            // busy. The wrapper then never runs, so the lock it acquired is released here before
            // rethrowing.
            backgroundExecutor.submit(lockingTask);
        } catch (final Throwable t) {
            final PowerManager.WakeLock wakeLock = AppUtils.getWakeLock();
            if (null != wakeLock) {
                wakeLock.release();
            }
            throw new RuntimeException(t);
        }
    }

    /**
     * Record the launch time for user activities.<p>
     */
    final static public void recordLaunchTime() {
        BrowsingActivity.lastActivityTime = SystemClock.elapsedRealtime();
    } // end recordLaunchTime

    /**
     * Application onCreate method used for startup.<p>
     *
     * Full startup only runs for the primary user and in the main process.<p>
     */
    @Override
    final public void onCreate() {
        super.onCreate();

        // Runs before appContext is set, so this step cannot rely on getContext().
        FabricInitializer.initialize(this);

        appContext = this.getApplicationContext();

        if (!AppUtils.isPrimaryUser(this)) {
            Logger.warn("hs/app", "App started by user other than the Primary user.");
            Logger.warn("hs/app", "Aborting full startup.");
            return;
        }

        // Verify that we are in the main process.
        // If not, then don't start up.

        String procName = "";
        final int myPid = android.os.Process.myPid();

        // If no running process matches this pid, procName stays empty and the process is treated
        // as a secondary one.
        final ActivityManager mgr = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
        if (null != mgr) {

            final java.util.List<ActivityManager.RunningAppProcessInfo> procs = mgr.getRunningAppProcesses();

            if (null != procs) {
                for (final ActivityManager.RunningAppProcessInfo procInfo : procs) {
                    if (procInfo.pid == myPid) {
                        procName = procInfo.processName;
                    }
                }
            }
        }
        if (procName.equals(getApplicationContext().getPackageName())) {
            Logger.info("hs/app", "PinkyPie startup: 12.1.0 2021-10-22 c3cacda192@c3cacda19");
        } else {
            // This was another process: skip the full startup.
            Logger.info("hs/app", "PinkyPie startup outside the main process");
            // Secondary processes still mark startup done and release the lock, so awaitStartup
            // never blocks there.
            startupDone.set(true);
            releaseStartupLock();
            return;
        }
        // onCreate runs on the main thread, so this Handler posts to the main looper.
        mainHandler = new Handler();

        OfflineNetwork.loadPendingRequests();

        startBackgroundServices();

        CoreFacade.getInstance().initialize();

        HttpClient.initialize(appContext);

        // The connectivity receiver is registered only on API 24 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            NetworkRouter.registerConnectivityReceiver(appContext);
        }

        ShellService.loadNotifications(appContext);

        BackendRetry.instance = new BackendRetry();

        final Intent intent = new Intent(appContext, WarmSocketProtocol.class);
        intent.putExtra("com.talmelix.ecid.service", 5);
        AppUtils.prepareIntent(intent);
        EventDispatcher.dispatch(appContext, intent);

        BrowsingActivity.restartFromSavedState(appContext);

        // Startup done, release the lock.
        startupDone.set(true);
        // The flag is set before the release, so a caller arriving afterwards takes the fast path
        // and never touches the lock.
        releaseStartupLock();

    } // end onCreate


    private static AtomicBoolean startupDone = new AtomicBoolean(false);


    /**
     * If the application is in the midst of starting up
     * then this method blocks until startup completes
     * (via {@link #onCreate()}).<p>
     *
     * Do not call this method from the main thread.
     */
    final public static void awaitStartup() {
        if (startupDone.get()) {
            return;
        }

        // Still starting up; block the current thread
        // until the lock is released, then pass the release on.
        try {
            // Each waiter takes the single permit and gives it back in finally, so the permit
            // passes from one waiter to the next.
            startupLock.acquire();
        } catch (final InterruptedException ie) {
            // Do nothing, release the lock.
        } finally {
            // This also runs after an interrupt, which adds a permit nobody took, so later waiters
            // are not blocked.
            releaseStartupLock();
        }

    } // end awaitStartup

    /* Operational methods */

    public static Handler mainHandler;

    /**
     * Decorator for a runnable that holds a wake lock
     * while the task runs.
     */
    private static final class WakeLockRunnable
    implements Runnable {
        Runnable task;
        PowerManager.WakeLock wakeLock;

        /**
         * Set up the wake lock runnable to provide protection for a particular task.<p>
         * @param task_ task to be executed while the wake lock is held.
         */
        WakeLockRunnable(Runnable task_) {
            task = task_;
            // The lock is acquired with a 55-second timeout, so it expires on its own if the task
            // runs longer.
            wakeLock = AppUtils.getWakeLock();
            if (null != wakeLock) {
                wakeLock.acquire(55000);
            }
            else {
                Logger.warn("hs/app", "Null wake lock");
            }
        }

        @Override
        final public void run() {
            try {
                task.run();
            } finally {
                if (null != wakeLock) {
                    wakeLock.release();
                }
            }
        } // end run

    } // end WakeLockRunnable

    /***
     * Reduce memory usage by clearing caches.<p>
     */
    @Override
    public void onLowMemory() {
        Logger.info("hs/app", "Low memory condition detected: reducing memory usage");

        // Clear caches and other memory-based resources.
        BackendCleanup.clearCache();
        ScriptRunner.resetCache();
        BuildConfig2.clearCache();
        DurationParser.clearCache();
        AppUtils.clearCaches();
        CoreFacade.getInstance().clearCache();
        super.onLowMemory();
    } // end onLowMemory()


    /**
     * Clean up memory based on the trim level reported by the system.<p>
     *
     * @param level one of the levels provided by the Android system
     */
    @Override
    public void onTrimMemory(final int level) {
        // Sequential comparisons so that higher levels also release what lower levels release.

        if (level >= 60) {
            Logger.info("hs/app", "Moderate memory load: reducing usage");
            BackendCleanup.clearCache();
            DurationParser.clearCache();
        }
        if (level >= 80) {
            Logger.info("hs/app", "High memory load: reducing additional usage");
            ScriptRunner.resetCache();
            BuildConfig2.clearCache();
            AppUtils.clearCaches();
            CoreFacade.getInstance().clearCache();
        }

        super.onTrimMemory(level);
    } // end onTrimMemory

} // end ShellApplication
