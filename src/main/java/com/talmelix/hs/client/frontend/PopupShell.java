/*
 * Shows web content in a popup window sized as fractions of the display, with a shield view laid
 * over the browser and hidden after a timed delay. createWebView reads the size fractions from the
 * launch intent, and applyLayout turns them into pixels again on each orientation or configuration
 * change. ShieldController moves through show, timed-wait and hide states on the main handler,
 * sharing the shieldShown flag and shieldTask field with the activity, and onDestroy cancels a
 * pending hide. Script calls through PopupJS can hand a URL to a full-screen WebShell, and
 * DeferredRestartImpl relaunches the popup at the same size.
 */
package com.talmelix.hs.client.frontend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.talmelix.ecid.R;
import com.talmelix.hs.client.core.CoreFacade;
import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.utils.HttpClient;
import com.talmelix.hs.client.utils.ScriptAPI;

import java.util.concurrent.atomic.AtomicBoolean;

public final class PopupShell extends BrowsingActivity {

    private View popupView;
    private double widthPercent;
    private double heightPercent;
    /**
     * Starts true, so onActivityReady cannot post a shield run until state 1 of ShieldController
     * clears it; compareAndSet there lets only one caller claim it.
     */
    AtomicBoolean shieldShown = new AtomicBoolean(true);
    /**
     * The controller waiting to hide the shield, if any. It is set in state 1 of
     * ShieldController.run and cleared when the shield is hidden or when a state 0 run cancels the
     * wait.
     */
    Runnable shieldTask;

