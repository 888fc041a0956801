package app.filter;

import android.content.Context;

import app.connect.ClientFactory;
import app.loader2.MersenneRandom;
import app.loader2.ReflectiveHelper;
import app.loader2.SeedRandom;

import app.session2.SessionEvents;

public class FilterController implements FilterHandler {

    public static final Long DEFAULT_TIMEOUT = 25000L;
    public int mode = 0;

    private SessionEvents createWorker(Context context, SessionEvents.Connection connection) {
        return (SessionEvents) dispatchInstance(210334, context, connection);
    }

    @Override
    public void start(Context context, Integer num, SessionEvents.Connection connection) {
        dispatchInstance(364852, context, num, connection);
    }

    @Override
    public int getMode() {
        return ((Integer) dispatchInstance(6026, new Object[0])).intValue();
    }

    public void setMode(int i) {
        dispatchInstance(41041, Integer.valueOf(i));
    }

    @Override
    public Object dispatch(int i, Object... objArr) {
        return dispatchInstance(i, objArr);
    }

    private Object dispatchInstance(int i, Object... objArr) {
        switch (i % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 1:
                int intValue = ((Integer) objArr[0]).intValue();
                if (intValue == 1) {
                    this.mode = 1;
                    return null;
                } else if (intValue == 2) {
                    this.mode = 2;
                    return null;
                } else if (intValue == 0) {
                    this.mode = 0;
                    return null;
                } else {
                    throw new IllegalArgumentException(ReflectiveHelper.decode("",
                            (short) (SeedRandom.nextRandomInt() ^ 0xe19)) + intValue);
                }
            case 4:
                Context context = (Context) objArr[0];
                SessionEvents.Connection connection = (SessionEvents.Connection) objArr[1];
                ClientFactory callFactory = new ClientFactory();
                int i2 = this.mode;
                return i2 == 1 ? callFactory.createClient(context, connection) : i2 == 2 ? callFactory.createSimple(context, connection) : callFactory.createDefault(context, connection);
            case 622:
                Context context2 = (Context) objArr[0];
                Integer num = (Integer) objArr[1];
                SessionEvents createWorker = createWorker(context2, (SessionEvents.Connection) objArr[2]);
                createWorker.setCount(num);
                createWorker.setTimeout(DEFAULT_TIMEOUT);
                return null;
            case 896:
                return Integer.valueOf(this.mode);
            default:
                return null;
        }
    }
}
