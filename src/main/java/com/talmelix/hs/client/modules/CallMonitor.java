package com.talmelix.hs.client.modules;

import android.content.Context;
import android.content.SharedPreferences;

import com.talmelix.hs.client.core.ModuleBase;
import com.talmelix.hs.client.core.ModuleHost;
import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.utils.FetchUtils;

/**
 * Call monitor module, configured through the "call-monitor-" preferences.
 */
public final class CallMonitor extends ModuleBase {
    private static CallMonitorSettings settings = new CallMonitorSettings();
    private CallMonitorTask monitor = null;

    public CallMonitor(ModuleHost host) {
        super("call-monitor", host);
    }

    private void loadSettings(SharedPreferences pref) {
        if(pref != null) {
            String enabled = pref.getString("call-monitor-enable", null);
            String script = resolveScript(pref.getString("call-monitor-script", null));
            String ring = pref.getString("call-monitor-when-ring", null);
            String begin = pref.getString("call-monitor-when-begin", null);
            String end   = pref.getString("call-monitor-when-end", null);

            // Save the settings state to the objects
            settings.setEnabled(enabled);
            settings.setScript(script);
            settings.setWhenRing(ring);
            settings.setWhenBegin(begin);
            settings.setWhenEnd(end);
        }
    }

    private String resolveScript(String uri) {
        return FetchUtils.resolve(ShellApplication.getContext(), uri);
    }

    @Override
    public void onPreferenceChanged(String key, String value) {
        // Keys used by this module always begin with {call-monitor-}
        if(key.startsWith("call-monitor-")) {
            boolean changed = true;

            if("call-monitor-enable".equals(key)) {
                settings.setEnabled(value);
            }
            else if("call-monitor-script".equals(key)) {
                value = resolveScript(value);
                settings.setScript(value);
            }
            else if("call-monitor-when-ring".equals(key)) {
                settings.setWhenRing(value);
            }
            else if("call-monitor-when-begin".equals(key)) {
                settings.setWhenBegin(value);
            }
            else if("call-monitor-when-end".equals(key)) {
                settings.setWhenEnd(value);
            }
            else {
                changed = false;
            }

            if(changed) {
                monitor.update();
            }
        }
    }

    @Override
    public void onPreferenceRemoved(String key) {
        // Keys used by this module always begin with {call-monitor-}
        if(key.startsWith("call-monitor-")) {
            boolean changed = true;

            if("call-monitor-enable".equals(key)) {
                settings.setEnabled((String)null);
            }
            else if("call-monitor-script".equals(key)) {
                settings.setScript(null);
            }
            else if("call-monitor-when-ring".equals(key)) {
                settings.setWhenRing(null);
            }
            else if("call-monitor-when-begin".equals(key)) {
                settings.setWhenBegin(null);
            }
            else if("call-monitor-when-end".equals(key)) {
                settings.setWhenEnd(null);
            }
            else {
                changed = false;
            }

            if(changed && !settings.isEnabled()) {
                monitor.update();
            }
        }
    }

    @Override
    public synchronized void start() {
        Context ctx = ShellApplication.getContext();
        SharedPreferences pref = ctx.getSharedPreferences("pp.prefs", 0);
        loadSettings(pref);

        monitor = new CallMonitorTask(settings);
        monitor.update();
    }
}
