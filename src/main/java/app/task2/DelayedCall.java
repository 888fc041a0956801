package app.task2;

import app.loader2.MersenneRandom;

public final class DelayedCall implements Runnable {
    public final CallFilterUtils delayCallManager;
    public final ConnectionMode operationMode;
    public final int delayMillis;

    public DelayedCall(CallFilterUtils callFilterUtils, ConnectionMode connectionMode, int i) {
        this.delayCallManager = callFilterUtils;
        this.operationMode = connectionMode;
        this.delayMillis = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        dispatchRun(45041, new Object[0]);
    }

    public Object dispatch(int mthId, Object... args) {
        return dispatchRun(mthId, args);
    }

    private Object dispatchRun(int i, Object... objArr) {
        if (i % (0x98f7091c ^ MersenneRandom.nextRandomInt()) != 4001) {
            return null;
        }
        CallFilterUtils.scheduleCall(this.delayCallManager, this.operationMode, this.delayMillis);
        return null;
    }
}
