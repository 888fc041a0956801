package com.talmelix.hs.client.network;

import android.os.Bundle;
import android.os.ResultReceiver;

import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.utils.AppUtils;
import com.talmelix.hs.client.utils.HttpClient;

/**
 * Fetches a page for the shell in the background; the receiver gets 2 with the final URL,
 * content and content type, or 1 when the fetch failed.
 */
public class FetchRequest implements Runnable {
    final ResultReceiver receiver;
    final String url;
    final String type;

    public FetchRequest(ResultReceiver receiver, String url, String type) {
        this.receiver = receiver;
        this.url = url;
        this.type = type;
    }

    HttpClient.HttpResult perform() {
        final android.content.Context c = ShellApplication.getContext();
        return HttpClient.fetch(url, AppUtils.getUsername(c), AppUtils.getPassword(c), true,
                HttpClient.defaultCallback(c, HttpClient.newCallback(type, null)), null);
    }

    @Override
    public void run() {
        final HttpClient.HttpResult r = perform();
        if (r == null) {
            receiver.send(1, null);
            return;
        }
        final Bundle b = new Bundle();
        b.putString("com.talmelix.ecid.finalURL", r.finalUrl);
        b.putString("com.talmelix.ecid.cntnt", r.content);
        b.putString("com.talmelix.ecid.cntnt-type", r.contentType);
        receiver.send(2, b);
    }
}
