/*
 * Declares a provider of a Map together with a generic code-based dispatch method.
 */
package app.map;

import java.util.Map;

public interface MapProvider {
    Map getMap();

    Object dispatch(int code, Object... args);
}
