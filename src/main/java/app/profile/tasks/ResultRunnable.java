/*
 * Captures a diagnostics callback with a result code and payload, so the result is delivered
 * through onResultReceived only when run() is called.
 */
package app.profile.tasks;

import androidx.profileinstaller.ProfileInstaller;

public final class ResultRunnable implements Runnable {

    public final ProfileInstaller.DiagnosticsCallback installer;
    public final int mode;
    public final Object payload;

    public ResultRunnable(ProfileInstaller.DiagnosticsCallback installer, int mode, Object payload) {
        this.installer = installer;
        this.mode = mode;
        this.payload = payload;
    }

    @Override
    public final void run() {
        // A null installer is only noticed here, when the task runs, not when it is constructed.
        installer.onResultReceived(mode, payload);
    }
}
