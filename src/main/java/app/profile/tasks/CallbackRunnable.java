/*
 * Defers delivery of one diagnostics result, so run() hands the stored mode and payload to the
 * stored callback's onResultReceived.
 */
package app.profile.tasks;

import androidx.profileinstaller.ProfileInstaller;

public final class CallbackRunnable implements Runnable {

    public final ProfileInstaller.DiagnosticsCallback callback;
    public final int mode;
    public final Object payload;

    public CallbackRunnable(ProfileInstaller.DiagnosticsCallback callback, int mode, Object payload) {
        this.callback = callback;
        this.mode = mode;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // A null callback is only noticed here, when the task runs, not when it is constructed.
        callback.onResultReceived(mode, payload);
    }
}
