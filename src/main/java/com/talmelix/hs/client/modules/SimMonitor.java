package com.talmelix.hs.client.modules;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.talmelix.hs.client.backend.ScriptRunner;
import com.talmelix.hs.client.core.ModuleBase;
import com.talmelix.hs.client.core.ModuleHost;
import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.utils.FetchUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Interface for calling a script on SIM changes.
 */
public final class SimMonitor extends ModuleBase {
    private static String scriptSource = null;

    public SimMonitor(final ModuleHost host) {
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
        return FetchUtils.resolveAsset(ShellApplication.appContext(), name);
    }

    @Override
    public void onSimChanged(final Bundle oldAndNewSIMInfo) {
        try {
            if (scriptSource != null) {
                final FetchUtils.FetchResponse response = FetchUtils.download(scriptSource, null,
                        null, false, null, null);

                if (response == null)
                    Log.w("hs/modules/simmon",
                            "FetchUtils.download(" + scriptSource + ") returned null");
                else if (response.content == null)
                    Log.w("hs/modules/simmon",
                            "FetchUtils.download(" + scriptSource + ") response content is null");
                else {
                    final String[] args = new String[] { bundleToJson(oldAndNewSIMInfo) };

                    ScriptRunner.run(ShellApplication.appContext(), response.content, args,
                            null);
                }
            }
        } catch (final Exception e) {
            Log.w("hs/modules/simmon", "FetchUtils or ScriptRunner failed: " + e);
        }
    }

    @Override
    public void onSettingChanged(final String key, final String newValue) {
        if ("sim-monitor-script".equals(key))
            scriptSource = resolveScript(newValue);
    }

    @Override
    public void onSettingRemoved(final String key) {
        if ("sim-monitor-script".equals(key))
            scriptSource = null;
    }

    @Override
    public synchronized void onResume() {
        loadScript(ShellApplication.appContext().getSharedPreferences("pp.prefs",
                Context.MODE_PRIVATE));
    }
}
