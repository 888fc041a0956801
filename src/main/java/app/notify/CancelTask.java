package app.notify;

import app.modules.ConfigSource;

import com.talmelix.rnnotificationmanager.PendingNotifications;

import app.loader2.MersenneRandom;

public final class CancelTask implements Runnable {
    public final ConfigSource request;

    public CancelTask(ConfigSource request) {
        this.request = request;
    }

    private Object execute(int n, Object ... objectArray) {
        switch (n % (0x98F7091C ^ MersenneRandom.nextRandomInt())) {
            default: {
                return null;
            }
            case 4001: {
                PendingNotifications.EventDispatcher.registerHost(this.request);
                break;
            }
        }
        return null;
    }

    @Override
    public final void run() {
        this.execute(0x652C1, new Object[0]);
    }

    public Object dispatch(int n, Object ... objectArray) {
        return this.execute(n, objectArray);
    }
}
