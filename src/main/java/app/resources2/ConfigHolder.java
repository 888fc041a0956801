package app.resources2;

import http.call.HttpClient;

public class ConfigHolder {
    public HttpClient cache;
    public static final ConfigHolder INSTANCE = new ConfigHolder();

    public HttpClient getCache() {
        if (cache == null)
            cache = new HttpClient();
        return cache;
    }
}
