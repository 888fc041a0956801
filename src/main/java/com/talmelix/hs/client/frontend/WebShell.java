/*
 * Runs the full-screen browser activity: it loads a starting URL chosen from the launch intent and
 * routes later intents to navigation, notification or relaunch handling. startBrowsing uses a
 * pending URL if there is one and otherwise calls startBrowsingAfterAttach, whose checks run in a
 * fixed order where the first matching source of a URL wins.
 */
package com.talmelix.hs.client.frontend;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Window;
import android.webkit.WebView;

import com.talmelix.ecid.R;
import com.talmelix.hs.client.core.CoreFacade;
import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.utils.AppUtils;
import com.talmelix.hs.client.utils.DeepLinkParser;
import com.talmelix.hs.client.utils.Logger;

public final class WebShell extends BrowsingActivity {

    @Override
    protected void setupWebView(WebView browser) {
        browser.addJavascriptInterface(new TalmelixJS(this), "ceq");
    }

    @Override
    protected WebView createWebView() {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        return findViewById(R.id.browser);
    }

    @Override
    protected void onPrefsChanged(SharedPreferences prefs, String key) {
        readOrientationPreference(prefs, key, "default-shell-orientation");
    }

    @Override
    protected void startBrowsing() {
        final String immediate = consumePendingUrl();
        if (immediate != null) {
            navigateTo(immediate);
        } else {
            startBrowsingAfterAttach();
        }
    }

    /**
     * Checks in order: deep-link parsing, a relaunch from recents with default fetch, an explicit
     * renavigate URL, a notification bundle, a popup redirect URL, and finally the start URL. An
     * intent from PopupShell.navigateFullScreen carries the redirect extra, so its URL is used,
     * and if that URL is null the start URL loads instead.
     */
    private void startBrowsingAfterAttach() {
        final Intent intent = getIntent();

        DeepLinkParser.handleDeepLink(intent);
        String url = null;

        final boolean deliverIntent = (intent.getFlags() & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0;
        if (deliverIntent && shouldUseDefaultFetch()) {
            url = getStartUrl();
            Logger.debug("hs/shell", "initialFetch() for: " + url);
            navigateTo(resolveLaunchUrl(url));
            return;
        }

        // Renavigate URLs are loaded as given, without resolveLaunchUrl, under launch mode
        // "navigate-to".
        if (intent.getBooleanExtra("com.talmelix.ecid.fe.renavigate?", false)) {
            url = ShellApplication.getUrlFromIntent(intent);
            if (url != null) {
                setLaunchMode("navigate-to");
                navigateTo(url);
                return;
            }
        }

        Logger.debug("hs/shell", "This intent could be from a notification " + AppUtils.describeIntent(intent));

        if (handleNotificationBundle(intent.getExtras())) {
            return;
        }

        if (intent.getStringExtra("com.talmelix.ecid.popup?redirect") != null) {
            Logger.info("hs/shell", "Browsing initiated from popup");
            url = ShellApplication.getUrlFromIntent(intent);
        }
        if (url == null) {
            url = getStartUrl();
        }
        Logger.debug("hs/shell", "Fetching page: " + url);
        navigateTo(resolveLaunchUrl(url));
    }

    @Override
    public void onNewIntent(Intent intent) {
        Logger.debug("hs/shell", "WebShell onNewIntent: " + AppUtils.describeIntent(intent));
        final CoreFacade f = CoreFacade.getInstance();
        if (!f.shouldHandleIntent(intent)) {
            return;
        }
        super.onNewIntent(intent);

        if (intent.getBooleanExtra("com.talmelix.ecid.fe.renavigate?", false)) {
            final boolean focused = hasWindowFocus();

            if (!focused || intent.getBooleanExtra("com.talmelix.ecid.fe.update-url?", false)) {
                String url = ShellApplication.getUrlFromIntent(intent);
                if (url != null) {
                    setLaunchMode("renavigate-to");
                    navigateTo(url);
                }
            }
        } else if (!handleNotificationBundle(intent.getExtras())) {
            handleRelaunchIntent(intent);
        }

    }

    /**
     * Restarts a plain WebShell with the base class's intent flags; unlike the popup version it
     * adds no size or shield-time extras.
     */
    public static class DeferredRestartImpl extends DeferredRestart {

        DeferredRestartImpl(WebShell shell, String redirect, boolean skipBack) {
            super(shell, redirect, skipBack);
        }

        @Override
        protected void restartRecovery(Context ctx) {
            final Intent intent = new Intent(ctx, WebShell.class);
            setupIntentFlags(intent);
            ctx.startActivity(intent);
        }
    }

    @Override
    protected DeferredRestart createDeferredRestart(String redirect, boolean skipBack) {
        return new DeferredRestartImpl(this, redirect, skipBack);
    }
}
