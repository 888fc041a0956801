package com.talmelix.hs.client.frontend;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.core.app.ActivityCompat;

import com.talmelix.ecid.R;
import com.talmelix.hs.client.backend.ScheduledNotification;
import com.talmelix.hs.client.backend.ShellService;
import com.talmelix.hs.client.core.ActivityResultCallback;
import com.talmelix.hs.client.core.BaseModule;
import com.talmelix.hs.client.core.BuildConfig2;
import com.talmelix.hs.client.core.CoreFacade;
import com.talmelix.hs.client.core.PhoneApi;
import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.network.FetchRequest;
import com.talmelix.hs.client.utils.AppUtils;
import com.talmelix.hs.client.utils.DeepLinkParser;
import com.talmelix.hs.client.utils.DurationParser;
import com.talmelix.hs.client.utils.HttpClient;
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
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Abstract base for classes that display web pages in a {@link WebView}.
 *
 * <p>The base implementation fetches URLs from the app's origin service and
 *     then uses {@link WebView#loadDataWithBaseURL} to show them.</p>
 *     
 *  <p>Subclasses wishing to take advantage of these origin navigation facilities 
 *      should be sure to call {@link #navigateTo(String)} instead of
 *      {@link WebView#loadUrl(String)}.</p>
 */
public abstract class BrowsingActivity extends Activity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Listener for WebView load requests from code in other activities.
     *
     */
    public static final class UrlLoadCallback implements ActivityAttachListener {
        String url;

        public UrlLoadCallback(String _url) {
            url = _url;
        }

        @Override
        public void onActivityReady(Activity activity) {
            if (activity instanceof BrowsingActivity) {
                final BrowsingActivity ba = (BrowsingActivity) activity;
                ShellApplication.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        ba.webView.loadUrl(url);
                    }
                });
            }
        }
    }

    /**
     * Listener for cache flush requests.
     *
     * <p>When the activity is not a {@link BrowsingActivity}, the flush is
     * recorded in the preferences and done at the next start.</p>
     */
    public static final class CacheFlushCallback implements ActivityAttachListener {

        @Override
        public void onActivityReady(Activity activity) {
            if (activity instanceof BrowsingActivity) {
                final BrowsingActivity ba = (BrowsingActivity) activity;
                Runnable flushTask = new Runnable() {
                    @Override
                    public void run() {
                        ba.webView.clearCache(true);
                    }
                };
                ShellApplication.mainHandler.post(flushTask);
            } else {
                SharedPreferences prefs = ShellApplication.getContext()
                        .getSharedPreferences("op.prefs", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putBoolean(NEED_CACHE_FLUSH_PREF, true);
                editor.commit();
            }
        }
    }

    /**
     * Listener for Activity start requests from the core. 
     *
     */
    public static final class ActivityStartCallback implements ActivityAttachListener {

        /** An Intent that will be used for calling {@link Activity#startActivityForResult} */
        Intent intent;
        
        /** A listener that can handle results from the Activity start. */
        ActivityResultCallback resultHandler;
        
        /**
         * Primary constructor that sets up the components of the Activity start.
         * 
         * @param _intent An Intent to be used to start a new Activity.
         * @param _resultHandler A listener to handle any results from the new 
         *          Activity.
         */
        public ActivityStartCallback(Intent _intent, ActivityResultCallback _resultHandler) {
            intent = _intent;
            resultHandler = _resultHandler;
        }

        @Override
        public void onActivityReady(Activity activity) {
            if (activity instanceof BrowsingActivity) {
                final BrowsingActivity ba = (BrowsingActivity) activity;
                Runnable launchTask = new Runnable() {
                    @Override
                    public void run() {
                        int resultId = CoreFacade.getInstance().registerResultCallback(resultHandler);

                        if (intent == null) {
                            Logger.warn(TAG_SHELL, "Intent is invalid. Not starting Activity for result.");
                        } else if (intent.resolveActivity(ba.getPackageManager()) != null) {
                            ba.startActivityForResult(intent, resultId);
                        } else {
                            Logger.info(debugLogging, TAG_SHELL, "No Activity available to handle intent.");
                        }
                    }
                };
                ShellApplication.mainHandler.post(launchTask);
            }
        }
    }

    /** Version information of the installed Android System WebView package. */
    public static final class WebViewInfo {
        private int versionCode;
        private String versionName;
        private int baseRevisionCode; //Only available after Build.VERSION_CODES.LOLLIPOP_MR1

        public WebViewInfo() {
            PackageManager pm = ShellApplication.getContext().getPackageManager();
            versionName = "0.0.0.0";
            versionCode = 0;
            baseRevisionCode = 0; //Only available after Build.VERSION_CODES.LOLLIPOP_MR1
            try {
                PackageInfo packageInfo = pm.getPackageInfo("com.google.android.webview", 0);
                versionName = packageInfo.versionName;
                versionCode = packageInfo.versionCode;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) { //baseRevisionCode only available after Build.VERSION_CODES.LOLLIPOP_MR1
                    baseRevisionCode = packageInfo.baseRevisionCode;
                }
            } catch (PackageManager.NameNotFoundException nnfe) {
                Logger.warn(TAG_SHELL,"Android package \"com.google.android.webview\" is not found");
            } catch (Throwable th) {
                Logger.warn(TAG_SHELL,"PackageInfo Exception/Error: "+th);
            }
        }

        public String getVersionName() {
            return versionName;
        }

        public int getVersionCode() {
            return versionCode;
        }

        public int getBaseRevisionCode() {
            return baseRevisionCode;
        } //Only available after Build.VERSION_CODES.LOLLIPOP_MR1

        @Override
        public String toString() {
            return "version=" + versionName + " code=" + versionCode + " baserev=" + baseRevisionCode;
        }

    }

    /** A URL/launch mode pair for keeping track of browsing activity. */
    static final class History implements Serializable {
        String mUrl;
        String mLaunchMode;
    }
    
    private static final String INDEX_BODY = "BODY";

    /** Time of the last activity on the elapsed realtime clock. */
    public static volatile long lastActivityTime;

    /** How many page loads so far, for working around leaky APIs. */
    static volatile int pageLoadCounter;

    private static final String NEED_CACHE_FLUSH_PREF = "need-cache-flush";

    private static final long DEFAULT_EXPLICIT_USER_LEAVE_THRESHOLD = 1000;
    private static final long DEFAULT_PAUSE_BG_DEBOUNCE = 450;
    protected static final boolean debugLogging = BuildConfig2.debugLogging;

    private static final String TAG_SHELL = "hs/shell";

    protected static AtomicLong sslErrorCount = new AtomicLong(0);

    /** Parameters for an interrupted navigation, in case of restart. */
    private static DeferredRestart pendingRestart;

    long spinnerDelay = 1200;
    int maxHistorySize = 32;
    final LinkedList<History> history = new LinkedList<History>();
    int maxLoadsBeforeRestart = BuildConfig2.maxLoadsBeforeRestart;
    int maxTransitionsBeforeRestart = BuildConfig2.maxTransitionsBeforeRestart;
    LeakRestartTask leakRestartTask = new LeakRestartTask();
    long userLeaveThreshold = DEFAULT_EXPLICIT_USER_LEAVE_THRESHOLD;
    long pauseDebounce = DEFAULT_PAUSE_BG_DEBOUNCE;

    String startUrl;
    int defaultOrientation;
    int lastOrientation;
    /**
     * Orientation handling requested by the page: 0 none, 1 report rotations,
     * 2 forced portrait, 3 forced landscape.
     */
    int orientationMode;
    volatile String launchMode;
    volatile String pauseScript;
    volatile boolean backKeyHooked;
    volatile boolean menuKeyHooked;
    volatile boolean pauseHooked;
    volatile boolean resumeHooked;
    volatile boolean restartHooked;
    volatile boolean relaunchHooked;
    volatile boolean userLeaveHooked;
    volatile String backLocation;
    boolean launchModeApplied;
    public WebView webView;

    /**
     * Invoke a javascript function in this view.
     * 
     * @param funcName
     *        Name of the function to invoke.
     * @param args
     *        An array of raw, unencoded arguments.
     */
    public void callJavascript(String funcName, String[] args) {
        StringBuilder call = new StringBuilder();
        call.append("javascript:");
        call.append(funcName);
        call.append('(');
        if (args != null) {
            int n = args.length;
            for (int i = 0; i < n; ++i) {
                if (i > 0) {
                    call.append(',');
                }
                call.append(StringUtils.quoteJavascript(args[i]));
            }
        }
        call.append(')');
        // Hand it off to the UI thread.
        UrlLoadTask task = new UrlLoadTask();
        task.url = call.toString();
        ShellApplication.mainHandler.post(task);
    }

    private final class UrlLoadTask implements Runnable {

        String url;

        @Override
        public void run() {
            webView.loadUrl(url);
        }
    }

    /** Exposed javascript API for this phone. */
    @ScriptAPI
    class TalmelixJS extends PhoneApi {

        /**
         * Primary constructor.
         * 
         * @param context
         *        An Android context.
         */
        TalmelixJS(Context context) {
            super(context);
        }

        /**
         * Go back to the previous location, finishing the activity if there
         * is none.
         */
        @JavascriptInterface
        public void goBack() {
            ShellApplication.mainHandler.post(new BackPressTask());
        }

        @JavascriptInterface
        public boolean addHistoryEntry(int position, String url, String launchMode) {
            synchronized (BrowsingActivity.this) {
                String absolute = resolveRelativeUrl(url);

                if (absolute == null) {
                    Logger.warn("hs/jsapi", "Invalid URL to add to history: " + url);
                    return false;
                }

                History newEntry = new History();
                newEntry.mUrl = absolute;
                newEntry.mLaunchMode = launchMode;

                try {
                    history.add(position, newEntry);
                } catch (IndexOutOfBoundsException e) {
                    Logger.info(debugLogging, "hs/jsapi", "Can't add " + url + " to history at invalid position " + position);
                    return false;
                }
            }

            return true;
        }

        /**
         * @return the default core execution model.
         * @see PhoneApi#executionMode()
         */
        @Override
        @JavascriptInterface
        public String executionMode() {
            return "frontend";
        }
        
        @JavascriptInterface
        public void asyncHttpRequest(String paramsJson) {
            AsyncHttpTask acaller = new AsyncHttpTask(webView, paramsJson);
            ShellApplication.mainHandler.post(acaller);
        }

        @JavascriptInterface
        public void runWhenPaused(String url) {
            if (url != null) {
                url = resolveRelativeUrl(url);
            }
            pauseScript = url;
        }

        @JavascriptInterface
        public void beginSlowOperation() {
            Logger.info(debugLogging, "hs/jsapi", "API no longer supported.");
        }

        @JavascriptInterface
        public void hookBackKey(boolean hooked) {
            backKeyHooked = hooked;
        }

        @JavascriptInterface
        public void hookLongPress(boolean hooked) {
            LongPressHook hook = new LongPressHook();
            hook.enable = hooked;
            ShellApplication.mainHandler.post(hook);
        }

        @JavascriptInterface
        public void hookMenuKey(boolean hooked) {
            menuKeyHooked = hooked;
        }

        @JavascriptInterface
        public void hookPause(boolean hooked) {
            pauseHooked = hooked;
        }

        @JavascriptInterface
        public void hookResume(boolean hooked) {
            resumeHooked = hooked;
        }

        @JavascriptInterface
        public void hookRestart(boolean hooked) {
            restartHooked = hooked;
        }

        @JavascriptInterface
        public void hookRelaunch(boolean hooked) {
            relaunchHooked = hooked;
        }

        @JavascriptInterface
        public void hookUserLeaveHint(boolean hooked) {
            userLeaveHooked = hooked;
        }

        /**
         * Load a URL that was initiated by code executed in the Web content.
         * 
         * @param url A relative or absolute URL to navigate to.
         */
        @JavascriptInterface
        public void loadUrl(final String url) {
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    String absolute = resolveRelativeUrl(url);

                    if (absolute != null) {
                        navigateTo(absolute);
                    }
                }
            };
            ShellApplication.mainHandler.post(task);
        }

        @JavascriptInterface
        public int getPageLoadCounter() {
            return pageLoadCounter;
        }

        @JavascriptInterface
        public void setPageLoadCounter(int counter) {
            pageLoadCounter = counter;
        }

        @JavascriptInterface
        public String getWebViewVersion() {
            WebViewInfo webViewInfo = new WebViewInfo();
            JSONObject object = new JSONObject();
            try {
                object.put("version",webViewInfo.getVersionName());
                object.put("versionCode",webViewInfo.getVersionCode());
                object.put("baseRevisionCode",webViewInfo.getBaseRevisionCode());
            } catch (JSONException jsonException) {
                Logger.error("hs/jsapi",
                        "Could not parse WebView Version.",
                        jsonException);
            }
            return object.toString();
        }

        @JavascriptInterface
        public void endSlowOperation() {
            Logger.info(debugLogging, "hs/jsapi", "API no longer supported.");
        }

        @JavascriptInterface
        public void forceOrientation(String orientation) {
            final int orientationCode;
            if (orientation.equals("landscape")) {
                orientationCode = 3;
            } else if (orientation.equals("portrait")) {
                orientationCode = 2;
            } else if (orientation.equals("auto")) {
                orientationCode = 0;
            } else {
                Logger.info(debugLogging, "hs/jsapi", "Can't force orientation to unknown mode " + orientation);
                return;
            }
            // Must be run on the main thread (i.e. this is a UI operation).
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    orientationMode = orientationCode;
                    applyOrientation();
                }
            };
            ShellApplication.mainHandler.post(task);
        }

        @JavascriptInterface
        public String getOrientation() {
            final int orientation = BrowsingActivity.this.getResources().getConfiguration().orientation;
            // Start reporting rotations to the page, on the main thread.
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    if (orientationMode <= 1) {
                        orientationMode = 1;
                        lastOrientation = orientation;
                        applyRequestedOrientation();
                    }
                }
            };
            ShellApplication.mainHandler.post(task);
            switch (orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
                return "landscape";
            case Configuration.ORIENTATION_PORTRAIT:
                return "portrait";
            default:
                return "unknown";
            }
        }

        @JavascriptInterface
        public void setDefaultFontSize(int fontSize) {
            Logger.debug(debugLogging,"hs/jsapi", "Setting WebView deafult font size to: "+fontSize);
            FontSizeTask task = new FontSizeTask();
            task.fontSize = fontSize;
            ShellApplication.mainHandler.post(task);
        }
        private class FontSizeTask implements Runnable {

            int fontSize;

            @Override
            public void run() {
                WebView browser = webView;
                if (browser != null) {
                    browser.getSettings().setDefaultFontSize(fontSize);
                }
            }
        }

        @JavascriptInterface
        public void setTextZoom(int textZoom) {
            Logger.debug(debugLogging,"hs/jsapi", "Setting WebView text zoom to: "+textZoom);
            TextZoomTask task = new TextZoomTask();
            task.textZoom = textZoom;
            ShellApplication.mainHandler.post(task);
        }
        private class TextZoomTask implements Runnable {
            int textZoom;
            @Override
            public void run() {
                WebView browser = webView;
                if (browser != null) {
                    browser.getSettings().setTextZoom(textZoom);
                }
            }
        }

        @JavascriptInterface
        public void setBuiltInZoomControls(boolean zoomControls) {
            ZoomControlsTask zoomTask = new ZoomControlsTask();
            zoomTask.zoomControls = zoomControls;
            ShellApplication.mainHandler.post(zoomTask);
        }
        private class ZoomControlsTask implements Runnable {

            boolean zoomControls;

            @Override
            public void run() {
                WebView browser = webView;
                if (browser != null) {
                    WebSettings settings = browser.getSettings();
                    settings.setBuiltInZoomControls(zoomControls);
                    if (zoomControls) {
                        settings.setDisplayZoomControls(false);
                    }

                }
            }
        }

        @JavascriptInterface
        public void getBuiltInZoomControls(String jsCallback) {
            ZoomQueryTask zoomQuery = new ZoomQueryTask();
            zoomQuery.callbackName = jsCallback;
            ShellApplication.mainHandler.post(zoomQuery);
        }
        private class ZoomQueryTask implements Runnable {

            String callbackName;

            @Override
            public void run() {
                WebView browser = webView;
                if (browser != null 
                        && callbackName != null) {
                    boolean zoomSupported = browser.getSettings().getBuiltInZoomControls();
                    webView.loadUrl("javascript:" + callbackName + "(" + String.valueOf(zoomSupported) + ")");
                }
            }
        }
        /**
         * {@inheritDoc}
         */
        @Override
        @JavascriptInterface
        public void preCacheUrl(String url, String includedResources) {
            preCache(url, resolveRelativeUrl(url), includedResources);
        }

        @JavascriptInterface
        public void goAway() {
            ShellApplication.mainHandler.post(new ActivityCloser(BrowsingActivity.this));
        }

        /**
         * Get the foreground API of the named module, registering it
         * with this activity if it is missing.
         */
        @JavascriptInterface
        public Object m(String _name) {

            if (_name == null) {
                Logger.info(debugLogging, "hs/jsapi", "Null module name requested");
                return null;
            }

            BaseModule baseModule = CoreFacade.getInstance().modules.get(_name);
            if (baseModule != null) {
                if (baseModule.foreground == null) {
                    Exception e = new RuntimeException("Module foreground API was null!");
                    Logger.error("hs/jsapi", "Module was created but foreground API was null!", e);
                    Logger.debug(debugLogging, "hs/jsapi", "Let's make sure we have a foreground API.");
                    baseModule.context = BrowsingActivity.this;
                    baseModule.registerForeground();
                    Logger.debug(debugLogging, "hs/jsapi", "Module foreground API is now: " + baseModule.foreground);
                    if (baseModule.foreground == null) {
                        Exception e2 = new RuntimeException("Module foreground API was null after registering foreground.");
                        Logger.error("hs/jsapi", "Module was null after trying to register foreground.", e2);
                    }
                }
                return baseModule.foreground;
            }
            Logger.warn("hs/jsapi", "Module " + _name + " not found");
            return null;
        }

        @JavascriptInterface
        public String getHistoryUrl(int position) {
            synchronized (BrowsingActivity.this) {
                try {
                    return history.get(position).mUrl;
                } catch (IndexOutOfBoundsException e) {
                    return null;
                }
            }
        }

        @JavascriptInterface
        public String getLaunchMode() {
            return launchMode == null ? "default" : launchMode;
        }

        /**
         * Requests a single permission specified.
         * 
         * @param requestCode
         *            The request code to use on the permission request.
         * @param permission
         *            A string value that represents the permission to be
         *            requested.
         */
        @JavascriptInterface
        public void requestPermission(int requestCode, String permission) {
            String[] permissions = new String[1];
            permissions[0] = permission;
            requestPermissions(requestCode, permissions);
        }

        /**
         * Requests multiple permissions specified.
         * 
         * @param requestCode
         *            The request code to use on the permission request.
         * @param permissions
         *            An array of string values that represent the permissions
         *            to be requested.
         */
        @JavascriptInterface
        public void requestPermissions(int requestCode, String[] permissions) {
            ActivityCompat.requestPermissions(BrowsingActivity.this, permissions, requestCode);
        }

        /**
         * Requests the provided permission.
         * 
         * @param requestCode
         *            The request code to use on the permission request.
         * @param permission
         *            A string value that represents the permission to be
         *            requested.
         */
        @JavascriptInterface
        public void requestShouldShowPermissionRationale(int requestCode, String permission) {
            String[] permissions = new String[1];
            permissions[0] = permission;
            ActivityCompat.requestPermissions(BrowsingActivity.this, permissions, requestCode);
        }

        /**
         * Checks for the requested permission's rationale.
         * 
         * @param permission
         *            A string value that represents the permission to be
         *            checked.
         */
        @JavascriptInterface
        public boolean shouldShowPermissionRationale(String permission) {
            return ActivityCompat.shouldShowRequestPermissionRationale(BrowsingActivity.this, permission);
        }

        @JavascriptInterface
        public void setBackLocation(String _url) {
            if (_url != null) {
                _url = resolveRelativeUrl(_url);
                if (_url == null) {
                    return;
                }
            }
            backLocation = _url;

            // A back location also unhooks the back key.
            backKeyHooked = false;
        }

        @JavascriptInterface
        public String removeHistoryEntry(int position) {
            String url;

            synchronized (BrowsingActivity.this) {
                try {
                    url = history.remove(position).mUrl;
                } catch (IndexOutOfBoundsException e) {
                    Logger.warn("hs/jsapi", "Can't remove invalid history entry: " + position);
                    return null;
                }
            }

            return url;
        }

        @JavascriptInterface
        public void clearHistory() {
            synchronized (BrowsingActivity.this) {
                History current = history.poll();
                history.clear();
                if (current != null) {
                    history.addFirst(current);
                }
            }
        }

        @JavascriptInterface
        public int removeHistoryEntry(String regex) {
            return removeHistoryEntry(regex, Integer.MAX_VALUE);
        }

        @JavascriptInterface
        public int removeHistoryEntry(String regex, int maxNumOfMatches) {
            Pattern pattern = Pattern.compile(regex);
            int matchesDeleted = 0;

            synchronized (BrowsingActivity.this) {
                Iterator<History> iterator = history.iterator();
                while (iterator.hasNext() && maxNumOfMatches > 0) {
                    String url = iterator.next().mUrl;
                    if (pattern.matcher(url).matches()) {
                        Logger.debug(debugLogging, "hs/jsapi", "Removed " + url + " from history");
                        iterator.remove();
                        matchesDeleted++;
                    } else {
                        maxNumOfMatches--;
                    }
                }
            }

            return matchesDeleted;
        }

    }

    private final class LongPressHook implements Runnable, View.OnLongClickListener {
        boolean enable;

        @Override
        public boolean onLongClick(View v) {
            webView.loadUrl("javascript:longPressed()");
            return true;
        }

        @Override
        public void run() {
            if (enable) {
                webView.setOnLongClickListener(this);
                webView.setLongClickable(true);
            } else {
                webView.setLongClickable(false);
            }
        }
    }

    private final class BackPressTask implements Runnable {

        @Override
        public void run() {
            if (!goBack2(false)) {
                finish();
            }
        }
    }

    private final class ChromeClient extends WebChromeClient {

        @Override
        public boolean onConsoleMessage(ConsoleMessage msg) {
            Logger.info(debugLogging, "hs/shell/CONS", msg.message() + " -- From line "
                                + msg.lineNumber() + " of " + msg.sourceId());
            return true;
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                final JsResult result) {
            AlertDialog alert = new AlertDialog.Builder(BrowsingActivity.this)
                    .setTitle(BrowsingActivity.this.getResources().getString(R.string.alert_name))
                    .setMessage(message)
                    .setPositiveButton(android.R.string.ok,
                                       new JsResultClickListener(result))
                    .setCancelable(false)
                    .create();
            alert.show();
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                final JsResult result) {
            final DialogInterface.OnClickListener listener = new JsResultClickListener(result);
            AlertDialog confirm = new AlertDialog.Builder(BrowsingActivity.this)
                    .setMessage(message)
                    .setPositiveButton(android.R.string.yes, listener)
                    .setNegativeButton(android.R.string.no, listener)
                    .setCancelable(false)
                    .create();
            confirm.show();
            return true;
        }

        @Override
        public void onGeolocationPermissionsShowPrompt(String origin,
                GeolocationPermissions.Callback callback) {

        }
    }

    private static final class JsResultClickListener implements DialogInterface.OnClickListener {

        private final JsResult result;

        JsResultClickListener(JsResult result) {
            this.result = result;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case DialogInterface.BUTTON_NEGATIVE:
                    result.cancel();
                    break;
                case DialogInterface.BUTTON_POSITIVE:
                    result.confirm();
                    break;
            }
        }
    }

    /**
     * Check whether the user explicitly left the app.
     * 
     * <p>Used to decide whether the process may be restarted to work
     * around Android leaks; transient pauses must not trigger that.</p>
     */
    protected final boolean isExplicitUserLeave() {
        if (!ForegroundState.isInBackground() || SystemClock
                .elapsedRealtime() - lastActivityTime <= userLeaveThreshold) {
            return false;
        }

        return true;
    }

    /**
     * Add a navigation history entry, pruning the oldest entries beyond
     * the maximum history size.
     * 
     * @param entry A location to push to the most recent history location.
     */
    final synchronized void addHistory(History entry) {
        history.addFirst(entry);
        while (history.size() > maxHistorySize) {
            Logger.debug(debugLogging,TAG_SHELL, "Pruning history: " + history.peekLast().mUrl);
            history.removeLast();
        }
    }

    /**
     * Take the URL of a pending restart, restoring its state to this activity.
     * 
     * @return The URL to restore, or {@code null} if no restart is pending.
     */
    protected final String consumePendingUrl() {
        DeferredRestart restart = pendingRestart;
        if (restart != null) {
            restart.restoreState(this);
            String url = pendingRestart.mUrl;
            pendingRestart = null;
            return url;
        }
        return null;
    }

    /**
     * Create a new WebView.
     * 
     * <p>Subclasses will differ in construction order depending on 
     *     the resources they need to manage the view.</p>
     *  
     * @return The new WebView.
     */
    protected abstract WebView createWebView();

    /**
     * Check whether this class should use the default fetch.
     * 
     * @return <code>true</code> if no "force-default-fetch" preference is set
     *     or it lists this class's simple name, <code>false</code> otherwise.
     */
    protected final boolean shouldUseDefaultFetch() {

        boolean defaultFetch = true;

        String currentContext = getClass().getSimpleName();

        SharedPreferences prefs = getSharedPreferences("pp.prefs", Context.MODE_PRIVATE);

        String forceImpl = prefs.getString("force-default-fetch", null);
        if (forceImpl != null) {
            StringTokenizer tokenizer = new StringTokenizer(forceImpl, "&");
            while (tokenizer.hasMoreTokens()) {
                String entry = tokenizer.nextToken().trim();
                if (entry.equals(currentContext)) {
                    return true;
                }
            }
            defaultFetch = false;
        }
        return defaultFetch;
    }

    protected abstract void onPrefsChanged(SharedPreferences prefs, String name);

    /**
     * Abstract base class for recovery from a process restart.
     * 
     * <p>Classes of this type save information to restore a {@link BrowsingActivity} 
     *     to the URL in the moments before that activity went down.</p>
     */
    public abstract static class DeferredRestart implements Serializable {
        
        /** URL to recover. */
        String mUrl;

        /** Launch mode indicator for the URL to recover. */
        String mLaunchMode;
        
        /** Launch mode applied indicator. */
        boolean mClearLaunchMode;
        
        /** Process history at the time of interruption. */
        LinkedList<History> mHistory;
        
        /** Process scrapbook at the time of interruption. */
        ConcurrentHashMap<String,String> mScrapbook;
        
        /** Move the task to the back of the stack when the state is restored. */
        boolean mMoveTaskToBack;

        /**
         * Initialize the object that will be used to restore from a URL.
         * 
         * @param activity
         *        The activity holding the attributes of the URL.
         * @param url
         *        The URL to recover.
         * @param moveToBack
         * 		  A flag indicating whether or not the application should move to the back of the stack on resume.
         */
        DeferredRestart(BrowsingActivity activity, String url, boolean moveToBack) {
            mUrl = url;
            mClearLaunchMode = activity.launchModeApplied;
            mLaunchMode = activity.launchMode;
            mHistory = activity.history;
            mScrapbook = PhoneApi.scrapbook;
            mMoveTaskToBack = moveToBack;
        }

        /**
         * Restart the UI after the process came back.
         * 
         * @param context
         *        A context by which the recovery will be performed.
         */
        protected abstract void restartRecovery(Context context);
        
        /**
         * Restore state off this object to the parent activity.
         * 
         * @param activity
         *        The parent activity holding the URL attributes.
         */
        void restoreState(BrowsingActivity activity) {
            synchronized (activity) {
                activity.history.clear();
                activity.history.addAll(mHistory);
            }
            activity.launchMode = mLaunchMode;
            activity.launchModeApplied = mClearLaunchMode;
            PhoneApi.scrapbook.putAll(mScrapbook);
            if (mMoveTaskToBack) {
                activity.moveTaskToBack(true);
            }
        }

        protected final void setupIntentFlags(Intent intent) {
            intent.addFlags(!mMoveTaskToBack
                    ? Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                    : Intent.FLAG_ACTIVITY_NEW_TASK);
        }
    }

    private final class LeakRestartTask implements Runnable {

        @Override
        public void run() {
            if (maxLoadsBeforeRestart > 0 && pageLoadCounter >= maxLoadsBeforeRestart) {
                if (isExplicitUserLeave() && CoreFacade.getInstance().canRestartProcess()) {
                    Logger.info(debugLogging, TAG_SHELL, "Restarting container process to work around Android leaks");
                    maxTransitionsBeforeRestart = 0;
                    maxLoadsBeforeRestart = 0;
                    History top;
                    synchronized (BrowsingActivity.this) {
                        top = history.peek();
                    }
                    if (top != null) {
                        saveDeferredState(top.mUrl, true);
                    }
                    ShellApplication.restartContainerProcess(BrowsingActivity.this, false);
                }
            }
        }
    }

    /**
     * Shuts the core down when this activity was the one registered with it.
     * 
     * @see android.app.Activity#onDestroy()
     */
    @Override
    public void onDestroy() {
        if (ForegroundState.unregister(this)) {
            CoreFacade.getInstance().shutdown();
        }
        super.onDestroy();  
    }

    /**
     * Launch a URL.
     * 
     * @param callback
     *        A callback to be run once the URL has been fetched and
     *        is being loaded into the WebView.
     * 
     * @param errback
     *        A callback to be run should the URL fetch fail, leaving
     *        the device at the failsafe URL.
     * 
     * @see FetchResultReceiver
     */
    final void navigateWithCallbacks(String url, Runnable callback, Runnable errback) {

        Logger.debug(debugLogging,TAG_SHELL, "Navigating to: " + url);

        if (url != null) {
            String[] aUrl = url.split("/");
            int index = aUrl.length - 1;
            if ( index > -1 && aUrl.length > 0 ) {
                String s = aUrl[index];
                if ( s != null && s.length() > 99 ) {
                    s.substring(0, 98);
                }
            }
        }

        ++pageLoadCounter;
        if (maxTransitionsBeforeRestart > 0 && pageLoadCounter >= maxTransitionsBeforeRestart) {
            if (CoreFacade.getInstance().canRestartProcess()) {
                Logger.info(debugLogging, TAG_SHELL, "Restarting container process [transitions] to work around Android leaks");
                maxTransitionsBeforeRestart = 0;
                maxLoadsBeforeRestart = 0;
                saveDeferredState(url, false);
                ShellApplication.restartContainerProcess(this, true);
                return;
            }
        }

        /*
         * Clear the hooks set by the previous page.
         */
        
        orientationMode = 0;
        backKeyHooked = false;
        menuKeyHooked = false;
        pauseHooked = false;
        resumeHooked = false;
        restartHooked = false;
        relaunchHooked = false;
        userLeaveHooked = false;

        pauseScript = null;

        // Unless / until changed, launch mode policy is "launch once"...
        if (launchMode != null) {
            if (launchModeApplied) {
                launchMode = null;
            } else {
                launchModeApplied = true;
            }
        }
        CoreFacade.getInstance().onNavigate();
        FetchResultReceiver frr = new FetchResultReceiver(callback, errback);
        ShellApplication.executeWithWakeLock(new FetchRequest(frr, url, "fg"));
    }

    /**
     * This shortened version calls
     * {@link #navigateWithCallbacks(String, Runnable, Runnable)} with
     * <code>null</code> callbacks.
     * 
     * @param newUrl
     *        The new URL to load.
     */
    public final void navigateTo(String newUrl) {
        navigateWithCallbacks(newUrl, null, null);
    }

    /**
     * Receives the result of an origin fetch and loads it into the WebView.
     * 
     * <p>On failure the failsafe URL is loaded instead.</p>
     */
    @SuppressLint("ParcelCreator")
    private final class FetchResultReceiver extends ResultReceiver {
        
        private final Runnable onFetched;
        private final Runnable onFailed;

        FetchResultReceiver(Runnable callback, Runnable errback) {
            super(ShellApplication.mainHandler);
            onFetched = callback;
            onFailed = errback;
            webView.setEnabled(false);
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            WebView browser = webView;

            switch (resultCode) {

            case 1: // fetch failed
                if (onFailed != null) {
                    onFailed.run();
                }
                String failsafe = AppUtils.getFailsafeUrl(BrowsingActivity.this);
                History entry = new History();
                entry.mUrl = failsafe;
                entry.mLaunchMode = null;
                addHistory(entry);
                applyRequestedOrientation();
                browser.loadUrl(failsafe);
                browser.setEnabled(true);
                break;

            case 2: // content fetched
                String url = resultData.getString("com.talmelix.ecid.finalURL");

                String data = resultData.getString("com.talmelix.ecid.cntnt");
                String mime = resultData.getString("com.talmelix.ecid.cntnt-type");

                History history = new History();
                history.mUrl = url;
                history.mLaunchMode = launchMode;
                addHistory(history);
                
                Logger.debug(debugLogging,TAG_SHELL, "Loading " + url);
                if (BuildConfig2.dumpHtml) {
                    AppUtils.dumpContent("HTML", url, data);
                }

                String baseUrl = url.endsWith("/") ? url + INDEX_BODY : url;
                applyRequestedOrientation();
                browser.loadDataWithBaseURL(baseUrl,data,mime,"UTF-8",baseUrl);
                browser.setEnabled(true);
                if (onFetched != null) {
                    onFetched.run();
                }
                break;
            }
        }
    }

    /**
     * Routes navigation through the origin fetch and falls back to the
     * failsafe URL on errors.
     */
    private final class ShellWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            Logger.info(debugLogging, TAG_SHELL, "Got error " + errorCode + " for " + failingUrl + ": " + description);
            String failsafe = AppUtils.getFailsafeUrl(BrowsingActivity.this);
            if (!failingUrl.equals(failsafe)) {
                view.loadUrl(failsafe);
                view.setEnabled(true);
            } else {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view,
                HttpAuthHandler handler, String host, String realm) {
            handler.proceed(AppUtils.getAuthUser(BrowsingActivity.this), AppUtils.getAuthPassword(BrowsingActivity.this));
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler,
                SslError error) {
            WebViewInfo webViewInfo = new WebViewInfo();
            long errorCount = sslErrorCount.addAndGet(1);
            if (debugLogging) {
                StringBuilder errorMsg = new StringBuilder();
                errorMsg.append(error.toString());
                errorMsg.append(" :: ");
                switch (error.getPrimaryError()) {
                    case SslError.SSL_IDMISMATCH:
                        errorMsg.append("Certificate hostname mismatch.");
                        break;
                    case SslError.SSL_NOTYETVALID:
                        errorMsg.append("Certificate is not yet valid.");
                        break;
                    case SslError.SSL_UNTRUSTED:
                        errorMsg.append("Certificate authority is not trusted.");
                        break;
                    case SslError.SSL_EXPIRED:
                        errorMsg.append("Certificate has expired.");
                        break;
                    case SslError.SSL_INVALID:
                        errorMsg.append("Generic SSL error.");
                        break;
                    case SslError.SSL_DATE_INVALID:
                        errorMsg.append("Certificate date is invalid.");
                        break;
                    default:
                        errorMsg.append("Error " + error.getPrimaryError());
                }
                Logger.info(debugLogging, TAG_SHELL,"WebView " + webViewInfo.toString() + " got SSL error["+errorCount + "]: " + errorMsg.toString());
            }
            handler.cancel();
            view.loadUrl(AppUtils.getFailsafeUrl(BrowsingActivity.this));
            view.setEnabled(true);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            if (url.startsWith("tel:") || url.startsWith("mailto:")) {
                return false;
            }

            navigateTo(url);
            return true;
        }
    }

    /**
     * Tell a page that asked for orientation reports about rotations.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (orientationMode == 1) {
            if (lastOrientation != newConfig.orientation) {
                lastOrientation = newConfig.orientation;
                if (webView == null) {
                    return;
                }
                switch (newConfig.orientation) {
                case Configuration.ORIENTATION_PORTRAIT:
                    webView.loadUrl("javascript:newOrientation('portrait')");
                    break;
                case Configuration.ORIENTATION_LANDSCAPE:
                    webView.loadUrl("javascript:newOrientation('landscape')");
                    break;
                }
            }
        }
    }

    /**
     * Generic creation point.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        Logger.notice(TAG_SHELL, "onCreate BrowsingActivity: " + AppUtils.describeIntent(intent));

        /*
         * Make sure we're not trying to start the app from a secondary user's profile.
         * Only primary users are supported.
         */
        if (!AppUtils.isPrimaryUser(this)) {
            Logger.warn(TAG_SHELL, "App started by user other than the Primary user.");
            Logger.warn(TAG_SHELL, "Aborting Activity startup.");
            finish();
            return;
        }

        SharedPreferences prefs = getSharedPreferences("pp.prefs", MODE_PRIVATE);
        prefs.registerOnSharedPreferenceChangeListener(this);
        onSharedPreferenceChanged(prefs, null);

        startUrl = null;
        orientationMode = 0;
        menuKeyHooked = false;
        backKeyHooked = false;
        pauseHooked = false;
        resumeHooked = false;
        relaunchHooked = false;
        userLeaveHooked = false;
        pauseScript = null;

        onPrefsChanged(prefs, null);
        
        setRequestedOrientation(defaultOrientation);

        WebView browser = createWebView();
        WebSettings settings = browser.getSettings();

        flushCacheOnLocaleChange(browser);
        
        browser.setWebViewClient(new ShellWebViewClient());
        browser.setWebChromeClient(new ChromeClient());

        settings.setJavaScriptEnabled(true);

        settings.setPluginState(WebSettings.PluginState.OFF);

        settings.setSupportMultipleWindows(false);

        settings.setUserAgentString("PinkyPie/1.0");

        if (BuildConfig2.cacheEnabled)
        {
            settings.setCacheMode(WebSettings.LOAD_NORMAL);
        }
        else 
        {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        }

        settings.setTextZoom(100);

        /*
         * In Jelly Bean, file:// URLs cannot access inter-domain data from the
         * file system by default; allow it explicitly.
         */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            settings.setAllowUniversalAccessFromFileURLs(true);
        }

        // no scroll bars
        browser.setVerticalScrollBarEnabled(false);
        browser.setHorizontalScrollBarEnabled(false);

        setupWebView(browser);

        webView = browser;

        browser.setBackgroundColor(Color.argb(1, 0, 0, 0));

        if (!ForegroundState.register(this)) {
            ShellApplication.recordLaunchTime();
            finish();
            return;
        }
        CoreFacade.getInstance().attachForeground(this);
        if (DeepLinkParser.parse(intent).isHandled()) {
            Logger.verbose(TAG_SHELL, "Deep link handled during Foreground registration above");
            return;
        }
        startBrowsing();
    }
    /**
     * Pass the results of a permissions request to the page and the core.
     * 
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] permissionSettings) {
        if (webView != null) {
            try {
                JSONArray permissionsArray = new JSONArray(Arrays.toString(permissions));
                JSONArray settingsArray = new JSONArray(Arrays.toString(permissionSettings));
                String webViewPermissionsCallback = "javascript:onRequestPermissionResult(" + requestCode + ", " + permissionsArray.toString() + ", " + settingsArray.toString() + ")";
                webView.loadUrl(webViewPermissionsCallback);
                CoreFacade.getInstance().onPermissionsResult(permissions, permissionSettings);
            } catch (JSONException e) {
                Logger.error(TAG_SHELL, "Can't convert permissions and results.", e);
            }
        } else {
            Logger.warn(TAG_SHELL, "No Browser object available. Can't handle permissions request.");
        }
    }

    protected abstract void setupWebView(WebView browser);

    /**
     * Notify a hooked page that the app was restarted.
     */
    @Override
    public void onRestart() {
        if (restartHooked) {
            webView.loadUrl("javascript:appRestart()");
        }
        super.onRestart();
    }

    @Override
    public void onResume() {
        ShellApplication.mainHandler.removeCallbacks(leakRestartTask);
        if (resumeHooked) {
            webView.loadUrl("javascript:focusResumed()");
        }
        CoreFacade.getInstance().onResume();
        super.onResume();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences prefs, String name) {
        if (name == null || name.equals("delay-till-spinner")) {
            String delay = prefs.getString("delay-till-spinner", null);
            if (delay != null) {
                try {
                    spinnerDelay = DurationParser.parseMillis(delay);
                } catch (Throwable ignored) {
                    Logger.error(TAG_SHELL, "Bad spinner delay.", ignored);
                }
            }
        }
        if (name == null || name.equals("max-history-size")) {
            String size = prefs.getString("max-history-size", null);
            if (size != null) {
                try {
                    maxHistorySize = Integer.parseInt(size);
                } catch (NumberFormatException oops) {
                    Logger.error(TAG_SHELL, "Bad history depth.", oops);
                }
            }
        }
        if (name == null || name.equals("_max_loads_before_restart")) {
            String max = prefs.getString("_max_loads_before_restart", null);
            if (max != null) {
                try {
                    maxLoadsBeforeRestart = Integer.parseInt(max);
                } catch (NumberFormatException oops) {
                    Logger.error(TAG_SHELL, "Bad Google leak workaround parameter.", oops);
                }
            }
        }
        if (name == null || name.equals("_max_transitions_before_restart")) {
            String max = prefs.getString("_max_transitions_before_restart", null);
            if (max != null) {
                try {
                    maxTransitionsBeforeRestart = Integer.parseInt(max);
                } catch (NumberFormatException oops) {
                    Logger.error(TAG_SHELL, "Bad Google leak workaround parameter.", oops);
                }
            }
        }
        if (name == null || name.equals("_explicit-user-leave-threshold")) {
            String s = prefs.getString("_explicit-user-leave-threshold", null);
            if (s != null) {
                try {
                    userLeaveThreshold = Long.parseLong(s);
                } catch (NumberFormatException oops) {
                    Logger.error(TAG_SHELL, "Bad explicit user leave threshold.", oops);
                }
            }
        }
        if (name == null || name.equals("_pause-background-debounce")) {
            String s = prefs.getString("_pause-background-debounce", null);
            if (s != null) {
                try {
                    pauseDebounce = Long.parseLong(s);
                } catch (NumberFormatException oops) {
                    Logger.error(TAG_SHELL, "Bad pause background debounce.", oops);
                }
            }
        }
        onPrefsChanged(prefs, name);
    }

    @Override
    protected void onStart() {
        ForegroundState.activityStarted(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        ForegroundState.activityStopped(this);
        super.onStop();
    }

    /**
     * Hook for starting the browsing.
     * 
     * <p>Invoked at the end of {@link #onCreate} once the activity is
     * registered with the core and no deep link was handled.</p>
     */
    protected abstract void startBrowsing();

    /**
     * Completely handle {@link Bundle}-based application notifications.
     * 
     * @param bundle
     *        The data holding the notification inside the initiating
     *        intent.
     * @return {@code true} if the notification was processed without application
     *         error (such as that in the notification request itself), {@code false}
     *         otherwise.
     */
    protected final boolean handleNotificationBundle(Bundle bundle) {

        if (bundle == null) {
            return false;
        }

        if (!bundle.containsKey("com.talmelix.ecid.sn.notify#")) {
            return false;
        }

        int notificationID = bundle.getInt("com.talmelix.ecid.sn.notify#");
        String notificationHandle = bundle.getString("com.talmelix.ecid.sn.notify.handle");
        String notifyUrl = null;
        if (notificationHandle != null) {
            ScheduledNotification sn = ShellService.getNotification(notificationHandle);
            if (sn == null) {
                new NotificationCanceller(notificationID).run();
                return false;
            }
            synchronized (sn) {
                notifyUrl = sn.mNotifyUrl;
            }
        } else {
            notifyUrl = ShellApplication.getUrlFromBundle(bundle);
        }
        if (notifyUrl == null) {
            new NotificationCanceller(notificationID).run();
            return false;
        }
        if (notificationHandle == null) {
            Logger.debug(debugLogging, TAG_SHELL, "Browsing notification #" + notificationID + ": " + notifyUrl);
        } else {
            Logger.debug(debugLogging, TAG_SHELL, "Browsing notification " + notificationHandle + ": " + notifyUrl);
        }
        String activationUrl = resolveLaunchUrl(notifyUrl);
        final Runnable notificationCanceller;
        if (notificationHandle == null) {
            setLaunchMode("notification");

            if (activationUrl == notifyUrl) {
                /*
                 * If it was not pre-empted by resolveLaunchUrl, cancel
                 * the notification once its URL has loaded.
                 */
                notificationCanceller = new NotificationCanceller(notificationID);
            } else {
                notificationCanceller = null;
            }
        } else {
            setLaunchMode("notification." + notificationHandle);

            notificationCanceller = null;
        }
        navigateWithCallbacks(activationUrl, notificationCanceller, null);

        return true;
    }

    /**
     * Handles relaunch intents if and only if the relaunch hook has been
     * set.
     * 
     * @param intent
     *        The Intent data to check for relaunch behavior.
     *        
     * @return {@code true} if this intent was handled by relaunched 
     *         event listener, {@code false} otherwise.
     */
    protected final boolean handleRelaunchIntent(Intent intent) {

        if (relaunchHooked) {
            String action = intent.getAction();
            Set<String> categories = intent.getCategories();
            boolean activityWasRunning = (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0;

            boolean isMain = action != null && action.equals(Intent.ACTION_MAIN);
            boolean containsLauncher = categories != null
                    && categories.contains(Intent.CATEGORY_LAUNCHER);
            if (isMain && containsLauncher && !activityWasRunning) {
                webView.loadUrl("javascript:appRelaunched()");
                return true;
            }
        }
        return false;
    }

    /**
     * Requests a rotation based on the page's orientation mode: forced
     * portrait, forced landscape, or the sensor otherwise.
     */
    protected void applyOrientation() {
        int orientation = orientationMode == 2 ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : orientationMode == 3 ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        setRequestedOrientation(orientation);
    }

    /** Requests the default orientation from the preferences. */
    @SuppressLint("WrongConstant")
    protected void applyRequestedOrientation() {
        setRequestedOrientation(defaultOrientation);
    }

    /**
     * Read the default orientation from a preference.
     * 
     * @param prefs
     *        The preferences to read.
     * @param name
     *        The changed preference, or {@code null} for all.
     * @param key
     *        The key of the orientation preference.
     */
    protected final void readOrientationPreference(SharedPreferences prefs, String name, String key) {
        if (name == null || name.equals(key)) {
            String value = prefs.getString(key, null);
            if (value != null) {
                if (value.equals("landscape")) {
                    defaultOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                    return;
                }
                if (value.equals("portrait")) {
                    defaultOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                    return;
                }
                if (!value.equals("sensor")) {
                    Logger.warn(TAG_SHELL, "Unknown default preference value for " + key + ": " + value);
                }
            }
            defaultOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR;
        }
    }

    /** Invoked when the user is just about to background the app. */
    @Override
    protected void onUserLeaveHint() {
        if (userLeaveHooked) {
            String leave = isExplicitUserLeave() ? "true" : "false";
            webView.loadUrl("javascript:userLeaveHint(" + leave + ")");
        }
        super.onUserLeaveHint();
    }

    /**
     * Implements application-specific interpretations of an initial URL.
     *
     * @param url An incoming control or notification URL.
     * @return The URL itself, or the failsafe URL when the URL may not be
     *         launched.
     */
    final String resolveLaunchUrl(String url) {
        if (!HttpClient.isOriginUrl(url)) {
            if (!AppUtils.allowsAnyLaunchUrl(this)) {
                url = AppUtils.getFailsafeUrl(this);
            }
        }
        return url;
    }

    /**
     * Resolve a URL relative to the current history entry.
     * 
     * @param url A relative or absolute URL.
     * @return The absolute URL, or {@code null} if it can't be resolved.
     */
    final synchronized String resolveRelativeUrl(String url) {
        History current = history.peek();
        if (current != null) {
            String absolute = HttpClient.resolveUrl(this, url, current.mUrl);
            if (absolute == null) {
                Logger.warn(TAG_SHELL, "Invalid document relative URL: " + url);
            }
            return absolute;
        }
        return url;
    }

    /**
     * Return the initial URL.
     * 
     * @return The initial URL, or the home URL if none was set.
     */
    final String getStartUrl() {
        if (startUrl != null) {
            return startUrl;
        }
        return AppUtils.getHomeUrl(this);
    }

    /**
     * Set the launch mode for the next navigation.
     * 
     * @param mode The launch mode.
     */
    public final void setLaunchMode(String mode) {
        launchMode = mode;
        launchModeApplied = false;
    }

    /**
     * Hook for keyboard events.
     * 
     * <p>This override intercepts and processes the back and menu events.</p>
     * 
     * @param keyCode The Android keycode representing the incoming key.
     * @param e The Android event.
     * @return {@code true} to indicate that the event was handled.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (isMenuHooked()) {
                webView.loadUrl("javascript:menuPressed()");
            } else {
                setLaunchMode("menu-key");
                navigateTo(AppUtils.getHomeUrl(this));
            }
            return true;
        }

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!goBack2(true)) {
                return super.onKeyDown(keyCode, e);
            }
            return true;
        }

        return super.onKeyDown(keyCode, e);
    }

    /**
     * Go one step back into the web view history deque.
     * 
     * @param expendable
     *        {@code true} to let a page that hooked the back key handle it.
     * @return {@code true} if the request was processed, {@code false} if
     *         there was no history to go back to.
     */
    boolean goBack2(boolean expendable) {
        if (backKeyHooked && expendable) {
            webView.loadUrl("javascript:backPressed()");
        } else if (backLocation != null) {
            synchronized (this) {
                // Drop the current and previous entries; the back location replaces them.
                history.poll();
                history.poll();
            }
            navigateTo(backLocation);
        } else {
            History back;
            synchronized (this) {
                history.poll();
                back = history.poll();
            }
            if (back == null) {
                return false;
            }
            if (back.mLaunchMode != null) {
                setLaunchMode(back.mLaunchMode);
            }
            navigateTo(back.mUrl);
        }
        return true;
    }

    /**
     * Subclasses may override the menu key check.
     * 
     * @return {@code true} if the key is hooked, {@code false} otherwise.
     */
    protected boolean isMenuHooked() {
        return menuKeyHooked;
    }

    /**
     * Schedules the leak workaround restart on an explicit user leave,
     * notifies a hooked page and runs the pause script, if any.
     */
    @Override
    public void onPause() {
        if (isExplicitUserLeave()) {
            ShellApplication.mainHandler.postDelayed(leakRestartTask, pauseDebounce);
        }

        String path = pauseScript;

        if (pauseHooked) {
            webView.loadUrl("javascript:focusLost()");
        }

        if (path != null) {
            Logger.debug(debugLogging,TAG_SHELL, "Launching pause script: " + path);
            ShellService.fetchScript(path, null);
        }

        CoreFacade.getInstance().onPause();

        super.onPause();
    }

    /**
     * Save the state needed to restore the current activity after a
     * process restart.
     * 
     * @param url
     *        The URL to restore.
     * @param moveTaskToBack
     *        Whether the task should move to the back when it is
     *        restored.
     */
    private void saveDeferredState(String url, boolean moveTaskToBack) {
        ObjectOutputStream output = null;
        try {
            File serializerFile = new File(getFilesDir(), "deferred.state");
            FileOutputStream fileOutput = new FileOutputStream(serializerFile);
            output = new ObjectOutputStream(new BufferedOutputStream(fileOutput));
            DeferredRestart restart = createDeferredRestart(url, moveTaskToBack);
            output.writeObject(restart);
        } catch (Throwable fall) {
            Logger.error(TAG_SHELL, "Exception saving state.", fall);
        } finally {
            AppUtils.closeQuietly(output);
        }
    }

    /**
     * Create the restart state for the current activity.
     * 
     * @param url
     *        The current url.
     * @param moveTaskToBack
     *        Whether the task should move to the back when it is
     *        restored.
     * @return A concrete implementation of the abstract deferred restart 
     *         class.
     */
    protected abstract DeferredRestart createDeferredRestart(String url, boolean moveTaskToBack);
    
    /**
     * Restart the UI from the state saved before a process restart, and
     * delete the saved state.
     * 
     * @param mainContext
     *        The context in which the recovery will be performed.
     */
    public static void restartFromSavedState(Context mainContext) {
        File deferredFile = new File(mainContext.getFilesDir(), "deferred.state");
        if (!deferredFile.exists()) {
            return;
        }
        try (FileInputStream input = new FileInputStream(deferredFile);
             BufferedInputStream bufferedInput = new BufferedInputStream(input);
             ObjectInputStream dataInput = new ObjectInputStream(bufferedInput)) {
            if (deferredFile.exists()) {
                pendingRestart = (DeferredRestart) dataInput.readObject();
                pendingRestart.restartRecovery(mainContext);
            } else {
                deferredFile = null;
            }
        } catch (Throwable ut) {
            Logger.error(TAG_SHELL, "Can't restart UI.", ut);
        } finally {
            if (deferredFile != null) {
                deferredFile.delete();
            }
        }
    }

    /**
     * Hands activity results to the core, falling back to the default
     * handling when the core doesn't take them.
     * 
     * @param requestCode
     *        The request code for which this is a result.
     * @param resultCode
     *        Returned RESULT or status code.
     * @param data
     *        App-specific data for request.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!CoreFacade.getInstance().handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /** Flush the WebView cache when the locale changed or a flush was requested. */ 
    private void flushCacheOnLocaleChange(WebView currentView) {
        SharedPreferences prefs = getSharedPreferences("op.prefs", Context.MODE_PRIVATE);
        String locale = Locale.getDefault().toString();
        SharedPreferences.Editor editor = null;
        final String LOCALE_PREF = "current-locale";        
        
        String prevLocale = prefs.getString(LOCALE_PREF, null);
        if (prevLocale == null) {
            editor = prefs.edit();
            editor.putString(LOCALE_PREF, locale);
        } else if (!prevLocale.equals(locale)) {
            Logger.debug(debugLogging,TAG_SHELL, "The locale has changed -- flushing the cache");
            HttpClient.flushCache();
            currentView.clearCache(true);
            editor = prefs.edit();
            editor.putString(LOCALE_PREF, locale);
            editor.remove(NEED_CACHE_FLUSH_PREF);
            editor.commit();
            return;
        }
        if (prefs.getBoolean(NEED_CACHE_FLUSH_PREF, false)) {
            currentView.clearCache(true);
            if (editor == null) {
                editor = prefs.edit();
            }
            editor.remove(NEED_CACHE_FLUSH_PREF);
        }
        if (editor != null) {
            editor.commit();
        }
    }

    /**
     * Cancels a shown notification; an ID of -1 is ignored.
     */
    private final class NotificationCanceller implements Runnable {

        private final int notificationID;

        NotificationCanceller(int notificationID) {
            this.notificationID = notificationID;
        }

        @Override
        public void run() {
            if ( notificationID == -1 ) {
                return;
            }

            final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel(notificationID);
        }
    }
}
