package app.connect2;

/** Marks the service connections that the service binder made itself. */
public interface ServiceConnectionMarker {
}
