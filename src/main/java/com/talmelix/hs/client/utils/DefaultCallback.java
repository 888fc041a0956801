package com.talmelix.hs.client.utils;

/** Handler of a download nobody waits for: logs how it ended. */
public final class DefaultCallback extends HttpClient.HttpCallback {
    public DefaultCallback() {
        super(null, null);
    }

    @Override
    public void onResult(HttpClient.HttpResult result) {
        Logger.info("hs/http", result == null ? "Download failed" : "Downloaded " + result.finalUrl + ": " + result.statusCode);
    }
}
