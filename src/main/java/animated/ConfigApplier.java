/*
 * Contract for objects that take a ReadableMap config and also answer routed request codes.
 */
package animated;

import com.facebook.react.bridge.ReadableMap;

public interface ConfigApplier {
    void applyConfig(ReadableMap config);

    Object route(int requestCode, Object... args);
}
