package app.filter;

import android.content.Context;

import app.loader2.CharTransform;
import app.loader2.KeySource;
import app.loader2.MersenneRandom;
import app.loader2.RandomSource;
import app.loader2.ReflectionUtils;
import app.loader2.SeedGenerator;
import app.loader2.SeedTable;
import app.loader2.StringCharReader;

import app.session2.SessionEvents;
import app.session2.SessionHandler;

import com.talmelix.callfilter.MmkvStore;

public class FilterPolicy implements FilterHandler {
    public static int getRetryCount() {
        return (Integer) dispatchStatic(384752);
    }

    public static boolean isAvailable() {
        return (Boolean) dispatchStatic(292413);
    }

    public static Object dispatchStatic(int i, Object... objArr) {
        int collectBytes = i % (0x98f7091c ^ MersenneRandom.nextRandomInt());
        if (collectBytes != 2) {
            if (collectBytes != 3) {
                return collectBytes != 4 ? null : MmkvStore.instance.getBoolean(SeedTable.decode("",
                        (short) (SeedGenerator.nextRandomInt() ^ 0x2181), (short) (SeedGenerator.nextRandomInt() ^ 0x2e4e)), false);
            }
            return Boolean.valueOf(isBlocking() || getRetryCount() != -1);
        }
        String str = MmkvStore.instance.getString(ReflectionUtils.decode("",
                (short) (RandomSource.nextRandomInt() ^ 0xffff993f)), "");
        if (str.isEmpty()) {
            return -1;
        }
        try {
            return Integer.parseInt(str);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public static boolean isBlocking() {
        return (boolean) (boolean) dispatchStatic(364234, new Object[0]);
    }

    @Override
    public void start(Context context, Integer num, SessionEvents.Connection connection) {
        dispatchInstance(92962, context, num, connection);
    }

    @Override
    public int getMode() {
        return ((Integer) dispatchInstance(98366, new Object[0])).intValue();
    }

    @Override
    public Object dispatch(int i, Object... objArr) {
        return dispatchInstance(i, objArr);
    }

    private Object dispatchInstance(int i, Object... objArr) {
        int collectBytes = i % (0x98f7091c ^ MersenneRandom.nextRandomInt());
        if (collectBytes != 622) {
            return collectBytes != 896 ? null : -1;
        }
        Context context = (Context) objArr[0];
        Integer num = (Integer) objArr[1];
        SessionHandler sessionHandler = (SessionEvents.Connection) objArr[2];
        if (isBlocking()) {
            sessionHandler.release();
        } else {
            int retryCount = getRetryCount();
            // Decode the label character by character
            short key = (short) (KeySource.nextRandomInt() ^ 0x5d17);
            int[] codes = new int["".length()];
            StringCharReader reader = new StringCharReader("");
            int length = 0;
            while (reader.hasNext()) {
                int ch = reader.next();
                CharTransform transform = CharTransform.of(ch);
                codes[length] = transform.fromValue(key + length + transform.toValue(ch));
                length++;
            }
            sessionHandler.process(retryCount, new String(codes, 0, length));
        }
        return null;
    }
}
