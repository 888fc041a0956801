/*
 * Dispatches messages on the handler's looper to the client. Code 1 runs a LockedCallback against
 * the client, code 2 rethrows a RuntimeException on the looper thread, and any other code is
 * logged as a warning.
 */
package api.connection;

import android.os.Looper;
import android.os.Message;
import android.util.Log;

import app.loader2.ContextResolver;
import app.loader2.CharTransform;
import app.loader2.SeedRandom;
import app.loader2.StringCharReader;
import app.loader2.RandomSource3;

public final class CallbackHandler extends handler.BaseHandler {
    public final ApiClientImpl client;

    public CallbackHandler(ApiClientImpl client, Looper looper) throws Throwable {
        super(looper);
        this.client = client;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
        // message.obj must be a LockedCallback; execute takes the client's lock and may skip run()
        // if the client's state has moved on.
        case 1:
            ((LockedCallback) message.obj).execute(client);
            return;
        // The exception travels in message.obj, so throwing it here makes it surface on this
        // looper's thread.
        case 2:
            throw ((RuntimeException) message.obj);
        // Unknown codes are not fatal: the code is appended to a message, logged with Log.w, and
        // otherwise ignored.
        default:
            int what = message.what;
            StringBuilder stringBuilder = new StringBuilder(ContextResolver.decodeDiff("",
                (short) (RandomSource3.secureInt() ^ 0x33a0),
                (short) (RandomSource3.secureInt() ^ 0x57e0)));
            stringBuilder.append(what);
            String str = stringBuilder.toString();
            short tagKey = (short) (SeedRandom.nextInt2() ^ 22020);
            int[] codes = new int["".length()];
            StringCharReader stringCharReader = new StringCharReader("");
            int length = 0;
            while (stringCharReader.hasMore()) {
                int code = stringCharReader.nextCode();
                CharTransform forCode = CharTransform.forCode(code);
                int offset = tagKey + tagKey + length;
                codes[length] = forCode.toChar((forCode.shift(code) - offset));
                length++;
            }
            Log.w(new String(codes, 0, length), str);
            return;
        }
    }
}
