/*
 * Failure listener that passes each reported exception to RemoteConfigSync.logError.
 */
package app.util3;

import N4.f_2;

public final class FailureListener implements f_2 {

    @Override
    public final void c(Exception exception) {
        RemoteConfigSync.logError(exception);
    }
}
