package com.talmelix.hs.client.modules.smsmonitor;

import android.content.Context;
import android.os.Bundle;

import com.talmelix.hs.client.backend.ScriptRunner;
import com.talmelix.hs.client.core.BaseModule;
import com.talmelix.hs.client.core.CoreFacade;
import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.utils.HttpClient;
import com.talmelix.hs.client.utils.Logger;
import com.talmelix.hs.client.utils.SmsInfo;

/**
 * Calls a script on each received SMS: the "sms-monitor-script" setting names it, and it gets
 * the message's information as JSON.
 */
public final class SmsMonitor extends BaseModule {
    private static volatile String scriptSource;

    public SmsMonitor(final CoreFacade host) {
        super("sms-monitor", host);
    }

    private static String resolveScript(final String name) {
        return name == null ? null : HttpClient.resolvePath(ShellApplication.getContext(), name);
    }

    @Override
    public void onAppCreate() {
        scriptSource = resolveScript(ShellApplication.getContext().getSharedPreferences("pp.prefs", Context.MODE_PRIVATE)
                .getString("sms-monitor-script", null));
    }

    @Override
    public void onSmsReceived(final Bundle bundle) {
        final String source = scriptSource;
        if (source == null) return;
        try {
            final HttpClient.HttpResult response = HttpClient.download(source, null, null, false, null, null);
            if (response == null || response.content == null) {
                Logger.warn("hs/modules/smsmon", "No script at " + source);
                return;
            }
            ScriptRunner.runScript(ShellApplication.getContext(), response.content, new String[]{SmsInfo.toInfoJson(bundle)}, null);
        } catch (final Exception e) {
            Logger.warn("hs/modules/smsmon", "SMS monitor script failed: " + e);
        }
    }

    @Override
    public void onParameterChange(final String key, final String value) {
        if ("sms-monitor-script".equals(key)) scriptSource = resolveScript(value);
    }

    @Override
    public void onParameterDelete(final String key) {
        if ("sms-monitor-script".equals(key)) scriptSource = null;
    }
}
