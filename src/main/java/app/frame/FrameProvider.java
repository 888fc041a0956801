/*
 * Declares access to a registry that adds and removes Choreographer frame callbacks, with each
 * level also exposing an integer-coded dispatch method.
 */
package app.frame;

import android.view.Choreographer;

public interface FrameProvider {
    FrameRegistry getFrameRegistry();
    Object dispatch(int code, Object... args);

    interface FrameRegistry {
        void addCallback(Choreographer.FrameCallback callback);
        void removeCallback(Choreographer.FrameCallback callback);
        Object dispatch(int code, Object... args);
    }
}
