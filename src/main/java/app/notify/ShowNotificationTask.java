package app.notify;

import android.os.Bundle;

import com.talmelix.rnnotificationmanager.PendingNotifications;
import com.facebook.react.bridge.ReactContext;

import app.loader2.MersenneRandom;

public final class ShowNotificationTask implements Runnable {
    public final ReactContext context;
    public final Bundle extras;
    public final String name;

    public ShowNotificationTask(ReactContext context, String name, Bundle extras) {
        this.context = context;
        this.name = name;
        this.extras = extras;
    }

    private Object execute(int n, Object... objectArray) {
        switch (n % (0x98F7091C ^ MersenneRandom.nextRandomInt())) {
            default: {
                return null;
            }
            case 4001: {
                PendingNotifications.EventDispatcher.postEvent(this.context, this.name, this.extras);
                break;
            }
        }
        return null;
    }

    @Override
    public final void run() {
        this.execute(0xD805, new Object[0]);
    }

    public Object dispatch(int n, Object ... objectArray) {
        return this.execute(n, objectArray);
    }
}
