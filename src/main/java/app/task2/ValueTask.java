package app.task2;

import app.loader2.MersenneRandom;

public final class ValueTask implements Runnable {
    public final int newStatus;
    public final CallFilterUtils statusManager;

    public ValueTask(CallFilterUtils callFilterUtils, int i) {
        this.statusManager = callFilterUtils;
        this.newStatus = i;
    }

    @Override // java.lang.Runnable
    public final void run() {
        dispatchRun(265631, new Object[0]);
    }

    public Object dispatch(int mthId, Object... args) {
        return dispatchRun(mthId, args);
    }

    private Object dispatchRun(int i, Object... objArr) {
        if (i % (0x98f7091c ^ MersenneRandom.nextRandomInt()) != 4001) {
            return null;
        }
        CallFilterUtils.applyValue(this.statusManager, this.newStatus);
        return null;
    }
}
