package app.notify;

import android.os.Bundle;

import com.talmelix.rnnotificationmanager.PendingNotifications.EventDispatcher.DispatchTask;
import com.facebook.react.bridge.ReactContext;

import app.loader2.MersenneRandom;

public final class DismissTask implements Runnable {
    public final ReactContext context;
    public final Bundle extras;
    public final String name;

    public DismissTask(ReactContext context, String name, Bundle extras) {
        this.context = context;
        this.name = name;
        this.extras = extras;
    }

    private Object execute(int n, Object ... objectArray) {
        switch (n % (0x98F7091C ^ MersenneRandom.nextRandomInt())) {
            default: {
                return null;
            }
            case 4001: {
                DispatchTask.relayEvent(this.context, this.name, this.extras);
                break;
            }
        }
        return null;
    }

    @Override
    public final void run() {
        this.execute(0x666CB, new Object[0]);
    }

    public Object dispatch(int n, Object ... objectArray) {
        return this.execute(n, objectArray);
    }
}
