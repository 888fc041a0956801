package app.session;

import kotlin.coroutines.Continuation;

/** The continuation a suspending data-store call resumes when it is done. */
public interface SessionHolder extends Continuation<Object> {
}