    /**
     * requestWindowFeature has to run before setContentView, as Android requires. Without the
     * extras the popup takes 0.8 of the display width and 0.72 of its height.
     */
    @Override
    protected WebView createWebView() {
        final Intent intent = getIntent();
        final double width = intent.getDoubleExtra("com.talmelix.ecid.popup.width%", 0.8);
        final double height = intent.getDoubleExtra("com.talmelix.ecid.popup.height%", 0.72);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        final LayoutInflater inflater =
                (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        popupView = inflater.inflate(R.layout.popup, null);
        final WebView browser = applySize(width, height);
        setContentView(popupView);
        return browser;
    }

    WebView applySize(double width, double height) {
        widthPercent = width;
        heightPercent = height;
        return applyLayout();
    }


    /**
     * Sizes the browser from the current display metrics, rounding to the nearest pixel and never
     * going below the spinner's size. On a 1080×2400 display at 0.8 and 0.72 the browser becomes
     * 864×1728 pixels, since 864 + 0.5 truncates to 864. The shield gets the same LayoutParams
     * object, so it matches the browser's size.
     */
    WebView applyLayout() {
        final DisplayMetrics dm = new DisplayMetrics();
        final WindowManager wm = getWindowManager();
        final Display d = wm.getDefaultDisplay();
        d.getMetrics(dm);
        final View spinner = popupView.findViewById(R.id.spinner);
        final WebView browser = popupView.findViewById(R.id.browser);
        final View shield = popupView.findViewById(R.id.shield);
        final FrameLayout.LayoutParams spinnerParams = (FrameLayout.LayoutParams) spinner.getLayoutParams();
        final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(browser.getLayoutParams());
        params.height = Math.max((int) (dm.heightPixels * heightPercent + 0.5), spinnerParams.height);
        params.width = Math.max((int) (dm.widthPixels * widthPercent + 0.5), spinnerParams.width);
        browser.setLayoutParams(params);
        shield.setLayoutParams(params);
        popupView.setBackgroundResource(R.drawable.rounded_rect);
        return browser;
    }

    @Override
    protected boolean isMenuHooked() {
        return true;
    }

    @ScriptAPI
    final class PopupJS extends TalmelixJS {
        PopupJS(Context contextVal) {
            super(contextVal);
        }

        /**
         * Reports "popup" when the activity has no launch mode set, and otherwise the base class's
         * answer.
         */
        @JavascriptInterface
        @Override
        public String getLaunchMode() {
            return PopupShell.this.launchMode == null ? "popup" : super.getLaunchMode();
        }

        /**
         * Opens the given URL in a full-screen WebShell and closes this popup.
         * @param url The target URL.
         */
        @JavascriptInterface
        public void navigateFullScreen(String url) {
            // URLs rejected by sanitizeUrl are dropped, and are logged only when debugLogging is
            // on.
            final String target = HttpClient.sanitizeUrl(context, url);
            if (target == null) {
                if (debugLogging) {
                    Log.e("hs/jsapi", "Invalid URL: " + url);
                }
                return;
            }
            final Intent intent = new Intent(context, WebShell.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ShellApplication.putUrlExtra(intent, target);
            // This extra makes WebShell take its URL from the intent instead of its default start
            // URL.
            intent.putExtra("com.talmelix.ecid.popup?redirect", "com.talmelix.ecid.popup?redirect");
            ShellApplication.recordLaunchTime();
            ForegroundState.launch(intent);
            // Closing is posted to the main handler because JavaScript interface methods run on a
            // WebView background thread, not the UI thread.
            ShellApplication.mainHandler.post(new ActivityCloser(PopupShell.this));
        }
    }

    @Override
    protected void setupWebView(WebView browser) {
        final PopupJS scriptApi = new PopupJS(this);
        // Uses the same "ceq" name as WebShell, so pages reach the script object under one name in
        // both activities.
        browser.addJavascriptInterface(scriptApi, "ceq");
    }

    @Override
    protected void onPrefsChanged(SharedPreferences prefs, String key) {
        // Reads its own orientation key, separate from WebShell's "default-shell-orientation".
        readOrientationPreference(prefs, key, "default-popup-orientation");
    }

    /**
     * The pixel width and height of the display change with orientation, so the fixed fractions
     * are turned into pixels again here and in the two overrides below.
     */
    @Override
    protected void applyRequestedOrientation() {
        super.applyRequestedOrientation();
        applyLayout();
    }


    @Override
    protected void applyOrientation() {
        super.applyOrientation();
        applyLayout();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyLayout();
    }

    @Override
    public void onDestroy() {
        // Removing the pending hide keeps ShieldController from touching this activity's views
        // after it is destroyed.
        if (shieldTask != null) {
            ShellApplication.mainHandler.removeCallbacks(shieldTask);
        }
        super.onDestroy();
    }

    @Override
    protected void startBrowsing() {
        final Intent intent = getIntent();
        final String immediate = consumePendingUrl();
        if (immediate != null) {
            navigateWithCallbacks(resolveLaunchUrl(immediate),
                    new ShieldController(this, intent),
                    new ActivityCloser(this));
        } else {
            final boolean deliverIntent = (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0;
            if (deliverIntent && shouldUseDefaultFetch()) {
                intent.setClass(this, WebShell.class);
                ForegroundState.launch(intent);
                ShellApplication.recordLaunchTime();
                finish();
                return;
            }
            final String fetch = intent.getStringExtra("com.talmelix.ecid.url$");
            if (fetch != null) {
                navigateWithCallbacks(resolveLaunchUrl(fetch),
                        new ShieldController(this, intent),
                        new ActivityCloser(this));
            } else {
                finish();
            }
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        final CoreFacade facade = CoreFacade.getInstance();
        if (facade.shouldHandleIntent(intent)) {
            super.onNewIntent(intent);
            handleRelaunchIntent(intent);
        }
    }

    /**
     * State machine run on the main handler. State 0, from the no-argument constructor with url,
     * width and height set by the caller, shows the shield or cancels a pending hide, resizes and
     * navigates. State 1 clears shieldShown and schedules the hide after shieldTimeMillis, and
     * state 2 hides the shield if a hide is still pending.
     */
    public final static class ShieldController implements ActivityAttachListener, Runnable {
        private PopupShell shell;
        public long shieldTimeMillis;
        private int state;
        public boolean posted;
        public String url;
        public double width;
        public double height;
        public ShieldController() {
            super();
            state = 0;
        }

        ShieldController(PopupShell shell, Intent intent) {
            super();
            this.shell = shell;
            state = 1;
            // Defaults to 5000 ms; DeferredRestartImpl passes 300 ms.
            shieldTimeMillis = intent.getLongExtra("com.talmelix.ecid.popup.shield-time", 5000L);
        }

        @Override
        public void onActivityReady(Activity activity) {
            if (!(activity instanceof PopupShell)) {
                return;
            }
            shell = (PopupShell) activity;
            // Only the first caller that finds the shield down posts this controller; if the post
            // fails the flag is reset so a later call can try again.
            if (shell.shieldShown.compareAndSet(false, true)) {
                posted = ShellApplication.mainHandler.post(this);
                if (!posted) {
                    shell.shieldShown.set(false);
                }
            }
        }

        @Override
        public void run() {
            switch (state) {
                case 0:
                    // A pending shieldTask means the shield is already visible, so cancelling its
                    // hide is enough and the view is left alone.
                    if (shell.shieldTask != null) {
                        ShellApplication.mainHandler.removeCallbacks(shell.shieldTask);
                        shell.shieldTask = null;
                    } else {
                        final View shieldView = shell.findViewById(R.id.shield);
                        shieldView.setVisibility(View.VISIBLE);
                        shieldView.requestFocus();
                    }
                    if (width > 0 && height > 0) {
                        shell.applySize(width, height);
                    }
                    // With a URL the controller passes itself to navigateWithCallbacks and moves
                    // to state 1, so its next run schedules the hide instead of repeating state 0;
                    // without one it falls through and schedules the hide at once.
                    if (url != null) {
                        shell.navigateWithCallbacks(url, this, new ActivityCloser(shell));
                        state = 1;
                        break;
                    }

                    // no break

                case 1:
                    state = 2;
                    shell.shieldShown.set(false);
                    shell.shieldTask = this;
                    final boolean posted = ShellApplication.mainHandler.postDelayed(this, shieldTimeMillis);
                    // If postDelayed fails, control falls into case 2 and the shield is hidden
                    // immediately rather than left up.
                    if (posted) {
                        break;
                    }

                    // no break

                case 2:
                    // A null shieldTask means the hide was already cancelled or done, so the view
                    // is not touched.
                    if (shell.shieldTask != null) {
                        shell.findViewById(R.id.shield).setVisibility(View.GONE);
                        shell.shieldTask = null;
                    }
                    break;
            }
        }
    }

    /**
     * Captures the popup's size fractions at creation, so restartRecovery relaunches a popup of
     * the same size with a short 300 ms shield time.
     */
    public static class DeferredRestartImpl extends DeferredRestart {
        double mWidthPrec;
        double mHeightPrec;

        DeferredRestartImpl(PopupShell shell, String redirect, boolean skipBack) {
            super(shell, redirect, skipBack);
            mWidthPrec = shell.widthPercent;
            mHeightPrec = shell.heightPercent;
        }

        @Override
        protected void restartRecovery(Context ctx) {
            Intent intent = new Intent(ctx, PopupShell.class);
            setupIntentFlags(intent);
            intent.putExtra("com.talmelix.ecid.popup.width%", mWidthPrec);
            intent.putExtra("com.talmelix.ecid.popup.height%", mHeightPrec);
            intent.putExtra("com.talmelix.ecid.popup.shield-time", 300L);
            ctx.startActivity(intent);
        }
    }

    @Override
    protected DeferredRestart createDeferredRestart(String redirect, boolean skipBack) {
        return new DeferredRestartImpl(this, redirect, skipBack);
    }
}
