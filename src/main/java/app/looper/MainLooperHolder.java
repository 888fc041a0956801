package app.looper;

import android.os.Handler;
import android.os.Looper;

/** A handler bound to the looper it is given (the main looper for task callbacks). */
public class MainLooperHolder extends Handler {
    public MainLooperHolder(Looper looper) {
        super(looper);
    }
}
