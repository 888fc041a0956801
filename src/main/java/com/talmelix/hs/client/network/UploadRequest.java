package com.talmelix.hs.client.network;

import android.os.ResultReceiver;

import com.talmelix.hs.client.core.ShellApplication;
import com.talmelix.hs.client.utils.AppUtils;
import com.talmelix.hs.client.utils.HttpClient;

/** Posts content in the background; the receiver gets the outcome as {@link FetchRequest} gives it. */
public final class UploadRequest extends FetchRequest {
    private final String mimeType;
    private final byte[] content;

    public UploadRequest(ResultReceiver receiver, String url, String mimeType, byte[] content) {
        super(receiver, url, "upload");
        this.mimeType = mimeType;
        this.content = content;
    }

    @Override
    HttpClient.HttpResult perform() {
        final android.content.Context c = ShellApplication.getContext();
        final HttpClient.HttpResult r = HttpClient.post(url, AppUtils.getUsername(c), AppUtils.getPassword(c), content, mimeType,
                HttpClient.defaultCallback(c, HttpClient.newCallback(type, null)), null);
        return r != null && r.statusCode >= 200 && r.statusCode < 300 ? r : null;
    }
}
