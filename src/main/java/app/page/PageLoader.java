/*
 * Installs a result callback on a CallbackSource for a broker, and later binds that broker's
 * filter to the target of a delivered result. load wraps the broker in a CallFilterUtils and sets
 * a PageLoadCallback holding it on the source. That callback calls the static deliver, which casts
 * the result's value to a Binder, binds the filter to it and writes a log entry. Each public entry
 * passes a call number to a switch whose branch also depends on a generated integer.
 */
package app.page;

import app.binding.Binder;
import app.callback2.CallbackSource;
import app.callback2.Result;
import app.event.Broker;

import app.loader2.CharTransform;
import app.loader2.ReflectionUtils;
import app.loader2.MersenneRandom;
import app.loader2.StringCharReader;
import app.loader2.RandomSource;
import app.loader2.PortProbe;
import app.loader2.SeedGenerator;
import app.loader2.RandomSource3;

public class PageLoader {

    /**
     * Source that receives the callback created by load.
     */
    public final CallbackSource loader;

    public PageLoader(CallbackSource loader) {
        this.loader = loader;
    }

    public void load(Broker b) { dispatchLoad(123121, b); }

    public Object dispatch(int n, Object... o) {
        return dispatchLoad(n, o);
    }

    /**
     * Load dispatch: reports a null broker, otherwise registers a callback for it.
     */
    private Object dispatchLoad(int n, Object... o) {
        int k = 0x98f7091c;
        int m = MersenneRandom.nextRandomInt();
        // Only a remainder of 1 loads; any other remainder returns null and sets no callback.
        int idx = n % (k ^ m);

        switch (idx) {
            case 1:
                // Load by broker
                Broker b = (Broker) o[0];
                if (null == b) {
                    // Null broker: report it
                    LogSink sink = LogSink.getInstance();
                    // A 16-bit key comes from a secure integer XORed with a constant. Each code
                    // point is shifted by the key plus its position plus the transform's offset.
                    short key = (short) (RandomSource3.secureInt() ^ 0x3458);
                    // The array is sized by the string's char length, which is never less than the
                    // number of code points read, so count stays inside it.
                    int[] codePoints = new int["".length()];
                    StringCharReader reader = new StringCharReader("");
                    int count = 0;
                    // Decode the message one code point at a time
                    while (reader.hasNext()) {
                        int codePoint = reader.nextCodePoint();
                        CharTransform transform = CharTransform.of(codePoint);
                        codePoints[count] = transform.toCodePoint(key + count + transform.offsetOf(codePoint));
                        count++;
                    }
                    sink.report(new String(codePoints, 0, count));
                    return null;
                }

                // Build filter, set callback
                CallFilterUtils filter = new CallFilterUtils(b);
                // The callback keeps this filter so that the later delivery binds the same filter
                // that wraps this broker.
                loader.setCallback(new PageLoadCallback(filter));
                return null;

            default:
                return null;
        }
    }

    /**
     * Result dispatch: binds the filter to the delivered target and logs.
     */
    public static Object dispatchDeliver(int n, Object... o) {
        int k = 0x98f7091c;
        int m = MersenneRandom.nextRandomInt();
        int idx = n % (k ^ m);

        switch (idx) {
            case 3:
                // o[0] must be the filter and o[1] the result, in the order deliver passes them. A
                // result value that is not a Binder throws ClassCastException at the cast.
                CallFilterUtils filter = (CallFilterUtils) o[0];
                Result result = (Result) o[1];

                // Bind the filter on the result's target
                ((Binder) result.get()).bind(
                        ReflectionUtils.encodeKey("", (short) (RandomSource.getSeedInt() ^ 0xffffdcce)), filter);
                LogSink.getInstance().write(
                        PortProbe.decodeWithKey("", (short) (SeedGenerator.nextInt() ^ 0x294a),
                                (short) (SeedGenerator.nextInt() ^ 0x39f9)));
                return null;

            default:
                return null;
        }
    }

    /**
     * Arguments are passed in the order dispatchDeliver reads them from o.
     */
    public static void deliver(CallFilterUtils filter, Result r) { dispatchDeliver(456573, filter, r); }
}
