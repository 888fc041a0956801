package com.talmelix.hs.client.core;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.webkit.WebView;

import com.talmelix.hs.client.frontend.BrowsingActivity;

import com.talmelix.hs.client.utils.DeviceIdentifier;
import com.talmelix.hs.client.wsp.WspPacket;

import java.util.HashMap;
import java.util.Map;

/**
 * A module of the client, named in {@code com.talmelix.ecid.BuildConfig.moduleClassNames} and loaded
 * by {@link CoreFacade}. Scripts reach it through its background API (Rhino) and pages through its
 * foreground API (the web shell); the hooks below are called by the core, each doing nothing unless
 * the module overrides it.
 */
public abstract class BaseModule {
    public final String name;
    public int version = 1;
    protected final CoreFacade core;
    public Context context;
    public Object foreground;
    public Object backgroundApi;

    protected BaseModule(String name, CoreFacade core) {
        this.name = name;
        this.core = core;
        this.context = ShellApplication.getContext();
    }

    protected void setBackgroundAPI(Object api) { backgroundApi = api; }
    protected void setForegroundAPI(Object api) { foreground = api; }
    public Object getBackgroundAPI() { return backgroundApi; }
    public Object getForegroundAPI() { return foreground; }

    public void onAppCreate() {}
    public void registerBackground() {}
    public void registerForeground() {}
    public void registerContent(HashMap<String, ContentOpener> handlers) {}
    public void destroyBackground() { backgroundApi = null; }
    public void onDestroy() { foreground = null; }
    public void onPageChange() {}
    public void onPause() {}
    public void onResume() {}
    public void onBootup() {}
    public void onParameterChange(String key, String value) {}
    public void onParameterDelete(String key) {}
    public void processPropertyStrings(Map<String, String> properties) {}
    public int prepareDatabase(SQLiteDatabase db, int oldVersion) { return oldVersion; }
    public boolean handleIntent(Context context, Intent intent) { return false; }
    public boolean onNewIntent(Intent intent) { return false; }
    public boolean onEndOfCall(String telno) { return false; }
    public void onLookup(int type, String telno, boolean lookupSucceeded, String recipient, String annotation) {}
    public void onLytics(Map<String, String> args) {}
    public void onNetworkChange(boolean isConnected) {}
    public void onPermissionResult(String[] permissions, int[] grantResults) {}
    public void onPicNotify(String requestId, boolean success, String errcode, String errname) {}
    public boolean onSipEvent(ContentValues values, String[] agentId) { return false; }
    public boolean onSmsCommand(String body, String originatingNumber) { return false; }
    public void onSmsReceived(Bundle bundle) {}
    public boolean onWarmSocketEvent(WspPacket[] tuples, WspPacket message) { return false; }
    public boolean restartAllowed() { return true; }
    public DeviceIdentifier getDeviceIdentifier() { return null; }

    /** The web shell in the foreground, or null. */
    public BrowsingActivity getShell() { return context instanceof BrowsingActivity ? (BrowsingActivity) context : null; }

    /** The foreground web shell's WebView, or null. */
    public WebView getBrowser() { return getShell() == null ? null : getShell().webView; }

    /** An intent for the service that hands it back to the modules' handleIntent (a direct request). */
    public Intent getModuleIntent(Context context, Class<?> service) {
        return new Intent(context, service).putExtra("com.talmelix.ecid.service", 15).putExtra("com.talmelix.ecid.module", name);
    }
}
