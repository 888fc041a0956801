package com.talmelix.hs.client.modules.simmonitor;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.talmelix.hs.client.backend.ScriptRunner;
import com.talmelix.hs.client.core.BaseModule;
import com.talmelix.hs.client.core.CoreFacade;
import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.utils.HttpClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Interface for calling a script on SIM changes.
 */
public final class SimMonitor extends BaseModule {
    private static String scriptSource = null;

    public SimMonitor(final CoreFacade host) {
        super("sim-monitor", host);
    }

    private void loadScript(final SharedPreferences prefs) {
        if (prefs == null)
            return;
        scriptSource = resolveScript(prefs.getString("sim-monitor-script", null));
    }

    private String bundleToJson(final Bundle bundle) {
        final JSONObject obj = new JSONObject();

        for (final String key : bundle.keySet())
            try {
                obj.put(key, JSONObject.wrap(bundle.get(key)));
            } catch (final JSONException e) {
            }

        return obj.toString();
    }

    private String resolveScript(final String name) {
        return HttpClient.resolvePath(ShellApplication.getContext(), name);
    }

    /** A SIM change reaches the modules as a direct request with the reason "sim". */
    @Override
    public boolean handleIntent(final Context context, final Intent intent) {
        if (!"sim".equals(intent.getStringExtra("com.talmelix.ecid.reason")))
            return false;
        onSimChanged(intent.getExtras());
        return true;
    }

    public void onSimChanged(final Bundle oldAndNewSIMInfo) {
        try {
            if (scriptSource != null) {
                final HttpClient.HttpResult response = HttpClient.download(scriptSource, null,
                        null, false, null, null);

                if (response == null)
                    Log.w("hs/modules/simmon",
                            "FetchUtils.download(" + scriptSource + ") returned null");
                else if (response.content == null)
                    Log.w("hs/modules/simmon",
                            "FetchUtils.download(" + scriptSource + ") response content is null");
                else {
                    final String[] args = new String[] { bundleToJson(oldAndNewSIMInfo) };

                    ScriptRunner.runScript(ShellApplication.getContext(), response.content, args,
                            null);
                }
            }
        } catch (final Exception e) {
            Log.w("hs/modules/simmon", "FetchUtils or ScriptRunner failed: " + e);
        }
    }

    @Override
    public void onParameterChange(final String key, final String newValue) {
        if ("sim-monitor-script".equals(key))
            scriptSource = resolveScript(newValue);
    }

    @Override
    public void onParameterDelete(final String key) {
        if ("sim-monitor-script".equals(key))
            scriptSource = null;
    }

    @Override
    public synchronized void onAppCreate() {
        loadScript(ShellApplication.getContext().getSharedPreferences("pp.prefs",
                Context.MODE_PRIVATE));
    }
}
