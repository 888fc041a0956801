package app.profile.tasks;

import androidx.profileinstaller.f_2;

public final class CallbackRunnable implements Runnable {

    public final f_2.c_2 callback;
    public final int mode;
    public final Object payload;

    public CallbackRunnable(f_2.c_2 callback, int mode, Object payload) {
        this.callback = callback;
        this.mode = mode;
        this.payload = payload;
    }

    @Override
    public final void run() {
        f_2.a(callback, mode, payload);
    }
}
