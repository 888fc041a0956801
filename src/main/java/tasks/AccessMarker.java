package tasks;

/** Marks constructors meant only for this package's own callers. */
final class AccessMarker {
    private AccessMarker() {}
}
