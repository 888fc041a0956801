/*
 * Captures an ActivityLaunchers owner and the five arguments of one launch call, so that launch
 * can be run later on demand. get and getResult route fixed keys into route. Case 1 calls
 * owner.launch with the stored fields each time it is reached, with no caching, and case 2061
 * returns what getResult produces. toString reaches a case that combines a key, built from a fixed
 * character sequence, with value.toString() through HeaderEntry.of(this).
 */
package app.log2;

import support.HeaderEntry;
import app.support.ValueSupplier;

import app.loader2.CharTransform;
import app.loader2.MersenneRandom;
import app.loader2.StringCharReader;
import app.loader2.RandomSource;

import app.ui.drawable.TouchDrawableCallback;

public class DeferredFetch implements ValueSupplier {
    public final ActivityLaunchers owner;
    public final TouchDrawableCallback callback;
    public final String name;
    public final Object value;
    public final Object extra;
    /**
     * Passed through unchanged as the fifth argument of launch.
     */
    public final ActivityLaunchers.Component component;

    public DeferredFetch(ActivityLaunchers owner, TouchDrawableCallback callback, String name, Object value, Object extra, ActivityLaunchers.Component component) {
        this.owner = owner;
        this.callback = callback;
        this.name = name;
        this.value = value;
        this.extra = extra;
        this.component = component;
    }

    // Runs the operation picked by the remainder of variant.
    private Object route(int variant, Object... args) {
        Object result = null;
        switch (variant % (0x98f7091c ^ MersenneRandom.nextRandomInt())) {
            case 1:
                result = (Object) owner.launch(callback, name, value, extra, component);
                break;
            case 2061:
                result = (Object) getResult();
                break;
            case 4900:
                {
                    // The category is looked up from this instance, before the key text is built.
                    HeaderEntry.CallCategory2 category = HeaderEntry.of(this);
                    // value must be non-null here, or toString throws NullPointerException.
                    String valueStr = value.toString();
                    short kStart = (short) (RandomSource.getSeedInt() ^ 0xB963);
                    short kLen = (short) (RandomSource.getSeedInt() ^ 0x8551);
                    int[] buf = new int[":,7:)66".length()]; StringCharReader cr = new StringCharReader(":,7:)66");
                    int bi = 0;
                    for (; cr.hasMore(); bi++) {
                        int cc = cr.nextChar();
                        CharTransform ct = CharTransform.forCode(cc);
                        int dc = ct.keyOf(cc);
                        // Each character is shifted by kStart plus its index plus kLen; both
                        // shorts come from RandomSource.getSeedInt() XORed with a constant.
                        buf[bi] = ct.apply(dc + (kStart + bi) + kLen);
                    }
                    String xKey = new String(buf, 0, bi);
                    // combine pairs the built key with the value text, and the result is turned
                    // into the String that toString returns.
                    result = (Object) category.combine(xKey, valueStr).toString();
                }
                break;
            default:
                // Unmatched remainders return null, which get and toString pass back to their
                // callers.
                return null;
        }
        return result;
    }

    public app.result.Component getResult() {
        return (app.result.Component) route(241111);
    }

    @Override
    public Object get() {
        return (Object) route(68751);
    }

    @Override
    public String toString() {
        return (String) route(45940);
    }

    @Override
    public Object dispatch(int variant, Object... args) {
        return route(variant, args);
    }
}
