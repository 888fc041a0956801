/*
 * Declares a string-keyed store of extra values held in a raw Map, with an integer-coded dispatch
 * entry point.
 */
package app.bundle;

import java.util.Map;

public interface BundleStore {
    void setExtras(Map extras);

    Object getExtra(String key);

    public void putExtra(String key, Object value);

    Map getExtras();
    Object dispatch(int code, Object... args);
}
