package com.talmelix.hs.client.modules.proxy;

import android.content.Context;
import android.content.SharedPreferences;

import com.talmelix.hs.client.core.BaseModule;
import com.talmelix.hs.client.core.CoreFacade;
import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.utils.Logger;

/**
 * Routes the client's HTTP and HTTPS requests through a proxy: the "proxy-host" and "proxy-port"
 * settings; without a host, requests go direct.
 */
public final class ProxyModule extends BaseModule {
    private static String host, port;

    public ProxyModule(final CoreFacade host) {
        super("proxy", host);
    }

    @Override
    public void onAppCreate() {
        final SharedPreferences prefs = ShellApplication.getContext().getSharedPreferences("pp.prefs", Context.MODE_PRIVATE);
        host = prefs.getString("proxy-host", null);
        port = prefs.getString("proxy-port", null);
        apply();
    }

    private static synchronized void apply() {
        for (String scheme : new String[]{"http", "https"}) {
            if (host == null || host.trim().isEmpty()) {
                System.clearProperty(scheme + ".proxyHost");
                System.clearProperty(scheme + ".proxyPort");
            } else {
                System.setProperty(scheme + ".proxyHost", host.trim());
                if (port == null) System.clearProperty(scheme + ".proxyPort");
                else System.setProperty(scheme + ".proxyPort", port.trim());
            }
        }
        Logger.info("hs/modules/proxy", host == null ? "Direct connections" : "Proxy " + host + ":" + port);
    }

    @Override
    public void onParameterChange(final String key, final String value) {
        if ("proxy-host".equals(key)) host = value;
        else if ("proxy-port".equals(key)) port = value;
        else return;
        apply();
    }

    @Override
    public void onParameterDelete(final String key) {
        onParameterChange(key, null);
    }
}
