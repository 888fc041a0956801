/*
 * Shows one IDML presentation, stored as files in a folder named "idml_" plus the presentation id
 * under the app's files directory, inside a WebView that fills the activity. onCreate takes the
 * presentation id and start page from the saved state or the launching intent, opens the
 * presentation through the IDMLManager singleton and loads the page version that matches the
 * orientation. Links on the page pass through IdmlWebViewClient.shouldOverrideUrlLoading, which
 * maps the ims-prefixed schemes to exit, delete, back, SMS, dialer, mail, map, store and
 * media-player actions, and page script reaches the same actions through the "idml" JavaScript
 * object. Most user steps are reported to IDMLManager as events keyed by presentationId. Runtime
 * permission requests park the pending action id or SMS url in fields until
 * onRequestPermissionsResult replays it, and the pause and stop callbacks report the close and
 * broadcast an update request once the activity is finishing.
 */
package com.talmelix.hs.client.modules.ims.idml;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import androidx.core.content.FileProvider;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.ConsoleMessage;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.talmelix.hs.client.modules.ims.DebugService;
import com.talmelix.hs.client.modules.ims.IMSModule;
import com.talmelix.hs.client.modules.ims.ImsPreferences;
import com.talmelix.hs.client.modules.ims.core.AddressNormalizer;
import com.talmelix.hs.client.modules.ims.core.CoreUtils;
import com.vzw.ecid.R;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.Locale;
import java.util.StringTokenizer;

/**
 * Holds one presentation session. The lifecycle callbacks, the two WebView clients and the
 * JavaScript bridge all share the fields below through the enclosing instance.
 */
public class IDMLActivity extends Activity {

    /**
     * Copied from the presentation in onCreate before the first page is resolved. When portrait is
     * true, resolveSourceUrl always prefers "p_" files; landscape only matters when portrait is
     * false.
     */
    protected boolean landscape = false;
    protected boolean portrait = false;
    /**
     * Comes from the intent extra, or from the saved state on re-creation. When true, onCreate
     * calls CoreUtils.alertUser after the content view is set.
     */
    protected boolean shouldAlert = false;
    /**
     * Set to true by onPageStarted and to false by onPageFinished, so during a load it is always
     * the opposite of pageLoaded.
     */
    protected boolean loadingPage = true;
    /**
     * Stays false until the first onResume. Both onPause and onStop clear it when finishing, and
     * onStop reports the close only while it is still true, so the close event is sent once even
     * when both callbacks see isFinishing().
     */
    protected boolean displayed = false;

    /**
     * Action id waiting for the answer to permission request code 0 (SMS) or 2 (storage). It is
     * written to the saved state so a re-created activity can still replay it.
     */
    protected String pendingActionId = null;
    /**
     * Name of the start page relative to the presentation folder, without the "p_" or "l_" prefix.
     * If the intent does not supply it, the presentation's own source file is used.
     */
    protected String sourceFile = null;
    /**
     * imssms: url held while the SEND_SMS request with code 1 is pending. It is kept only in this
     * field.
     */
    protected String pendingSmsUrl = null;
    /**
     * Used as the key of every reported event, as the suffix of the presentation folder name and
     * as the id the manager opens.
     */
    protected String presentationId = null;
    /**
     * Last path segment of the page currently loading, including any "p_" or "l_" prefix, as set
     * by onPageStarted.
     */
    protected String currentPageName = null;

    /**
     * True only between onPageFinished and the next onPageStarted. onResume reads it only to
     * choose a log message.
     */
    protected boolean pageLoaded = false;

    /**
     * Null until onCreate opens the presentation. While it is null, shouldOverrideUrlLoading
     * returns false, so the WebView loads every url itself.
     */
    protected IDMLPresentation presentation = null;//IDML template

    /**
     * Created and registered in onResume only when tracing is enabled, and unregistered by onPause
     * under the same condition.
     */
    BroadcastReceiver smsSentReceiver = null;
    BroadcastReceiver smsDeliveredReceiver = null;

    /**
     * Created in onCreate only after the presentation opened. It stays null when onCreate finishes
     * early, which is why onPause and onDestroy check it.
     */
    WebView webView = null;
    /**
     * Kept in a field so runImsUri can send a url from script through the same override logic that
     * page links use.
     */
    IdmlWebViewClient webViewClient = null;

    /**
     * Built without a Looper argument, so it posts to the thread that constructs the activity, the
     * main thread. Bridge calls arrive on a WebView thread and use this handler to move UI work
     * back.
     */
    private final android.os.Handler mainHandler = new android.os.Handler();
    /**
     * Assigned first thing in onCreate. The bridge, the clients and the lifecycle methods all
     * report through it.
     */
    private IDMLManager idmlManager = null;

    /**
     * Result of findInHistory. It tells whether a url is already in the WebView's back/forward
     * list, and how far it is from the current entry.
     */
    public class HistoryEntry
    {
        /**
         * The defaults mean "not found". When inHistory is false, distance stays 0 and carries no
         * meaning.
         */
        public HistoryEntry()
        {
            this.inHistory = false;
            this.distance = 0;
        }

        /**
         * Set to true only when findInHistory finds an exact string match.
         */
        boolean inHistory;
        int distance;     // >0 future pages;  <0 past pages
    }



    /**
     * The public interface JavaScript Interface Class to be exposed to JavaScript
     */
    final class IdmlJavascriptInterface {

