package app.storage2;

/** Supplies a value on request; its calls are also reachable by call id. */
public interface Provider2 {
    Object get();

    Object cm(int methodToken, Object... args);
}
