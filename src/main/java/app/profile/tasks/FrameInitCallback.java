/*
 * On a Choreographer frame, this schedules profile discovery on the main looper five seconds
 * later, which then starts a background thread that writes the profile.
 */
package app.profile.tasks;

import android.content.Context;
import android.view.Choreographer;

import androidx.profileinstaller.ProfileInstallerInitializer;

public final class FrameInitCallback implements Choreographer.FrameCallback {

    public final ProfileInstallerInitializer initializer;
    public final Context context;

    public FrameInitCallback(ProfileInstallerInitializer initializer, Context context) {
        this.initializer = initializer;
        this.context = context;
    }

    @Override
    public final void doFrame(long frameTimeNanos) {
        // A new Handler bound to the main looper is created on each frame call; postDelayed takes
        // milliseconds.
        new android.os.Handler(android.os.Looper.getMainLooper()).postDelayed(new ProfileDiscoveryTask(context), 5000);
    }
}
