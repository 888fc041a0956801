/*
 * Run on the main looper, it moves profile writing off that thread by starting a new thread that
 * runs ProfileWriteTask with the same context.
 */
package app.profile.tasks;

import android.content.Context;

import androidx.profileinstaller.ProfileInstallerInitializer;

public final class ProfileDiscoveryTask implements Runnable {

    public final Context context;

    public ProfileDiscoveryTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        new Thread(new ProfileWriteTask(context)).start();
    }
}
