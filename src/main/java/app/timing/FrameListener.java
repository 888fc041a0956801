/*
 * Contract for receiving per-frame timestamps in nanoseconds, plus routed request codes.
 */
package app.timing;

public interface FrameListener {
    void onFrame(long frameTimeNanos);

    Object route(int requestCode, Object... args);
}
