/*
 * Calls ProfileInstaller.writeProfile for the stored context; ProfileDiscoveryTask starts it on
 * its own thread so the write stays off the main looper.
 */
package app.profile.tasks;

import android.content.Context;

import androidx.profileinstaller.ProfileInstaller;

public final class ProfileWriteTask implements Runnable {

    public final Context context;

    public ProfileWriteTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        ProfileInstaller.writeProfile(context);
    }
}
