package app.intent;

import android.app.Activity;

import tasks.Task;

public interface ActionLauncher {
    Task getLauncher();

    Task launch(Activity activity, ActionIntent actionIntent);

    Object dispatch(int mthId, Object... args);
}
