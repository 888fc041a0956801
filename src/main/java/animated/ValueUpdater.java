/*
 * Contract for receiving x/y coordinate pairs, plus routed request codes.
 */
package animated;

public interface ValueUpdater {
    void updateCoordinates(double x, double y);

    Object route(int requestCode, Object... args);
}
