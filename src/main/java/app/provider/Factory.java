package app.provider;

import javax.inject.Provider;

/** A provider whose calls are also reachable by call id. */
public interface Factory extends Provider<Object> {
    Object dispatch(int id, Object... args);
}
