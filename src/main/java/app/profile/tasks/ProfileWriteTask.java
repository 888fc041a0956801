package app.profile.tasks;

import android.content.Context;

import androidx.profileinstaller.ProfileInstallerInitializer;

public final class ProfileWriteTask implements Runnable {

    public final Context context;

    public ProfileWriteTask(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        ProfileInstallerInitializer.c(context);
    }
}
