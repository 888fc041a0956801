/*
 * Abstract base for an animated node that carries a callback, a remote handle, a tag and an
 * enabled flag, and reacts to frames, routed requests and config updates.
 */
package animated;

import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReadableMap;

public abstract class AnimatedNode2 {
    public Callback callback;
    public RemoteHandle node;
    public int tag;
    public boolean enabled;

    public abstract void onAnimationFrame(long frameTimeNanos);

    public abstract Object route(int requestCode, Object... args);

    public abstract void update(ReadableMap config);
}
