package app.lifecycle;

/** Owns a closeable handle. */
public interface HandleOwner {
}
