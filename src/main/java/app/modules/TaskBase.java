package app.modules;

/** A provider whose calls are also reachable by call id. */
public interface TaskBase {
    Object dispatchEntry(int id, Object... args);
}
