package app.intent;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import tasks.TaskCompletionSource;

import app.loader2.MersenneRandom;

public final class ResultCallback extends ResultReceiver {
    public final TaskCompletionSource callback;

    public ResultCallback(PlayReviewFlow playReviewFlow, Handler handler, TaskCompletionSource taskCompletionSource) {
        super(handler);
        this.callback = taskCompletionSource;
    }

    @Override // android.os.ResultReceiver
    public final void onReceiveResult(int i, Bundle bundle) {
        dispatchPrivate(328322, Integer.valueOf(i), bundle);
    }

    public Object dispatch(int i, Object... objArr) {
        return dispatchPrivate(i, objArr);
    }

    private Object dispatchPrivate(int i, Object... objArr) {
        if (i % (0x98f7091c ^ MersenneRandom.nextRandomInt()) != 2) {
            return null;
        }
        int intValue = ((Integer) objArr[0]).intValue();
        Bundle bundle = (Bundle) objArr[1];
        this.callback.trySetResult(null);
        return null;
    }
}
