package com.talmelix.hs.client.modules;

import static com.talmelix.hs.client.modules.ModuleTestSupport.module;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

import com.talmelix.hs.client.core.CoreFacade;
import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.frontend.WebShell;
import com.talmelix.hs.client.modules.callcontrol.CallControlModule;
import com.talmelix.hs.client.modules.callmonitor.CallScriptRunner;
import com.talmelix.hs.client.modules.cityid.CityIdModule;
import com.talmelix.hs.client.modules.phonehist.PhoneHistory;
import com.talmelix.hs.client.modules.usage.UsageModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** Each module as the core loads it from the module list, doing its work on input the test makes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ShellApplication.class, shadows = com.talmelix.hs.client.HsTest.CapturingJobScheduler.class)
public class ModulesTest {
    @org.junit.Before
    public void freshProcess() throws Exception {
        ModuleTestSupport.freshProcess();
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    private static void setting(String key, String value) {
        app().getSharedPreferences("pp.prefs", Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    @Test
    public void launchControlDisablesLaunchWhenTheServerSaysSo() {
        module("launchcontrol");
        CoreFacade.getInstance().setProperties("server", Collections.singletonMap("app-launch-enabled", "false"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                app().getPackageManager().getComponentEnabledSetting(new ComponentName(app(), WebShell.class)));
    }

    @Test
    public void proxyModuleRoutesRequestsThroughTheProxySet() {
        module("proxy");
        CoreFacade.getInstance().onParameterChange("proxy-host", "127.0.0.1");
        CoreFacade.getInstance().onParameterChange("proxy-port", "3128");
        assertEquals("127.0.0.1", System.getProperty("https.proxyHost"));
        assertEquals("3128", System.getProperty("http.proxyPort"));
        CoreFacade.getInstance().onParameterChange("proxy-host", null);
        assertEquals(null, System.getProperty("http.proxyHost"));
    }

    @Test
    public void cityIdLooksNumbersUpInItsDataFile() throws Exception {
        CityIdModule cityid = module("cityid");
        File cdl = com.talmelix.hs.client.backend.BackendCleanup.resolveFile("citydata", "us.cdl");
        cdl.getParentFile().mkdirs();
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(cdl))) {
            out.writeBytes("CDL1");
            out.writeShort(0x0203);
            out.writeInt(1);
            out.writeInt(206555);
            out.writeInt(18);
            out.writeByte(1);
            out.writeShort(1);
            out.writeUTF("SEATTLE");
            out.writeUTF("Washington");
            out.writeUTF("WA");
            out.writeUTF("United States");
        }
        CoreFacade.getInstance().onParameterChange("cityid-path", "citydata:us.cdl");
        CityIdModule.Api api = new CityIdModule.Api();
        assertEquals("SEATTLE, WA", api.cityIdLookup("(206) 555-0100", "nanp"));
        assertEquals(0x0203, api.cityIdVersion());
        assertEquals(null, api.cityIdLookup("(212) 555-0100", "nanp"));
    }

    @Test
    public void phoneHistoryReadsTheCallLog() {
        PhoneHistory phonehist = module("phonehist");
        shadowOf(app()).grantPermissions(Manifest.permission.READ_CONTACTS);
        ContentProvider log = new ContentProvider() {
            @Override public boolean onCreate() { return true; }
            @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
                MatrixCursor c = new MatrixCursor(new String[]{CallLog.Calls.NUMBER, CallLog.Calls.DATE, CallLog.Calls.TYPE,
                        CallLog.Calls.DURATION, CallLog.Calls.NEW, CallLog.Calls.CACHED_NAME, CallLog.Calls.CACHED_NUMBER_TYPE,
                        CallLog.Calls.CACHED_NUMBER_LABEL});
                c.addRow(new Object[]{"2065550100", 1000L, CallLog.Calls.MISSED_TYPE, 0L, 1, "Ann", "2", null});
                return c;
            }
            @Override public String getType(Uri u) { return null; }
            @Override public Uri insert(Uri u, ContentValues v) { return null; }
            @Override public int delete(Uri u, String s, String[] a) { return 0; }
            @Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        };
        ShadowContentResolver.registerProviderInternal(CallLog.AUTHORITY, log);
        phonehist.registerBackground();
        PhoneHistory.Api api = (PhoneHistory.Api) phonehist.getBackgroundAPI();
        assertEquals(1, api.getCallLogCount());
        PhoneHistory.CallLogEntry entry = api.getCallLog(0);
        assertEquals("missed", entry.getType());
        assertEquals("2065550100", entry.getNumber());
        assertEquals("Ann", entry.getCachedName());
    }

    @Test
    public void simAndSmsMonitorsFetchTheirScripts() throws Exception {
        Map<String, String> pages = new HashMap<>();
        pages.put("/sim.js", "1;");
        pages.put("/sms.js", "1;");
        try (ModuleTestSupport.Server server = new ModuleTestSupport.Server(pages)) {
            module("sim-monitor");
            CoreFacade.getInstance().onParameterChange("sim-monitor-script", server.url("/sim.js"));
            CoreFacade.getInstance().onParameterChange("sms-monitor-script", server.url("/sms.js"));
            Bundle sim = new Bundle();
            sim.putString("com.talmelix.ecid.reason", "sim");
            CoreFacade.getInstance().handleDirectRequest(sim);
            CoreFacade.getInstance().onSmsReceived(new Bundle());
            assertTrue(server.requests().contains("GET /sim.js"));
            assertTrue(server.requests().contains("GET /sms.js"));
        }
    }

    @Test
    public void callMonitorHandsARingingCallToItsScript() {
        module("call-monitor");
        CoreFacade core = CoreFacade.getInstance();
        core.onParameterChange("call-monitor-script", "http://127.0.0.1/callmon.js");
        core.onParameterChange("call-monitor-when-ring", "true");
        core.onParameterChange("call-monitor-enable", "true");
        ShadowLooper.idleMainLooper();
        TelephonyManager tm = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        com.talmelix.hs.client.HsTest.jobs.clear();
        shadowOf(tm).setCallState(TelephonyManager.CALL_STATE_RINGING, "2065550100");
        Intent work = com.talmelix.hs.client.HsTest.jobs.get(com.talmelix.hs.client.HsTest.jobs.size() - 1);
        assertEquals(CallScriptRunner.class.getName(), work.getComponent().getClassName());
        assertTrue(work.getStringExtra("com.talmelix.ecid.script").endsWith("callmon.js"));
        String details = work.getStringExtra("com.talmelix.ecid.details");
        assertTrue(details, details.contains("\"state\":\"INCOMING_RING\"") && details.contains("2065550100"));
    }

    @Test
    public void callControlKeepsPoliciesForScripts() {
        CallControlModule callcontrol = module("callcontrol");
        callcontrol.registerBackground();
        CallControlModule.CallControlApi api = (CallControlModule.CallControlApi) callcontrol.getBackgroundAPI();
        assertTrue(api.updatePolicy("206-555-0100", "block", "allow") != -1);
        String policy = api.getJsonPolicy("2065550100");
        assertTrue(policy, policy.contains("\"in\":\"block\""));
    }

    @Test
    public void usageModulePersistsTheCollectorsItCreates() {
        UsageModule usage = module("usage");
        usage.registerBackground();
        UsageModule.Api api = (UsageModule.Api) usage.getBackgroundAPI();
        assertEquals("daily", api.createCollector("daily", "http://127.0.0.1/usage", "1d", "1h").getName());
        try (Cursor c = CoreFacade.getInstance().getDatabase().rawQuery(
                "SELECT upload_url FROM usage_collectors WHERE name='daily'", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("http://127.0.0.1/usage", c.getString(0));
        }
    }

    @Test
    public void ecidBaseOffersItsApiToScripts() {
        BaseModuleCheck.assertApi(module("ecidbase"));
    }
}
