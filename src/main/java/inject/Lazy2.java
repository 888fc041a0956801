package inject;

/** A value handed out on demand. */
public interface Lazy2 {
    Object get();
}
