package app.profile.tasks;

import androidx.profileinstaller.b_2;

public final class ResultRunnable implements Runnable {

    public final b_2 installer;
    public final int mode;
    public final Object payload;

    public ResultRunnable(b_2 installer, int mode, Object payload) {
        this.installer = installer;
        this.mode = mode;
        this.payload = payload;
    }

    @Override
    public final void run() {
        b_2.a(installer, mode, payload);
    }
}
