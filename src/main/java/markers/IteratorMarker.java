package markers;

/** Marks the app's iterators. */
public interface IteratorMarker {
}
