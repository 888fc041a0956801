package com.talmelix.hs.client.modules.callmonitor;

import android.content.Context;
import android.content.SharedPreferences;

import com.talmelix.hs.client.core.BaseModule;
import com.talmelix.hs.client.core.CoreFacade;
import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.utils.HttpClient;
import com.talmelix.hs.client.utils.Logger;

public final class CallMonitor extends BaseModule {
    private static CallMonitorConfig config = new CallMonitorConfig();
    private CallMonitorWorker monitor = null;

    public CallMonitor(CoreFacade facade) {
        super("call-monitor", facade);
    }

    private void loadPreferences(SharedPreferences prefs) {
        Logger.info("hs/modules/callmon", "Loading module preferences");
        if (prefs != null) {
            String enabled = prefs.getString("call-monitor-enable", null);
            String script = resolveScriptPath(prefs.getString("call-monitor-script", null));
            String whenRing = prefs.getString("call-monitor-when-ring", null);
            String whenBegin = prefs.getString("call-monitor-when-begin", null);
            String whenEnd = prefs.getString("call-monitor-when-end", null);
            config.setEnabled(enabled);
            config.setScript(script);
            config.setWhenRing(whenRing);
            config.setWhenBegin(whenBegin);
            config.setWhenEnd(whenEnd);
        }
    }

    private String resolveScriptPath(String value) {
        Context ctx = ShellApplication.getContext();
        return HttpClient.resolvePath(ctx, value);
    }

    @Override
    public synchronized void onAppCreate() {
        Logger.info("hs/modules/callmon", "CallMonitor.onAppCreate()");
        SharedPreferences prefs = ShellApplication.getContext().getSharedPreferences("pp.prefs", Context.MODE_PRIVATE);
        loadPreferences(prefs);
        Logger.info("hs/modules/callmon", "onAppCreate CONFIG: " + config.toString());
        monitor = new CallMonitorWorker(config);
        monitor.start();
    }

    @Override
    public void onParameterChange(String key, String value) {
        boolean changed = false;
        if (!key.startsWith("call-monitor-"))
            return;
        Logger.info("hs/modules/callmon", "onParameterChange(key: " + key + ", value: " + value);
        if ("call-monitor-enable".equals(key)) {
            config.setEnabled(value);
            changed = true;
        } else if ("call-monitor-script".equals(key)) {
            String path = resolveScriptPath(value);
            config.setScript(path);
            changed = true;
            Logger.info("hs/modules/callmon", "callmon script: " + path);
        } else if ("call-monitor-when-ring".equals(key)) {
            config.setWhenRing(value);
            changed = true;
        } else if ("call-monitor-when-begin".equals(key)) {
            config.setWhenBegin(value);
            changed = true;
        } else if ("call-monitor-when-end".equals(key)) {
            config.setWhenEnd(value);
            changed = true;
        }

        if (changed)
            Logger.info("hs/modules/callmon", "onParameterChange CONFIG: " + config.toString());
        if (changed)
            monitor.start();
    }

    @Override
    public void onParameterDelete(String key) {
        boolean changed = false;
        if (!key.startsWith("call-monitor-"))
            return;
        Logger.info("hs/modules/callmon", "onParameterDelete(key: " + key + ")");
        if ("call-monitor-enable".equals(key)) {
            config.setEnabled(null);
            changed = true;
        } else if ("call-monitor-script".equals(key)) {
            config.setScript(null);
            changed = true;
        } else if ("call-monitor-when-ring".equals(key)) {
            config.setWhenRing(null);
            changed = true;
        } else if ("call-monitor-when-begin".equals(key)) {
            config.setWhenBegin(null);
            changed = true;
        } else if ("call-monitor-when-end".equals(key)) {
            config.setWhenEnd(null);
            changed = true;
        }

        if (changed && !config.isEmpty())
            monitor.start();
    }

}
