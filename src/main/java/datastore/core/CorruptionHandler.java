package datastore.core;

import androidx.datastore.core.CorruptionException;

import app.session.SessionHolder;

/** Answers a corrupt data file: with replacement data, or by throwing. */
public interface CorruptionHandler {
    Object handle(CorruptionException exception, SessionHolder session);

    Object dispatch(int op, Object... args);
}
