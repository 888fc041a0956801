package app.event;

import app.loader2.MersenneRandom;

public final class RunnableTask implements Runnable {
    public final Broker.TaskHost task;

    public RunnableTask(Broker.TaskHost taskHost) {
        this.task = taskHost;
    }

    private Object dispatchRun(int i, Object... objArr) {
        switch (i % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 4001:
                Broker.TaskHost.execute(this.task);
                return null;
            default:
                return null;
        }
    }

    @Override // java.lang.Runnable
    public final void run() {
        dispatchRun(198941, new Object[0]);
    }

    public Object dispatch(int i, Object... objArr) {
        return dispatchRun(i, objArr);
    }
}
