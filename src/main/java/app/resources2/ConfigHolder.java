/*
 * Keeps one shared OkHttpClient behind a singleton, creating it lazily on the first getCache call
 * and returning that same instance afterwards.
 */
package app.resources2;

import okhttp3.OkHttpClient;

public class ConfigHolder {
    public OkHttpClient cache;
    public static final ConfigHolder INSTANCE = new ConfigHolder();

    public OkHttpClient getCache() {
        if (cache == null)
            cache = new OkHttpClient();
        return cache;
    }
}
