package app.surface;

/** Shows and hides the host's surfaces (such as the error screen). */
public interface SurfaceDelegate {
}
