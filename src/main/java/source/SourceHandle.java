package source;

/** A source that tasks read their input from. */
public interface SourceHandle {
}
