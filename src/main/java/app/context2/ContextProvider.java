package app.context2;

import android.content.Context;

/** A platform that keeps the application context it is attached to. */
public interface ContextProvider {
    void attach(Context context);

    Context getContext();
}