        /**
         * Call the activity to execute a command
         *
         * @param actionId - the action-id from the Action attribute of the element
         */
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void doAction(final String actionId) {
            // The log line runs on the bridge thread before the action is handed to the main
            // thread.
            if (IMSModule.tracingEnabled) {
                DebugService.logDebug("idml/IDMLActivity", "IDMLJavaScriptInterface:doAction(action_id="+actionId+")");
            }

            // The action can show dialogs, request permissions or start activities, so it runs on
            // the main thread. The script gets no return value and never waits for the result.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // A permission request counts as success here, because the dispatcher returns
                    // 0 while the action is parked.
                    if (doTalmelixIdmlAction(actionId) != 0)
                    {   // If there is an error, write out an Event/Metric attempting the Action with an Error 5
                        // A non-zero result sends event code 5 with a prefixed action id. This
                        // differs from the code 1 report that the dispatcher itself sends before
                        // it runs the action.
                        idmlManager.reportEvent(presentationId, "TalmelixIDML:"+actionId, 5);
                    }
                }
            });
        }

        /**
         * Runs on the bridge thread and returns the manager's version string straight to the
         * calling script.
         */
        @SuppressWarnings("unused")
        @JavascriptInterface
        public String getIDMLVersion() {
            return idmlManager.getIdmlVersion();
        }

        /**
         * Network MCC as AddressNormalizer reads it from the application context, returned
         * directly to the script.
         */
        @SuppressWarnings("unused")
        @JavascriptInterface
        public String getNetworkMCC() {
            return AddressNormalizer.getNetworkMcc(getApplicationContext());
        }

        /**
         * Network MNC, read the same way as the MCC above.
         */
        @SuppressWarnings("unused")
        @JavascriptInterface
        public String getNetworkMNC() {
            return AddressNormalizer.getNetworkMnc(getApplicationContext());
        }

        /**
         * Network country code, read the same way as the MCC above.
         */
        @SuppressWarnings("unused")
        @JavascriptInterface
        public String getNetworkCountryISO() {
            return AddressNormalizer.getNetworkCountryIso(getApplicationContext());
        }

        /**
         * A constant platform tag that page script can compare against. Nothing on the device is
         * looked up.
         */
        @SuppressWarnings("unused")
        @JavascriptInterface
        public String getOS() {
            return "AND";
        }

        /**
         * Enables tracing messages from a web page to be logged (if tracing is enabled)
         *
         * @param msg -  message to be posted in log - caller should include context of who is posting message
         */
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void log(final String msg) {
            // Messages from script are dropped unless tracing is enabled.
            if (IMSModule.tracingEnabled) {
                DebugService.logDebug("idml/IDMLActivity", msg);
            }
        }

        /**
         * Displays a Toast with the arguments given
         *
         * @param message - the message to be displayed in the Toast
         * @param duration - either short or long to define how long Toast is displayed
         * @param gravity - comma separated list of gravity names (e.g. bottom,center-horiz)
         * @param shape - square to use the square Toast background
         * @param text_color - an HTML like color (e.g. Yellow)
         * @param back_color - an HTML like color (e.g. Yellow)
         */
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void showToast(final String message, final String duration, final String gravity, final String shape, final String text_color, final String back_color) {

            // Any duration other than "long", in any case, falls back to LENGTH_SHORT. A null
            // duration throws NullPointerException from equalsIgnoreCase back to the script.
            int dur;
            if (duration.equalsIgnoreCase("long")) {
                dur = Toast.LENGTH_LONG;
            }
            else {
                dur = Toast.LENGTH_SHORT;
            }

            Toast toast = Toast.makeText(IDMLActivity.this, message, dur);

            // For example, "bottom,center-horiz" gives BOTTOM | CENTER_HORIZONTAL with no offsets,
            // and an empty string gives NO_GRAVITY.
            int grav = parseGravity(gravity);
            toast.setGravity(grav, 0, 0);

            // The square drawable is set first. If back_color is also given, setBackgroundColor
            // below replaces that drawable with a plain color.
            if (shape.equalsIgnoreCase("square")) {
                toast.getView().setBackgroundResource(R.drawable.ims_square_toast);
            }

            if (!TextUtils.isEmpty(back_color)) {
                // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a known color name. Any other
                // text throws IllegalArgumentException back to the script.
                toast.getView().setBackgroundColor(Color.parseColor(back_color));
            }

            if (!TextUtils.isEmpty(text_color)) {
                // android.R.id.message is the TextView inside the standard toast layout that holds
                // the message text.
                TextView text_view = (TextView) toast.getView().findViewById(android.R.id.message);
                text_view.setTextColor(Color.parseColor(text_color));
            }

            toast.show();
        }

        /**
         * Causes a report selection event to be logged
         *
         * @param actionId - the action-id from the Action attribute of the element
         * @param extradata - string to add to report
         */
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void reportSelectEvent(String actionId, String extradata) {

            // The text "undefined", in any case, is treated as "no extra data" and becomes null
            // before the report is sent.
            if (extradata.equalsIgnoreCase("undefined")) {
                extradata = null;
            }

            if (IMSModule.tracingEnabled) {
                DebugService.logDebug("idml/IDMLActivity", "IDMLJavaScriptInterface:reportSelectEvent(action_id="+actionId+", extradata="+((extradata==null)?"":extradata)+")");
            }

            // Reported with code 1 at once on the bridge thread, not posted to the main thread.
            idmlManager.reportEventWithData(presentationId, actionId, 1, extradata);
        }

        /**
         * Allows communication from JavaScript to runImsUri
         * @param ims_uri - string should be an imsXXX: such as imsaudio:, imsvideo:
         */
        @SuppressWarnings("unused")
        @JavascriptInterface
        public void runImsUri(final String ims_uri) {

            if (IMSModule.tracingEnabled) {
                DebugService.logDebug("idml/IDMLActivity", "IDMLJavaScriptInterface:runImsUri(ims_uri="+ims_uri+")");
            }

            // The call is posted so the override logic runs on the main thread. Its boolean result
            // is dropped: when the client returns false, for example for a url already in history,
            // nothing is loaded, because calling shouldOverrideUrlLoading directly never
            // navigates.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (webViewClient != null) {
                        webViewClient.shouldOverrideUrlLoading(webView, ims_uri);
                    }
                }
            });
        }
    }



    /**
     * The WebChromeClient handling alerts, window close and console messages of the IDML page
     */
    final class IdmlWebChromeClient extends WebChromeClient {
        /**
         * The JsAlert() Event is called when web page calls Javascript alert()
         * @return boolean - true, the dialog is handled here
         */
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            if (IMSModule.tracingEnabled) {
                DebugService.logDebug("idml/IDMLActivity", "IDMLWebChromeClient.onJsAlert():::" + message +" url="+ url);
            }

            // The JsResult is confirmed at once, so the page's alert() call returns before the
            // native dialog below is shown. The dialog is not linked to the script call.
            result.confirm();

            String title = webView.getTitle();
            if (title == null) {
                title = getReportFileName2(url);
            }
            showAlert(title, message);
            // Returning true tells the WebView that this client shows the dialog, so no default
            // alert is shown as well.
            return true;
        }

        /**
         * Called by WebCore to close itself. This can happen when a JS call to window.close() results in a window receiving this message.
         */
        @Override
        public void onCloseWindow(WebView window) {
            if (IMSModule.tracingEnabled) {
                DebugService.logDebug("idml/IDMLActivity", "IDMLWebChromeClient.onCloseWindow()");
            }
            // Finishing the activity runs onPause and onStop with isFinishing() true, and those
            // callbacks report the close and request the update.
            finish();
        }

        /**
         * Logs a JavaScript console message
         */
        @Override
        public boolean onConsoleMessage(ConsoleMessage cm) {
            if (IMSModule.tracingEnabled) {
                DebugService.logDebug("idml/IDMLActivity", "Console error::: msg=" + cm.message() + " line=" + cm.lineNumber() + " src=" + cm.sourceId());
            }

            // Returning true marks each console message as handled, whether or not tracing logged
            // it.
            return true;
        }
    }

    /**
     * The WebViewClient handling page events and the ims URL schemes of the IDML page
     */
    final class IdmlWebViewClient extends WebViewClient {


        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            // Only logs the history update. The history itself is kept by the WebView.
            if (IMSModule.tracingEnabled) {
                DebugService.logDebug("idml/IDMLActivity", "IDMLWebViewClient.doUpdateVisitedHistory()::: url="+url+" is_reload="+isReload);
            }
        }

        @Override
        public void onLoadResource(WebView view, String url) {
            super.onLoadResource(view, url);
            if (IMSModule.tracingEnabled) {
                // data: urls can hold a whole encoded resource, so only the first 40 characters
                // are logged.
                if (url.startsWith("data")) {
                    DebugService.logDebug("idml/IDMLActivity", "IDMLWebViewClient.onLoadResource()::: url="+url.substring(0, Math.min(40, url.length()))+"...");
                }
                else {
                    DebugService.logDebug("idml/IDMLActivity", "IDMLWebViewClient.onLoadResource()::: url="+url);
                }
            }
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Both flags are updated before the presentation check, so they follow the load state
            // even after the presentation is gone.
            pageLoaded = true;
            loadingPage = false;

            if (IMSModule.tracingEnabled) {
                DebugService.logDebug("idml/IDMLActivity", "IDMLWebViewClient.onPageFinished()::: url="+url+((view==null)?"view==null":" view.getTitle()="+view.getTitle()));
            }

            // A missing presentation is only logged here. The page stays as it is.
            if (getPresentation() == null) {
                if (IMSModule.tracingEnabled) {
                    DebugService.logDebug("idml/IDMLActivity", "IDMLWebViewClient.onPageFinished()::: presentation==null - isFinishing()=="+isFinishing());
                }
            }

            super.onPageFinished(view, url);
            if (IMSModule.tracingEnabled) {
                // With tracing on, the whole back/forward list is dumped after each finished page.
                logWebHistory2();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            pageLoaded = false;
            loadingPage = true;

            if (IMSModule.tracingEnabled) {
                DebugService.logDebug("idml/IDMLActivity", "IDMLWebViewClient.onPageStarted(url="+url+")");
            }

            int last_slash_index = url.lastIndexOf('/');

            // Keep only the file/asset name of the page, not the entire url
            if (last_slash_index == -1) {
                currentPageName = url;
            }
            else {
                currentPageName = url.substring(last_slash_index + 1);
            }
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int error_code, String description, String failing_url) {
            try
            {
                if (IMSModule.tracingEnabled) {
                    DebugService.logDebug("idml/IDMLActivity", "IDMLWebViewClient.onReceivedError()::: error_code="+error_code+" failing_url="+failing_url+"\ndescription="+description);
                    DebugService.logDebug("idml/IDMLActivity", "IDMLWebViewClient.onReceivedError()::: mPresentation="+presentation);
                    DebugService.logDebug("idml/IDMLActivity", "IDMLWebViewClient.onReceivedError()::: getReportFileName()="+ getReportFileName2(failing_url));
                    DebugService.logDebug("idml/IDMLActivity", "IDMLWebViewClient.onReceivedError()::: presentation_id="+((presentation == null)?"null, not adding report":presentationId));
                }

                // Error event code 5 is reported under the decoded file name, but only while a
                // presentation is open.
                if (presentation != null) {
                    idmlManager.reportEvent(presentationId, getReportFileName2(failing_url), 5);
                }

                // The failing load is stopped first, then replaced by the bundled error HTML. That
                // error page becomes the current page, and the failing url is not kept as the base
                // url.
                view.stopLoading();
                String err_msg = getResources().getString(R.string.ims_error_html);
                view.loadDataWithBaseURL("temp://ignored", err_msg, "text/html", "utf-8", "");
            }
            catch (Exception e) {
                if (IMSModule.tracingEnabled) {
                    DebugService.logInfo("idml/IDMLActivity", "exception in IDMLWebViewClient.onReceivedError()::: " + e.toString());
                }
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

            if (IMSModule.tracingEnabled) {
                DebugService.logDebug("idml/IDMLActivity", "IDMLWebViewClient.onReceivedSslError(error=" + error.toString() + ")");
            }
            // The base class cancels the load, so pages with a certificate error are not shown.
            super.onReceivedSslError(view, handler, error);
        }

        @Override
        public void onScaleChanged(WebView view, float old_scale, float new_scale) {
            // The scale change is left to the base class and only logged here.
            super.onScaleChanged(view, old_scale, new_scale);
            if (IMSModule.tracingEnabled) {
                DebugService.logDebug("idml/IDMLActivity", "IDMLWebViewClient.onScaleChanged(old_scale="+old_scale+", new_scale="+new_scale+")");
            }
        }

        /**
         * Returning true means the activity handled the url and the WebView stays on the current
         * page; returning false lets the WebView load it. Schemes are tested in a fixed order on a
         * lower-cased copy. Each recognised branch returns true even when its action throws, so a
         * failed action never navigates. Only the final fallback can return false.
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {

            // Before the presentation is open, every url is left to the WebView.
            if (presentation == null) {
                return false;
            }

            // If the page has already been visited, then just let the webview handle it.
            HistoryEntry history_info = findInHistory(url);

            if (IMSModule.tracingEnabled) {
                logWebHistory2();
                DebugService.logDebug("idml/IDMLActivity", "IDMLWebViewClient.shouldOverrideUrlLoading()::: url=" + url+"  ** mInHistory="+history_info.inHistory+" mDistance="+history_info.distance);
            }


            if (history_info.inHistory) {
                if (IMSModule.tracingEnabled) {
                    DebugService.logDebug("idml/IDMLActivity", "IDMLWebViewClient.shouldOverrideUrlLoading()::: NOT overriding url, since url was in history");
                }
                return false;
            }


            boolean b_result = false;
            String lower_url = url.toLowerCase(Locale.US);  // the scheme can be upper or lower case, so compare a normalized copy

            // A web link is reported and handed to an outside app with ACTION_VIEW. It is never
            // loaded inside the presentation. If no app can resolve it, this is logged and the url
            // is still consumed.
            if (lower_url.startsWith("http://") || lower_url.startsWith("https://")) {
                try {
                    if (IMSModule.tracingEnabled) {
                        DebugService.logDebug("idml/IDMLActivity", "IDMLWebViewClient.shouldOverrideUrlLoading()::: URL external view action - \""+url+"\"");
                    }

                    idmlManager.reportEvent(presentationId, url, 1);

                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (intent.resolveActivity(getPackageManager()) == null) {
                        if (IMSModule.tracingEnabled) {
                            DebugService.logDebug("idml/IDMLActivity", "IDMLWebViewClient.shouldOverrideUrlLoading()::: intent does not resolve to available application, action="+Intent.ACTION_VIEW+" url="+url);
                        }
                    }
                    else {
                        startActivity(intent);
                    }
                    b_result = true;
                } catch (Exception e) {
                    if (IMSModule.tracingEnabled) {
                        DebugService.logInfo("idml/IDMLActivity", "exception in IDMLWebViewClient.shouldOverrideUrlLoading()::: failed http request, " + e.toString());
                    }

                    // This will still be true even though an exception occurred, since then user should get no action
                    b_result = true;
                }
            }
            else if (lower_url.startsWith("imsexit:")) {
                // The exit is reported first. If reporting fails, the activity still finishes.
                try {
                    idmlManager.reportEvent(presentationId, "exit", 1);
                } catch (Exception e) {
                    if (IMSModule.tracingEnabled) {
                        DebugService.logInfo("idml/IDMLActivity", "exception in IDMLWebViewClient.shouldOverrideUrlLoading()::: failed imsexit, " + e.toString());
                    }
                }
                finish();
                b_result = true;
            }
            else if (lower_url.startsWith("imsdelete:")) {
                try {
                    idmlManager.reportEvent(presentationId, "delete", 1);
                    // The presentation is deleted through the manager and the activity finishes,
                    // even if the report or the delete throws.
                    idmlManager.deletePresentation(presentationId, true);
                } catch (Exception e) {
                    if (IMSModule.tracingEnabled) {
                        DebugService.logInfo("idml/IDMLActivity", "exception in IDMLWebViewClient.shouldOverrideUrlLoading()::: failed imsdelete, " + e.toString());
                    }
                }
                finish();
                b_result = true;
            }
            else if (lower_url.startsWith("imsback:")) {
                try {
                    // Reports "back" and then goes back in the WebView history, or finishes when
                    // there is nothing to go back to.
                    doBackAction2();
                    b_result = true;
                } catch (Exception e) {
                    if (IMSModule.tracingEnabled) {
                        DebugService.logInfo("idml/IDMLActivity", "exception in IDMLWebViewClient.shouldOverrideUrlLoading()::: failed imsback, " + e.toString());
                    }
                    b_result = true;
                }
            }
            else if (lower_url.startsWith("imssms:")) {
                try {
                    idmlManager.reportEvent(presentationId, url, 1);
                    // With SEND_SMS granted, the message is sent now. Otherwise the url is parked
                    // and request code 1 later routes a grant to sendSmsFromUrl.
                    if (CoreUtils.hasPermission(IDMLActivity.this, "android.permission.SEND_SMS")) {
                        sendSmsFromUrl(url);
                    } else {
                        pendingSmsUrl = url;
                        requestPermission("android.permission.SEND_SMS", 1);
                    }
                    b_result = true;
                } catch (Exception e) {
                    // The error toast is shown only when the string resource is not empty. The
                    // same rule applies to the toasts in sendSmsFromUrl.
                    String sms_string = getString(R.string.idml_sms_sent_error);
                    if (sms_string.length() > 0) {
                        idmlManager.showToast(sms_string, Toast.LENGTH_SHORT);
                    }
                    if (IMSModule.tracingEnabled) {
                        DebugService.logInfo("idml/IDMLActivity", "exception in IDMLWebViewClient.shouldOverrideUrlLoading()::: failed imssms, " + e.toString());
                    }
                    b_result = true;
                }
            }
            else if (lower_url.startsWith("imsmarket:")) {
                try {
                    idmlManager.reportEvent(presentationId, url, 1);
                    // For example, "imsmarket:details?id=x" becomes "market:details?id=x". The
                    // regex is anchored, so only the leading prefix is replaced.
                    String market_url = url.replaceAll("^imsmarket:", "market:");
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(market_url));
                    if (intent.resolveActivity(getPackageManager()) == null) {
                        if (IMSModule.tracingEnabled) {
                            DebugService.logDebug("idml/IDMLActivity", "IDMLWebViewClient.shouldOverrideUrlLoading()::: intent does not resolve to available application, action="+Intent.ACTION_VIEW+" url="+market_url);
                        }
                    }
                    else {
                        startActivity(intent);
                    }
                    b_result = true;
                } catch (Exception e) {
                    if (IMSModule.tracingEnabled) {
                        DebugService.logInfo("idml/IDMLActivity", "exception in IDMLWebViewClient.shouldOverrideUrlLoading()::: failed imsmarket, " + e.toString());
                    }
                    b_result = true;
                }
            }
            else if (lower_url.startsWith("imsgeo:")) {
                try {
                    idmlManager.reportEvent(presentationId, url, 1);
                    // For example, "imsgeo:0,0?q=park" becomes "geo:0,0?q=park" before it is
                    // viewed.
                    String geo_url = url.replaceAll("^imsgeo:", "geo:");
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(geo_url));
                    if (intent.resolveActivity(getPackageManager()) == null) {
                        if (IMSModule.tracingEnabled) {
                            DebugService.logDebug("idml/IDMLActivity", "IDMLWebViewClient.shouldOverrideUrlLoading()::: intent does not resolve to available application, action="+Intent.ACTION_VIEW+" url="+geo_url);
                        }
                    }
                    else {
                        startActivity(intent);
                    }
                    b_result = true;
                } catch (Exception e) {
                    if (IMSModule.tracingEnabled) {
                        DebugService.logInfo("idml/IDMLActivity", "exception in IDMLWebViewClient.shouldOverrideUrlLoading()::: failed imsgeo, " + e.toString());
                    }
                    b_result = true;
                }
            }
            else if (lower_url.startsWith("imsvideo:")) {
                try {
                    idmlManager.reportEvent(presentationId, url, 1);
                    String title = null;
                    String src;
                    if (url.startsWith("imsvideo:?")) {
                        Uri uri = Uri.parse("foo:///" + url.substring(9));
                        src = uri.getQueryParameter("src");
                        title = uri.getQueryParameter("title");
                    }
                    else {
                        src = url.substring(9);
                    }
                    // When the query form has no src parameter, nothing plays, but the event has
                    // already been reported and the url is consumed.
                    if (src != null) {
                        // A relative src is resolved inside the presentation folder and played
                        // locally under request code 1. An http or https src is first checked by
                        // PlayRemoteFileTask before any player starts.
                        if (!src.startsWith("http://") && !src.startsWith("https://")) {
                            String dir = getFilesDir().getAbsolutePath() + "/idml_" + presentationId;
                            Intent intent = new Intent(IDMLActivity.this, IDMLVideoPlayerActivity.class);
                            intent.setData(Uri.parse(dir + "/" + src)).putExtra("media", 4);
                            if (title != null) {
                                intent.putExtra("title", title);
                            }
                            startActivityForResult(intent, 1);
                        }
                        else {
                            // The array is passed to the task as its parameter array. The title
                            // can be null.
                            new PlayRemoteFileTask().execute(new String[]{"video", src, title});
                        }
                    }
                    b_result = true;
                } catch (Exception e) {
                    if (IMSModule.tracingEnabled) {
                        DebugService.logException("idml/IDMLActivity", "exception in IDMLWebViewClient.shouldOverrideUrlLoading()::: failed to load video clip, ", e);
                    }
                    b_result = true;
                }
            }
            else if (lower_url.startsWith("imsaudio:")) {
                try {
                    idmlManager.reportEvent(presentationId, url, 1);
                    String title = null;
                    String src;
                    // Same parsing as the video branch. "imsaudio:" is also 9 characters long, so
                    // the same substring(9) removes it.
                    if (url.startsWith("imsaudio:?")) {
                        Uri uri = Uri.parse("foo:///" + url.substring(9));
                        src = uri.getQueryParameter("src");
                        title = uri.getQueryParameter("title");
                    }
                    else {
                        src = url.substring(9);
                    }
                    if (src != null) {
                        // A local audio file is played with the audio player under request code 1.
                        // onActivityResult shows a toast when that player returns a result other
                        // than RESULT_OK.
                        if (!src.startsWith("http://") && !src.startsWith("https://")) {
                            String dir = getFilesDir().getAbsolutePath() + "/idml_" + presentationId;
                            Intent intent = new Intent(IDMLActivity.this, IDMLAudioPlayerActivity.class);
                            intent.setData(Uri.parse(dir + "/" + src)).putExtra("media", 1);
                            if (title != null) {
                                intent.putExtra("title", title);
                            }
                            startActivityForResult(intent, 1);
                        }
                        else {
                            new PlayRemoteFileTask().execute(new String[]{"audio", src, title});
                        }
                    }
                    b_result = true;
                } catch (Exception e) {
                    if (IMSModule.tracingEnabled) {
                        DebugService.logException("idml/IDMLActivity", "exception in IDMLWebViewClient.shouldOverrideUrlLoading()::: failed to load audio clip, ", e);
                    }
                    b_result = true;
                }
            }
            else if (lower_url.startsWith("imsmailto:")) {
                try {
                    idmlManager.reportEvent(presentationId, url, 1);
                    Uri uri = Uri.parse("foo:///" + url.replaceAll("^imsmailto:", "mailto:").substring("mailto:".length()));
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    // The message/rfc822 type limits the apps that can resolve this to those that
                    // accept a mail message.
                    intent.setType("message/rfc822");
                    String to = uri.getQueryParameter("to");
                    // Each field is added only when it is not blank. "to" and "cc" each become a
                    // one-element array, so a comma-separated list stays a single string.
                    if (to != null && !TextUtils.isEmpty(to.trim())) {
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
                    }
                    String cc = uri.getQueryParameter("cc");
                    if (cc != null && !TextUtils.isEmpty(cc.trim())) {
                        intent.putExtra(Intent.EXTRA_CC, new String[]{cc});
                    }
                    String subject = uri.getQueryParameter("subject");
                    if (subject != null && !TextUtils.isEmpty(subject.trim())) {
                        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    }
                    String body = uri.getQueryParameter("body");
                    if (body != null && !TextUtils.isEmpty(body.trim())) {
                        intent.putExtra(Intent.EXTRA_TEXT, body);
                    }
                    if (intent.resolveActivity(getPackageManager()) == null) {
                        if (IMSModule.tracingEnabled) {
                            DebugService.logDebug("idml/IDMLActivity", "IDMLWebViewClient.shouldOverrideUrlLoading()::: intent does not resolve to available mail application, action=android.intent.action.SEND type=message/rfc822");
                        }
                    }
                    else {
                        startActivity(intent);
                    }
                    b_result = true;
                } catch (Exception e) {
                    if (IMSModule.tracingEnabled) {
                        DebugService.logException("idml/IDMLActivity", "exception in IDMLWebViewClient.shouldOverrideUrlLoading()::: failed imsmailto, ", e);
                    }
                    b_result = true;
                }
            }
            else if (lower_url.startsWith("imstel:")) {
                try {
                    if (IMSModule.tracingEnabled) {
                        // "imstel:" is 7 characters long, so substring(7) is the raw number text.
                        DebugService.logDebug("idml/IDMLActivity", "IDMLWebViewClient.shouldOverrideUrlLoading()::: URL tel action - \""+url.substring(7)+"\"");
                    }
                    idmlManager.reportEvent(presentationId, url, 1);
                    // The number is normalised by CoreUtils before the tel: uri is built.
                    // ACTION_DIAL only opens the dialer with the number filled in and needs no
                    // call permission.
                    String number = CoreUtils.normalizePhoneNumber(url.substring(7));
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
                    if (intent.resolveActivity(getPackageManager()) == null) {
                        if (IMSModule.tracingEnabled) {
                            DebugService.logDebug("idml/IDMLActivity", "IDMLWebViewClient.shouldOverrideUrlLoading()::: intent does not resolve to available dialer application, action=android.intent.action.DIAL tel="+number);
                        }
                    }
                    else {
                        startActivity(intent);
                    }
                    b_result = true;
                } catch (Exception e) {
                    if (IMSModule.tracingEnabled) {
                        DebugService.logException("idml/IDMLActivity", "exception in IDMLWebViewClient.shouldOverrideUrlLoading()::: failed imstel, ", e);
                    }
                    b_result = true;
                }
            }
            else if (lower_url.startsWith("cequintidml:")) {
                try {
                    // The 12-character scheme prefix is cut off and the rest is the action id. The
                    // dispatcher's error result is ignored here, while the bridge's doAction
                    // reports it as event code 5.
                    String action_id = url.substring(12);
                    if (IMSModule.tracingEnabled) {
                        DebugService.logDebug("idml/IDMLActivity", "IDMLWebViewClient.shouldOverrideUrlLoading()::: URL TalmelixIDML action - \""+action_id+"\"");
                    }
                    doTalmelixIdmlAction(action_id);
                    b_result = true;
                } catch (Exception e) {
                    if (IMSModule.tracingEnabled) {
                        DebugService.logInfo("idml/IDMLActivity", "exception in IDMLWebViewClient.shouldOverrideUrlLoading()::: failed cequintidml, " + e.toString());
                    }
                    b_result = true;
                }
            }
            else if (lower_url.startsWith("file://")) {
                try {
                    String file_name = getReportFileName2(url);
                    idmlManager.reportEvent(presentationId, file_name, 1);
                    String dir = getFilesDir().getAbsolutePath() + "/idml_" + presentationId;
                    String file_path = dir + "/" + file_name;
                    // A url inside the presentation folder, compared case-insensitively, is
                    // resolved again for the current orientation. The WebView then loads the
                    // resolved url rather than the clicked one, or the calendar handler takes it,
                    // and the click is consumed either way.
                    if (lower_url.contains(dir.toLowerCase(Locale.US))) {
                        // a file of this presentation, pick the orientation specific version
                        url = resolveSourceUrl(file_name);
                        if (CoreUtils.isCalendarFile(url)) {
                            handleCalendarUrl(file_name, file_path);
                        }
                        else {
                            webView.loadUrl(url);
                        }
                    }
                    else if (CoreUtils.isCalendarFile(url)) {
                        handleCalendarUrl(file_name, file_path);
                    }
                    else {
                        try {
                            // Any other file is copied into a fresh temp file, after earlier temp
                            // files are cleared. It is exposed through the FileProvider authority
                            // stored in ImsPreferences under "imsfileprovider", so another app can
                            // be granted read access.
                            CoreUtils.clearTempFiles(getApplicationContext());
                            byte[] b_array = CoreUtils.readFile(file_path);
                            File file1 = CoreUtils.writeTempFile(IDMLActivity.this, file_name, b_array);
                            // A null temp file is thrown as an exception, so the inner catch falls
                            // back to showing the file in the WebView.
                            if (file1 == null) {
                                throw new Exception("could not create temp file");
                            }
                            Uri uri = FileProvider.getUriForFile(IDMLActivity.this, ImsPreferences.getInstance(IDMLActivity.this).getString("imsfileprovider"), file1);
                            String extension = CoreUtils.getFileExtension(file_name);
                            String sub_type = extension != null ? extension.substring(1) : "*";
                            idmlManager.reportEventWithData(presentationId, url, 1, "let other application handle " + extension + " file");
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_VIEW)
                                    .setDataAndType(uri, "application/" + sub_type)
                                    .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            // startActivity throws ActivityNotFoundException when no app handles
                            // the type. The catch below then loads the file in the WebView
                            // instead.
                            startActivity(intent);
                        } catch (Exception e) {
                            if (IMSModule.tracingEnabled) {
                                DebugService.logDebug("idml/IDMLActivity", "IDMLWebViewClient.shouldOverrideUrlLoading()::: no activity to handle file try webview, " + e.toString());
                            }
                            webView.loadUrl("file://" + file_path);
                        }
                    }
                    b_result = true;
                } catch (Exception e) {
                    if (IMSModule.tracingEnabled) {
                        DebugService.logInfo("idml/IDMLActivity", "exception in IDMLWebViewClient.shouldOverrideUrlLoading()::: failed file request, " + e.toString());
                    }
                    b_result = true;
                }
            }



            // Reached only for schemes that none of the branches above matched. Another app is
            // offered the url, and the result stays false, letting the WebView try it, unless such
            // an app is started.
            if (!b_result) {
                // No handler above, let any other application take the request
                try
                {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    if (intent.resolveActivity(getPackageManager()) == null) {
                        if (IMSModule.tracingEnabled) {
                            DebugService.logDebug("idml/IDMLActivity", "IDMLWebViewClient.shouldOverrideUrlLoading()::: intent does not resolve to available application, action="+Intent.ACTION_VIEW+" url="+url);
                        }
                    }
                    else {
                        startActivity(intent);
                        b_result = true;	// i.e. let the original web client ignore this request to change page
                    }
                }
                catch (Exception e) {
                    if (IMSModule.tracingEnabled) {
                        DebugService.logInfo("idml/IDMLActivity", "exception in IDMLWebViewClient.shouldOverrideUrlLoading()::: failed finding any application for request, " + e.toString());
                    }
                }
            }


            return b_result;
        }


        /**
         * A raw AsyncTask. It checks a remote media url on a background thread and then starts the
         * matching player on the main thread. Each instance runs once per link.
         */
        class PlayRemoteFileTask extends AsyncTask {
            private String mediaType;
            private String mediaUrl;
            private String mediaTitle;
            /**
             * Written in the background step and read in onPostExecute. It stays false unless a
             * HEAD request answers 200.
             */
            private boolean fileExists = false;

            /**
             * Sends a HEAD request. 200 means the file exists; a 301 or 302 is followed for one
             * hop, with a new HEAD request to the Location header. Any other code or an exception
             * leaves fileExists false. The method always returns true, and the outcome travels in
             * fileExists.
             */
            protected Boolean fetchRemoteFile(String... args) {
                try {
                    mediaType = args[0];
                    mediaUrl = args[1];
                    mediaTitle = args[2];
                    if (IMSModule.tracingEnabled) {
                        DebugService.logInfo("idml/IDMLActivity", "PlayRemoteFile.doInBackground()::: url=" + mediaUrl);
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(mediaUrl).openConnection();
                    // The 5-second connect and read timeouts are set only on the first request.
                    // The redirected request uses the connection defaults.
                    connection.setConnectTimeout(5000);
                    connection.setReadTimeout(5000);
                    connection.setRequestProperty("Content-Type", "application/octet-stream");
                    connection.setRequestProperty("Content-Language", "en-US");
                    connection.setRequestProperty("Accept-Encoding", "identity");
                    connection.setRequestMethod("HEAD");

                    int responseCode = connection.getResponseCode();
                    if (responseCode == HttpURLConnection.HTTP_OK) {
                        fileExists = true;
                    } else if (responseCode == HttpURLConnection.HTTP_MOVED_TEMP
                            || responseCode == HttpURLConnection.HTTP_MOVED_PERM) {
                        String new_url = connection.getHeaderField("Location");
                        connection = (HttpURLConnection) new URL(new_url).openConnection();
                        connection.setRequestMethod("HEAD");
                        if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                            fileExists = true;
                        }
                    }
                }
                catch (Exception e) {
                    if (IMSModule.tracingEnabled) {
                        DebugService.logInfo("idml/IDMLActivity", "exception in PlayRemoteFile.doInBackground()::: #" + e.toString());
                    }
                }
                if (IMSModule.tracingEnabled) {
                    DebugService.logInfo("idml/IDMLActivity", "PlayRemoteFile.doInBackground()::: file exists=" + fileExists);
                }
                return true;
            }

            protected void handleResult(Boolean result) {
                if (IMSModule.tracingEnabled) {
                    DebugService.logDebug("idml/IDMLActivity", "PlayRemoteFile.onPostExecute():::");
                }

                // For an existing file, the player matching mediaType starts with the remote url.
                // Any other mediaType does nothing. A missing file shows a long toast centred
                // vertically.
                if (fileExists) {
                    if (mediaType.equalsIgnoreCase("video")) {
                        Intent intent = new Intent(IDMLActivity.this, IDMLVideoPlayerActivity.class);
                        intent.setData(Uri.parse(mediaUrl)).putExtra("media", 5);
                        if (mediaTitle != null) {
                            intent.putExtra("title", mediaTitle);
                        }
                        startActivityForResult(intent, 1);
                    } else if (mediaType.equalsIgnoreCase("audio")) {
                        Intent intent = new Intent(IDMLActivity.this, IDMLAudioPlayerActivity.class);
                        intent.setData(Uri.parse(mediaUrl)).putExtra("media", 2);
                        if (mediaTitle != null) {
                            intent.putExtra("title", mediaTitle);
                        }
                        startActivityForResult(intent, 1);
                    }
                } else {
                    Toast toast = Toast.makeText(IDMLActivity.this, R.string.idml_media_file_play_error, Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
                    toast.show();
                }
            }

            @Override
            protected Object doInBackground(Object[] objects) {
                // The cast works because execute received a String[] as its whole parameter array.
                return fetchRemoteFile((String[]) objects);
            }

            @Override
            protected void onPostExecute(Object result) {
                // onPostExecute runs on the main thread, which is why handleResult can start
                // activities and show toasts.
                handleResult((Boolean) result);
            }
        }


        /**
         * Copies the calendar file to a temp file with a fixed name, so each call overwrites the
         * last copy. It then offers that copy as text/calendar through a FileProvider uri with
         * read permission granted. A missing file (null bytes) or a failed write is only logged.
         */
        private void handleCalendarUrl(String file_name, String file_path) {
            if (IMSModule.tracingEnabled) {
                DebugService.logDebug("idml/IDMLActivity", "IDMLWebViewClient.handleCalendarUrl()");
            }

            try {
                byte[] b_array = CoreUtils.readFile(file_path);
                if (b_array == null) {
                    if (IMSModule.tracingEnabled) {
                        DebugService.logDebug("idml/IDMLActivity", "IDMLWebViewClient.handleCalendarUrl()::: the file,"+file_path+", does not exist!");
                    }
                }
                else {
                    File file1 = CoreUtils.writeTempFile(IDMLActivity.this, "idmltemp_calendar.ics", b_array);

                    if (file1 != null) {
                        Uri uri = FileProvider.getUriForFile(IDMLActivity.this, ImsPreferences.getInstance(IDMLActivity.this).getString("imsfileprovider"), file1);

                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW)
                                .setDataAndType(uri, "text/calendar")
                                .setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                        // Resolving first means a missing calendar app is logged instead of
                        // throwing ActivityNotFoundException.
                        if (intent.resolveActivity(getPackageManager()) == null) {
                            if (IMSModule.tracingEnabled) {
                                DebugService.logDebug("idml/IDMLActivity", "IDMLWebViewClient.handleCalendarUrl()::: intent does not resolve to available calendar application");
                            }
                        }
                        else {
                            startActivity(intent);
                        }
                    }
                    else {
                        if (IMSModule.tracingEnabled) {
                            DebugService.logDebug("idml/IDMLActivity", "IDMLWebViewClient.handleCalendarUrl()::: writing temp calendar file failed");
                        }
                    }
                }
            }
            catch (Exception e) {
                if (IMSModule.tracingEnabled)
                {
                    DebugService.logException("idml/IDMLActivity", "exception in IDMLWebViewClient.handleCalendarUrl()::: failed to load calendar file, ", e);
                }
            }
        }
    }


    private String getReportFileName2(String filename) {
        String result = filename;
        if (filename != null && filename.startsWith("file://")) {
            if (filename.endsWith("/")) {
                result = filename.substring(1, filename.length() - 1);
            }

            int index = result.lastIndexOf('/');
            if (index > 0) {
                result = result.substring(index + 1);
            }
            // drop the portrait/landscape prefix
            if (result.startsWith("p_") || result.startsWith("l_")) {
                result = result.substring(2);
            }

            try {
                // If decoding fails, the undecoded name is kept.
                result = URLDecoder.decode(result, "UTF-8");
            }
            catch (Exception e) {
                if (IMSModule.tracingEnabled) {
                    DebugService.logInfo("idml/IDMLActivity", "exception in getReportFileName()::: failed to URLDecode filename string, " + e.toString());
                }
            }
        }
        return result;
    }


    /**
     * Unless the module is suspended, sends the update action to IDMLBroadcastReceiver with a
     * description that names this presentation. The description argument is only logged.
     */
    private void scheduleUpdate(String description) {

        if (IMSModule.tracingEnabled) {
            DebugService.logDebug("idml/IDMLActivity", "scheduleUpdate::: called by "+description);
        }

        if (!IMSModule.isSuspended(IDMLActivity.this)) {

            Intent intent = new Intent(IDMLActivity.this, IDMLBroadcastReceiver.class);
            intent.setAction(IMSModule.actionUpdate).putExtra("nextupdatedescription", "IDMLManager.close(id=" + presentationId + ") + update");
            sendBroadcast(intent);
        }
    }


    /**
     * requestPermissions exists only from API 23, hence the TargetApi marker. The answer arrives
     * in onRequestPermissionsResult with the same request code.
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestPermission(String permissionName, int permissionRequestCode) {
        requestPermissions(new String[]{permissionName}, permissionRequestCode);
    }


    /**
     * Permission request codes are 2 for the save-media action, 0 for the SMS action and 1 for a
     * parked imssms: url. These are separate from the activity request code 1 used for the
     * players. Each request asks for one permission, so only grantResults[0] is checked.
     */
    @Override
    public void onRequestPermissionsResult(int permissionRequestCode, String[] permissions, int[] grantResults) {

        switch (permissionRequestCode) {
            case 2:
                // storage permission for the save media action
                if (IMSModule.tracingEnabled) {
                    DebugService.logDebug("idml/IDMLActivity", "onRequestPermissionsResult()::: mActionId=" + pendingActionId);
                }
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The parked action is replayed. Its result is not checked here, so a failure
                    // sends no error event.
                    presentation.performAction(this, pendingActionId);
                } else {
                    if (IMSModule.tracingEnabled) {
                        DebugService.logDebug("idml/IDMLActivity", "onRequestPermissionsResult()::: permission " + permissions[0] + " DENIED, cannot run save media action");
                    }
                }
                break;

            case 0:
                // SMS permission for the send sms action
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    presentation.performAction(this, pendingActionId);
                } else {
                    if (IMSModule.tracingEnabled) {
                        DebugService.logDebug("idml/IDMLActivity", "onRequestPermissionsResult()::: permission " + permissions[0] + " DENIED, cannot run send sms action");
                    }
                }
                break;

            case 1:
                // SMS permission for an imssms: url
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The parked url is sent now. It goes through the same decoding and
                    // per-recipient loop as a send with the permission already granted.
                    sendSmsFromUrl(pendingSmsUrl);
                } else {
                    if (IMSModule.tracingEnabled) {
                        DebugService.logDebug("idml/IDMLActivity", "onRequestPermissionsResult()::: permission " + permissions[0] + " DENIED, cannot send sms");
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {

        if (IMSModule.tracingEnabled) {
            DebugService.logDebug("idml/IDMLActivity", "onActivityResult(requestCode=" + requestCode + " resultCode=" + resultCode + ")");
        }

        // Request code 1 is used by every player launch. Any result other than RESULT_OK,
        // including RESULT_CANCELED, shows the playback error toast.
        if (requestCode == 1
                && resultCode != RESULT_OK) {
            Toast toast = Toast.makeText(IDMLActivity.this, R.string.idml_media_file_play_error, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
        }
    }



    /**
     * Goes back to the previous page, or finishes the activity if there is none.
     */
    public void doBackAction2() {
        // "back" is reported even when the activity finishes because there is no history left.
        if (IMSModule.tracingEnabled) {
            DebugService.logDebug("idml/IDMLActivity", "doBackAction()");
        }

        idmlManager.reportEvent(presentationId, "back", 1);

        // If there are no pages to navigate back to, then exit the activity
        // Otherwise just go back and let the web browser handle that.
        if (webView.canGoBack()) {
            webView.goBack();
        }
        else {
            finish();
        }
    }



    /**
     * Registered in onResume for DownloadManager completion broadcasts and unregistered in
     * onPause. Each completion hands the context to SaveMediaService.queryDownloadStatus2.
     */
    private final BroadcastReceiver saveMediaReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SaveMediaService.queryDownloadStatus2(context);
        }
    };



    /**
     * Logs every entry of a copy of the back/forward list and marks the current one. Each line is
     * written only while tracing is enabled.
     */
    void logWebHistory2() {

        if (IMSModule.tracingEnabled) {
            DebugService.logDebug("idml/IDMLActivity", "logWebHistory()");
        }

        WebBackForwardList list = webView.copyBackForwardList();
        int current = list.getCurrentIndex();

        for (int n = 0; n < list.getSize(); n++) {
            WebHistoryItem item = list.getItemAtIndex(n);
            if (IMSModule.tracingEnabled) {
                DebugService.logDebug("idml/IDMLActivity", "logWebHistory()"+"::: webHistory["+n+"]"+((n==current)?"(**current**)":"")+"="+item.getUrl());
            }
        }
    }

    /**
     * Looks up the url in the webview's back/forward list
     * @param url the url to look for
     * @return whether the url was already visited, and its distance from the current position
     */
    HistoryEntry findInHistory(String url)
    {
        // Works on a copy of the list and stops at the first exact match. For example, with the
        // list [A, B, C] and the current index 2, url A is found at n = 0 and gives distance -2.
        WebBackForwardList list = webView.copyBackForwardList();
        HistoryEntry item = new HistoryEntry();     //start off by assuming not there
        int current = list.getCurrentIndex();

        for (int n = 0; n < list.getSize(); n++) {
            WebHistoryItem webHistory = list.getItemAtIndex(n);

            if (url.equals(webHistory.getUrl())) {
                item.inHistory = true;
                //ok, what direction is it from current
                item.distance = n - current;
                break;
            }
        }
        return item;
    }


    /**
     * Called when the activity is starting. Reads the presentation id and source file from
     * the saved state or the intent, opens the presentation and sets up the web view.
     *
     * @param savedInstanceState - Bundle: If the activity is being re-initialized after previously being shut down then this Bundle contains the data it most
     * 			recently supplied in onSaveInstanceState(Bundle). Note: Otherwise it is null.
     */
    @SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // The manager is fetched before anything else, because even the early exits below rely on
        // later code that reports events through it.
        idmlManager = IDMLManager.getInstance(this);

        if (IMSModule.tracingEnabled) {
            DebugService.logDebug("idml/IDMLActivity", "onCreate()");
        }

        // Request window features before calling setContentView

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        requestWindowFeature(Window.FEATURE_PROGRESS);

        // On re-creation, the saved state wins over the intent. It also restores the parked action
        // id so a permission answer can still be replayed.
        if (savedInstanceState != null) {
            if (IMSModule.tracingEnabled) {
                DebugService.logDebug("idml/IDMLActivity", "onCreate()::: using savedInstanceState");
            }

            // Get the information required to restore the IDML activity after a configuration change.
            presentationId = savedInstanceState.getString("presentationid");
            sourceFile = savedInstanceState.getString("sourcefile");
            shouldAlert = savedInstanceState.getBoolean("shouldalert");
            pendingActionId = savedInstanceState.getString("actionid");
        }
        else {
            if (IMSModule.tracingEnabled) {
                DebugService.logDebug("idml/IDMLActivity", "onCreate()::: using Intent");
            }

            // Get the information from the intent when the activity is first started.
            Intent intent = getIntent();
            // Without an intent, or without a presentation id, the activity finishes at once, and
            // no WebView or receivers are set up.
            if (intent == null) {
                if (IMSModule.tracingEnabled) {
                    DebugService.logError("idml/IDMLActivity", "onCreate()::: received null intent now calling finish()");
                }
                finish();
                return;
            }

            sourceFile = intent.getStringExtra("sourcefile");
            presentationId = intent.getStringExtra("presentationid");
            shouldAlert = intent.getBooleanExtra("shouldalert", false);

            if (presentationId == null) {
                if (IMSModule.tracingEnabled) {
                    DebugService.logDebug("idml/IDMLActivity", "onCreate()::: received intent with missing extras now calling finish()");
                }
                finish();
                return;
            }
        }

        // If the presentation was previously opened then don't re-open it on a change in configuration.
        if (IMSModule.tracingEnabled) {
            DebugService.logDebug("idml/IDMLActivity", "onCreate()::: IDMLManager.open("+presentationId+")");
        }
        if (presentation == null) {
            presentation = idmlManager.openPresentation(presentationId);
            // A null result means the manager could not open this id, so the activity finishes
            // before any page is loaded.
            if (presentation == null) {
                // The presentation cannot be found so open failed, therefore abort this activity.
                if (IMSModule.tracingEnabled) {
                    DebugService.logDebug("idml/IDMLActivity", "onCreate()::: failed to open IDML presentation ID \"" + presentationId + "\" calling finish()");
                }
                finish();
                return;
            }
        }
        // A start page given in the intent overrides the presentation's default start page.
        if (sourceFile == null) {
            sourceFile = presentation.getSourceFile();
        }
        if (sourceFile == null) {
            if (IMSModule.tracingEnabled) {
                DebugService.logDebug("idml/IDMLActivity", "onCreate()::: no sourcefile for IDML presentation ID \"" + presentationId + "\" calling finish()");
            }
            finish();
            return;
        }

        // The activity is registered with the presentation before any page can trigger
        // performAction.
        presentation.attachActivity(this);

        // There is no distinction between if this was the first open of a session or subsequent open so use an Event
        IDMLManager.getInstance(this).reportEvent(presentationId, sourceFile, 2);

        // Both clients and all settings are in place before loadUrl, so the first page already
        // gets the override logic and the bridge.
        webView = new WebView(this);
        webView.setWebChromeClient(new IdmlWebChromeClient());
        webViewClient = new IdmlWebViewClient();
        webView.setWebViewClient(webViewClient);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Below KitKat, the web database path is set to a folder under the app's files
            // directory.
            webView.getSettings().setDatabasePath(getApplicationContext().getFilesDir() + "/imsdatabases/");
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {    // API 16 / Android 4.1
            // File pages may read other file urls, but universal access from file urls stays off.
            webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
            webView.getSettings().setAllowFileAccessFromFileURLs(true);
        }

        //Add the javascript interface as the object "idml"
        webView.addJavascriptInterface(new IdmlJavascriptInterface(), "idml");

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            // The overlay scrollbar call is made only on versions before M.
            webView.setVerticalScrollbarOverlay(true);
        }
        webView.getSettings().setBuiltInZoomControls(true);				//use built in zoom controls
        webView.getSettings().setDisplayZoomControls(false);			//but don't display them.


        // Request focus on touch so that input fields within the web view get keyboard input
        webView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Returning false lets the WebView handle every touch as usual. Only focus is
                // requested, on down and up events.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_DOWN:
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                        break;
                }
                return false;
            }
        });


        // Set the initial scaling factor specified by the presentation
        int initial_scale = presentation.getInitialScale();
        // WebView treats this value as a percentage, and 0 means its default scaling.
        webView.setInitialScale(initial_scale);

        // Check if a portrait/landscape orientation was specified.
        portrait = presentation.isPortrait();
        landscape = presentation.isLandscape();


        // When both flags are set, portrait wins, which matches the choice made in
        // resolveSourceUrl.
        if (portrait)
        {
            //tell the activity to use its portrait screen orientation
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        else
        if (landscape) {
            // tell the activity to use its landscape screen orientation
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // Overview mode with a wide viewport fits the page width to the screen at first load.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);

        // Resolved only after portrait and landscape are set, because resolveSourceUrl reads both.
        String url = resolveSourceUrl(sourceFile);

        webView.loadUrl(url);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {  // API level 19. /Android 4.4
            // This is a static setting, so it enables debugging for every WebView in the process.
            WebView.setWebContentsDebuggingEnabled(true);
        }

        setContentView(webView);

        // The alert runs after setContentView, so the presentation is already on screen when the
        // user is alerted.
        if (shouldAlert) {
            CoreUtils.alertUser(this);
        }

        if (IMSModule.tracingEnabled) {
            DebugService.logDebug("idml/IDMLActivity", "onCreate()::: finish create IDML activity - presentation ID \"" + presentationId + "\" source file \"" + sourceFile + "\"");
        }
    }



    /**
     * Builds the file url of a presentation file, preferring the portrait (p_) or landscape (l_) version when it exists.
     */
    String resolveSourceUrl(String source) {
        int o = getOrientation();

        String dir = getFilesDir().getAbsolutePath() + "/idml_" + presentationId;
        String url;

        if (portrait || (!landscape && o == 0 /*portrait*/)) {
            File file1 = new File(dir+"/p_" + source);
            if (file1.exists()) {
                url = "file://" + file1.getAbsolutePath();
            }
            else {
                url = "file://" + dir + "/" + source;
            }
        }
        else {
            File file1 = new File(dir+"/l_" + source);
            if (file1.exists()) {
                url = "file://" + file1.getAbsolutePath();
            }
            else {
                url = "file://" + dir + "/" + source;
            }
        }
        return url;
    }



    int getOrientation() {

        int result;
        // Maps the configuration to 0 for portrait, 1 for landscape and 2 for anything else.
        // resolveSourceUrl tests only the value 0.
        int orientation = getResources().getConfiguration().orientation;

        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                result = 0;
                break;
            case Configuration.ORIENTATION_LANDSCAPE:
                result = 1;
                break;
            default:
                result = 2;
        }
        return result;
    }



    /**
     * Perform any final cleanup before an activity is destroyed.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();

        if (IMSModule.tracingEnabled) {
            DebugService.logDebug("idml/IDMLActivity", "onDestroy()");
        }

        // Clear the web view content
        if (webView != null) {
            // After JELLY_BEAN_MR1 the content is cleared by loading about:blank. Older versions
            // use clearView instead.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR1) {
                webView.loadUrl("about:blank");
            }
            else {
                webView.clearView();
            }
        }
    }



    /**
     * This method handles the back key being pressed by going back in the web view history
     * @param keyCode - the code identifying the key that was pressed.
     * @param event - information about the event-code from keyCode, flags, source, etc.
     * @return boolean - true prevents further processing of this key event
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean handled = false;
        // Only the first back press is handled, when the repeat count is 0. Repeats from a held
        // key and all other keys go to the base class.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            doBackAction2();
            handled = true;
        }
        if (!handled) {
            handled = super.onKeyDown(keyCode, event);
        }

        return handled;
    }



    @Override
    protected void onPause() {
        super.onPause();
        if (IMSModule.tracingEnabled) {
            DebugService.logDebug("idml/IDMLActivity", "onPause()::: isFinishing()="+isFinishing()+" mIsDisplayed="+displayed);
        }

        if (webView != null) {
            if (IMSModule.tracingEnabled) {
                DebugService.logDebug("idml/IDMLActivity", "onPause()::: calling onPause on webview");
            }
            // The WebView is paused on every pause. onResume resumes it only when displayed is
            // already true.
            webView.onPause();
        }

        // When finishing, the close is reported with code 4 and an update is requested. displayed
        // is cleared so that onStop does not report again.
        if (isFinishing()) {
            if (IMSModule.tracingEnabled) {
                DebugService.logDebug("idml/IDMLActivity", "onPause()::: finishing set mIsDisplayed=false");
            }
            displayed = false;
            idmlManager.reportEvent(presentationId, presentationId, 4);
            scheduleUpdate("onPause()");

        }
        else {
            if (IMSModule.tracingEnabled) {
                DebugService.logDebug("idml/IDMLActivity", "onPause()::: not finishing so don't clear mIsDisplayed");
            }
        }
        if (IMSModule.tracingEnabled) {
            DebugService.logDebug("idml/IDMLActivity", "onPause()::: stopping saveMediaReceiver");
        }
        // Always unregistered, to match the registration made in every onResume.
        unregisterReceiver(saveMediaReceiver);

        if (IMSModule.tracingEnabled) {
            // The SMS receivers are unregistered only under tracing, matching the condition under
            // which onResume registered them.
            unregisterReceiver(smsDeliveredReceiver);
            unregisterReceiver(smsSentReceiver);
        }
    }


    /**
     * Called after onRestoreInstanceState(Bundle), onRestart(), or onPause(), for your activity to start interacting with the user.
     */
    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    @Override
    protected void onResume() {
        super.onResume();

        if (IMSModule.tracingEnabled) {
            DebugService.logDebug("idml/IDMLActivity", "onResume()::: mIsDisplayed="+displayed);
        }

        // The first resume only marks the activity as displayed. Later resumes also resume the
        // WebView, which onPause paused.
        if (!displayed) {
            if (IMSModule.tracingEnabled) {
                DebugService.logDebug("idml/IDMLActivity", "onResume()::: setting mIsDisplayed=true");
            }
            displayed = true;
        }
        else {
            if (webView != null) {
                webView.onResume();
            }
            if (pageLoaded) {
                if (IMSModule.tracingEnabled) {
                    DebugService.logDebug("idml/IDMLActivity", "onResume()::: re-viewing page that has already loaded report the event");
                }
            } else {
                if (IMSModule.tracingEnabled) {
                    DebugService.logDebug("idml/IDMLActivity", "onResume()::: not done loading yet, wait for event");

                }
            }
        }

        // The sent and delivered receivers only log, so they are registered only when tracing
        if (IMSModule.tracingEnabled) {

            // New receivers are created and registered on each resume, to pair with the unregister
            // calls in onPause.
            smsSentReceiver = new BroadcastReceiver(){
                @Override
                public void onReceive(Context context, Intent intent) {

                    if (intent != null) {
                        String phone;

                        if (intent.hasExtra("phone")) {
                            phone = intent.getStringExtra("phone");
                        } else {
                            phone = "no phone number";
                        }

                        // getResultCode holds the outcome that SmsManager attached when it fired
                        // the sent PendingIntent built in sendSmsFromUrl.
                        switch (getResultCode()) {
                            case Activity.RESULT_OK:
                                // message sent
                                DebugService.logDebug("idml/IDMLActivity", "SMS_SENT.onReceive()::: SMS sent to " + phone);
                                break;
                            case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
                                // message not sent
                                DebugService.logDebug("idml/IDMLActivity", "SMS_SENT.onReceive()::: Generic failure " + phone);
                                break;
                            case SmsManager.RESULT_ERROR_NO_SERVICE:
                                // network service not there
                                DebugService.logDebug("idml/IDMLActivity", "SMS_SENT.onReceive()::: No service " + phone);
                                break;
                            case SmsManager.RESULT_ERROR_NULL_PDU:
                                // destination info missing
                                DebugService.logDebug("idml/IDMLActivity", "SMS_SENT.onReceive()::: Null PDU " + phone);
                                break;
                            case SmsManager.RESULT_ERROR_RADIO_OFF:
                                // radio not available
                                DebugService.logDebug("idml/IDMLActivity", "SMS_SENT.onReceive()::: Radio off " + phone);
                                break;
                            default:
                                DebugService.logDebug("idml/IDMLActivity", "SMS_SENT.onReceive()::: Unknown result " + phone);
                        }
                    }
                }
            };
            //---when the SMS has been sent---
            registerReceiver(smsSentReceiver, new IntentFilter(IMSModule.actionSmsSent));


            smsDeliveredReceiver = new BroadcastReceiver(){
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent != null) {

                        String phone;

                        if (intent.hasExtra("phone")) {
                            phone = intent.getStringExtra("phone");
                        } else {
                            phone = "no phone number";
                        }

                        // The delivery outcome comes from the delivered PendingIntent, which
                        // carries the same "phone" extra.
                        switch (getResultCode()) {
                            case Activity.RESULT_OK:
                                // message delivered
                                DebugService.logDebug("idml/IDMLActivity", "SMS_DELIVERED.onReceive()::: SMS delivered to " + phone);
                                break;
                            case Activity.RESULT_CANCELED:
                                // message not delivered
                                DebugService.logDebug("idml/IDMLActivity", "SMS_DELIVERED.onReceive()::: SMS not delivered to " + phone);
                                break;
                            default:
                                DebugService.logDebug("idml/IDMLActivity", "SMS_DELIVERED.onReceive()::: Unknown result " + phone);
                        }
                    }
                }
            };
            //---when the SMS has been delivered---
            registerReceiver(smsDeliveredReceiver, new IntentFilter(IMSModule.actionSmsDelivered));
        }


        if (IMSModule.tracingEnabled) {
            DebugService.logDebug("idml/IDMLActivity", "onResume()::: starting saveMediaReceiver to catch DownloadManger complete action");
        }
        // Registered on each resume, so save-media completions are checked only while the activity
        // is in the foreground.
        registerReceiver(saveMediaReceiver, new IntentFilter(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE));

    }


    /**
     * Save the state needed to restore the activity after it is re-created.
     *
     * @param outState - Bundle in which to place your saved state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

        // These four keys must match the ones onCreate reads from savedInstanceState.
        outState.putString("presentationid", presentationId);
        outState.putString("sourcefile", sourceFile);
        outState.putBoolean("shouldalert", shouldAlert);
        outState.putString("actionid", pendingActionId);

        super.onSaveInstanceState(outState);
    }




    /**
     * Called after onCreate(Bundle) -or- after onRestart() when the activity had been stopped, but is now again being displayed to the user.
     */
    @Override
    protected void onStart() {
        super.onStart();
        if (IMSModule.tracingEnabled) {
            DebugService.logDebug("idml/IDMLActivity", "onStart()");
        }

    }


    @Override
    protected void onRestart() {
        super.onRestart();
        if (IMSModule.tracingEnabled) {
            DebugService.logDebug("idml/IDMLActivity", "onRestart()");
        }
    }


    /**
     * Called when you are no longer visible to the user or being destroyed.
     */
    @Override
    protected void onStop () {

        // Covers a finish that happens after onPause has already run. In that case only onStop
        // sees isFinishing() true while displayed is still set.
        super.onStop ();
        if (IMSModule.tracingEnabled) {
            DebugService.logDebug("idml/IDMLActivity", "onStop()::: isFinishing()="+isFinishing()+" mIsDisplayed="+displayed);
        }

        //If this is the end, then it is no longer being displayed
        if (isFinishing()) {
            if (displayed) {
                displayed = false;
                idmlManager.reportEvent(presentationId, presentationId, 4);
                scheduleUpdate("onStop()");
            }
        }
    }


    /**
     * The title can come from the page title or a file name. The single button only cancels the
     * dialog.
     */
    void showAlert(String title, String message) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(getString(R.string.idml_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .create()
                .show();
    }

    /**
     * Runs a TalmelixIDML action of the presentation, requesting the needed permission first
     * @param action_id
     * @return Integer - 0 represents no error, non-zero represents an error
     */
    int doTalmelixIdmlAction(String action_id) {

        // The action is reported with code 1 under its scheme-prefixed id before it runs. Type -1
        // does nothing and returns 0. Types 15 and 10 need the storage and SMS permissions; when a
        // permission is missing, the id is parked, a request is made and 0 is returned at once.
        // The real outcome then arrives later in onRequestPermissionsResult.
        int result = 0;

        if (IMSModule.tracingEnabled) {
            DebugService.logDebug("idml/IDMLActivity", "doTalmelixIDMLAction(action_id="+action_id+")");
        }

        idmlManager.reportEvent(presentationId, "cequintidml:"+action_id, 1);
        // The action type is looked up by id in the presentation, and the switch below depends on
        // it.
        int action_type = presentation.getActionType(action_id);

        if (IMSModule.tracingEnabled) {
            DebugService.logDebug("idml/IDMLActivity", "doTalmelixIDMLAction(action_type="+action_type+")");
        }

        switch (action_type) {

            case -1: {
                break;
            }

            case 15: {
                if (CoreUtils.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                    result = presentation.performAction(this, action_id);  // to save the media
                } else {
                    this.pendingActionId = action_id;
                    requestPermission("android.permission.WRITE_EXTERNAL_STORAGE", 2);
                }
                break;
            }

            case 10: {
                if (CoreUtils.hasPermission(this, "android.permission.SEND_SMS")) {
                    result = presentation.performAction(this, action_id);
                } else {
                    this.pendingActionId = action_id;
                    requestPermission("android.permission.SEND_SMS", 0);
                }
                break;
            }

            default: {
                // The remaining action types do not require permissions.
                result = presentation.performAction(this, action_id);
                break;
            }
        }
        return result;
    }

    /**
     * sendSmsFromUrl()
     * @param url imssms: url with the comma separated destinations and the body to send
     */
    private void sendSmsFromUrl(String url) {

        String sms_string;

        // For example, "imssms:555%2C666?body=Hi%20there" becomes "555%2C666?body=Hi%20there". The
        // numbers before the first '?' decode to "555,666", and the text "Hi%20there" decodes to
        // "Hi there".
        url = url.replaceAll("^imssms:", "");
        String number_list_part = url.substring(0, url.indexOf('?'));
        // Everything after the first '?' is the message, with only a leading "body=" removed, so
        // any further parameter would stay in the text.
        String sms_text_part = url.substring(url.indexOf('?') + 1).replaceAll("^body=", "");

        try {
            // The parts are url encoded, the raw sms message is what is needed.
            String sms_message = URLDecoder.decode(sms_text_part, "UTF-8");
            String sms_destination = URLDecoder.decode(number_list_part, "UTF-8");

            if (IMSModule.tracingEnabled) {
                DebugService.logDebug("idml/IDMLActivity", "IDMLWebViewClient.shouldOverrideUrlLoading()::: send sms message \"" + sms_message + "\" (length " + sms_message.length() + "), destination \"" + sms_destination + "\"");
            }

            // Both stay null unless tracing is on. In that case SmsManager sends without any sent
            // or delivery callbacks.
            PendingIntent pi_sent = null;
            PendingIntent pi_delivered = null;

            // Each comma-separated destination is trimmed and sent on its own, so "555, 666" gives
            // two messages and two confirmation toasts.
            String[] destinations = sms_destination.split(",");

            for (int n = 0; n < destinations.length; n++) {
                sms_destination = destinations[n].trim();
                if (IMSModule.tracingEnabled) {
                    DebugService.logDebug("idml/IDMLActivity", "IDMLWebViewClient.shouldOverrideUrlLoading()::: sending sms message to " + sms_destination);
                }
                if (IMSModule.tracingEnabled) {
                    // create the sending and delivery intents
                    Intent sent_intent = new Intent(IMSModule.actionSmsSent);
                    sent_intent.putExtra("phone", sms_destination);
                    // the request code distinguishes between messages sent to multiple recipients
                    pi_sent = PendingIntent.getBroadcast(getApplicationContext(), n,
                            sent_intent, PendingIntent.FLAG_UPDATE_CURRENT);


                    // Uses the same request code n as the sent intent. The two do not replace each
                    // other's extras, because their actions differ.
                    Intent delivered_intent = new Intent(IMSModule.actionSmsDelivered);
                    delivered_intent.putExtra("phone", sms_destination);
                    pi_delivered = PendingIntent.getBroadcast(getApplicationContext(), n,
                            delivered_intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                SmsManager smsManager = SmsManager.getDefault();
                // sendTextMessage sends a single-part message to each destination in turn.
                smsManager.sendTextMessage(sms_destination, null, sms_message, pi_sent, pi_delivered);

                sms_string = getString(R.string.idml_sms_sent);
                if (sms_string.length() > 0) {
                    idmlManager.showToast(sms_string, Toast.LENGTH_SHORT);
                }
            }
        }
        catch (Exception e) {
            // Any failure, including a decode error, shows the error toast. Messages already sent
            // to earlier destinations are not recalled.
            sms_string = getString(R.string.idml_sms_sent_error);
            if (sms_string.length() > 0) {
                idmlManager.showToast(sms_string, Toast.LENGTH_SHORT);
            }

            if (IMSModule.tracingEnabled) {
                DebugService.logInfo("idml/IDMLActivity", "exception in IDMLWebViewClient.shouldOverrideUrlLoading()::: failed to send sms message, " + e.toString());
            }
        }
    }

    /*
     * Converts the comma separated gravity names given by JS to a Gravity value
     */
    private int parseGravity(String gravity) {

        // Tokens are trimmed and compared exactly and with case, and unknown names are ignored.
        // For example, "top, right" gives TOP | RIGHT, and "Top" adds nothing.
        int result = Gravity.NO_GRAVITY;

        if (!TextUtils.isEmpty(gravity)) {
            StringTokenizer st = new StringTokenizer(gravity, ",");
            while (st.hasMoreTokens()) {
                String g = st.nextToken().trim();
                if (g.equals("bottom")) {
                    result |= Gravity.BOTTOM;
                } else if (g.equals("center")) {
                    result |= Gravity.CENTER;
                } else if (g.equals("center-horiz")) {
                    result |= Gravity.CENTER_HORIZONTAL;
                } else if (g.equals("center-vert")) {
                    result |= Gravity.CENTER_VERTICAL;
                } else if (g.equals("clip-horiz")) {
                    result |= Gravity.CLIP_HORIZONTAL;
                } else if (g.equals("clip-vert")) {
                    result |= Gravity.CLIP_VERTICAL;
                } else if (g.equals("fill")) {
                    result |= Gravity.FILL;
                } else if (g.equals("fill-horiz")) {
                    result |= Gravity.FILL_HORIZONTAL;
                } else if (g.equals("fill-vert")) {
                    result |= Gravity.FILL_VERTICAL;
                } else if (g.equals("left")) {
                    result |= Gravity.LEFT;
                } else if (g.equals("right")) {
                    result |= Gravity.RIGHT;
                } else if (g.equals("top")) {
                    result |= Gravity.TOP;
                }
            }
        }
        return result;
    }


    /**
     * Returns null until onCreate has opened the presentation. onPageFinished uses this to log a
     * missing presentation.
     */
    public IDMLPresentation getPresentation() {
        return presentation;
    }
}
