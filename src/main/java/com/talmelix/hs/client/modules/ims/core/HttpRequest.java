package com.talmelix.hs.client.modules.ims.core;

import android.content.Context;

import com.talmelix.hs.client.modules.ims.ImsPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * One HTTP request of the IMS part. {@link #execute} sends it and answers 0 for a 2xx reply, the
 * HTTP status otherwise and -1 when the server can't be reached; {@link #getResponseCode} gives
 * that same result, sending the request first if needed.
 */
public final class HttpRequest {
    private HttpURLConnection connection;
    private byte[] body;
    private Integer result;
    private byte[] response;

    /** Prepares a request to the URL, with the connect and read timeouts of the settings; false for a bad URL. */
    public boolean open(Context context, String url) {
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            ImsPreferences prefs = ImsPreferences.getInstance(context);
            connection.setConnectTimeout(prefs.getInt("imshttpconnecttimeout"));
            connection.setReadTimeout(prefs.getInt("imshttpreadtimeout"));
            return true;
        } catch (IOException | ClassCastException e) {
            return false;
        }
    }

    public void setRequestMethod(String method) throws IOException {
        connection.setRequestMethod(method);
    }

    public void setMethod(String method) throws IOException {
        setRequestMethod(method);
    }

    public void setRequestProperty(String name, String value) {
        connection.setRequestProperty(name, value);
    }

    public void setHeader(String name, String value) {
        setRequestProperty(name, value);
    }

    public void setRequestProperties(Map<String, String> properties) {
        for (Map.Entry<String, String> e : properties.entrySet()) setRequestProperty(e.getKey(), e.getValue());
    }

    public void setBody(byte[] body) {
        this.body = body;
    }

    public int execute() {
        if (result != null) return result;
        try {
            if (body != null) {
                connection.setDoOutput(true);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            int status = connection.getResponseCode();
            if (status / 100 == 2) {
                try (InputStream in = connection.getInputStream()) {
                    response = CoreUtils.readAll(in);
                }
            }
            result = status / 100 == 2 ? 0 : status;
        } catch (IOException e) {
            result = -1;
        }
        return result;
    }

    public int getResponseCode() {
        return execute();
    }

    /** The body of a successful reply, or null. */
    public byte[] getResponseBody() {
        execute();
        return response;
    }

    public String getHeaderField(String name) {
        return connection.getHeaderField(name);
    }

    public void close() {
        if (connection != null) connection.disconnect();
    }

    public void disconnect() {
        close();
    }
}
