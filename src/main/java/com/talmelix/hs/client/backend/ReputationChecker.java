package com.talmelix.hs.client.backend;

import android.content.Context;

import com.talmelix.hs.client.utils.AppUtils;
import com.talmelix.hs.client.utils.HttpClient;
import com.talmelix.hs.client.utils.Logger;

/**
 * The hooks {@link ShellService} consults: the numbers whose lookups are blocked
 * ("reputation-block-list") or whose reputation is ignored ("reputation-ignore-list"), comma
 * separated in pp.prefs, whether bootup may run ("bootup-disabled") and the settings of server requests.
 */
public class ReputationChecker {
    private static String[] list(Context context, String key) {
        final String v = context.getSharedPreferences("pp.prefs", Context.MODE_PRIVATE).getString(key, "");
        return v.isEmpty() ? new String[0] : v.split("\\s*,\\s*");
    }

    private static boolean listed(String key, String telno) {
        final String n = AppUtils.normalizeTelno(telno);
        for (String s : list(com.talmelix.hs.client.core.ShellApplication.getContext(), key)) {
            if (AppUtils.normalizeTelno(s).equals(n)) return true;
        }
        return false;
    }

    /** The block entry of a number, or null when its lookups are allowed. */
    public String find(String telno) {
        return listed("reputation-block-list", telno) ? telno : null;
    }

    public boolean shouldIgnoreReputation(String telno) {
        return listed("reputation-ignore-list", telno);
    }

    public boolean allowBootup(Context context) {
        return !"true".equals(context.getSharedPreferences("pp.prefs", Context.MODE_PRIVATE).getString("bootup-disabled", "false"));
    }

    public void onKill(Context context) {
        Logger.notice("hs/hooks", "Process restart requested");
    }

    public HttpClient.HttpCallback resolveSettings(Context context, HttpClient.HttpCallback fallback) {
        return HttpClient.defaultCallback(context, fallback);
    }
}
