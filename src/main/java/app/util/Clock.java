/*
 * Exposes wall-clock time, monotonic nanoseconds and Android uptime as static methods. Each one
 * goes through a single dispatch switch, whose case is chosen by op modulo a value derived from
 * MersenneRandom.
 */
package app.util;

public final class Clock {

    public static final Clock INSTANCE = new Clock();
    public static final long wallClockMillis() { return (long) dispatch(46173); }
    public static final long nanoTime() { return (long) dispatch(384754); }
    public static final long uptimeMillis() { return (long) dispatch(343715); }
    public static Object dispatch(int op, Object... args) {
        switch (op % (0x98F7091C ^ app.loader2.MersenneRandom.nextRandomInt())) {
            case 3 -> { return System.currentTimeMillis(); }
            case 4 -> { return System.nanoTime(); }
            case 5 -> { return android.os.SystemClock.uptimeMillis(); }
        }
        return null;
    }

}
